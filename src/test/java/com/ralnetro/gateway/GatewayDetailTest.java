/*
 * Tests the detail screens reached from the device list: the gateway's, the electrical detector's
 * and the smoke detector's. These cover the status drawn from each reply, the ways on to other
 * screens, unbinding, and editing a device. A gateway detail reply is built by gateway(state) from
 * fixed fields plus the test's own state. Tapping mute is answered with such a reply, so
 * mute(state) is the way to redraw the detail in a new state. Each reload is taken with request or
 * imei, so the next check reads the act that the latest step sent.
 */
package com.ralnetro.gateway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.ralnetro.gateway.enums.Dialog_Type;
import com.ralnetro.gateway.tools.Tools;
import com.ralnetro.gateway.ui.AddDevFragment;
import com.ralnetro.gateway.ui.AmmeterFragment;
import com.ralnetro.gateway.ui.DenfenceFragment;
import com.ralnetro.gateway.ui.DevListFragment;
import com.ralnetro.gateway.ui.ElectricalDetileFragment;
import com.ralnetro.gateway.ui.LogListFragment;
import com.ralnetro.gateway.ui.NbDetailFragment;
import com.ralnetro.gateway.ui.WgAddEditFragment;
import com.ralnetro.gateway.ui.WGListFragment;
import com.ralnetro.gateway.ui.WgDetileFragment;

import org.json.JSONObject;
import org.junit.Test;

/** Gateway detail, electrical detail, smoke/NB detail, and editing a device from them. */
public class GatewayDetailTest extends AppTest {

    /**
     * The last alarm time in ms. The tests format it with Tools.formatData, as the app does,
     * instead of writing the date out.
     */
    static final long ALARM = 1765000000000L;
    /**
     * Two log rows, newest first. The list keeps this order, so row 1 shows the older entry.
     */
    static final String LOGS = "\"log_list\":[{\"timestamp\":1765000300000,\"text\":\"网关心跳上报\",\"status\":0,\"val\":1},"
            + "{\"timestamp\":1765000000000,\"text\":\"网关离线\",\"status\":1,\"val\":0}]";
    /**
     * The linked device and the counts. The linked device's own position is used for its row's
     * description.
     */
    static final String LINK = "\"link_device\":{\"imei\":\"860100000000001\",\"name\":\"卧室烟感\",\"rssi\":\"强\","
            + "\"online\":1,\"weight\":0,\"position\":\"卧室\",\"deviceStatus\":\"正常\"},\"devNum\":1,\"linkDeviceNum\":1";

    /** A gateway_detail reply of the seed's first gateway in the given state. */
    static String gateway(String state) {
        // The state is appended after the fixed fields, so it may repeat keys such as weight or
        // online. The tests expect the later value to be the one shown.
        return "{\"imei\":\"860000000000001\",\"name\":\"客厅网关\",\"ver\":\"V2.1.0\",\"online\":1,\"weight\":0,"
                + "\"err\":0,\"fullAddress\":\"广东省深圳市南山区科技园小区深南大道10000号\",\"position\":\"客厅\","
                + "\"last_alarm_timestamp\":" + ALARM + ",\"alarm_list\":[]," + LINK + "," + LOGS + "," + state + "}";
    }

    /**
     * Opens a one-row list with the gateway, taps it and returns the data of the detail request.
     */
    private JSONObject openGateway(String state) throws Exception {
        reply("gateway_detail", gateway(state));
        DeviceListTest.openList(this, DeviceListTest.GATEWAY);
        DeviceListTest.tapRow(this, 0);
        JSONObject req = request("gateway_detail");
        assertTrue(screen() instanceof WgDetileFragment);
        return req.getJSONObject("data");
    }

    private String listText(int list, int row, int id) {
        // Waits for the list to lay out again before reading its child.
        later(100);
        return ((TextView) ((ListView) view(list)).getChildAt(row).findViewById(id)).getText().toString();
    }

