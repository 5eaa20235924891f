/*
 * Feeds push payloads to the push SDK's receive call and checks the app's reaction on whatever
 * screen is showing. A notice_refresh act fetches personal_center again without a dialog. A
 * notice_warning act shows the alarm dialog with the payload's title and text and also refetches.
 * Plain text that is not JSON shows the alarm dialog titled 报警提示 with the whole payload as its
 * message, even on the feedback screen.
 */
package com.ralnetro.gateway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.igexin.sdk.PushManager;
import com.ralnetro.gateway.enums.Dialog_Type;
import com.ralnetro.gateway.ui.YjfkFragment;

import org.junit.Test;

public class PushTest extends AppTest {

    void push(String payload) {
        PushManager.getInstance().receive(app, payload);
        waitFor(() -> true);
    }

    String alarmTitle() {
        return ((TextView) dialog(Dialog_Type.Dialog_Type_Alarm_Equipment).getDialog().findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void pushMessagesReachTheCurrentScreen() {
        reply("personal_center", "{\"gatewaynum\":1,\"devnum\":0,\"eleNum\":0,\"nbNum\":0,\"alarmList\":[]}");
        start(true);
        request("personal_center");

        push("{\"act\":\"notice_refresh\"}");
        request("personal_center");
        assertNull(dialog(Dialog_Type.Dialog_Type_Alarm_Equipment));

        push("{\"act\":\"notice_warning\",\"title\":\"烟雾报警\",\"text\":\"客厅烟感报警\"}");
        assertEquals("烟雾报警", alarmTitle());
        assertEquals("客厅烟感报警", dialogText(Dialog_Type.Dialog_Type_Alarm_Equipment));
        request("personal_center");
        answer(Dialog_Type.Dialog_Type_Alarm_Equipment, true);
        assertNull(dialog(Dialog_Type.Dialog_Type_Alarm_Equipment));

        click(R.id.left_icon);
        click(R.id.yjfk);
        assertTrue(screen() instanceof YjfkFragment);
        // A payload that is not JSON at all, sent while the feedback screen is open.
        push("网关 860000000000002 报警");
        assertEquals("报警提示", alarmTitle());
        assertEquals("网关 860000000000002 报警", dialogText(Dialog_Type.Dialog_Type_Alarm_Equipment));
    }
}
