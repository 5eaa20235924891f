/*
 * Splits an eight-character yyyyMMdd string into its first four, next two and last two characters,
 * and prints them joined with dots.
 */
package com.ralnetro.gateway.test;

public class TestDemo {
    public static void main(String[] args) {
        String buyTime = "20181010";
        String year = buyTime.substring(0, 4);
        String monthDay = buyTime.substring(4, buyTime.length());
        String month = monthDay.substring(0, 2);     //获取月份
        String day = monthDay.substring(2, monthDay.length());//获取日期
        String date = year.concat("." + month + "." + day);
        System.out.println("最后的是日期是:" + date);
    }
}