    /** Taps mute; the server answers with the detail in this state. */
    private void mute(String state) throws Exception {
        // Each state is added to the fixed fields afresh, so states do not accumulate from one
        // mute to the next.
        reply("gateway_mute", gateway(state));
        click(R.id.btn_mute);
        assertEquals("860000000000001", imei("gateway_mute"));
    }

    /** The imei the app sent with act. */
    private String imei(String act) throws Exception {
        return request(act).getJSONObject("data").getString("imei");
    }

    private int imageRes(int id) {
        return shadowOf(((ImageView) view(id)).getDrawable()).getCreatedFromResId();
    }

    /** Goes to a way on, checks where it led, and comes back to the detail, which loads again. */
    private void wayOn(int id, Class<?> screen) throws Exception {
        // Leaving and coming back makes the detail load again; its request is taken here, so the
        // next imei call reads the new act.
        click(id);
        assertEquals(screen, screen().getClass());
        activity.back();
        later(500);
        request("gateway_detail");
    }

    @Test
    public void gatewayDetailShowsItsStateMutesAndUnbinds() throws Exception {
        assertEquals("860000000000001", openGateway("\"mute\":false").getString("imei"));
        assertEquals("客厅网关", text(R.id.text));
        assertEquals("固件版本号：V2.1.0", text(R.id.version));
        assertEquals("设备ID:  860000000000001", text(R.id.imei));
        assertEquals("广东省深圳市南山区科技园小区深南大道10000号   客厅", text(R.id.address_text));
        // The last alarm line joins the formatted time and the position.
        assertEquals("上次报警时间: " + Tools.formatData(ALARM) + " 客厅", text(R.id.lastbj));
        assertEquals("状态正常", text(R.id.status_text));
        assertEquals("卧室烟感", listText(R.id.devlist, 0, R.id.name));
        assertEquals("设备正常", listText(R.id.devlist, 0, R.id.status_text));
        assertEquals(2, ((ListView) view(R.id.loglist)).getAdapter().getCount());
        assertEquals("网关离线", listText(R.id.loglist, 1, R.id.msg));

        assertEquals(View.VISIBLE, view(R.id.rl_tip).getVisibility());
        // Tapping the guide tip hides it and turns the saved guide flag off.
        click(R.id.rl_tip);
        assertEquals(View.GONE, view(R.id.rl_tip).getVisibility());
        assertFalse(sp.isGateWayGuide());

        mute("\"mute\":true");
        // The mute button's text follows the mute value of each reply.
        assertEquals("取消静音", text(R.id.btn_mute));
        mute("\"mute\":false");
        assertEquals("静音", text(R.id.btn_mute));

        click(R.id.right_icon);
        assertEquals(View.VISIBLE, view(R.id.menu).getVisibility());
        // The menu closes when it is tapped itself.
        click(R.id.menu);
        assertEquals(View.GONE, view(R.id.menu).getVisibility());
        click(R.id.right_icon);
        click(R.id.exit);
        // Unbinding asks for confirmation first and is sent only after the yes answer.
        assertTrue(dialogText(Dialog_Type.Dialog_Type_Msg_YN).startsWith("消防安全责任重大"));
        reply("delete_gateway", "{\"imei\":\"860000000000001\"}");
        answer(Dialog_Type.Dialog_Type_Msg_YN, true);
        assertEquals("860000000000001", imei("delete_gateway"));
        assertEquals("解除成功!", dialogText(Dialog_Type.Dialog_Type_Msg));
    }

