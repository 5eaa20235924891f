/*
 * Drives the account screens of MainActivity through their views. reply and refuse set what the
 * server answers for an act, and each test then checks the request data, the screen shown, the
 * dialog text and the login state held in sp. Every button is checked as enabled before it is
 * pressed, so the screens' input watchers are tested too. acts returns every sent request in
 * order, so a test can show that invalid input sent nothing.
 */
package com.ralnetro.gateway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.ralnetro.gateway.activity.MainActivity;
import com.ralnetro.gateway.enums.Dialog_Type;
import com.ralnetro.gateway.ui.EditPhoneFragment;
import com.ralnetro.gateway.ui.EditPwdFragment;
import com.ralnetro.gateway.ui.ForgetPasswordFragment;
import com.ralnetro.gateway.ui.IndexFragment;
import com.ralnetro.gateway.ui.LoginFragment;
import com.ralnetro.gateway.ui.RegisterFragment;
import com.ralnetro.gateway.ui.SetPasswordFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The account: login, register, forgotten/new/changed password, changed phone, log out, session expiry. */
public class AccountTest extends AppTest {
    /**
     * Expected values of the password fields in requests, in place of the typed password.
     */
    static final String MD5_ABC123 = "e99a18c428cb38d5f260853678922e03";
    static final String MD5_NEW1234 = "a61771b2d795dc417c02378fa5f344f0";
    /**
     * A personal_center answer with every count at zero and no alarms, enough for home to open.
     */
    static final String HOME = "{\"gatewaynum\":0,\"devnum\":0,\"eleNum\":0,\"nbNum\":0,\"certification\":0,\"alarmList\":[]}";

    /** Clicks a button the user can press (enabled by the screen's watchers). */
    private void press(int id) {
        assertTrue("enabled", view(id).isEnabled());
        click(id);
    }

    /** The screen shows this message; it then times out as it does on the device. */
    private void shows(String msg) {
        assertEquals(msg, dialogText(Dialog_Type.Dialog_Type_Msg));
        later(3100);
    }

    private List<String> acts() {
        List<String> acts = new ArrayList<>();
        // Repeats are kept, so one refused and one accepted login give two send_login entries.
        for (JSONObject req : sent) {
            acts.add(req.optString("act"));
        }
        return acts;
    }

    /** Logged in, on home, with the drawer opened. */
    private void homeDrawer() {
        // The answer is set before start(true), since personal_center is requested right after it.
        reply("personal_center", HOME);
        start(true);
        request("personal_center");
        assertTrue(screen() instanceof IndexFragment);
        // On home, left_icon opens the drawer that holds edit_pwd, edit_phone and logout.
        click(R.id.left_icon);
    }

    @Test
    public void loginByPassword() throws Exception {
        start(false);
        assertTrue(screen() instanceof LoginFragment);
        type(R.id.phone, "13900001111");
        type(R.id.pwd, "abc12");
        // A 5-character password keeps login disabled. A 14-character one enables it and is
        // refused only when pressed.
        assertFalse(view(R.id.login).isEnabled());
        type(R.id.pwd, "abc1234567890x");
        press(R.id.login);
        shows("密码不能超过13位");
        // A number starting with 12 fails the phone check even with a valid password.
        type(R.id.phone, "12900001111");
        type(R.id.pwd, "abc123");
        press(R.id.login);
        shows("请输入正确的手机号码");

        type(R.id.phone, "13900001111");
        // A refused login still sends the request but stays on login, with no loading dialog left
        // and nothing stored.
        refuse("send_login", 10001, "密码错误");
        press(R.id.login);
        JSONObject data = request("send_login").getJSONObject("data");
        assertEquals("13900001111", data.getString("phone"));
        assertEquals(MD5_ABC123, data.getString("password"));
        assertFalse(data.has("code"));
        assertTrue(screen() instanceof LoginFragment);
        assertEquals(null, dialog(Dialog_Type.DIALOG_TYPE_LOADING));
        assertFalse(sp.isLogin());

        reply("send_login", "{\"session\":\"s1\"}");
        reply("personal_center", HOME);
        press(R.id.login);
        JSONObject req = request("send_login");
        assertTrue(screen() instanceof IndexFragment);
        assertEquals("s1", request("personal_center").getString("session"));
        assertTrue(sp.isLogin());
        assertEquals("13900001111", sp.getPhone());
        // The cid sent with send_login is the one sp keeps.
        assertEquals(req.getString("cid"), sp.getCid());
        assertEquals(View.VISIBLE, view(R.id.login).getVisibility());
        // get_version goes out on start, each of the two logins sends once, and home then loads.
        assertEquals(Arrays.asList("get_version", "send_login", "send_login", "personal_center"), acts());
    }

