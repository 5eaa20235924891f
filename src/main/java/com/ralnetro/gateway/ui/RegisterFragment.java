/*
 * Registers an account from a phone number, an SMS code and a password. Text watchers keep the
 * register button enabled only while the phone is non-empty, the password has at least 6
 * characters and the code is non-empty. The "get code" button validates the phone and sends
 * `get_code`; the countdown starts only in `handleReq`, once a response for an action other than
 * `send_user` arrives. The register button validates the phone and a 13-character maximum, then
 * sends `send_user`; on that response the phone is saved and the screen goes back. `getReq` builds
 * different bodies for the two actions, and `onDestroyView` cancels the countdown.
 */
package com.ralnetro.gateway.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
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

public class RegisterFragment extends BaseFragment {
    public RegisterFragment() {
        super(R.layout.register);
    }

    @Override
    public void onCreateView(View view, LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        warning = null;
        title.setText("注册");
        left.setVisibility(View.VISIBLE);
        //清空手机
        view.findViewById(R.id.clear).setOnClickListener(this);
        phone = view.findViewById(R.id.phone);
        clear = view.findViewById(R.id.clear);
        login = view.findViewById(R.id.login);
        code = view.findViewById(R.id.code);
        getcode = view.findViewById(R.id.getcode);
        getcode.setOnClickListener(this);
        view.findViewById(R.id.fwxy).setOnClickListener(this);
        //监听手机输入框文本更改
        phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (phone.getText().length() > 0) {
                    clear.setVisibility(View.VISIBLE);
                    // `pwd` is assigned further down in `onCreateView`, but this watcher only
                    // fires on edits made after the view is built, so it is set by then.
                    if (pwd.getText().length() >= 6 && !TextUtils.isEmpty(code.getText().toString())) {
                        login.setEnabled(true);
                        login.setClickable(true);
                    } else {
                        login.setEnabled(false);
                        login.setClickable(false);
                    }
                } else {
                    clear.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // This watcher is shared by the code and password fields. For example, phone
        // "13800000000", code "1234" and password "abc12" (5 characters) leave the button
        // disabled; typing a sixth password character enables it.
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (phone.getText().length() > 0 && pwd.getText().length() >= 6 && !TextUtils.isEmpty(code.getText().toString())) {
                    login.setEnabled(true);
                    login.setClickable(true);
                } else {
                    login.setEnabled(false);
                    login.setClickable(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };
        login.setOnClickListener(this);
        code.addTextChangedListener(watcher);
        //输入框
        pwd = view.findViewById(R.id.pwd);
        pwd.addTextChangedListener(watcher);
        //显示隐藏密码
        show = view.findViewById(R.id.show);
        show.setOnClickListener(this);
        //计时器
        myCountDownTimer = new MyCountDownTimer(getActivity(), getcode, 60000, 1000);
    }


    boolean see = false;
    ImageView clear;
    EditText phone, code, pwd;
    TextView show, getcode;
    Button login;
    /**
     * Built in `onCreateView` around the `getcode` view with 60000 and 1000, and only started from
     * `handleReq`, so the button begins counting only after the server answers a code request.
     */
    MyCountDownTimer myCountDownTimer;

    @Override
    public JSONObject getReq(String action) throws Throwable {
        JSONObject object = new JSONObject();
        object.put("phone", phone.getText().toString());
        // For `get_code`, only the phone and type 1 are sent. Any other action also sends the
        // password passed through `Tools.md5` and the typed SMS code.
        if (action.equals("get_code")) {
            object.put("type", 1);//1表示注册
        } else {
            object.put("password", Tools.md5(pwd.getText().toString()));
            object.put("code", code.getText().toString());//code表示手机验证码
        }
        return object;
    }

    @Override
    public void handleReq(JSONObject dataObject) {
        try {
            // The response's "act" field selects the branch; anything other than `send_user` is
            // treated as a code-request reply. If "act" is missing, `getString` throws, and the
            // catch only prints the trace, so the UI stays unchanged.
            if (dataObject.getString("act").equals("send_user")) {
                //存储手机号
                StaticManager.sp.putPhone(phone.getText().toString());
                showDialog(Dialog_Type.Dialog_Type_Msg, null, "注册成功,请登录!", null);
                activity.back();
            } else {
                myCountDownTimer.start();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View view) {
        // The click is passed to `BaseFragment` before handling this screen's own ids.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.clear://清空手机
                phone.setText("");
                break;
            case R.id.login://注册
                if (!Tools.isMobile(phone.getText().toString())) {//判断手机号是否错误
                    showDialog(Dialog_Type.Dialog_Type_Msg, null, "请输入正确的手机号码", null);
                    return;
                }
                // Combined with the watchers' minimum of 6, the accepted password length is 6 to
                // 13. A 14-character password stops here with a message.
                if (pwd.getText().length() > 13) {
                    showDialog(Dialog_Type.Dialog_Type_Msg, null, "密码不能超过13位", null);
                    return;
                }
                showDialog(Dialog_Type.DIALOG_TYPE_LOADING, null, "注册中，请稍后...", null);
                putAllReq("send_user");
                break;
            case R.id.show://显示隐藏密码
                // `see` tracks the current mode. `HideReturnsTransformationMethod` shows the
                // password as plain text, and `PasswordTransformationMethod` masks it again.
                see = !see;
                if (see) {
                    show.setText("隐藏");
                    pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    show.setText("显示");
                    pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                break;
            case R.id.fwxy://用户服务协议
                showDialog(Dialog_Type.Dialog_Type_Title_Msg, "用户服务协议", getResources().getString(R.string.zjxy), null);
                break;
            case R.id.getcode://获取验证码
                if (!Tools.isMobile(phone.getText().toString())) {
                    showDialog(Dialog_Type.Dialog_Type_Msg, null, "请输入正确的手机号码", null);
                    return;
                }
                putAllReq("get_code");
                break;
        }
    }

    @Override
    public void PostCodeCallBack(String result) {

    }

    @Override
    public void onDestroyView() {
        //计时器随界面一起停止
        myCountDownTimer.cancel();
        super.onDestroyView();
    }
}