    /** Each mute reply is a detail reply, so it redraws the status from weight, online, err and the alarms. */
    @Test
    public void statusFollowsWeightOnlineErrAndAlarms() throws Exception {
        openGateway("\"weight\":40");
        assertEquals("报警中", text(R.id.status_text));
        assertEquals(R.mipmap.bg_gateway_details_call_the_police, imageRes(R.id.status_img));
        // Each case holds a state, the status text, the background resource and the animation
        // resource. From these, weight 40 shows alarm, 8 and 12 offline, 16 and 20 with err fault,
        // 4 and 6 the displacement switch, 2 and 3 low battery, and 0 normal. The err value picks
        // the fault animation: 1 gives gzmore and 4 gives gz. online 0 is offline whatever the
        // weight.
        Object[][] cases = {
                {"\"online\":0", "网关离线", R.mipmap.bg_gateway_details_off_line, R.drawable.detile_offline_animations},
                {"\"weight\":12", "网关离线", R.mipmap.bg_gateway_details_off_line, R.drawable.detile_offline_animations},
                {"\"weight\":20,\"err\":1", "网关故障", R.mipmap.bg_gateway_details_fault, R.drawable.detile_gzmore_animations},
                {"\"weight\":20,\"err\":4", "网关故障", R.mipmap.bg_gateway_details_fault, R.drawable.detile_gz_animations},
                {"\"weight\":6", "位移开关弹起", R.mipmap.bg_gateway_details_fault, R.drawable.detile_gzmore_animations},
                {"\"weight\":3", "电量低", R.mipmap.bg_gateway_details_normal, R.drawable.detile_cd_animations},
                // each range's lowest weight is in the range
                {"\"weight\":8", "网关离线", R.mipmap.bg_gateway_details_off_line, R.drawable.detile_offline_animations},
                {"\"weight\":16,\"err\":4", "网关故障", R.mipmap.bg_gateway_details_fault, R.drawable.detile_gz_animations},
                {"\"weight\":4", "位移开关弹起", R.mipmap.bg_gateway_details_fault, R.drawable.detile_gzmore_animations},
                {"\"weight\":2", "电量低", R.mipmap.bg_gateway_details_normal, R.drawable.detile_cd_animations},
                {"\"weight\":0", "状态正常", R.mipmap.bg_gateway_details_normal, R.drawable.detile_zc_animations}};
        for (Object[] c : cases) {
            String state = (String) c[0];
            mute(state);
            assertEquals(state, c[1], text(R.id.status_text));
            assertEquals(state, c[2], imageRes(R.id.status_img));
            assertEquals(state, c[3], imageRes(R.id.status_img1));
            // The add-device button is hidden only when the status is offline.
            assertEquals(state, c[1].equals("网关离线") ? View.GONE : View.VISIBLE, view(R.id.btn_add_dev).getVisibility());
        }
        mute("\"alarm_list\":[\"2026-01-02 03:04:05\",\"2026-01-02 03:05:00\"]");
        // Each pending alarm time is followed by a space, after the trigger label.
        assertEquals("触发报警时间: 2026-01-02 03:04:05 2026-01-02 03:05:00 ", text(R.id.lastbj));
        // pending alarms at weight 0: the alarm background and animation stay
        assertEquals(R.mipmap.bg_gateway_details_call_the_police, imageRes(R.id.status_img));
        assertEquals(R.drawable.detile_bj_animations, imageRes(R.id.status_img1));
        mute("\"last_alarm_timestamp\":0");
        // Without a last alarm time and with no pending alarms, the line reads 暂无报警.
        assertEquals("暂无报警", text(R.id.lastbj));
        // the linked device's own position, whatever the gateway's
        mute("\"position\":\"\"");
        assertEquals("卧室", listText(R.id.devlist, 0, R.id.desc));
        // a linked device online without a signal value
        mute("\"link_device\":{\"imei\":\"860100000000001\",\"name\":\"卧室烟感\",\"online\":1,\"weight\":0}");
        // A linked device that is online but has no rssi shows 无 as its signal.
        assertEquals("无", listText(R.id.devlist, 0, R.id.gprs));
    }

