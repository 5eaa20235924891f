/*
 * Tests real-name certification from the drawer's item through the ID-card camera, the upload of
 * its image, the form's checks and the name_certification request. openDrawerAndCamera must run
 * first: it loads home, opens the drawer and grants the camera and storage permissions. scan then
 * taps the item, fills the camera activity built from the intent the app started for a result, and
 * passes that activity's own result back to the main activity. A cancelled scan, an empty one and
 * bad numbers each end in a message dialog without an upload, while a valid card uploads and opens
 * the form.
 */
package com.ralnetro.gateway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.baidu.ocr.ui.camera.CameraActivity;
import com.ralnetro.gateway.enums.Dialog_Type;
import com.ralnetro.gateway.ui.SmrzFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class CertificationTest extends AppTest {
    /**
     * These fields are shared by every personal_center reply here. Each test appends
     * certification, and after success also name and id_num.
     */
    static final String HOME = "\"gatewaynum\":1,\"devnum\":0,\"eleNum\":0,\"nbNum\":0,\"alarmList\":[]";

    /** From the drawer's certification item, with the permissions granted, to the ID-card camera. */
    void openDrawerAndCamera() {
        reply("personal_center", "{" + HOME + ",\"certification\":0}");
        start(true);
        request("personal_center");
        click(R.id.left_icon);
        assertEquals("未认证", text(R.id.sfz_type));
        // The permissions are granted after the drawer opens, so the tap in scan starts the camera
        // itself.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Taps the drawer item, types the card into the camera stand-in and returns its result to the app. */
    void scan(String name, String number) {
        click(R.id.smrz);
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        // A null name stands for a cancelled camera, which returns no data.
        if (name == null) {
            shadowOf(activity).receiveResult(intent, Activity.RESULT_CANCELED, null);
        } else {
            Activity camera = Robolectric.buildActivity(CameraActivity.class, intent).setup().get();
            ((EditText) camera.findViewById(android.R.id.text1)).setText(name);
            ((EditText) camera.findViewById(android.R.id.text2)).setText(number);
            camera.findViewById(android.R.id.button1).performClick();
            ShadowActivity shadow = shadowOf(camera);
            // The camera's own result code and intent go back, keyed by the intent the app
            // started.
            shadowOf(activity).receiveResult(intent, shadow.getResultCode(), shadow.getResultIntent());
        }
        // Waits until the loading dialog has closed, so the check that follows sees the scan's
        // outcome.
        waitFor(() -> dialog(Dialog_Type.DIALOG_TYPE_LOADING) == null);
    }

    @Test
    public void certifiesThroughCameraUploadAndConfirm() throws Exception {
        openDrawerAndCamera();
        reply("upload_id_image", "{\"size\":31}");
        scan("张三丰", "11010519491231002X");
        assertEquals("s-test", request("upload_id_image").optString("session"));
        // The last raw body is the multipart upload: the image part's file name, and the
        // recognised name and number joined by a newline.
        String upload = bodies.get(bodies.size() - 1);
        assertTrue(upload, upload.contains("filename=\"pic.jpg\"") && upload.contains("张三丰\n11010519491231002X"));
        waitFor(() -> screen() instanceof SmrzFragment);
        assertEquals("张三丰", text(R.id.name));
        assertEquals("11010519491231002X", text(R.id.id_card));

        reply("name_certification", "{\"name\":\"张三丰\",\"certification\":1}");
        reply("personal_center", "{" + HOME + ",\"certification\":1,\"name\":\"张三丰\",\"id_num\":\"11010519491231002X\"}");
        click(R.id.comfirm);
        JSONObject data = request("name_certification").getJSONObject("data");
        assertEquals("张三丰", data.getString("name"));
        assertEquals("11010519491231002X", data.getString("id_num"));
        // The phone is not typed on the form but is still sent with the request.
        assertEquals("13800138000", data.getString("phone"));
        assertEquals("认证成功!", dialogText(Dialog_Type.Dialog_Type_Msg));
        // After the success message, home reloads and the drawer shows the new state.
        later(500);
        request("personal_center");
        click(R.id.left_icon);
        assertEquals("已认证", text(R.id.sfz_type));
        // Both values are masked: the name keeps its first character, and the number keeps its
        // first three and last two characters.
        assertEquals("张**", text(R.id.name));
        assertEquals("110*********2X", text(R.id.sfz));
    }

    @Test
    public void recognitionAndIdNumberChecks() {
        openDrawerAndCamera();
        // The failures are ordered as follows: cancelled, both fields empty, number empty, then a
        // number with a wrong check digit. Each failure gives its own message.
        scan(null, null);
        assertEquals("身份证信息读取失败，请重试!", dialogText(Dialog_Type.Dialog_Type_Msg));
        scan("", "");
        assertEquals("识别失败，请重新拍照", dialogText(Dialog_Type.Dialog_Type_Msg));
        scan("张三丰", "");
        assertEquals("识别错误，请重试", dialogText(Dialog_Type.Dialog_Type_Msg));
        scan("张三丰", "110105194912310021");
        assertEquals("无效身份信息，请扫描真实身份证件", dialogText(Dialog_Type.Dialog_Type_Msg));
        // None of the failed scans reached the upload.
        assertTrue(sent.stream().noneMatch(r -> "upload_id_image".equals(r.optString("act"))));

        reply("upload_id_image", "{\"size\":31}");
        scan("张三丰", "11010519491231002X");
        request("upload_id_image");
        waitFor(() -> screen() instanceof SmrzFragment);
        // The form's checks run again on confirm, after an upload that succeeded.
        type(R.id.name, "");
        click(R.id.comfirm);
        assertEquals("姓名不能为空!", dialogText(Dialog_Type.Dialog_Type_Msg));
        type(R.id.name, "张三丰");
        type(R.id.id_card, "");
        click(R.id.comfirm);
        assertEquals("身份证号不能为空!", dialogText(Dialog_Type.Dialog_Type_Msg));
        // wrong check digit, 30 February, unknown province, born in the future, 16 digits
        for (String bad : new String[]{"110105194912310021", "110105194902300020", "990105194912310023",
                "110105209901010020", "1101051949123100"}) {
            type(R.id.id_card, bad);
            click(R.id.comfirm);
            assertEquals(bad, "身份证号不合法!", dialogText(Dialog_Type.Dialog_Type_Msg));
        }
        // No loading dialog, so none of the bad numbers started a request.
        assertNull(dialog(Dialog_Type.DIALOG_TYPE_LOADING));
        reply("name_certification", "{\"name\":\"张三丰\",\"certification\":1}");
        // A 15-digit number passes the check and is sent as typed.
        type(R.id.id_card, "110105491231002");
        click(R.id.comfirm);
        assertEquals("110105491231002", request("name_certification").optJSONObject("data").optString("id_num"));
    }
}
