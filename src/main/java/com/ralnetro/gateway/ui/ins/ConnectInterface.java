/*
 * Callback contract for network work: results arrive as a RequestBody or a string, with address,
 * code and error messages on separate methods.
 */
package com.ralnetro.gateway.ui.ins;

import okhttp3.RequestBody;

//接口的回调
public interface ConnectInterface {

    //返回网络请求结果
    void ConnectCallBack(RequestBody result);

    //返回网络请求结果
    void ConnectCallBack(String result);

    //获得地址
    void AddressCallBack(String result);

    //获得回来的二维码
    void PostCodeCallBack(String message);

    void CallBackError(String message);

    void doCallBack(String message);

    void doCallBackError(String message);
}