    @Test
    public void waysOnFromGatewayDetail() throws Exception {
        openGateway("\"weight\":0");
        wayOn(R.id.dev_list, DevListFragment.class);
        assertEquals("860000000000001", imei("list_device"));
        wayOn(R.id.log_list, LogListFragment.class);
        assertEquals("860000000000001", imei("list_log"));
        wayOn(R.id.ll_deploy, DenfenceFragment.class);
        // The arming screen takes the imei from its static field.
        assertEquals("860000000000001", DenfenceFragment.imei);
        wayOn(R.id.add_dev, AddDevFragment.class);
        wayOn(R.id.btn_add_dev, AddDevFragment.class);

        // offline, no linked device: the ways to pairing are closed
        mute("\"online\":0,\"link_device\":null,\"devNum\":0,\"linkDeviceNum\":0");
        click(R.id.add_dev);
        assertEquals("网关不在线", dialogText(Dialog_Type.Dialog_Type_Msg));
        // Waits past the message before the next tap.
        later(3000);
        click(R.id.dev_list);
        assertEquals("尚未关联设备，是否关联新设备?", dialogText(Dialog_Type.Dialog_Type_Msg_YN));
        answer(Dialog_Type.Dialog_Type_Msg_YN, true);
        // Answering yes to pair still meets the offline check, and the detail stays.
        assertEquals("网关不在线", dialogText(Dialog_Type.Dialog_Type_Msg));
        assertTrue(screen() instanceof WgDetileFragment);
    }

    @Test
    public void editFillsTheFormFromGetInfoAndSaves() throws Exception {
        openGateway("\"weight\":0");
        reply("get_info", "{\"imei\":\"860000000000001\",\"gl_name\":\"客厅网关\",\"userName\":\"李四\","
                + "\"phones\":[\"13800138000\",\"13700000000\"],\"areaCode\":\"440304\",\"address\":\"深南大道1号\","
                + "\"village\":\"科技园小区\",\"position\":\"客厅\"}");
        click(R.id.right_icon);
        click(R.id.edit);
        assertEquals("860000000000001", imei("get_info"));
        assertTrue(screen() instanceof WgAddEditFragment);
        assertEquals("客厅网关", text(R.id.name));
        // The area code is resolved to a province-city-district name.
        assertEquals("广东省-深圳市-福田区", text(R.id.dq));
        assertEquals("客厅", text(R.id.ed_dev_loc));
        assertEquals("李四", text(R.id.bjlxr));
        // The contact name is shown but cannot be edited.
        assertFalse(view(R.id.bjlxr).isEnabled());
        assertEquals("13700000000", text(R.id.phone2));

        type(R.id.name, "主卧网关");
        reply("input_info", "{\"imei\":\"860000000000001\",\"bound\":false}");
        click(R.id.comfirm);
        JSONObject data = request("input_info").getJSONObject("data");
        assertEquals("860000000000001", data.getString("imei"));
        // Only the name was changed. The area code and both phones are sent back as loaded, with
        // the phones as an array.
        assertEquals("主卧网关", data.getString("glName"));
        assertEquals("440304", data.getString("areaCode"));
        assertEquals("[\"13800138000\",\"13700000000\"]", data.getJSONArray("phones").toString());
        assertEquals("保存成功", dialogText(Dialog_Type.Dialog_Type_Msg_Y));
        // Confirming the saved message returns to the detail, which loads again.
        answer(Dialog_Type.Dialog_Type_Msg_Y, true);
        later(500);
        assertTrue(screen() instanceof WgDetileFragment);
        request("gateway_detail");
    }

