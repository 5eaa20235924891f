/*
 * Tests the home screen against a mock web server. Each test registers canned replies by act,
 * starts the activity, takes the expected requests and then checks views, the drawer, the alarm
 * list, the feedback form and the error page. COUNTS and alarm() build JSON that is spliced into
 * the personal_center reply. A reply is always registered before the start or click that sends its
 * act. Two tests wrap the server's dispatcher so that chosen requests lose their connection while
 * every other request still goes to the saved dispatcher.
 */
package com.ralnetro.gateway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.ralnetro.gateway.enums.Dialog_Type;
import com.ralnetro.gateway.ui.ErrorFragment;
import com.ralnetro.gateway.ui.FeedBackFragment;
import com.ralnetro.gateway.ui.IndexFragment;
import com.ralnetro.gateway.ui.LoginFragment;
import com.ralnetro.gateway.ui.ViewReSultFragment;
import com.ralnetro.gateway.ui.YjfkFragment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

import org.junit.Test;

public class HomeTest extends AppTest {
    /**
     * Gives the four counts the first test reads back (wgnum 2, glnum 1, elenum 3, nbnum 4), with
     * existUnusual 0.
     */
    static final String COUNTS = "\"gatewaynum\":2,\"devnum\":1,\"eleNum\":3,\"nbNum\":4,\"existUnusual\":0";

    /**
     * Builds one alarmList entry with a fixed alarmId. Only status changes: 未处理 makes the row open
     * FeedBackFragment, and 处理完成 makes it open ViewReSultFragment.
     */
    static String alarm(String status) {
        return "{\"alarmId\":\"860100000000002-1\",\"title\":\"烟雾报警\",\"text\":\"客厅烟感报警\",\"status\":\"" + status
                + "\",\"timestamp\":1700000000000}";
    }

    /** Resource name of the status circle's current frame. */
    String frame() {
        ImageView amd = view(R.id.amd);
        // Robolectric's shadow of the bitmap knows the resource id it was decoded from. The cast
        // assumes the circle always holds a BitmapDrawable.
        int id = shadowOf(((BitmapDrawable) amd.getDrawable()).getBitmap()).getCreatedFromResId();
        return app.getResources().getResourceEntryName(id);
    }

    void home(String data) {
        // The reply comes first so the request sent on start finds it. The assertions after home()
        // then see the screen after that exchange.
        reply("personal_center", data);
        start(true);
        request("personal_center");
    }

    @Test
    public void alarmStateDrawerAndLatestAlarm() {
        // existUnusual 1 and certification 1 drive the alarm state and the 已认证 label checked
        // below.
        home("{" + COUNTS + ",\"existUnusual\":1,\"certification\":1,\"name\":\"张三丰\",\"id_num\":\"11010519491231002X\","
                + "\"alarmList\":[" + alarm("未处理") + "]}");
        assertEquals("2", text(R.id.wgnum));
        assertEquals("1", text(R.id.glnum));
        assertEquals("3", text(R.id.elenum));
        assertEquals("4", text(R.id.nbnum));
        assertEquals("正在报警", text(R.id.amd_status));
        assertEquals("有1个设备正在触发报警", text(R.id.amd_status_txt));
        assertEquals(View.VISIBLE, view(R.id.bj).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.offline).getVisibility());
        // The frame at 100 ms and the frame after another 2400 ms are the same alarm frame.
        later(100);
        assertEquals("bg_home_page_circle_call_the_police_1", frame());
        later(2400);
        assertEquals("bg_home_page_circle_call_the_police_1", frame());

        click(R.id.left_icon);
        assertEquals(View.VISIBLE, view(R.id.menu).getVisibility());
        // back closes the open drawer
        activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        later(500);
        view(R.id.menu).computeScroll(); // Robolectric draws no frames: the drawer's slide ends here
        later(50);
        assertEquals(View.GONE, view(R.id.menu).getVisibility());
        click(R.id.left_icon);
        // Masking keeps the name's first character and the id's first three and last two
        // characters.
        assertEquals("张**", text(R.id.name));
        assertEquals("已认证", text(R.id.sfz_type));
        assertEquals("110*********2X", text(R.id.sfz));
        assertEquals("138******00", text(R.id.phone));
        click(R.id.left_icon);

        ListView list = view(R.id.list);
        assertEquals("客厅烟感报警", text(R.id.msg_body));
        list.performItemClick(list.getChildAt(0), 0, 0);
        waitFor(() -> screen() instanceof FeedBackFragment);
        // The clicked alarm's id reaches FeedBackFragment through its static field.
        assertEquals("860100000000002-1", FeedBackFragment.alarmId);

