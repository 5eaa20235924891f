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

    /**
     * Sends a request envelope. A connection failure hands the body back for the error page.
     */
    public static void Connect(String json, final ConnectInterface cb) {
        send(RequestBody.create(JSON, json), cb);
    }

    /**
     * Resends a saved body (the error page's retry). A failure is reported as a message.
     */
    public static void Connect(RequestBody body, final ConnectInterface cb) {
        post(body, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                cb.CallBackError(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    cb.ConnectCallBack(response.body().string());
                } catch (IOException e) {
                    cb.CallBackError(e.getMessage());
                } finally {
                    response.close();
                }
            }
        });
    }

    /**
     * Multipart upload: the text fields plus the file as part "file" (image/jpeg).
     */
    public static void Connect(Map<String, String> fields, String act, File file, final ConnectInterface cb) {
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
        send(builder.build(), cb);
    }

    public static void postCode(String city, final ConnectInterface cb) {
        JSONObject req = new JSONObject();
        try {
            req.put("act", "post_code");
            req.put("data", new JSONObject().put("city", city));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        post(RequestBody.create(JSON, req.toString()), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                cb.CallBackError(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    cb.PostCodeCallBack(response.body().string());
                } catch (IOException e) {
                    cb.CallBackError(e.getMessage());
                } finally {
                    response.close();
                }
            }
        });
    }

    public static void acquireAddress(String address, final ConnectInterface cb) {
        JSONObject req = new JSONObject();
        try {
            req.put("act", "acquire_address");
            req.put("data", new JSONObject().put("address", address));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        post(RequestBody.create(JSON, req.toString()), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                cb.CallBackError(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    cb.AddressCallBack(response.body().string());
                } catch (IOException e) {
                    cb.CallBackError(e.getMessage());
                } finally {
                    response.close();
                }
            }
        });
    }

    /**
     * Reply body (whatever the HTTP status) to ConnectCallBack(String); failure returns the body.
     */
    private static void send(final RequestBody body, final ConnectInterface cb) {
        post(body, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                cb.ConnectCallBack(body);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    cb.ConnectCallBack(response.body().string());
                } catch (IOException e) {
                    cb.ConnectCallBack(body);
                } finally {
                    response.close();
                }
            }
        });
    }

    private static void post(RequestBody body, Callback callback) {
        Request request = new Request.Builder().url(url).post(body).build();
        client.newCall(request).enqueue(callback);
    }
}