    @Test
    public void electricalAndSmokeDetails() throws Exception {
        reply("gateway_detail", "{\"imei\":\"860300000000002\",\"name\":\"配电箱探测器\",\"deviceType\":\"电气火灾探测器\","
                + "\"deviceStatus\":\"报警中\",\"alarmStatus\":\"漏电报警\",\"online\":1,\"weight\":36,\"hasData\":true,"
                + "\"last_alarm_timestamp\":" + ALARM + ",\"fullAddress\":\"广东省深圳市南山区配电房\",\"position\":\"一楼\","
                + LOGS + "}");
        DeviceListTest.openList(this, DeviceListTest.ELECTRICAL + "," + DeviceListTest.SMOKE);
        DeviceListTest.tapRow(this, 0);
        assertEquals("860300000000002", imei("gateway_detail"));
        assertTrue(screen() instanceof ElectricalDetileFragment);
        assertEquals("配电箱探测器", text(R.id.text));
        assertEquals("漏电报警", text(R.id.tv_status));
        // The electrical detail shows the trigger label and the formatted time, instead of the
        // gateway's line.
        assertEquals("触发报警时间  :" + Tools.formatData(ALARM), text(R.id.tv_last_alarm_time));
        assertEquals(R.mipmap.bg_gateway_details_call_the_police, imageRes(R.id.status_img));
        // hasData true shows the electrical parameters; the smoke detail below has hasData false
        // and hides them.
        assertEquals(View.VISIBLE, view(R.id.ll_ele_param).getVisibility());
        assertEquals("网关心跳上报", listText(R.id.loglist, 0, R.id.msg));

        wayOn(R.id.ll_ammeter_view, AmmeterFragment.class);
        assertEquals("860300000000002", imei("ammeter_data"));
        wayOn(R.id.ll_log_view, LogListFragment.class);
        assertEquals("860300000000002", imei("list_log"));
        click(R.id.right_icon);
        assertEquals(View.VISIBLE, view(R.id.ele_menu).getVisibility());
        wayOn(R.id.ele_edit, WgAddEditFragment.class);
        assertEquals("860300000000002", imei("get_info"));
        click(R.id.right_icon);
        click(R.id.ele_exit);
        reply("delete_gateway", "{\"imei\":\"860300000000002\"}");
        answer(Dialog_Type.Dialog_Type_Msg_YN, true);
        assertEquals("860300000000002", imei("delete_gateway"));
        // The electrical screen's unbind message differs from the gateway's.
        assertEquals("解绑成功", dialogText(Dialog_Type.Dialog_Type_Msg));
        // Back to the list, so the second row can be tapped.
        activity.back();
        later(500);

        reply("gateway_detail", "{\"imei\":\"860200000000001\",\"name\":\"走廊烟感\",\"deviceType\":\"烟雾报警器\","
                + "\"deviceStatus\":\"电量低\",\"online\":1,\"weight\":3,\"hasData\":false,\"last_alarm_timestamp\":0}");
        DeviceListTest.tapRow(this, 1);
        assertEquals("860200000000001", imei("gateway_detail"));
        assertTrue(screen() instanceof NbDetailFragment);
        assertEquals("电量低", text(R.id.tv_status));
        assertEquals("暂无报警", text(R.id.tv_last_alarm_time));
        assertEquals(View.GONE, view(R.id.ll_ele_param).getVisibility());
        click(R.id.ll_dev_status);
        // The status tap shows a dialog built from the loaded detail.
        assertEquals("运行中", dialogText(Dialog_Type.Dialog_Type_Msg_Y));
        answer(Dialog_Type.Dialog_Type_Msg_Y, true);
        click(R.id.right_icon);
        click(R.id.ele_exit);
        reply("delete_gateway", "{\"imei\":\"860200000000001\"}");
        answer(Dialog_Type.Dialog_Type_Msg_YN, true);
        assertEquals("860200000000001", imei("delete_gateway"));
        assertEquals("解绑成功", dialogText(Dialog_Type.Dialog_Type_Msg));
    }

    @Test
    public void leavingTheElectricalDetailBeforeItsReply() throws Exception {
        DeviceListTest.openList(this, DeviceListTest.ELECTRICAL);
        // Answers are delayed by 500 ms, so the detail can be left while its reply is still
        // pending.
        delayAnswers(500);
        reply("gateway_detail", "{\"imei\":\"860300000000002\",\"name\":\"配电箱探测器\",\"online\":1,\"weight\":0}");
        DeviceListTest.tapRow(this, 0);
        waitFor(() -> screen() instanceof ElectricalDetileFragment);
        click(R.id.left_icon);
        // The request went out even though the screen was left before its reply.
        assertEquals("860300000000002", imei("gateway_detail"));
        later(500);
        // The late reply does not bring the detail back.
        assertTrue(screen() instanceof WGListFragment);
    }

