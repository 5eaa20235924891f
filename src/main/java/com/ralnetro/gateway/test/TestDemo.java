package com.ralnetro.gateway.test;

public class TestDemo {
    public static void main(String[] args) {
        // Reformats yyyyMMdd into yyyy.MM.dd by fixed slicing. Input shorter than six characters
        // throws StringIndexOutOfBoundsException.
        String buyTime = "20181010";
        String year = buyTime.substring(0, 4);
        String md = buyTime.substring(4, buyTime.length());
        String month = md.substring(0, 2);     //获取月份
        String d = md.substring(2, md.length());//获取日期
        String am = year.concat("." + month + "." + d);
        System.out.println("最后的是日期是:" + am);
    }
}
