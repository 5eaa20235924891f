package com.ralnetro.gateway;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ralnetro.gateway.activity.MainActivity;
import com.ralnetro.gateway.enums.Dialog_Type;
import com.ralnetro.gateway.tools.SharedPreferenceManager;
import com.ralnetro.gateway.ui.LogoFragment;
import com.ralnetro.gateway.ui.base.BaseFragment;
import com.ralnetro.gateway.ui.base.MyDialog;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.net.InetAddress;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * Base of the app's tests: the app runs from MainActivity as its host starts it, against this test's own loopback
 * server on the address of R.string.server_url, which answers each act as the test says.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected final MockWebServer server = new MockWebServer();
    /** Envelopes the app sent, in order (multipart uploads as their form fields). */
    protected final List<JSONObject> sent = new CopyOnWriteArrayList<>();
    protected final List<String> bodies = new CopyOnWriteArrayList<>();
    private final Map<String, String> replies = new ConcurrentHashMap<>();
    protected Application app;
    protected SharedPreferenceManager sp;
    protected MainActivity activity;

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        sp = new SharedPreferenceManager(app);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String body = request.getBody().readUtf8();
                bodies.add(body);
                String act;
                try {
                    JSONObject req;
                    if (body.startsWith("{")) {
                        req = new JSONObject(body);
                    } else {
                        req = new JSONObject().put("act", field(body, "act")).put("session", field(body, "session"));
                    }
                    sent.add(req);
                    act = req.getString("act");
                } catch (Exception e) {
                    return new MockResponse().setResponseCode(400);
                }
                String reply = replies.get(act);
                return new MockResponse().setBody(reply != null ? reply : "{\"ret\":1,\"des\":\"no answer for " + act + "\"}");
            }
        });
        Uri url = Uri.parse(app.getString(R.string.server_url));
        server.start(InetAddress.getByName(url.getHost()), url.getPort());
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    private static String field(String multipart, String name) {
        int i = multipart.indexOf("name=\"" + name + "\"");
        if (i < 0) {
            return null;
        }
        int start = multipart.indexOf("\r\n\r\n", i) + 4;
        return multipart.substring(start, multipart.indexOf("\r\n", start));
    }

    /** The server answers act with ret 0 and this data (JSON text, or null for none). */
    protected void reply(String act, String data) {
        replies.put(act, "{\"ret\":0,\"act\":\"" + act + "\"" + (data == null ? "" : ",\"data\":" + data) + "}");
    }

    protected void refuse(String act, int ret, String des) {
        replies.put(act, "{\"ret\":" + ret + ",\"des\":\"" + des + "\"}");
    }

    /** From now on the server answers as before, each request this much later; returns the dispatcher it had. */
    protected Dispatcher delayAnswers(long millis) {
        Dispatcher answers = server.getDispatcher();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                return answers.dispatch(request).setHeadersDelay(millis, TimeUnit.MILLISECONDS);
            }
        });
        return answers;
    }

    /** Starts the app as its launcher does and waits until the splash has moved on. */
    protected MainActivity start(boolean loggedIn) {
        sp.setYd(false);
        if (loggedIn) {
            sp.setLogin(true);
            sp.putSession("s-test");
            sp.putPhone("13800138000");
        }
        reply("get_version", "{\"ver\":\"1\",\"url\":\"\",\"md5\":\"\",\"force\":false}");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> !(screen() instanceof LogoFragment));
        return activity;
    }

    /** Runs the main looper, as the device would, until the condition holds (10 s at most). */
    protected void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    fail("timed out waiting");
                }
                Thread.sleep(10);
            }
        } catch (RuntimeException | AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Lets the main looper's clock move on, e.g. past MainActivity.back's 500 ms callback. */
    protected void later(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Waits until the app has sent act and handled the reply (OkHttp names its thread after the call while the
     * call and its callback run), and returns the envelope it sent.
     */
    protected JSONObject request(String act) {
        waitFor(() -> next(act) != null);
        waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().startsWith("OkHttp http")));
        shadowOf(Looper.getMainLooper()).idle();
        JSONObject req = next(act);
        taken.add(req);
        return req;
    }

    private final List<JSONObject> taken = new CopyOnWriteArrayList<>();

    /** The first request of act that request() has not returned yet, or null. */
    private JSONObject next(String act) {
        for (JSONObject req : sent) {
            if (act.equals(req.optString("act")) && !taken.contains(req)) {
                return req;
            }
        }
        return null;
    }

    protected BaseFragment screen() {
        return (BaseFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main);
    }

    protected <T extends View> T view(int id) {
        T v = screen().getView().findViewById(id);
        assertNotNull("view " + id, v);
        return v;
    }

    protected void click(int id) {
        view(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void type(int id, String text) {
        ((TextView) view(id)).setText(text);
    }

    protected String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** The dialog of that type on screen, or null. */
    protected MyDialog dialog(Dialog_Type type) {
        Fragment f = activity.getSupportFragmentManager().findFragmentByTag("" + type);
        return f instanceof MyDialog && f.isAdded() ? (MyDialog) f : null;
    }

    protected String dialogText(Dialog_Type type) {
        MyDialog d = dialog(type);
        assertNotNull("dialog " + type, d);
        return ((TextView) d.getDialog().findViewById(R.id.msg)).getText().toString();
    }

    protected void answer(Dialog_Type type, boolean yes) {
        dialog(type).getDialog().findViewById(yes ? R.id.yes : R.id.no).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The user drags the pull-to-refresh view down and lets go; returns the act it sent. */
    protected JSONObject pull(int frame, String act) throws Exception {
        long sentBefore = sent.stream().filter(r -> act.equals(r.optString("act"))).count();
        PtrFrameLayout v = view(frame);
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        for (int y = 80; y <= 500; y += 30) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, 100, 500, 0));
        // the header's scroller reposts itself at once: step the clock instead of idling
        long end = System.currentTimeMillis() + 10000;
        int settled = 0;
        while (settled < 100 && System.currentTimeMillis() < end) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(16));
            for (int k = 0; k < 50 && !shadowOf(Looper.getMainLooper()).isIdle(); k++) {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
            boolean done = sent.stream().filter(r -> act.equals(r.optString("act"))).count() > sentBefore
                    && !v.isRefreshing();
            settled = done ? settled + 1 : 0;
            Thread.sleep(5);
        }
        assertFalse("the pull never completed", v.isRefreshing());
        return request(act);
    }
}
