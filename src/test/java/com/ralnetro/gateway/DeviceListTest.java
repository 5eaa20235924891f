/*
 * Tests the device list: the list_gateway request, the filter panel that builds its fields, reset,
 * pull to refresh, and rows that open the detail screen of their type. openList, rowText and
 * tapRow are static and take the AppTest they work on, so GatewayDetailTest reuses them. openList
 * sets up the replies, starts the app and opens the list, so it comes first. TYPES and the three
 * row constants are the JSON a list reply is built from. Each row type opens a different detail
 * fragment.
 */
package com.ralnetro.gateway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnetro.gateway.ui.ElectricalDetileFragment;
import com.ralnetro.gateway.ui.NbDetailFragment;
import com.ralnetro.gateway.ui.WGListFragment;
import com.ralnetro.gateway.ui.WgDetileFragment;
import com.ralnetro.gateway.widget.WheelView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;

/**
 * The device list: list_gateway, the filter panel, reset, pull to refresh, rows to their details. Run at a
 * phone's height: the filter grids (RecyclerViews in a ScrollView) lay out only the rows that fit on screen.
 */
@Config(qualifiers = "h640dp")
public class DeviceListTest extends AppTest {

    /**
     * Every list reply carries these types. The filter's type grid shows them, and its item 1 is
     * sent as NB01.
     */
    static final String TYPES = "\"deviceTypeList\":[{\"name\":\"个联智能网关\",\"deviceCode\":\"GW01\"},"
            + "{\"name\":\"烟雾报警器\",\"deviceCode\":\"NB01\"},{\"name\":\"智能电表\",\"deviceCode\":\"EM01\"}]";
    /**
     * A gateway row with one linked device, shown as its description "关联设备: 1个".
     */
    static final String GATEWAY = "{\"type\":\"个联智能网关\",\"imei\":\"860000000000001\",\"name\":\"客厅网关\","
            + "\"devNum\":1,\"rssi\":\"强\",\"deviceStatus\":\"正常\"}";
    /**
     * The status of this row is shown as its status text.
     */
    static final String SMOKE = "{\"type\":\"烟雾报警器\",\"imei\":\"860200000000001\",\"name\":\"走廊烟感\","
            + "\"rssi\":\"中\",\"deviceStatus\":\"电量低\"}";
    static final String ELECTRICAL = "{\"type\":\"电气火灾探测器\",\"imei\":\"860300000000002\",\"name\":\"配电箱探测器\","
            + "\"rssi\":\"弱\",\"deviceStatus\":\"报警中\"}";

    /** Home, then its device list button; returns the list_gateway the list sent. */
    static JSONObject openList(AppTest t, String rows) throws Exception {
        t.reply("personal_center", "{\"gatewaynum\":1,\"devnum\":1,\"eleNum\":1,\"nbNum\":1,\"certification\":0}");
        t.reply("list_gateway", "{\"list\":[" + rows + "]," + TYPES + "}");
        t.start(true);
        t.request("personal_center");
        t.click(R.id.devicelist);
        JSONObject req = t.request("list_gateway").getJSONObject("data");
        assertTrue(t.screen() instanceof WGListFragment);
        return req;
    }

    /** What the list's row i shows in view id, once the list has been laid out again. */
    static String rowText(AppTest t, int i, int id) {
        // Waits 100 ms first, because the list lays out again after a reply and getChildAt(i) is
        // null until it does.
        t.later(100);
        ListView list = t.view(R.id.list);
        return ((TextView) list.getChildAt(i).findViewById(id)).getText().toString();
    }

    /**
     * Does not wait; callers request the detail act next.
     */
    static void tapRow(AppTest t, int i) {
        ListView list = t.view(R.id.list);
        list.performItemClick(list.getChildAt(i), i, i);
    }

    /**
     * Clicks the text item inside the grid's child i. The grid cell itself is not what is clicked.
     */
    private void tapItem(int recycler, int i) {
        ((RecyclerView) view(recycler)).getChildAt(i).findViewById(R.id.tv_item).performClick();
    }

