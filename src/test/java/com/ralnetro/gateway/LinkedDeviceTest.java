/*
 * Tests the screens reached from a gateway's detail through the LinkedDevicePath walk: the
 * linked-device list, the device detail with rename, log list and pull-to-refresh, the position
 * picker, and pairing with its countdown. Two further cases cover a device detail whose reply
 * fails and one whose reply arrives after the screen is left. device() builds detail replies
 * around the fixed alarm time ALARMED, which the test formats itself to build the expected texts.
 * The pairing test slows the server with delayAnswers and then restores the saved dispatcher
 * before its second attempt.
 */
package com.ralnetro.gateway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnetro.gateway.enums.Dialog_Type;
import com.ralnetro.gateway.ui.AddDevFragment;
import com.ralnetro.gateway.ui.DevDetileFragment;
import com.ralnetro.gateway.ui.DevListFragment;
import com.ralnetro.gateway.ui.LogListFragment;
import com.ralnetro.gateway.ui.PostionFragment;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import okhttp3.mockwebserver.Dispatcher;

import org.json.JSONObject;
import org.junit.Test;

/** Linked devices, a device's detail and rename, its position, pairing. */
public class LinkedDeviceTest extends LinkedDevicePath {
    /**
     * Epoch milliseconds used both as the last alarm time and as the log entry's time.
     */
    static final long ALARMED = 1765870000000L;

    /**
     * A null position is written as a JSON null: device("x", null) yields "position":null, and
     * otherwise the value is quoted.
     */
    static String device(String name, String position) {
        return "{\"imei\":\"" + DEVICE + "\",\"name\":\"" + name + "\",\"type\":\"烟雾报警器\",\"ver\":\"V1.0.3\","
                + "\"online\":1,\"weight\":0,\"position\":" + (position == null ? null : "\"" + position + "\"")
                + ",\"deviceStatus\":\"正常\",\"deployStatus\":\"已撤防\",\"last_alarm_timestamp\":" + ALARMED
                + ",\"log_list\":[{\"timestamp\":" + ALARMED + ",\"text\":\"检测到烟雾报警\",\"status\":1,\"val\":0}]}";
    }

    private void editName(String name) {
        click(R.id.iv_name_edit);
        ((TextView) dialog(Dialog_Type.Dialog_Type_Edit).getDialog().findViewById(R.id.msg)).setText(name);
        answer(Dialog_Type.Dialog_Type_Edit, true);
    }

    @Test
    public void linkedDevicesShowTheirDetailRenameAndRefresh() throws Exception {
        openGateway();
        reply("list_device", "[{\"imei\":\"" + DEVICE + "\",\"name\":\"卧室烟感\",\"rssi\":\"强\",\"online\":1,"
                + "\"weight\":0,\"position\":\"卧室\",\"deviceStatus\":\"正常\",\"deviceStatusIcon\":\""
                + app.getString(R.string.server_url) + "icon/normal.png\"}]");
        click(R.id.dev_list);
        assertEquals(GATEWAY, request("list_device").getJSONObject("data").getString("imei"));
        // One device row followed by the list's footer row.
        assertEquals(Arrays.asList("卧室烟感 卧室 设备ID: " + DEVICE + " 信号: 强 正常", "没有更多了"), rows(R.id.list));

        reply("device_detail", device("卧室烟感", "卧室"));
        ListView list = view(R.id.list);
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals(DEVICE, request("device_detail").getJSONObject("data").getString("imei"));
        // Formatted in the default time zone, so the expected texts match wherever the test runs.
        String when = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(ALARMED));
        assertEquals("卧室烟感", text(R.id.text));
        assertEquals("卧室烟感", text(R.id.name));
        assertEquals("烟雾报警器", text(R.id.type));
        assertEquals("卧室", text(R.id.position));
        assertEquals("固件版本号：V1.0.3", text(R.id.version));
        assertEquals(DEVICE, text(R.id.tv_dev_id));
        assertEquals("已撤防", text(R.id.tv_def_status));
        assertEquals("状态正常", text(R.id.status_img1));
        assertEquals("上次报警时间： " + when + " 卧室", text(R.id.lastbj));
        assertEquals(Arrays.asList(when + " 检测到烟雾报警"), rows(R.id.loglist));

