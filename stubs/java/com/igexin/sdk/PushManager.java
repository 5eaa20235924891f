// Stand-in for the Getui push SDK's PushManager: a local client id, and messages handed in through receive().
package com.igexin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.igexin.sdk.message.GTTransmitMessage;

import java.nio.charset.Charset;
import java.util.UUID;

public class PushManager {
    private static final String TAG = "PushManager";
    private static PushManager instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Context appContext;
    private Class<?> pushService;
    private Class<? extends GTIntentService> intentService;
    // Made once both calls have been made, then kept for the life of the process.
    private String clientId;

    private PushManager() {
    }

    public static synchronized PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    public synchronized void initialize(Context context, Class<?> pushService) {
        this.appContext = context.getApplicationContext();
        this.pushService = pushService;
        register();
    }

    public synchronized void registerPushIntentService(Context context, Class<? extends GTIntentService> service) {
        if (appContext == null) {
            appContext = context.getApplicationContext();
        }
        this.intentService = service;
        register();
    }

    /** Null until initialize and registerPushIntentService have both been called. */
    public synchronized String getClientid(Context context) {
        return clientId;
    }

    /** What the push cloud would deliver to this device: the payload goes to the registered intent service. */
    public synchronized void receive(Context context, String payload) {
        if (intentService == null) {
            Log.w(TAG, "no intent service registered, message dropped");
            return;
        }
        final Context ctx = appContext != null ? appContext : context.getApplicationContext();
        final GTTransmitMessage msg = new GTTransmitMessage(payload.getBytes(Charset.forName("UTF-8")));
        final Class<? extends GTIntentService> target = intentService;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                GTIntentService service = newService(target);
                if (service != null) {
                    service.onReceiveMessageData(ctx, msg);
                }
            }
        });
    }

    private void register() {
        if (pushService == null || intentService == null) {
            return;
        }
        if (clientId == null) {
            clientId = UUID.randomUUID().toString().replace("-", "");
        }
        final Context ctx = appContext;
        final String cid = clientId;
        final Class<? extends GTIntentService> target = intentService;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                GTIntentService service = newService(target);
                if (service != null) {
                    service.onReceiveClientId(ctx, cid);
                }
            }
        });
    }

    private static GTIntentService newService(Class<? extends GTIntentService> cls) {
        try {
            return cls.newInstance();
        } catch (Exception e) {
            Log.e(TAG, "cannot create " + cls.getName(), e);
            return null;
        }
    }
}