    @Test
    public void filterPanelBuildsTheRequestAndResetClearsIt() throws Exception {
        JSONObject first = openList(this, GATEWAY + "," + SMOKE);
        // The first request is page 0 of size 30, with no filter fields.
        assertEquals("{\"page\":0,\"size\":30}", first.toString());
        assertEquals("客厅网关", rowText(this, 0, R.id.name));
        assertEquals("关联设备: 1个", rowText(this, 0, R.id.desc));
        assertEquals("走廊烟感", rowText(this, 1, R.id.name));
        assertEquals("电量低", rowText(this, 1, R.id.status_text));

        click(R.id.right_icon);
        later(100);
        assertEquals(View.VISIBLE, view(R.id.rl_filtrate).getVisibility());
        type(R.id.et_content_filtrate, "烟感");
        click(R.id.tv_alarming);
        // Type item 1 is the smoke detector type, so deviceCodeList becomes ["NB01"].
        tapItem(R.id.recycle_type, 1);
        // The two state taps come out as deviceStatusList [3,0].
        tapItem(R.id.recycle_state, 0);
        tapItem(R.id.recycle_state, 4);
        click(R.id.rl_address_item);
        assertEquals(View.VISIBLE, view(R.id.ll_slide_layout).getVisibility());
        ((WheelView) view(R.id.id_province)).setCurrentItem(1);
        ((WheelView) view(R.id.id_district)).setCurrentItem(1);
        click(R.id.tv_slide_confirm);
        // After the slide is confirmed, the address grid holds three items.
        assertEquals(3, ((RecyclerView) view(R.id.recycle_address)).getAdapter().getItemCount());

        reply("list_gateway", "{\"list\":[]," + TYPES + "}");
        // Confirming closes the panel, and the empty reply shows the empty view.
        click(R.id.btn_confirm);
        JSONObject req = request("list_gateway").getJSONObject("data");
        assertEquals("烟感", req.getString("keyWord"));
        assertTrue(req.getBoolean("alarming"));
        assertEquals("[\"NB01\"]", req.getJSONArray("deviceCodeList").toString());
        assertEquals("[3,0]", req.getJSONArray("deviceStatusList").toString());
        assertEquals("110000", req.getString("province"));
        assertEquals("110100", req.getString("city"));
        assertEquals("110102", req.getString("district"));
        assertEquals(View.GONE, view(R.id.rl_filtrate).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.wglist_empty).getVisibility());

        reply("list_gateway", "{\"list\":[" + SMOKE + "]," + TYPES + "}");
        click(R.id.right_icon);
        // Reset sends the bare first request again, without the filters chosen before.
        click(R.id.btn_reset);
        assertEquals("{\"page\":0,\"size\":30}", request("list_gateway").getJSONObject("data").toString());
        // Cancel closes the panel, and the list shows the row from the reset's reply.
        click(R.id.tv_cancel_filtrate);
        assertEquals(View.GONE, view(R.id.wglist_empty).getVisibility());
        assertEquals("走廊烟感", rowText(this, 0, R.id.name));
    }

    @Test
    public void pullRefreshesAndRowsOpenTheDetailOfTheirType() throws Exception {
        openList(this, GATEWAY + "," + SMOKE + "," + ELECTRICAL);

        // The pull sends the same bare first request.
        assertEquals("{\"page\":0,\"size\":30}", pull(R.id.ivw_refresh, "list_gateway").getJSONObject("data").toString());

        String[] imeis = {"860000000000001", "860200000000001", "860300000000002"};
        Class<?>[] screens = {WgDetileFragment.class, NbDetailFragment.class, ElectricalDetileFragment.class};
        // One reply serves all three taps, because the loop checks only the sent imei and the
        // screen type.
        reply("gateway_detail", "{\"imei\":\"x\",\"name\":\"d\",\"online\":1,\"weight\":0}");
        for (int i = 0; i < 3; i++) {
            tapRow(this, i);
            assertEquals(imeis[i], request("gateway_detail").getJSONObject("data").getString("imei"));
            assertEquals(screens[i], screen().getClass());
            // Back plus 500 ms returns to the list before the next row is tapped.
            activity.back();
            later(500);
            assertTrue(screen() instanceof WGListFragment);
        }
    }

    /** A row without signal, a tap on the footer under the rows, the filter confirmed with no keyword. */
    @Test
    public void rowWithoutSignalFooterTapAndEmptyKeyword() throws Exception {
        // Removing rssi from the gateway row leaves a row with no signal value, which must still
        // draw.
        openList(this, GATEWAY.replace("\"rssi\":\"强\",", "") + "," + SMOKE);
        assertEquals("客厅网关", rowText(this, 0, R.id.name));

        ListView list = view(R.id.list);
        // The footer is the last child. A down and an up 10 px inside it make a tap that must
        // leave the list in place.
        View footer = list.getChildAt(list.getChildCount() - 1);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            list.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, footer.getTop() + 10, 0));
        }
        later(500);
        assertTrue(screen() instanceof WGListFragment);

        click(R.id.right_icon);
        later(100);
        click(R.id.tv_alarming);
        click(R.id.btn_confirm);
        JSONObject req = request("list_gateway").getJSONObject("data");
        assertTrue(req.getBoolean("alarming"));
        // An empty keyword is left out of the request, while alarming is still sent.
        assertFalse(req.has("keyWord"));
    }
}
