/*
 * Base for gateway and device tests. openGateway registers the home, gateway-list and
 * gateway-detail replies, then walks from home through the device list and its first row to
 * WgDetileFragment, taking each request in turn. openDevice continues to the linked devices and
 * the first device's detail, using a detail reply given by the caller. rows() turns list rows into
 * strings so that whole lists can be compared. GATEWAY and DEVICE are the ids the replies carry
 * and the requests are checked against.
 */
package com.ralnetro.gateway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnetro.gateway.ui.DevDetileFragment;
import com.ralnetro.gateway.ui.DevListFragment;
import com.ralnetro.gateway.ui.WgDetileFragment;

import java.util.ArrayList;
import java.util.List;

/** The way to a bound gateway's detail (home, device list, its row) and on to its linked device. */
public abstract class LinkedDevicePath extends AppTest {
    static final String GATEWAY = "860000000000001";
    static final String DEVICE = "860100000000001";

    protected void openGateway() {
        // All three replies are registered before start, so each screen on the way finds its
        // answer.
        reply("personal_center", "{\"gatewaynum\":1,\"devnum\":1}");
        reply("list_gateway", "{\"list\":[{\"type\":\"个联智能网关\",\"imei\":\"" + GATEWAY + "\",\"name\":\"客厅网关\",\"devNum\":1,\"rssi\":\"强\",\"deviceStatus\":\"正常\"}],"
                + "\"deviceTypeList\":[{\"name\":\"个联智能网关\",\"deviceCode\":\"GW01\"}]}");
        reply("gateway_detail", "{\"imei\":\"" + GATEWAY + "\",\"name\":\"客厅网关\",\"online\":1,\"devNum\":1}");
        start(true);
        request("personal_center");
        click(R.id.devicelist);
        request("list_gateway");
        ListView gateways = view(R.id.list);
        gateways.performItemClick(gateways.getChildAt(0), 0, 0);
        request("gateway_detail");
        assertTrue(screen() instanceof WgDetileFragment);
    }

    /** Gateway detail -> its linked devices -> the first one's detail. */
    protected void openDevice(String device) throws Exception {
        openGateway();
        // One linked row carrying DEVICE, which the detail request is checked against.
        reply("list_device", "[{\"imei\":\"" + DEVICE + "\",\"name\":\"卧室烟感\",\"online\":1}]");
        click(R.id.dev_list);
        // The linked-device list is requested for the gateway just opened.
        assertEquals(GATEWAY, request("list_device").getJSONObject("data").getString("imei"));
        assertTrue(screen() instanceof DevListFragment);
        // Registered before the row click, which sends device_detail.
        reply("device_detail", device);
        ListView list = view(R.id.list);
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals(DEVICE, request("device_detail").getJSONObject("data").getString("imei"));
        assertTrue(screen() instanceof DevDetileFragment);
    }

    protected void back() {
        click(R.id.left_icon);
        // After leaving a screen, the tests wait 500 ms before taking the next screen's request.
        later(500);
    }

    /** The texts of each row the list's adapter gives, a row's texts joined by a space. */
    protected List<String> rows(int id) {
        ListView list = view(id);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            StringBuilder row = new StringBuilder();
            // A null convertView makes the adapter build every row, including rows not on screen.
            texts(list.getAdapter().getView(i, null, list), row);
            // Whitespace runs become one space and the trailing space is trimmed: texts "a" and
            // "b" give "a b " and then "a b".
            rows.add(row.toString().replaceAll("\\s+", " ").trim());
        }
        return rows;
    }

    /**
     * Walks depth first in child order. Each TextView, including subclasses, adds its text and a
     * space; views that are neither add nothing.
     */
    private static void texts(View v, StringBuilder out) {
        if (v instanceof TextView) {
            out.append(((TextView) v).getText()).append(' ');
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