        // once handled, the same row opens the handling result
        reply("personal_center", "{" + COUNTS + ",\"alarmList\":[" + alarm("处理完成") + "]}");
        // Going back from the feedback screen makes home send personal_center again, this time
        // with the handled alarm and no certification.
        click(R.id.left_icon);
        later(500);
        request("personal_center");
        assertEquals("未认证", text(R.id.sfz_type));
        list = view(R.id.list);
        list.performItemClick(list.getChildAt(0), 0, 0);
        waitFor(() -> screen() instanceof ViewReSultFragment);
        // The result screen asks get_hand for the same alarmId.
        assertEquals("860100000000002-1", request("get_hand").optJSONObject("data").optString("alarmId"));
    }

    @Test
    public void emptyAndNormalStatesAndLoginTip() {
        // With showlogin true the login tip shows on first display.
        sp.putBoolean("showlogin", true);
        // All counts are zero and the list is empty, so the empty view replaces the scroll view
        // and the device list.
        home("{\"gatewaynum\":0,\"devnum\":0,\"eleNum\":0,\"nbNum\":0,\"alarmList\":[]}");
        assertEquals(View.VISIBLE, view(R.id.empty).getVisibility());
        assertEquals(View.GONE, view(R.id.scroll).getVisibility());
        assertEquals(View.GONE, view(R.id.devicelist).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.login).getVisibility());
        click(R.id.yes);
        assertEquals(View.GONE, view(R.id.login).getVisibility());
        // The default passed is true, so reading false proves that tapping yes stored false.
        assertFalse(sp.getBoolean("showlogin", true));

        // devices but no alarm: normal state, and the "no alarm" row leads nowhere
        reply("personal_center", "{" + COUNTS + ",\"alarmList\":[]}");
        // Going to feedback and back makes home request personal_center with the new reply.
        click(R.id.left_icon);
        click(R.id.yjfk);
        click(R.id.left_icon);
        later(500);
        request("personal_center");
        // The tip stays hidden because showlogin is now false.
        assertEquals(View.GONE, view(R.id.login).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.devicelist).getVisibility());
        assertEquals("状态正常", text(R.id.amd_status));
        assertEquals(View.VISIBLE, view(R.id.zc).getVisibility());
        later(100);
        String shown = frame();
        // In the normal state the circle shows a numbered frame, and it is unchanged 4800 ms
        // later.
        assertTrue(shown, shown.matches("bg_home_page_circle_\\d+"));
        later(4800);
        assertEquals(shown, frame());
        ListView list = view(R.id.list);
        assertEquals("暂无报警信息", text(R.id.msg_title));
        list.performItemClick(list.getChildAt(0), 0, 0);
        later(500);
        assertTrue(screen() instanceof IndexFragment);
    }

    @Test
    public void feedbackFormChecksAndSaysSubmitted() {
        home("{" + COUNTS + ",\"alarmList\":[]}");
        click(R.id.left_icon);
        click(R.id.yjfk);
        assertTrue(screen() instanceof YjfkFragment);
        // Submitting with nothing typed gives the first check's message.
        click(R.id.right_text);
        assertEquals("请输入您要提交的问题", dialogText(Dialog_Type.Dialog_Type_Msg));
        click(R.id.typecheck);
        assertEquals(View.VISIBLE, view(R.id.check).getVisibility());
        ((RadioButton) view(R.id.yjfk_type_device)).setChecked(true);
        click(R.id.comfirm);
        assertEquals(View.GONE, view(R.id.check).getVisibility());
        assertEquals("设备故障", text(R.id.type));
        type(R.id.desc, "网关不响");
        click(R.id.right_text);
        assertEquals("请输入您的联系方式", dialogText(Dialog_Type.Dialog_Type_Msg));
        type(R.id.lxfs, "13800138000");
        // The count taken before the successful submit is compared after home has loaded again.
        int before = sent.size();
        click(R.id.right_text);
        assertEquals("提交成功", dialogText(Dialog_Type.Dialog_Type_Msg_Y));
        answer(Dialog_Type.Dialog_Type_Msg_Y, true);
        later(500);
        assertTrue(screen() instanceof IndexFragment);
        request("personal_center");
        assertEquals(before + 1, sent.size());
        // home was shown again yet listens with one receiver
        assertEquals(1, shadowOf(app).getReceiversForIntent(new Intent("com.ralnetro.gateway.MyIntentService")).stream()
                .filter(r -> r.getClass().getName().endsWith("IndexFragment$IntentReceiver")).count());
    }

    /**
     * Text that, when found in a request body, makes the wrapped dispatcher drop that connection;
     * null lets every request through. It is volatile because it is read on the server's thread.
     */
    volatile String failing;
    /**
     * Body of the last dropped request, written on the server's thread.
     */
    volatile String failed;

    @Test
    public void failedConnectionOpensErrorPage() {
        // Saved so that every request not dropped is still answered as before.
        Dispatcher answers = server.getDispatcher();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                // clone() reads a copy, so the check does not use up the body that the next line
                // stores.
                if (failing != null && request.getBody().clone().readUtf8().contains(failing)) {
                    failed = request.getBody().readUtf8();
                    // The socket closes after the request is read, so the app sees a failed call.
                    return new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST);
                }
                return answers.dispatch(request);
            }
        });
        failing = "personal_center";
        reply("personal_center", "{" + COUNTS + ",\"alarmList\":[]}");
        start(true);
        waitFor(() -> screen() instanceof ErrorFragment);
        // The failure leaves no loading dialog open.
        assertNull(dialog(Dialog_Type.DIALOG_TYPE_LOADING));

        failing = null;
        // restar retries, and the next two personal_center requests are taken.
        click(R.id.restar);
        waitFor(() -> screen() instanceof IndexFragment);
        request("personal_center");
        request("personal_center");
        // The body at index 1 of bodies equals the dropped body, so the retry repeats the same
        // request.
        assertEquals(failed, bodies.get(1));
        assertEquals("2", text(R.id.wgnum));

        failing = "personal_center";
        click(R.id.left_icon);
        click(R.id.yjfk);
        click(R.id.left_icon);
        later(500);
        // A failed home load after a round trip through feedback also opens the error page, and
        // its left icon leads to login.
        waitFor(() -> screen() instanceof ErrorFragment);
        click(R.id.left_icon);
        assertTrue(screen() instanceof LoginFragment);

        // a login retried from the error page logs in
        sp.setLogin(false);
        // The login act now fails, so login lands on the error page, and restar repeats it once
        // failing is cleared.
        failing = "send_login";
        reply("send_login", "{\"session\":\"s1\"}");
        type(R.id.phone, "13900001111");
        type(R.id.pwd, "abc123");
        click(R.id.login);
        waitFor(() -> screen() instanceof ErrorFragment);
        failing = null;
        click(R.id.restar);
        waitFor(() -> screen() instanceof IndexFragment);
        assertTrue(sp.isLogin());
    }

    /**
     * Any exception left uncaught on any thread while the handler is installed; volatile because
     * OkHttp's threads write it.
     */
    volatile Throwable crash;

    @Test
    public void aConnectionFailingAfterLogoutOpensNoErrorPage() throws Exception {
        // Holds the home answer until logout has finished.
        CountDownLatch loggedOut = new CountDownLatch(1);
        Dispatcher answers = server.getDispatcher();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                boolean home = request.getBody().clone().readUtf8().contains("personal_center");
                // The saved dispatcher still handles the home request, but its answer is replaced
                // by a dropped connection.
                MockResponse answer = answers.dispatch(request);
                if (!home) {
                    return answer;
                }
                loggedOut.await(10, TimeUnit.SECONDS);
                return new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST);
            }
        });
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // Catches failures on OkHttp's callback thread, which would not fail the test on their
        // own.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crash = e);
        try {
            start(true);
            waitFor(() -> sent.stream().anyMatch(r -> "personal_center".equals(r.optString("act"))));
            click(R.id.left_icon);
            click(R.id.logout);
            answer(Dialog_Type.Dialog_Type_Msg_YN, true);
            assertTrue(screen() instanceof LoginFragment);
            loggedOut.countDown();
            request("personal_center");
            // Waits until no OkHttp Dispatcher thread is running, so the failure callback has
            // finished before crash is read.
            waitFor(() -> Thread.getAllStackTraces().keySet().stream()
                    .noneMatch(t -> t.getName().equals("OkHttp Dispatcher") && t.getState() == Thread.State.RUNNABLE));
        } finally {
            // Restores the earlier handler even if a step above fails.
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
        // The late failure neither crashes nor replaces the login screen with the error page.
        assertNull(crash);
        assertTrue(screen() instanceof LoginFragment);
    }
}
