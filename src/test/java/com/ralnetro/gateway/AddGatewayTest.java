/*
 * Drives the add-gateway flow from the home screen, using the server and helpers of AppTest.
 * scan() opens home and then the scanner, and lands on the form with the saved phone locked in
 * phone1. Each picker on the form is a child activity started for a result. opened() builds that
 * child from the app's own intent, and confirm() clicks it and passes its result back. Both
 * helpers share the child and childIntent fields, so confirm() always acts on the activity last
 * returned by opened(). Tests end on the input_info envelope the app sent, or on the dialog or
 * screen it shows.
 */
package com.ralnetro.gateway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;

import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.example.threellevellinkage.CityActivity;
import com.ralnetro.gateway.activity.ActivityLocation;
import com.ralnetro.gateway.activity.ActivityMapPoint;
import com.ralnetro.gateway.enums.Dialog_Type;
import com.ralnetro.gateway.ui.IndexFragment;
import com.ralnetro.gateway.ui.WgAddEditFragment;
import com.ralnetro.gateway.widget.WheelView;

import io.github.xudaojie.qrcodelib.CaptureActivity;

import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Adding a gateway: home's scan, the form with its pickers, its checks, input_info. */
public class AddGatewayTest extends AppTest {

    /**
     * The last child built by opened(). confirm() and the install-position case act on it, and
     * each call to opened() replaces it.
     */
    private Activity child;
    private Intent childIntent;

