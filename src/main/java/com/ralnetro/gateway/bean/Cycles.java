package com.ralnetro.gateway.bean;

/**
 * One arming period of the get_deploy reply; on and off are "HH:mm".
 */
public class Cycles {
    //周期名称，如"每天"
    private String extras;
    private String on;
    private String off;
    //结束时间在次日
    private boolean next;

    public String getExtras() {
        return extras;
    }

    public String getOn() {
        return on;
    }

    public String getOff() {
        return off;
    }

    public boolean isNext() {
        return next;
    }
}
