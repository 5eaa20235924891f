package com.ralnetro.gateway;

import com.ralnetro.gateway.ui.ins.ConnectInterface;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Network layer: every request is a POST to {@link #url}. Callbacks come on OkHttp's thread.
 */
public class connect {

    /**
     * Server address, set at start from the string resource server_url.
     */
    public static String url;

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final MediaType JPEG = MediaType.parse("image/jpeg");
    private static final OkHttpClient client = new OkHttpClient();

    // Where a reply body goes.
    private static final int REPLY = 0, POST_CODE = 1, ADDRESS = 2;

    /**
     * Sends a request envelope. A connection failure hands the body back for the error page.
     */
    public static void Connect(String json, ConnectInterface cb) {
        post(RequestBody.create(JSON, json), cb, REPLY, false);
    }

    /**
     * Resends a saved body (the error page's retry). A failure is reported as a message.
     */
    public static void Connect(RequestBody body, ConnectInterface cb) {
        post(body, cb, REPLY, true);
    }

    /**
     * Multipart upload: the text fields plus the file as part "file" (image/jpeg).
     */
    public static void Connect(Map<String, String> fields, String act, File file, ConnectInterface cb) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (!fields.containsKey("act")) {
            builder.addFormDataPart("act", act);
        }
        for (Map.Entry<String, String> e : fields.entrySet()) {
            if (e.getValue() != null) {
                builder.addFormDataPart(e.getKey(), e.getValue());
            }
        }
        builder.addFormDataPart("file", file.getName(), RequestBody.create(JPEG, file));
        post(builder.build(), cb, REPLY, false);
    }

    public static void postCode(String city, ConnectInterface cb) {
        post(envelope("post_code", "city", city), cb, POST_CODE, true);
    }

    public static void acquireAddress(String address, ConnectInterface cb) {
        post(envelope("acquire_address", "address", address), cb, ADDRESS, true);
    }

    private static RequestBody envelope(String act, String key, String value) {
        JSONObject req = new JSONObject();
        try {
            req.put("act", act);
            req.put("data", new JSONObject().put(key, value));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return RequestBody.create(JSON, req.toString());
    }

    /**
     * The reply body (whatever the HTTP status) goes to the callback that target names. A failure
     * goes to CallBackError when reportError, else the body goes back to ConnectCallBack.
     */
    private static void post(final RequestBody body, final ConnectInterface cb, final int target, final boolean reportError) {
        Request request = new Request.Builder().url(url).post(body).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (reportError) {
                    cb.CallBackError(e.getMessage());
                } else {
                    cb.ConnectCallBack(body);
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    String reply = response.body().string();
                    if (target == POST_CODE) {
                        cb.PostCodeCallBack(reply);
                    } else if (target == ADDRESS) {
                        cb.AddressCallBack(reply);
                    } else {
                        cb.ConnectCallBack(reply);
                    }
                } catch (IOException e) {
                    onFailure(call, e);
                } finally {
                    response.close();
                }
            }
        });
    }
}
