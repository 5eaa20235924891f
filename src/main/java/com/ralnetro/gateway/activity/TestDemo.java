package com.ralnetro.gateway.activity;

public class TestDemo {
    public static void main(String[]args){
        String dataFormat = "20180801";

        // Worked example: "20180801" drops the year to "0801", then prints "08.01".
        String dateTimesTemp = dataFormat.substring(4, dataFormat.length());
        System.out.println("获取得日期是->"+dateTimesTemp);
        String dateFormat = dateTimesTemp.substring(2);
        dateTimesTemp = dateTimesTemp.substring(0, 2);
        String formatData = dateTimesTemp+"."+dateFormat;
        System.out.println("获取得日期是->"+formatData);


    }
}
