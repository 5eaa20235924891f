/*
 * Drives the arming screens of a gateway and of its linked device the way a user would, with each
 * server act answered by canned JSON and the JSON the app sends checked afterwards. openGateway
 * walks from home through the device list to the gateway detail. The period screen is a separate
 * activity, built from the intent that the arming screen starts for a result. openAdd stores that
 * intent in adding, and confirm uses it to hand the period screen's result back to the main
 * activity, so openAdd must run before pick and confirm. rows reads the period list as the user
 * sees it, so the tests compare plain strings.
 */
package com.ralnetro.gateway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnetro.gateway.activity.SettingDefenceTimeAcitvity;
import com.ralnetro.gateway.bean.PeriodTimeBean;
import com.ralnetro.gateway.enums.Dialog_Type;
import com.ralnetro.gateway.ui.DenfenceFragment;
import com.ralnetro.gateway.ui.SettingDefenceTimeFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import androidx.test.platform.app.InstrumentationRegistry;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTimePickerDialog;
import org.robolectric.shadows.ShadowToast;

/** A phone-sized screen, so that the three period rows fit in the list. */
@Config(qualifiers = "w360dp-h640dp")
public class ArmingTest extends AppTest {
    /**
     * The gateway and linked-device imeis are written into the canned replies, and the tests then
     * expect them back in the data the app sends.
     */
    private static final String GW = "860000000000001", DEV = "860100000000001";
    /**
     * Set by each openAdd and read by the confirm that follows. It stays null until the first
     * openAdd.
     */
    private ShadowActivity.IntentForResult adding;

    /**
     * Lets the JSON literals use single quotes: every ' becomes ", so no value here can itself
     * contain a single quote.
     */
    private static String j(String s) {
        return s.replace('\'', '"');
    }

    /** Home -> device list -> the gateway's detail, as the user taps. */
    private void openGateway() {
        // Each reply is set up before the tap that sends its act, so every screen on the way finds
        // its answer.
        reply("personal_center", j("{'gatewaynum':1,'devnum':1,'alarmList':[]}"));
        reply("list_gateway", j("{'list':[{'imei':'" + GW + "','name':'客厅网关','type':'个联智能网关','deviceCode':'GW01',"
                + "'devNum':1,'online':1,'rssi':'强','weight':0,'deviceStatus':'正常'}],"
                + "'deviceTypeList':[{'name':'个联智能网关','deviceCode':'GW01'}]}"));
        // The same device JSON is both the detail's link_device and the device_detail reply, so
        // the device screen shows what its row showed.
        String link = "{'imei':'" + DEV + "','name':'卧室烟感','type':'烟雾报警器','online':1,'rssi':'强','weight':0,"
                + "'deviceStatus':'正常','deployStatus':'已布防','log_list':[]}";
        reply("gateway_detail", j("{'imei':'" + GW + "','name':'客厅网关','deviceType':'个联智能网关','online':1,"
                + "'devNum':1,'linkDeviceNum':1,'alarm_list':[],'log_list':[],'link_device':" + link + "}"));
        reply("device_detail", j(link));
        start(true);
        // Takes the permission request from the shadow's queue of started-for-result intents, so
        // the queue's next entry is the period screen that openAdd expects.
        shadowOf(activity).getNextStartedActivityForResult(); // the start's permission request
        // Each request takes the act that the previous step sent before the next tap, so every tap
        // lands on a screen that has loaded.
        request("personal_center");
        click(R.id.devicelist);
        request("list_gateway");
        clickRow(R.id.list, 0);
        request("gateway_detail");
    }

    private void clickRow(int list, int position) {
        // The wait before the click lets the list lay out its rows, since getChildAt returns null
        // for a row that is not laid out. The wait after it lets the click's work run.
        later(50);
        ListView lv = view(list);
        // The position is passed both as the position and as the row id.
        lv.performItemClick(lv.getChildAt(position), position, position);
        later(50);
    }

    /**
     * Returns the resource id the background drawable was created from, so the tests can compare
     * it with R.mipmap ids.
     */
    private int background(int id) {
        return shadowOf(view(id).getBackground()).getCreatedFromResId();
    }