    @Test
    public void loginBySmsCode() throws Exception {
        start(false);
        type(R.id.phone, "13900001111");
        // Code login turns show into the get-code button, and the pwd field then takes the code.
        click(R.id.tv_code_login);
        assertEquals("获取验证码", text(R.id.show));
        reply("get_code", "{\"phone\":\"13900001111\",\"type\":3}");
        click(R.id.show);
        JSONObject data = request("get_code").getJSONObject("data");
        assertEquals("13900001111", data.getString("phone"));
        assertEquals(3, data.getInt("type"));
        assertTrue(text(R.id.show).matches("\\d+s"));

        type(R.id.pwd, "123456");
        reply("send_login", "{\"session\":\"s2\"}");
        reply("personal_center", HOME);
        press(R.id.login);
        data = request("send_login").getJSONObject("data");
        // Code login sends code and no password.
        assertEquals("123456", data.getString("code"));
        assertFalse(data.has("password"));
        assertTrue(screen() instanceof IndexFragment);
        assertEquals("s2", sp.getSession());
    }

    @Test
    public void register() throws Exception {
        start(false);
        click(R.id.sign);
        assertTrue(screen() instanceof RegisterFragment);
        // Ten digits fail the phone check before any request is sent.
        type(R.id.phone, "1390000111");
        click(R.id.getcode);
        shows("请输入正确的手机号码");

        type(R.id.phone, "13900001111");
        refuse("get_code", 10001, "该手机号已注册");
        click(R.id.getcode);
        // Register asks for type 1. A refused request leaves the button ready to retry, with no
        // countdown.
        assertEquals(1, request("get_code").getJSONObject("data").getInt("type"));
        assertEquals("获取验证码", text(R.id.getcode));
        reply("get_code", "{\"phone\":\"13900001111\",\"type\":1}");
        click(R.id.getcode);
        request("get_code");
        assertTrue(text(R.id.getcode).matches("\\d+s"));
        assertFalse(view(R.id.getcode).isClickable());
        // After 60 s the countdown ends and the button can be clicked again.
        later(60000);
        assertEquals("重新获取验证码", text(R.id.getcode));
        assertTrue(view(R.id.getcode).isClickable());

        type(R.id.pwd, "abc123");
        // Login stays disabled until the code is typed.
        assertFalse(view(R.id.login).isEnabled());
        type(R.id.code, "654321");
        type(R.id.pwd, "abc1234567890x");
        press(R.id.login);
        shows("密码不能超过13位");
        type(R.id.pwd, "abc123");
        refuse("send_user", 10001, "验证码错误");
        press(R.id.login);
        request("send_user");
        assertTrue(screen() instanceof RegisterFragment);

        reply("send_user", "{\"phone\":\"13900001111\"}");
        press(R.id.login);
        JSONObject data = request("send_user").getJSONObject("data");
        assertEquals("13900001111", data.getString("phone"));
        assertEquals("654321", data.getString("code"));
        assertEquals(MD5_ABC123, data.getString("password"));
        assertEquals("注册成功,请登录!", dialogText(Dialog_Type.Dialog_Type_Msg));
        // After the message, login opens with the phone already filled in.
        later(600);
        assertTrue(screen() instanceof LoginFragment);
        assertEquals("13900001111", text(R.id.phone));
        assertEquals(Arrays.asList("get_version", "get_code", "get_code", "send_user", "send_user"), acts());
    }

