package com.ralnetro.gateway.bean;

/**
 * "data" of the get_hand reply: how an alarm was handled.
 */
public class ViewResultBean {
    private String handMan;
    //是否已处理
    private boolean hand;
    private String extras;

    public String getHandMan() {
        return handMan;
    }

    public boolean getHand() {
        return hand;
    }

    public String getExtras() {
        return extras;
    }
}
