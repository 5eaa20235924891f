/*
 * Checks the alarm record screen opened from home. Rows are filled from the alarm_record list. A
 * row's status decides whether a click opens feedback or the result screen. Feedback is validated
 * and sent as feedback_hand, then get_hand fills the result screen. row(), open() and back()
 * advance the looper's clock so list layout and screen changes finish before the next assertion.
 * Each reply must be registered before the action that sends its act.
 */
package com.ralnetro.gateway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnetro.gateway.enums.Dialog_Type;
import com.ralnetro.gateway.tools.Tools;
import com.ralnetro.gateway.ui.AlarmRecordFragment;
import com.ralnetro.gateway.ui.FeedBackFragment;
import com.ralnetro.gateway.ui.ViewReSultFragment;

import org.json.JSONObject;
import org.junit.Test;

public class AlarmRecordTest extends AppTest {
    /**
     * Two fixed millisecond timestamps, T1 the later, shown through Tools.formatData.
     */
    private static final long T1 = 1797528773001L, T2 = 1796924093001L;

    private static String j(String s) {
        // Lets JSON be written with single quotes. Every single quote is replaced, so values must
        // not contain one.
        return s.replace('\'', '"');
    }

    private View row(int position) {
        // 50 ms lets the list lay out, since getChildAt returns only attached rows.
        later(50);
        return ((ListView) view(R.id.listview)).getChildAt(position);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private void open(int position) {
        ListView lv = view(R.id.listview);
        // The position is passed as both position and id.
        lv.performItemClick(row(position), position, position);
        later(50);
    }

    private void back() {
        click(R.id.left_icon);
        // 600 ms passes the 500 ms back callback.
        later(600);
    }

    private void submitRefused(String msg) {
        click(R.id.right_text);
        assertEquals(msg, dialogText(Dialog_Type.Dialog_Type_Msg));
        // 3100 ms lets the message dialog close before the next submit.
        later(3100);
    }

    private int verdict() {
        // Returns the resource id the verdict image was created from, so the two verdict images
        // can be told apart.
        return shadowOf(((ImageView) view(R.id.iv_status)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void recordsFeedbackAndResult() throws Exception {
        reply("personal_center", "{\"alarmList\":[]}");
        reply("alarm_record", j("{'alarmList':["
                + "{'alarmId':'a1','title':'烟雾报警','text':'厨房烟感检测到烟雾','alarmText':'厨房烟感检测到烟雾','status':'未处理','timestamp':" + T1 + "},"
                + "{'alarmId':'a2','title':'漏电报警','text':'剩余电流超限','alarmText':'剩余电流超限','status':'处理完成','timestamp':" + T2 + "}]}"));
        start(true);
        request("personal_center");
        click(R.id.rl_to_alarmrecord);
        JSONObject data = request("alarm_record").getJSONObject("data");
        // The first page is 0, with 10 per page.
        assertEquals(0, data.getInt("page"));
        assertEquals(10, data.getInt("size"));
        View r = row(0);
        assertEquals("烟雾报警", text(r, R.id.tv_alarm_name));
        assertEquals("厨房烟感检测到烟雾", text(r, R.id.tv_content));
        assertEquals("未处理", text(r, R.id.tv_alarm_status));
        assertEquals(Tools.formatData(T1), text(r, R.id.tv_alarm_time));
        // The unhandled row offers feedback, while the handled row (row 1) offers its result.
        assertEquals("点击反馈处理结果", text(r, R.id.tv_handle_status));
        assertEquals("点击查看处理结果", text(row(1), R.id.tv_handle_status));
        assertEquals(View.GONE, view(R.id.rl_empty).getVisibility());

        // an unhandled alarm: feedback, with its checks
        open(0);
        assertTrue(screen() instanceof FeedBackFragment);
        submitRefused("请选择是否真是报警");
        // Marking the alarm as not real passes the first check and is sent as hand false.
        click(R.id.tv_alarm_fault);
        submitRefused("请填写说明");
        type(R.id.ed_feedback_content, "厨房做饭油烟");
        submitRefused("请填写处理人姓名");
        type(R.id.ed_handler_name, "张三");
        reply("feedback_hand", null);
        reply("get_hand", j("{'handMan':'张三','hand':false,'extras':'厨房做饭油烟'}"));
        click(R.id.right_text);
        data = request("feedback_hand").getJSONObject("data");
        // Comparing the whole text also checks key order and that no other field is sent.
        assertEquals(j("{'alarmId':'a1','extras':'厨房做饭油烟','hand':false,'handMan':'张三'}"), data.toString());
        assertTrue(screen() instanceof ViewReSultFragment);
        assertEquals("a1", request("get_hand").getJSONObject("data").getString("alarmId"));
        assertEquals("张三", text(R.id.tv_handler_name));
        assertEquals("处理说明：厨房做饭油烟", text(R.id.tv_handler_state));
        assertEquals(R.mipmap.image_look_at_the_processing_results_misreport, verdict());

        // a handled alarm opens its result directly
        back();
        // Two backs go from the result to feedback to the list, which sends alarm_record again.
        back();
        assertTrue(screen() instanceof AlarmRecordFragment);
        // Taking this reload means a later request("alarm_record") waits for the next one.
        request("alarm_record");
        reply("get_hand", j("{'handMan':'李四','hand':true,'extras':'已断电检修'}"));
        open(1);
        assertTrue(screen() instanceof ViewReSultFragment);
        assertEquals("a2", request("get_hand").getJSONObject("data").getString("alarmId"));
        assertEquals("李四", text(R.id.tv_handler_name));
        assertEquals(R.mipmap.image_look_at_the_processing_results_call_the_police, verdict());

        // no alarms: the empty state
        reply("alarm_record", "{\"alarmList\":[]}");
        back();
        request("alarm_record");
        assertEquals(View.VISIBLE, view(R.id.rl_empty).getVisibility());
        assertEquals(View.GONE, view(R.id.rl_content).getVisibility());
    }

    @Test
    public void anAlarmWithoutStatusOpensFeedback() throws Exception {
        reply("personal_center", "{\"alarmList\":[]}");
        // This alarm has no status field, yet it still opens feedback.
        reply("alarm_record", j("{'alarmList':[{'alarmId':'a3','title':'烟雾报警','timestamp':" + T1 + "}]}"));
        start(true);
        request("personal_center");
        click(R.id.rl_to_alarmrecord);
        request("alarm_record");
        open(0);
        assertTrue(screen() instanceof FeedBackFragment);
    }
}