    @Test
    public void forgottenPassword() throws Exception {
        start(false);
        click(R.id.forget);
        assertTrue(screen() instanceof ForgetPasswordFragment);
        type(R.id.phone, "23900001111");
        click(R.id.getcode);
        shows("请输入正确的手机号码");
        type(R.id.phone, "13900001111");
        reply("get_code", "{\"phone\":\"13900001111\",\"type\":2}");
        click(R.id.getcode);
        // A forgotten password asks for type 2, and the reset sends newpass rather than password.
        assertEquals(2, request("get_code").getJSONObject("data").getInt("type"));
        assertTrue(text(R.id.getcode).matches("\\d+s"));

        type(R.id.code, "222333");
        type(R.id.pwd, "abc1234567890x");
        // Unlike the login screen, this one keeps the button disabled for 14 characters.
        assertFalse(view(R.id.login).isEnabled());
        type(R.id.pwd, "new1234");
        reply("setup_pass", "{\"phone\":\"13900001111\"}");
        press(R.id.login);
        JSONObject data = request("setup_pass").getJSONObject("data");
        assertEquals("13900001111", data.getString("phone"));
        assertEquals("222333", data.getString("code"));
        assertEquals(MD5_NEW1234, data.getString("newpass"));
        assertFalse(data.has("password"));
        assertEquals("密码设置成功!", dialogText(Dialog_Type.Dialog_Type_Msg));
        later(600);
        assertTrue(screen() instanceof LoginFragment);
    }

    @Test
    public void newPassword() throws Exception {
        start(false);
        // phone and code come from this JSON, not from typing, and the call leads to
        // SetPasswordFragment.
        activity.setTab(19, "{\"phone\":\"13900001111\",\"code\":\"222333\"}");
        waitFor(() -> screen() instanceof SetPasswordFragment);
        type(R.id.pwd, "new12");
        assertFalse(view(R.id.login).isEnabled());
        type(R.id.pwd, "abc1234567890x");
        press(R.id.login);
        shows("密码不能超过13位");
        type(R.id.pwd, "new1234");
        reply("setup_pass", "{\"phone\":\"13900001111\"}");
        press(R.id.login);
        JSONObject data = request("setup_pass").getJSONObject("data");
        assertEquals("13900001111", data.getString("phone"));
        assertEquals("222333", data.getString("code"));
        assertEquals(MD5_NEW1234, data.getString("newpass"));
        assertEquals("密码设置成功!", dialogText(Dialog_Type.Dialog_Type_Msg));
        assertTrue(screen() instanceof LoginFragment);
        assertEquals(Arrays.asList("get_version", "setup_pass"), acts());
    }

    @Test
    public void changePassword() throws Exception {
        homeDrawer();
        click(R.id.edit_pwd);
        assertTrue(screen() instanceof EditPwdFragment);
        // Each invalid form shows a message and sends nothing, as the acts list at the end shows.
        type(R.id.oldpwd, "abc12");
        click(R.id.right_text);
        shows("旧密码为6-13位字符");
        type(R.id.oldpwd, "abc123");
        type(R.id.newpwd, "abc1234567890x");
        click(R.id.right_text);
        shows("新密码为6-13位字符");
        type(R.id.newpwd, "new1234");
        type(R.id.anewpwd, "new1235");
        click(R.id.right_text);
        shows("2次密码输入不一样");
        type(R.id.newpwd, "abc123");
        type(R.id.anewpwd, "abc123");
        click(R.id.right_text);
        shows("旧密码和新密码不能相同");

        type(R.id.newpwd, "new1234");
        type(R.id.anewpwd, "new1234");
        // A refused change keeps the user on this screen and logged in.
        refuse("setup_pass", 10001, "原密码错误");
        click(R.id.right_text);
        request("setup_pass");
        assertTrue(screen() instanceof EditPwdFragment);
        assertTrue(sp.isLogin());

        reply("setup_pass", "{\"phone\":\"13800138000\"}");
        click(R.id.right_text);
        JSONObject req = request("setup_pass");
        // The phone in the data is the account's phone, not a typed field.
        assertEquals("s-test", req.getString("session"));
        JSONObject data = req.getJSONObject("data");
        assertEquals("13800138000", data.getString("phone"));
        assertEquals(MD5_ABC123, data.getString("password"));
        assertEquals(MD5_NEW1234, data.getString("newpass"));
        // Success logs the user out and clears the session before the dialog is answered.
        assertFalse(sp.isLogin());
        assertEquals("", sp.getSession());
        assertEquals("密码修改成功!", dialogText(Dialog_Type.Dialog_Type_Msg_Y));
        answer(Dialog_Type.Dialog_Type_Msg_Y, true);
        assertTrue(screen() instanceof LoginFragment);
        assertEquals(Arrays.asList("get_version", "personal_center", "setup_pass", "setup_pass"), acts());
    }

