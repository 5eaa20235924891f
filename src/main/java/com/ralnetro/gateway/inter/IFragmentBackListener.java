package com.ralnetro.gateway.inter;

/**
 * Lets a fragment receive back-key presses through onMyBackPress.
 */
public interface IFragmentBackListener {
    //监听 返回键 事件
    void onMyBackPress();
}
