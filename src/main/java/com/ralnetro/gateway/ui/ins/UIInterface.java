/*
 * Screen contract: message and error callbacks, refresh, per-act JSONObject requests, loading and
 * key queries.
 */
package com.ralnetro.gateway.ui.ins;

import org.json.JSONObject;

//接口的回调
public interface UIInterface {

    void CallBack(String message);

    void Refresh();

    void doErrorBack(String message);

    JSONObject getReq(String act) throws Throwable;

    boolean isLoading();

    boolean onKey();

}
