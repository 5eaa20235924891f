/*
 * Handles login with a phone number and either a password or an SMS code, chosen by the isCode
 * flag. Text watchers enable the login button only while the phone field is non-empty and the
 * second field holds at least 6 characters. A login click checks the phone format and a
 * 13-character maximum, then sends "send_login". getReq builds the request: the phone, plus either
 * the MD5 of the password or the raw code; a "get_code" request adds type 3 instead. On a response
 * that contains data, handleReq saves the session, login flag, phone and cid to shared storage and
 * switches to tab 1.
 */
package com.ralnetro.gateway.ui;

import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnetro.gateway.R;
import com.ralnetro.gateway.enums.Dialog_Type;
import com.ralnetro.gateway.tools.MyCountDownTimer;
import com.ralnetro.gateway.tools.StaticManager;
import com.ralnetro.gateway.tools.Tools;
import com.ralnetro.gateway.ui.base.BaseFragment;

import org.json.JSONObject;

public class LoginFragment extends BaseFragment {

    /**
     * false means the second field is a password and "show" toggles its visibility; true means it
     * is an SMS code and "show" requests one. getReq also reads this flag to choose between
     * password and code.
     */
    private boolean isCode = false;
    EditText phone;
    EditText pwd;
    ImageView clear;
    Button login;
    TextView sign;
    TextView show;
    TextView tvCodeLogin;
    /**
     * Stays null until the first code request, and is replaced on each later one.
     */
    private MyCountDownTimer myCountDownTimer;

    public LoginFragment() {
        super(R.layout.login);
    }

    @Override
    public boolean onKey() {
        return true;
    }

    @Override
    public void onCreateView(final View view, LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        warning = null;
        title.setText("登录");
        view.findViewById(R.id.clear).setOnClickListener(this);
        phone = view.findViewById(R.id.phone);
        clear = view.findViewById(R.id.clear);
        login = view.findViewById(R.id.login);
        tvCodeLogin = view.findViewById(R.id.tv_code_login);
        tvCodeLogin.setOnClickListener(this);
        login.setOnClickListener(this);
        clear.setOnClickListener(this);
        // This watcher reads pwd, which is assigned only further down; it first runs when initView
        // sets the phone text, which is after pwd exists.
        phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Emptying the phone hides the clear icon but leaves the login button in whatever
                // state it was in.
                if (phone.getText().length() > 0) {
                    clear.setVisibility(View.VISIBLE);
                    if(pwd.getText().length()>=6){
                        login.setEnabled(true);
                        login.setClickable(true);
                    }else {
                        login.setEnabled(false);
                        login.setClickable(false);
                    }
                } else {
                    clear.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        pwd = view.findViewById(R.id.pwd);
        pwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Password edits change the button only while a phone number is present.
                if (phone.getText().length() > 0) {
                    if(pwd.getText().length()>=6){
                        login.setEnabled(true);
                        login.setClickable(true);
                    }else {
                        login.setEnabled(false);
                        login.setClickable(false);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        sign = view.findViewById(R.id.sign);
        show = view.findViewById(R.id.show);
        view.findViewById(R.id.forget).setOnClickListener(this);
        if (sign != null) {
            sign.setOnClickListener(this);
            sign.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        }
        if (show != null) {
            show.setOnClickListener(this);
        }
        // Must come after pwd is assigned, because setting the phone text fires the watcher above.
        initView();
    }

    private void initView() {
        // Pre-fills the phone number saved under "phone", or leaves the field empty if none was
        // saved.
        phone.setText(StaticManager.sp.getString("phone", ""));
    }

    @Override
    public void CallBack(String tag) {
        initView();
    }

    /**
     * Tracks whether the password is shown in plain text; it is toggled only in password mode.
     */
    boolean see = false;

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId() /*to get clicked view id**/) {
            case R.id.login:

                // The phone format is checked first, then the 13-character maximum; the
                // 6-character minimum is already enforced by the button's enabled state.
                if (Tools.isMobile(phone.getText().toString())) {
                   if (pwd.getText().length()>13) {
                        showDialog(Dialog_Type.Dialog_Type_Msg, null, "密码不能超过13位", null);
                    }else {
                        showDialog(Dialog_Type.DIALOG_TYPE_LOADING, null, "登录中，请稍后...", null);
                        putAllReq("send_login");
                    }
                } else {
                    showDialog(Dialog_Type.Dialog_Type_Msg, null, "请输入正确的手机号码", null);
                }

                break;
            case R.id.sign:
                activity.setTab(3);
                break;
            case R.id.forget:

                activity.setTab(4);

                break;
            case R.id.clear:

                phone.setText("");

                break;
            case R.id.show:
                if (isCode) {
                    Log.e("LoginFrgament", "点击提示码");
                    // Counts down 60 seconds in 1-second steps on the show button, and the code
                    // request is sent right after.
                    myCountDownTimer = new MyCountDownTimer(getActivity(), show, 60000, 1000);
                    myCountDownTimer.start();
                    putAllReq("get_code");
                } else {
                    see = !see;

                    if (see) {
                        show.setText("隐藏");
                        pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    } else {
                        show.setText("显示");
                        pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    }
                }
                break;
            case R.id.tv_code_login:
                // Switching mode clears the field, and in code mode the code is always shown in
                // plain text.
                if (!isCode) {
                    show.setText("获取验证码");
                    pwd.setHint("输入验证码");
                    pwd.setText("");
                    pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    isCode = true;
                    tvCodeLogin.setText("使用密码登陆");
                } else {
                    pwd.setHint("输入密码");
                    tvCodeLogin.setText("使用验证码登陆");
                    pwd.setText("");
                    pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    show.setText("显示");
                    isCode = false;
                }
                break;
        }
    }

    @Override
    public void handleReq(JSONObject resp) {
        try {
            // A response without "data" is ignored, so the loading dialog's outcome depends on the
            // base class; any parsing error is only printed.
            if (isJsonName("data", resp)) {
                JSONObject data = resp.getJSONObject("data");
                String session = data.getString("session");
                StaticManager.sp.putSession(session);
                StaticManager.sp.setLogin(true);
                StaticManager.sp.putPhone(phone.getText().toString());
                StaticManager.sp.putCid(StaticManager.cid);
                StaticManager.sp.putBoolean("showlogin", true);
                activity.setTab(1);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void PostCodeCallBack(String code) {

    }

    @Override
    public JSONObject getReq(String act) throws Throwable {
        JSONObject req = new JSONObject();
        req.put("phone", phone.getText().toString());
        // Any act other than "send_login" or "get_code" sends the phone alone.
        if (act.equals("send_login")) {
            if (isCode) {
                req.put("code", pwd.getText().toString());
            } else {
                // The password travels as its MD5 hash, while a code is sent exactly as typed.
                req.put("password", Tools.md5(pwd.getText().toString()));
            }
        } else if (act.equals("get_code")) {

            req.put("type", 3);
        }
        return req;
    }

    @Override
    public void onDestroyView() {
        //计时器随界面一起停止
        if (myCountDownTimer != null) {
            // The timer is null if no code was ever requested.
            myCountDownTimer.cancel();
        }
        super.onDestroyView();
    }
}