        // An empty name gives a message and sends no set_device.
        editName("");
        assertEquals("设备名称不能为空,修改失败!", dialogText(Dialog_Type.Dialog_Type_Msg));
        assertTrue(sent.stream().noneMatch(r -> "set_device".equals(r.optString("act"))));
        reply("set_device", "{}");
        editName("主卧烟感");
        // The rename sends the device's imei with the new name, and both the title and the name
        // field then show it.
        JSONObject rename = request("set_device").getJSONObject("data");
        assertEquals(DEVICE, rename.getString("imei"));
        assertEquals("主卧烟感", rename.getString("name"));
        assertEquals("名称修改成功", dialogText(Dialog_Type.Dialog_Type_Msg));
        assertEquals("主卧烟感", text(R.id.text));
        assertEquals("主卧烟感", text(R.id.name));

        reply("list_log", "[]");
        click(R.id.log_list);
        // The log list is requested for this device, and going back requests the detail again.
        assertEquals(DEVICE, request("list_log").getJSONObject("data").getString("imei"));
        assertTrue(screen() instanceof LogListFragment);
        assertEquals("设备日志", text(R.id.text));
        back();
        request("device_detail");

        // An empty list hides view1 and shows refresh2. The first pull still gets the empty reply,
        // and the second gets the row registered between the two pulls.
        reply("list_device", "[]");
        back();
        request("list_device");
        assertEquals(View.GONE, view(R.id.view1).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.refresh2).getVisibility());
        pull(R.id.refresh2, "list_device");
        reply("list_device", "[{\"imei\":\"" + DEVICE + "\",\"name\":\"主卧烟感\",\"online\":1}]");
        pull(R.id.refresh2, "list_device");
        assertEquals(View.VISIBLE, view(R.id.view1).getVisibility());
        // A row without position or rssi falls back to the default position text and 信号: 无.
        assertEquals("主卧烟感 暂未设置报警器位置 设备ID: " + DEVICE + " 信号: 无", rows(R.id.list).get(0));
    }

    /** From the detail's menu, sets the position 客厅; returns the modify_position data sent. */
    private JSONObject moveToLivingRoom() throws Exception {
        click(R.id.right_icon);
        click(R.id.edit_position);
        assertTrue(screen() instanceof PostionFragment);
        click(R.id.postion_living_room);
        // Registered before right_text confirms the choice and sends modify_position.
        reply("modify_position", "{}");
        click(R.id.right_text);
        return request("modify_position").getJSONObject("data");
    }

    @Test
    public void positionIsAChoiceOrOtherWithItsText() throws Exception {
        openDevice(device("卧室烟感", null));
        // With no position the detail shows its own default text, which differs from the list
        // row's.
        assertEquals("暂未设置设备位置", text(R.id.position));

        JSONObject req = moveToLivingRoom();
        assertEquals(DEVICE, req.getString("imei"));
        assertEquals("客厅", req.getString("position"));
        assertEquals("修改位置成功!点击确定返回.", dialogText(Dialog_Type.Dialog_Type_Msg_Y));
        // The next detail reply is registered before confirming, since confirming returns to the
        // detail, which requests it again.
        reply("device_detail", device("卧室烟感", "客厅"));
        answer(Dialog_Type.Dialog_Type_Msg_Y, true);
        later(500);
        request("device_detail");
        assertEquals("客厅", text(R.id.position));

        click(R.id.right_icon);
        click(R.id.edit_position);
        click(R.id.postion_other);
        click(R.id.right_text);
        // Choosing other with no text stops with a message.
        assertEquals("请输入位置", dialogText(Dialog_Type.Dialog_Type_Msg));
        type(R.id.qt, "储物间");
        click(R.id.right_text);
        assertEquals("储物间", request("modify_position").getJSONObject("data").getString("position"));
        // Only two modify_position requests exist, so the empty other attempt sent nothing.
        assertEquals(2, sent.stream().filter(r -> "modify_position".equals(r.optString("act"))).count());
    }

    @Test
    public void pairingCountsDownThenShowsSuccessOrFailure() throws Exception {
        openGateway();
        click(R.id.add_dev);
        assertTrue(screen() instanceof AddDevFragment);
        assertEquals("点击启动按钮", text(R.id.txt));
        // Answers are slowed for this pairing. The returned dispatcher is put back before the
        // second attempt.
        Dispatcher answers = delayAnswers(1000);
        reply("set_pair", "{\"imei\":\"" + DEVICE + "\"}");
        click(R.id.comfirm);
        assertEquals("网关已开启关联模式\n请在十秒内连续按三下报警设备", text(R.id.txt));
        later(2500);
        // During the countdown the button shows a number that drops by one per second, stays below
        // 10 and cannot be clicked.
        int left = Integer.parseInt(text(R.id.comfirm));
        later(1000);
        assertEquals(left - 1, Integer.parseInt(text(R.id.comfirm)));
        assertTrue(left < 10);
        assertFalse(view(R.id.comfirm).isClickable());
        // Once set_pair is answered, the button and the text show success.
        assertEquals(GATEWAY, request("set_pair").getJSONObject("data").getString("imei"));
        assertEquals("成功", text(R.id.comfirm));
        assertEquals("报警设备已关联成功", text(R.id.txt));

        server.setDispatcher(answers);
        back();
        request("gateway_detail");
        click(R.id.add_dev);
        // A refusal with code 10001 resets the button to 启动, makes it clickable again and shows
        // the retry text.
        refuse("set_pair", 10001, "未发现新的报警设备");
        click(R.id.comfirm);
        request("set_pair");
        assertEquals("启动", text(R.id.comfirm));
        assertTrue(view(R.id.comfirm).isClickable());
        assertEquals("报警设备关联失败\n请点击启动按钮重试", text(R.id.txt));
    }

    @Test
    public void aFirstDetailThatFailsLeavesTheScreenUsable() throws Exception {
        // a new process: no device detail has been had yet
        Field linkDevice = DevDetileFragment.class.getDeclaredField("linkDevice");
        linkDevice.setAccessible(true);
        linkDevice.set(null, null);
        openGateway();
        reply("list_device", "[{\"imei\":\"" + DEVICE + "\",\"name\":\"卧室烟感\",\"online\":1}]");
        click(R.id.dev_list);
        request("list_device");
        // The only detail request is refused, so the screen opens without detail data.
        refuse("device_detail", 1, "设备不存在");
        ListView list = view(R.id.list);
        list.performItemClick(list.getChildAt(0), 0, 0);
        request("device_detail");
        assertTrue(screen() instanceof DevDetileFragment);

        // Setting the position still sends DEVICE's imei.
        assertEquals(DEVICE, moveToLivingRoom().getString("imei"));
    }

    @Test
    public void leavingTheDetailBeforeItsReply() throws Exception {
        openGateway();
        reply("list_device", "[{\"imei\":\"" + DEVICE + "\",\"name\":\"卧室烟感\",\"online\":1}]");
        click(R.id.dev_list);
        request("list_device");
        // Slows the detail reply so the screen can be left before it arrives.
        delayAnswers(500);
        reply("device_detail", device("卧室烟感", "卧室"));
        ListView list = view(R.id.list);
        list.performItemClick(list.getChildAt(0), 0, 0);
        waitFor(() -> screen() instanceof DevDetileFragment);
        back();
        request("device_detail");
        // The late reply does not take the app back to the detail.
        assertTrue(screen() instanceof DevListFragment);
    }
}