    /** get_info with no data leaves the form empty; an area code the area file does not hold leaves the area empty. */
    @Test
    public void editWithNoDataOrAnUnknownAreaCode() throws Exception {
        openGateway("\"weight\":0");
        // A body of null gives no data for the form.
        reply("get_info", "null");
        click(R.id.right_icon);
        click(R.id.edit);
        assertEquals("860000000000001", imei("get_info"));
        assertTrue(screen() instanceof WgAddEditFragment);
        assertEquals("", text(R.id.name));
        // The form's fields stay empty, but phone1 is still filled.
        assertEquals("13800138000", text(R.id.phone1));

        activity.back();
        later(500);
        request("gateway_detail");
        // This area code is not in the area file, so the area field stays empty while the name
        // still fills.
        reply("get_info", "{\"imei\":\"860000000000001\",\"gl_name\":\"客厅网关\",\"phones\":[],\"areaCode\":\"440311\"}");
        click(R.id.right_icon);
        click(R.id.edit);
        assertEquals("860000000000001", imei("get_info"));
        assertEquals("客厅网关", text(R.id.name));
        assertEquals("", text(R.id.dq));
    }

    /** The smoke detail before its first load, left while a load is on its way, and reloaded on return to the app. */
    @Test
    public void smokeDetailAroundItsLoads() throws Exception {
        NbDetailFragment.detileBean = null; // a new app process: no detail parsed yet
        // A refused first load leaves no parsed detail.
        refuse("gateway_detail", 10001, "系统繁忙");
        DeviceListTest.openList(this, DeviceListTest.SMOKE);
        DeviceListTest.tapRow(this, 0);
        request("gateway_detail");
        // With no detail parsed, the status tap opens no dialog.
        click(R.id.ll_dev_status);
        assertNull(dialog(Dialog_Type.Dialog_Type_Msg_Y));
        // The ways on still work, and use the imei of the tapped row.
        wayOn(R.id.ll_log_view, LogListFragment.class);
        assertEquals("860200000000001", imei("list_log"));
        click(R.id.right_icon);
        wayOn(R.id.ele_edit, WgAddEditFragment.class);
        assertEquals("860200000000001", imei("get_info"));

        String detail = "{\"imei\":\"860200000000001\",\"name\":\"走廊烟感\",\"online\":1,\"weight\":0,";
        reply("gateway_detail", detail + LOGS + "}");
        activity.back();
        later(500);
        DeviceListTest.tapRow(this, 0);
        // Runs main looper tasks one at a time, at most 50, until the detail fragment is current,
        // so the back below lands before the reply.
        for (int k = 0; k < 50 && !(screen() instanceof NbDetailFragment); k++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        activity.back(); // before the reply
        // The load had already been sent when the screen was left.
        request("gateway_detail");
        later(500);
        assertTrue(screen() instanceof WGListFragment);

        DeviceListTest.tapRow(this, 0);
        request("gateway_detail");
        ListView logs = view(R.id.loglist);
        later(100);
        // the user leaves the app and comes back: the log list is laid out while the new reply is handled
        reply("gateway_detail", detail + "\"log_list\":[{\"timestamp\":1765000600000,\"text\":\"电量低\",\"status\":1,\"val\":0}]}");
        // A pause and resume reload the detail while the list is already laid out.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
        long end = System.currentTimeMillis() + 10000;
        // Waits up to 10 s, in 5 ms steps, until the static detail holds the single new log row.
        while (NbDetailFragment.detileBean.getLog_list().size() != 1 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            Thread.sleep(5);
        }
        // a frame lays the page out in between, the list a pixel lower (its header grew)
        logs.layout(logs.getLeft(), logs.getTop() + 1, logs.getRight(), logs.getBottom() + 1);
        // The reload's request is taken before the list is read.
        request("gateway_detail");
        assertEquals("电量低", listText(R.id.loglist, 0, R.id.msg));
    }
}
