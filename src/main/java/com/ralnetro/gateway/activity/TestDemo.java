/*
 * Prints the last four characters of a fixed eight-character date string, then prints the same
 * four as two pairs joined by a dot.
 */
package com.ralnetro.gateway.activity;

public class TestDemo {
    public static void main(String[]args){
        String date = "20180801";

        String dateTimesTemp = date.substring(4, date.length());
        System.out.println("获取得日期是->"+dateTimesTemp);
        String day = dateTimesTemp.substring(2);
        dateTimesTemp = dateTimesTemp.substring(0, 2);
        String formattedDate = dateTimesTemp+"."+day;
        System.out.println("获取得日期是->"+formattedDate);


    }
}
