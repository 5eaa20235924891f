package com.ralnetro.gateway;

import android.content.Context;
import android.content.Intent;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTTransmitMessage;
import com.ralnetro.gateway.tools.SharedPreferenceManager;
import com.ralnetro.gateway.tools.StaticManager;

import java.nio.charset.Charset;

/**
 * Receives the push client id and push messages. A message is passed on as a broadcast with
 * action "com.ralnetro.gateway.MyIntentService" and the payload text in extra "warning".
 */
public class MyIntentService extends GTIntentService {

    private static final String ACTION = "com.ralnetro.gateway.MyIntentService";

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        if (StaticManager.sp == null) {
            StaticManager.sp = new SharedPreferenceManager(context.getApplicationContext());
        }
        StaticManager.sp.putCid(clientid);
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        byte[] payload = msg.getPayload();
        if (payload == null) {
            return;
        }
        Intent intent = new Intent(ACTION);
        intent.setPackage(context.getPackageName());
        intent.putExtra("warning", new String(payload, Charset.forName("UTF-8")));
        context.sendBroadcast(intent);
    }
}