    /**
     * Reads each laid-out row as "name start-end", for example "每天 08:00-12:00". Rows that are not
     * laid out are not read.
     */
    private List<String> rows() {
        later(50);
        ListView lv = view(R.id.listview_add_time);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < lv.getChildCount(); i++) {
            View r = lv.getChildAt(i);
            rows.add(((TextView) r.findViewById(R.id.tv_name)).getText() + " " + ((TextView) r.findViewById(R.id.tv_previous)).getText()
                    + "-" + ((TextView) r.findViewById(R.id.tv_last)).getText());
        }
        return rows;
    }

    /** Taps "add" and opens the period screen the app asked for. */
    private Activity openAdd() {
        click(R.id.ll_add_defence_time);
        // The intent is kept so confirm can route the result. When the app refuses to add, nothing
        // is started; that case is checked without openAdd, because building from a null entry
        // would fail here.
        adding = shadowOf(activity).getNextStartedActivityForResult();
        // Building from the started intent gives the period screen whatever extras the arming
        // screen put into it.
        return Robolectric.buildActivity(SettingDefenceTimeAcitvity.class, adding.intent).setup().get();
    }

    /**
     * Tapping a time row opens a TimePickerDialog. The latest one is set and confirmed, so the row
     * shows the time, for example 8 and 0 as "08:00".
     */
    private static void pick(Activity a, int row, int hour, int minute) {
        a.findViewById(row).performClick();
        TimePickerDialog d = (TimePickerDialog) ShadowDialog.getLatestDialog();
        d.updateTime(hour, minute);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Taps 确定 on the period screen; once it finishes, its result goes back to the arming screen. */
    private void confirm(Activity a) {
        a.findViewById(R.id.right_text).performClick();
        // The period screen finishes only when its own checks pass. When they refuse, it stays
        // open with a toast and nothing goes back, so the same activity can be confirmed again.
        if (a.isFinishing()) {
            // The result is keyed by the stored intent, so it reaches the arming screen's result
            // handling.
            shadowOf(activity).receiveResult(adding.intent, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        }
    }

    /**
     * One full add with the every-day cycle. Whether the row is kept is then up to the arming
     * screen's own checks.
     */
    private void addDaily(int h1, int m1, int h2, int m2) {
        Activity a = openAdd();
        a.findViewById(R.id.ll_every_day_selector).performClick();
        pick(a, R.id.ll_start_time, h1, m1);
        pick(a, R.id.ll_end_time, h2, m2);
        confirm(a);
    }

    private void assertRefused(String msg) {
        // After the message check, 3.1 s of scheduled work runs before the next step starts.
        assertEquals(msg, dialogText(Dialog_Type.Dialog_Type_Msg));
        later(3100);
    }

    @Test
    public void gatewayArmsAndDisarms() throws Exception {
        openGateway();
        click(R.id.ll_deploy);
        assertTrue(screen() instanceof DenfenceFragment);
        // The tips line is shown for a gateway; the device test expects it hidden.
        assertEquals(View.VISIBLE, view(R.id.tv_tips).getVisibility());
        reply("set_deploy", null);
        // tv_distort chooses arming outright and right_text submits, after the set_deploy reply
        // has been set up.
        click(R.id.tv_distort);
        click(R.id.right_text);
        JSONObject data = request("set_deploy").getJSONObject("data");
        assertEquals(GW, data.getString("imei"));
        assertTrue(data.getBoolean("deploy"));
        // Arming outright sends deploy with no cycles.
        assertFalse(data.has("cycles"));
        assertEquals("提交成功", dialogText(Dialog_Type.Dialog_Type_Msg));
        // tv_withdraw chooses disarming, which is sent as deploy false.
        click(R.id.tv_withdraw);
        click(R.id.right_text);
        assertFalse(request("set_deploy").getJSONObject("data").getBoolean("deploy"));
        // the gateway's own mode is never asked for
        assertTrue(sent.stream().noneMatch(r -> r.optString("act").equals("get_deploy")));
    }

    @Test
    public void devicePeriodsAreCheckedSentAndShownAgain() throws Exception {
        openGateway();
        clickRow(R.id.devlist, 0);
        request("device_detail");
        // The device's current mode comes from get_deploy, sent with the device imei when the
        // comfirm tap opens the arming screen.
        reply("get_deploy", j("{'deploy':true}"));
        click(R.id.comfirm);
        assertEquals(DEV, request("get_deploy").getJSONObject("data").getString("imei"));
        assertEquals(View.GONE, view(R.id.tv_tips).getVisibility());
        // deploy true selects the arm-outright option and keeps the period list hidden.
        assertEquals(R.mipmap.btn_selection_position_selected, background(R.id.tv_distort));
        assertEquals(View.GONE, view(R.id.ll_period_list).getVisibility());

        // Choosing periods with no rows is refused before anything is sent.
        click(R.id.tv_period);
        click(R.id.right_text);
        assertRefused("请至少设置一个布防周期");

        // the period screen's own checks
        Activity a = openAdd();
        // Nothing chosen yet: the screen toasts and stays open.
        confirm(a);
        assertEquals("请选中布防周期", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.ll_every_day_selector).performClick();
        confirm(a);
        assertEquals("请选则布防时间段", ShadowToast.getTextOfLatestToast());
        pick(a, R.id.ll_start_time, 8, 0);
        pick(a, R.id.ll_end_time, 12, 0);
        assertEquals("08:00", ((TextView) a.findViewById(R.id.tv_start_time)).getText().toString());
        confirm(a);
        // The first period passes the screen's checks and comes back as a row.
        assertEquals(Arrays.asList("每天 08:00-12:00"), rows());

        // 11:00-13:00 overlaps 08:00-12:00, so the row is not added and the overlap message shows.
        addDaily(11, 0, 13, 0);
        assertEquals(Arrays.asList("每天 08:00-12:00"), rows());
        assertRefused("设置的时间不允许交叉重叠");
        // An end before the start runs past midnight: 22:00 to 06:30 is shown with 次日 before the
        // end time.
        addDaily(22, 0, 6, 30);
        assertEquals(Arrays.asList("每天 08:00-12:00", "每天 22:00-次日06:30"), rows());
        // 06:00-07:00 falls inside the overnight row's tail up to 06:30, so it is refused.
        addDaily(6, 0, 7, 0);
        assertEquals(Arrays.asList("每天 08:00-12:00", "每天 22:00-次日06:30"), rows());
        assertRefused("设置的时间不允许交叉重叠");
        // 12:00-13:00 only meets the first row at 12:00 and is accepted, so a shared end point is
        // not an overlap.
        addDaily(12, 0, 13, 0);
        assertEquals(3, rows().size());
        // At three rows the add is refused before the period screen starts, so no intent is
        // queued.
        click(R.id.ll_add_defence_time);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertRefused("最多能设置三条布防时间");

        // findViewById on the list returns the first row's delete button, which removes
        // 08:00-12:00.
        view(R.id.listview_add_time).findViewById(R.id.tv_eveday_delete).performClick();
        assertEquals(Arrays.asList("每天 22:00-次日06:30", "每天 12:00-13:00"), rows());
        addDaily(5, 0, 12, 30); // overlaps both: only the new row goes
        assertEquals(Arrays.asList("每天 22:00-次日06:30", "每天 12:00-13:00"), rows());
        assertRefused("设置的时间不允许交叉重叠");
        reply("set_deploy", null);
        // Submitting in period mode.
        click(R.id.right_text);
        JSONObject data = request("set_deploy").getJSONObject("data");
        assertEquals(DEV, data.getString("imei"));
        // Period mode sends cycles and leaves deploy out.
        assertFalse(data.has("deploy"));
        JSONArray cycles = data.getJSONArray("cycles");
        // Every day is days 1 to 7. next is true only for the period that ends the following day.
        assertEquals(j("[{'days':[1,2,3,4,5,6,7],'extras':'每天','on':'22:00','off':'06:30','next':true},"
                + "{'days':[1,2,3,4,5,6,7],'extras':'每天','on':'12:00','off':'13:00','next':false}]"), cycles.toString());
        assertEquals("提交成功", dialogText(Dialog_Type.Dialog_Type_Msg));

        // reopened from the device, the saved periods come back
        click(R.id.left_icon);
        later(600);
        request("device_detail");
        // The cycles just sent are sent back as the saved mode, so the period option is selected
        // and the rows are rebuilt from them.
        reply("get_deploy", "{\"cycles\":" + cycles + "}");
        click(R.id.comfirm);
        request("get_deploy");
        assertEquals(R.mipmap.btn_selection_position_selected, background(R.id.tv_period));
        assertEquals(Arrays.asList("每天 22:00-次日06:30", "每天 12:00-13:00"), rows());
    }

    @Test
    public void workdayAndWeekendPeriodsAreShownOnceAndSent() throws Exception {
        openGateway();
        clickRow(R.id.devlist, 0);
        request("device_detail");
        // Two saved cycles with their own days and labels, neither running past midnight.
        reply("get_deploy", j("{'cycles':[{'days':[1,2,3,4,5],'extras':'工作日','on':'08:00','off':'12:00','next':false},"
                + "{'days':[6,7],'extras':'周末','on':'13:00','off':'18:00','next':false}]}"));
        click(R.id.comfirm);
        request("get_deploy");
        // paused and resumed with no state saved (a dialog over it): asked again, not shown twice
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        // A pause and resume without saving state makes the screen ask get_deploy again. The rows
        // must still number two, not four.
        instrumentation.callActivityOnPause(activity);
        instrumentation.callActivityOnResume(activity);
        request("get_deploy");
        assertEquals(Arrays.asList("工作日 08:00-12:00", "周末 13:00-18:00"), rows());
        reply("set_deploy", null);
        click(R.id.right_text);
        JSONArray cycles = request("set_deploy").getJSONObject("data").getJSONArray("cycles");
        // Each cycle keeps its own days, in the order of the rows.
        assertEquals("[1,2,3,4,5]", cycles.getJSONObject(0).getJSONArray("days").toString());
        assertEquals("[6,7]", cycles.getJSONObject(1).getJSONArray("days").toString());
        assertEquals("提交成功", dialogText(Dialog_Type.Dialog_Type_Msg));
    }

    @Test
    public void periodScreenPickers() {
        start(false);
        // setTab(54) puts the period fragment inside the main activity, without the arming screen
        // or its intent.
        activity.setTab(54);
        later(50);
        assertTrue(screen() instanceof SettingDefenceTimeFragment);
        click(R.id.ll_every_day_selector);
        assertEquals(R.mipmap.btn_set_up_defense_time_selected,
                shadowOf(((ImageView) view(R.id.iv_every_sel)).getDrawable()).getCreatedFromResId());
        click(R.id.ll_start_time);
        ShadowTimePickerDialog start = shadowOf((TimePickerDialog) ShadowDialog.getLatestDialog());
        // Times are compared in minutes of the day: the start picker opens at 18*60+25 = 1105.
        assertEquals(18 * 60 + 25, start.getHourOfDay() * 60 + start.getMinute());
        click(R.id.ll_end_time);
        ShadowTimePickerDialog end = shadowOf((TimePickerDialog) ShadowDialog.getLatestDialog());
        // The end picker opens at 20*60+22 = 1222 and uses 24-hour view.
        assertEquals(20 * 60 + 22, end.getHourOfDay() * 60 + end.getMinute());
        assertTrue(end.getIs24HourView());
    }

    /** The period screen's work-day and weekend rows are cycles the user can choose, one at a time. */
    @Test
    public void workDayAndWeekendCycles() {
        // Built with no intent, the period screen still works on its own.
        Activity a = Robolectric.buildActivity(SettingDefenceTimeAcitvity.class).setup().get();
        a.findViewById(R.id.ll_work_selecotr).performClick();
        assertEquals(R.mipmap.btn_set_up_defense_time_selected,
                shadowOf(((ImageView) a.findViewById(R.id.iv_work_sel)).getDrawable()).getCreatedFromResId());
        // Choosing the weekend row clears the work-day row's mark, so only one cycle is chosen at
        // a time.
        a.findViewById(R.id.ll_week_selector).performClick();
        assertEquals(R.mipmap.btn_set_up_defense_time_default,
                shadowOf(((ImageView) a.findViewById(R.id.iv_work_sel)).getDrawable()).getCreatedFromResId());
        pick(a, R.id.ll_start_time, 9, 0);
        pick(a, R.id.ll_end_time, 18, 0);
        a.findViewById(R.id.right_text).performClick();
        assertTrue(a.isFinishing());
        // The chosen period is returned as the parcelable extra "period", with the chosen row's
        // name and the picked times.
        PeriodTimeBean period = shadowOf(a).getResultIntent().getParcelableExtra("period");
        assertEquals("周末 09:00-18:00", period.getName() + " " + period.getStartTime() + "-" + period.getEnTime());
    }
}
