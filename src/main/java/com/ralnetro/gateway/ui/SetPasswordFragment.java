/*
 * Sets a new password. The JSON string given to the constructor is reused as the base of the
 * `setup_pass` request, with a hashed `newpass` added. The confirm button is enabled only at 6 or
 * more characters, and the click rejects more than 13. A success response shows a message and
 * switches the activity to tab 2.
 */
package com.ralnetro.gateway.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ralnetro.gateway.R;
import com.ralnetro.gateway.enums.Dialog_Type;
import com.ralnetro.gateway.tools.Tools;
import com.ralnetro.gateway.ui.base.BaseFragment;

import org.json.JSONObject;

/**
 * 设置新密码
 */
@SuppressLint("ValidFragment")
public class SetPasswordFragment extends BaseFragment {
    /**
     * This string is parsed again on every `getReq` call, so each request starts from the same
     * fields. If it is not valid JSON, the `JSONObject` constructor throws, and the error leaves
     * `getReq` through its `throws` clause.
     */
    String json;

    public SetPasswordFragment(String json) {
        super(R.layout.newpassword);
        this.json = json;
    }

    @Override
    public void onCreateView(View view, LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        title.setText("设置新密码");
        left.setVisibility(View.VISIBLE);
        login = view.findViewById(R.id.login);
        login.setOnClickListener(this);
        pwd = view.findViewById(R.id.pwd);
        pwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (pwd.getText().length() >= 6) {
                    login.setEnabled(true);
                    login.setClickable(true);
                } else {
                    login.setEnabled(false);
                    login.setClickable(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        show = view.findViewById(R.id.show);
        // The layout may lack the show/hide view; without this check `setOnClickListener` would
        // fail on null, and the `R.id.show` branch in `onClick` is then never reached.
        if (null != show) {
            show.setOnClickListener(this);
        }

    }

    boolean see = false;
    EditText pwd;
    TextView show;
    Button login;

    @Override
    public JSONObject getReq(String action) throws Throwable {
        JSONObject object = new JSONObject(json);
        // `put` replaces any `newpass` key already present in the passed-in JSON, and the password
        // goes through `Tools.md5` before sending.
        object.put("newpass", Tools.md5(pwd.getText().toString()));
        return object;
    }

    @Override
    public void handleReq(JSONObject dataObject) {
        showDialog(Dialog_Type.Dialog_Type_Msg, null, "密码设置成功!", null);
        activity.setTab(2);
    }

    @Override
    public void PostCodeCallBack(String result) {
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.login://确定
                // With the watcher's minimum of 6, accepted lengths are 6 to 13 characters.
                if (pwd.getText().length() > 13) {
                    showDialog(Dialog_Type.Dialog_Type_Msg, null, "密码不能超过13位", null);
                    return;
                }
                showDialog(Dialog_Type.DIALOG_TYPE_LOADING, null, "保存中，请稍后...", null);
                putAllReq("setup_pass");
                break;
            case R.id.show://显示隐藏密码
                see = !see;
                if (see) {
                    show.setText("隐藏");
                    pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    show.setText("显示");
                    pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                break;
        }
    }
}