    @Test
    public void changePhone() throws Exception {
        homeDrawer();
        click(R.id.edit_phone);
        assertTrue(screen() instanceof EditPhoneFragment);
        type(R.id.newphone, "1370000222");
        click(R.id.getcode);
        shows("请输入正确的手机号码");
        type(R.id.newphone, "13700002222");
        reply("get_code", "{\"phone\":\"13700002222\",\"type\":1}");
        click(R.id.getcode);
        JSONObject data = request("get_code").getJSONObject("data");
        assertEquals("13700002222", data.getString("phone"));
        assertEquals(1, data.getInt("type"));
        assertTrue(text(R.id.getcode).matches("\\d+s"));

        // A current phone starting with 12 fails the first check, and a new phone starting with 12
        // fails the second.
        type(R.id.phone, "12345678901");
        // comfirm stays disabled until the code is typed.
        assertFalse(view(R.id.comfirm).isEnabled());
        type(R.id.code, "444555");
        press(R.id.comfirm);
        shows("请输入正确的现有手机号码");
        type(R.id.phone, "13800138000");
        type(R.id.newphone, "12700002222");
        press(R.id.comfirm);
        shows("请输入正确的变更手机号码");

        type(R.id.newphone, "13700002222");
        reply("setup_phone", "{\"phone\":\"13700002222\"}");
        press(R.id.comfirm);
        data = request("setup_phone").getJSONObject("data");
        assertEquals("13700002222", data.getString("phone"));
        assertEquals("444555", data.getString("code"));
        assertEquals("变更手机号成功,请重新登录!", dialogText(Dialog_Type.Dialog_Type_Msg));
        assertTrue(screen() instanceof LoginFragment);
        // Login opens with the new phone filled in and the user logged out.
        assertEquals("13700002222", text(R.id.phone));
        assertFalse(sp.isLogin());
        assertEquals(Arrays.asList("get_version", "personal_center", "get_code", "setup_phone"), acts());
    }

    @Test
    public void logoutThenSessionExpiry() throws Exception {
        homeDrawer();
        click(R.id.logout);
        assertEquals("是否退出登录?", dialogText(Dialog_Type.Dialog_Type_Msg_YN));
        // Declining the dialog leaves the user on home and logged in.
        answer(Dialog_Type.Dialog_Type_Msg_YN, false);
        assertTrue(screen() instanceof IndexFragment);
        assertTrue(sp.isLogin());
        click(R.id.logout);
        answer(Dialog_Type.Dialog_Type_Msg_YN, true);
        assertTrue(screen() instanceof LoginFragment);
        assertFalse(sp.isLogin());
        assertEquals("", sp.getSession());

        // logged in again, the server has since dropped the session: any ret 10304 logs out to login
        type(R.id.pwd, "abc123");
        reply("send_login", "{\"session\":\"s3\"}");
        refuse("personal_center", 10304, "请先登录");
        press(R.id.login);
        request("send_login");
        // The new session went out before the 10304 refusal cleared it.
        assertEquals("s3", request("personal_center").getString("session"));
        assertTrue(screen() instanceof LoginFragment);
        assertFalse(sp.isLogin());
        assertEquals("", sp.getSession());
    }

    /** The user taps login and leaves the app before the reply: home shows when the user comes back. */
    @Test
    public void loginAnsweredInBackgroundShowsHome() throws Exception {
        sp.setYd(false);
        reply("get_version", "{\"ver\":\"1\",\"url\":\"\",\"md5\":\"\",\"force\":false}");
        // The controller is kept so the activity can be paused and resumed mid-test.
        ActivityController<MainActivity> host = Robolectric.buildActivity(MainActivity.class).setup();
        activity = host.get();
        waitFor(() -> screen() instanceof LoginFragment);
        type(R.id.phone, "13900001111");
        type(R.id.pwd, "abc123");
        reply("send_login", "{\"session\":\"s-1\"}");
        reply("personal_center", HOME);
        view(R.id.login).performClick();
        // send_login is checked only after the activity is stopped, and personal_center only after
        // it resumes.
        host.pause().stop();
        request("send_login");
        host.start().resume();
        assertTrue(screen() instanceof IndexFragment);
        request("personal_center");
    }
}