    /** The activity the app started for a result, run as the user sees it. */
    private <T extends Activity> T opened(Class<T> type) {
        // Taking the started intent consumes it, so each call gets the next start. The intent is
        // kept so receiveResult can match the request.
        childIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(type.getName(), childIntent.getComponent().getClassName());
        // Building from the app's intent gives the child the extras the app set, which the map
        // test reads back.
        T a = Robolectric.buildActivity(type, childIntent).setup().get();
        child = a;
        // Idling runs work the child posted during setup before the test touches its views.
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /** Clicks the child's view and hands its result back to the app. */
    private void confirm(int id) {
        child.findViewById(id).performClick();
        // Proves the click finished the child, so the result code and intent read next are the
        // ones that click produced.
        assertTrue(child.isFinishing());
        // Routes the child's result back to the app's onActivityResult, which is how the form
        // receives the area, position or point.
        shadowOf(activity).receiveResult(childIntent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Home with the scan permissions granted, then the scanner with imei typed. */
    private void scan(String imei) {
        // Lets home finish loading before the scan icon is clicked.
        reply("personal_center", "{\"gatewaynum\":0,\"certification\":0}");
        // With both permissions granted in advance, the scan click leads straight to the scanner.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        start(true);
        request("personal_center");
        click(R.id.right_icon);
        ((EditText) opened(CaptureActivity.class).findViewById(android.R.id.edit)).setText(imei);
        confirm(android.R.id.button1);
        assertTrue(screen() instanceof WgAddEditFragment);
        // The phone saved by start(true) appears here, is not editable, and is listed first in
        // phones.
        assertEquals("13800138000", text(R.id.phone1));
        assertFalse(view(R.id.phone1).isEnabled());
    }

    @Test
    public void scanFillsFormAndBindsGateway() throws Exception {
        scan("860000000000001");

        click(R.id.dq);
        ((WheelView) opened(CityActivity.class).findViewById(R.id.id_district)).setCurrentItem(1);
        confirm(R.id.btn_confirm);
        assertEquals("广东省-深圳市-福田区", text(R.id.dq));

        click(R.id.ed_dev_loc);
        opened(ActivityLocation.class).findViewById(R.id.postion_kitchen).performClick();
        confirm(R.id.right_text);
        assertEquals("厨房", text(R.id.ed_dev_loc));

        type(R.id.name, "客厅网关");
        type(R.id.xq, "科技园小区");
        type(R.id.address, "深南大道10000号");
        // The counter shows the address length against 40: 深南大道10000号 is 10 characters.
        assertEquals("10/40", text(R.id.count));
        type(R.id.bjlxr, "张三");
        type(R.id.phone2, "13700000000");
        click(R.id.tv_modity_map);
        ActivityMapPoint map = opened(ActivityMapPoint.class);
        // The map receives the city from the area pick, and the village and address joined with no
        // separator.
        assertEquals("深圳市", map.getIntent().getStringExtra("city"));
        assertEquals("科技园小区深南大道10000号", map.getIntent().getStringExtra("address"));
        confirm(R.id.btn_confirm);
        // After the map is confirmed the link text changes, and the envelope reports corrected as
        // true.
        assertEquals("坐标已校正,点击查看/修改", text(R.id.tv_modity_map));

        // This must be set before the click, because the dispatcher looks up replies when the
        // request arrives.
        reply("input_info", "{\"imei\":\"860000000000001\",\"bound\":true}");
        click(R.id.comfirm);
        JSONObject data = request("input_info").getJSONObject("data");
        assertEquals("860000000000001", data.getString("imei"));
        assertEquals("客厅网关", data.getString("glName"));
        assertEquals("张三", data.getString("userName"));
        assertEquals("[\"13800138000\",\"13700000000\"]", data.getJSONArray("phones").toString());
        assertEquals("440304", data.getString("areaCode"));
        assertEquals("科技园小区", data.getString("village"));
        assertEquals("深南大道10000号", data.getString("address"));
        assertEquals("厨房", data.getString("position"));
        // Compared within 1e-6, since the point is a double.
        assertEquals(22.5405, data.getDouble("latitude"), 1e-6);
        assertEquals(113.9344, data.getDouble("longitude"), 1e-6);
        assertTrue(data.getBoolean("corrected"));

        assertEquals("保存成功", dialogText(Dialog_Type.Dialog_Type_Msg_Y));
        answer(Dialog_Type.Dialog_Type_Msg_Y, true);
        // 500 ms passes the delayed callback that leaves the form for the index screen.
        later(500);
        assertTrue(screen() instanceof IndexFragment);
    }

    /** The form's checks, in order, the GPS fill, and an imei the server refuses. */
    @Test
    public void formChecksGpsFillAndRefusal() throws Exception {
        scan("869999999999999");
        // The messages are in the order the form checks its fields. Each pass fixes only the field
        // its message names, so the next click fails on the next check.
        String[] messages = {"设备名称不能为空", "请选择地区", "请填写小区名称", "请输入详细地址", "请输入报警联系人",
                "请点击设置安装位置", "联系人1电话有误，请检查后重新输入", "联系人3电话有误，请检查后重新输入"};
        for (String message : messages) {
            click(R.id.comfirm);
            assertEquals(message, dialogText(Dialog_Type.Dialog_Type_Msg));
            // The message dialog closes itself within 3000 ms, as asserted next, so each pass
            // checks a new dialog.
            later(3000);
            assertNull(dialog(Dialog_Type.Dialog_Type_Msg));
            switch (message) {
                case "设备名称不能为空":
                    type(R.id.name, "仓库网关");
                    break;
                case "请选择地区":
                    // GPS off: the app asks to open it; on: the fix's address fills the area and its code
                    LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
                    shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
                    click(R.id.gps);
                    assertEquals("为了获取定位服务，请先打开GPS", dialogText(Dialog_Type.Dialog_Type_Msg_YN));
                    // Declining the prompt changes nothing; the test enables the provider itself
                    // before tapping again.
                    answer(Dialog_Type.Dialog_Type_Msg_YN, false);
                    shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
                    click(R.id.gps);
                    // With GPS on, the fix fills 南山区, whose code 440305 appears in the final
                    // envelope.
                    assertEquals("广东省-深圳市-南山区", text(R.id.dq));
                    break;
                case "请填写小区名称":
                    type(R.id.xq, "仓库");
                    break;
                case "请输入详细地址":
                    type(R.id.address, "科技园路1号");
                    break;
                case "请输入报警联系人":
                    type(R.id.bjlxr, "李四");
                    break;
                case "请点击设置安装位置":
                    click(R.id.ed_dev_loc);
                    // Choosing "other" lets free text typed into qt become the position, sent as
                    // 仓库门口.
                    opened(ActivityLocation.class).findViewById(R.id.postion_other).performClick();
                    ((EditText) child.findViewById(R.id.qt)).setText("仓库门口");
                    confirm(R.id.right_text);
                    // A ten-digit number in phone2 triggers the message naming contact 1, so
                    // phone2 is checked as contact 1.
                    type(R.id.phone2, "1380013800");
                    break;
                default:
                    // Clearing phone2 passes its check. 12800138000 in phone4 is eleven digits but
                    // still fails with the message for contact 3.
                    type(R.id.phone2, "");
                    type(R.id.phone4, "12800138000");
                    break;
            }
        }
        // A valid phone4 lets the form submit. phones then holds phone1 and phone4, and the empty
        // phone2 is absent.
        type(R.id.phone4, "13900139000");
        // A nonzero ret makes this a refusal. The test then checks that no success dialog appears
        // and the form stays.
        refuse("input_info", 10001, "设备不存在");
        click(R.id.comfirm);
        JSONObject data = request("input_info").getJSONObject("data");
        assertEquals("869999999999999", data.getString("imei"));
        assertEquals("440305", data.getString("areaCode"));
        assertEquals("仓库门口", data.getString("position"));
        assertEquals("[\"13800138000\",\"13900139000\"]", data.getJSONArray("phones").toString());
        // The map was never confirmed, so corrected is false, yet latitude still holds 22.5405
        // from the GPS fix.
        assertFalse(data.getBoolean("corrected"));
        assertEquals(22.5405, data.getDouble("latitude"), 1e-6);
        assertNull(dialog(Dialog_Type.Dialog_Type_Msg_Y));
        assertTrue(screen() instanceof WgAddEditFragment);
    }

    /** The GPS tap with the location stand-in at this address; returns the area the form shows. */
    private String locate(String address) {
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The address applies only during this tap. Clearing it in finally keeps it out of later
        // taps and tests, even if the click throws.
        System.setProperty("stub.location.address", address);
        try {
            click(R.id.gps);
        } finally {
            System.clearProperty("stub.location.address");
        }
        // Empty when the tap filled no area.
        return text(R.id.dq);
    }

    /** A second GPS tap replaces the locating client, and the closed form locates no more. */
    @Test
    public void gpsLocatesWithOneClientUntilTheFormCloses() throws Exception {
        scan("860000000000001");
        WgAddEditFragment form = (WgAddEditFragment) screen();
        // The listener is wrapped so each fix delivered to the form increments fixes before
        // reaching the original handler.
        BDLocationListener own = form.myListener;
        AtomicInteger fixes = new AtomicInteger();
        form.myListener = location -> {
            fixes.incrementAndGet();
            own.onReceiveLocation(location);
        };
        locate("中国广东省深圳市南山区科技园南区深南大道10000号");
        locate("中国广东省深圳市南山区科技园南区深南大道10000号");
        // Fixes from the two taps themselves are discarded; only those in the next 1500 ms count.
        fixes.set(0);
        later(1500);
        // One fix in 1500 ms after two taps shows that only the second client still delivers.
        assertEquals(1, fixes.get());
        // back() plus 500 ms closes the form, then 3000 ms more must bring no fix.
        activity.back();
        later(500);
        fixes.set(0);
        later(3000);
        assertEquals(0, fixes.get());
    }

    @Test
    public void gpsInAMunicipalityFillsItsArea() throws Exception {
        scan("860000000000001");
        // In a municipality both the province and city parts read 北京市.
        assertEquals("北京市-北京市-海淀区", locate("中国北京市海淀区中关村大街1号"));
    }

    /** A located district the area file does not hold takes no code: the user picks the area. */
    @Test
    public void gpsInADistrictNotInTheFileLeavesTheAreaToPick() throws Exception {
        scan("860000000000001");
        type(R.id.name, "仓库网关");
        // 光明区 takes no code, so dq stays empty and submitting stops at the area check.
        assertEquals("", locate("中国广东省深圳市光明区光明大道1号"));
        click(R.id.comfirm);
        assertEquals("请选择地区", dialogText(Dialog_Type.Dialog_Type_Msg));
    }

    /** Confirm returns the point dragged under the pin though a fix comes after; the closed map stops locating. */
    @Test
    public void mapKeepsDraggedPointAndStopsLocatingWhenClosed() throws Exception {
        scan("860000000000001");
        click(R.id.dq);
        opened(CityActivity.class);
        confirm(R.id.btn_confirm);
        type(R.id.xq, "科技园小区");
        type(R.id.address, "深南大道10000号");
        click(R.id.tv_modity_map);
        // Built with a controller rather than opened(), so the test can later pause, stop and
        // destroy the map itself.
        ActivityController<ActivityMapPoint> map = Robolectric.buildActivity(ActivityMapPoint.class,
                shadowOf(activity).getNextStartedActivityForResult().intent).setup();
        // 100 ms lets the map's setup run before it is dragged.
        later(100);
        MapView mapView = map.get().findViewById(R.id.bmapView);
        long t = SystemClock.uptimeMillis();
        // A press, a move of 60 px right and 60 px up, and a release drag the map. The target read
        // afterwards is the point the result must hold.
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 160, 40, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 160, 40, 0));
        LatLng chosen = mapView.getMap().getMapStatus().target;
        later(1000); // the next location fix
        map.get().findViewById(R.id.btn_confirm).performClick();
        Intent result = shadowOf(map.get()).getResultIntent();
        // Matching within 1e-9 shows the fix that arrived after the drag did not move the returned
        // point.
        assertEquals(chosen.latitude, result.getDoubleExtra("latitude", 0), 1e-9);
        assertEquals(chosen.longitude, result.getDoubleExtra("longitude", 0), 1e-9);
        map.pause().stop().destroy();
        // The log is cleared so only output after destroy counts. An empty tag log over 3000 ms
        // shows locating stopped.
        ShadowLog.clear();
        later(3000);
        assertTrue(ShadowLog.getLogsForTag("ActivityMapPoint").isEmpty());
    }
}
