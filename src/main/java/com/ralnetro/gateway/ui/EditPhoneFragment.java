/*
 * Changes the account's phone number in two requests. "get_code" sends the new number, and its
 * reply starts a 60-second countdown on the code button. "setup_phone" sends the new number and
 * the code, but only after the current number typed matches the stored one. Its reply clears the
 * login and session, stores the new number and switches to tab 2. Three text watchers keep the
 * confirm button enabled only while both numbers have 11 characters and the code is not empty.
 */
package com.ralnetro.gateway.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.ralnetro.gateway.tools.SharedPreferenceManager;
import com.ralnetro.gateway.tools.StaticManager;
import com.ralnetro.gateway.tools.Tools;
import com.ralnetro.gateway.ui.base.BaseFragment;

import org.json.JSONObject;

public class EditPhoneFragment extends BaseFragment{
    ImageView clear;
    EditText phone;
    EditText newphone;
    EditText code;
    TextView getCode;
    Button comfirm;
    /**
     * Created in onCreateView, started by the get_code reply and cancelled in onDestroyView.
     */
    MyCountDownTimer myCountDownTimer;
    public EditPhoneFragment() {
        super(R.layout.edit_phone);
    }

    @Override
    public void onCreateView(View view, LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        left.setVisibility(View.VISIBLE);
        title.setText("变更手机号");
        phone = view.findViewById(R.id.phone);
        clear = view.findViewById(R.id.clear);
        clear.setOnClickListener(this);
        comfirm = view.findViewById(R.id.comfirm);
        // This watcher reads newphone and code, which are assigned further down, so those must be
        // set before the user types.
        phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // E.g. 11-digit old and new numbers with code "1234" enable the button, and a
                // 10-digit number disables it. Emptying this field only hides clear.
                if (phone.getText().length() > 0) {
                    clear.setVisibility(View.VISIBLE);
                    if (phone.getText().length() == 11 && newphone.getText().length() == 11 &&!TextUtils.isEmpty(code.getText().toString())) {
                        comfirm.setEnabled(true);
                        comfirm.setClickable(true);
                    } else {
                        comfirm.setEnabled(false);
                        comfirm.setClickable(false);
                    }
                } else
                    clear.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        newphone = view.findViewById(R.id.newphone);
        newphone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same rule as the other two watchers, so editing any of the three fields checks
                // it again.
                if (phone.getText().length() == 11 && newphone.getText().length() == 11 && !TextUtils.isEmpty(code.getText().toString())) {
                    comfirm.setEnabled(true);
                    comfirm.setClickable(true);
                } else {
                    comfirm.setEnabled(false);
                    comfirm.setClickable(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        code = view.findViewById(R.id.code);
        code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (phone.getText().length() == 11 && newphone.getText().length() == 11 && !TextUtils.isEmpty(code.getText().toString())) {
                    comfirm.setEnabled(true);
                    comfirm.setClickable(true);
                } else {
                    comfirm.setEnabled(false);
                    comfirm.setClickable(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        getCode = view.findViewById(R.id.getcode);
        // Counts 60000 ms in 1000 ms ticks on the getCode view.
        myCountDownTimer = new MyCountDownTimer(getActivity(),getCode, 60000,1000);
        getCode.setOnClickListener(this);
        comfirm.setOnClickListener(this);
    }

    @Override
    public JSONObject getReq(String action) throws Throwable {
        JSONObject jsonObject = new JSONObject();
        // setup_phone sends the new number and the code; any other action, here get_code, sends
        // the new number with type 1.
        if(action.equals("setup_phone")) {
            jsonObject.put("phone", newphone.getText().toString());
            jsonObject.put("code", code.getText().toString());
        }else{
            jsonObject.put("phone", newphone.getText().toString());
            jsonObject.put("type", 1);
        }
        return jsonObject;
    }

    @Override
    public void PostCodeCallBack(String result) {

    }
    @Override
    public void handleReq(JSONObject jsonObject) {
        try {
            // The reply's "act" says which request it answers; any value other than setup_phone is
            // treated as the code reply.
            if(jsonObject.getString("act").equals("setup_phone")){
                // Ends the local login and keeps the new number as the saved phone before moving
                // to tab 2.
                StaticManager.sp.setLogin(false);
                StaticManager.sp.putSession("");
                StaticManager.sp.putPhone(newphone.getText().toString());
                showDialog(Dialog_Type.Dialog_Type_Msg,null,"变更手机号成功,请重新登录!",null);
                activity.setTab(2);
            }else {
                myCountDownTimer.start();
            }
        } catch (Throwable throwable) {
            // A missing "act" or another JSON error is only printed; no dialog is shown.
            throwable.printStackTrace();
        }
    }


    @Override
    public void onClick(View v) {
        // super runs first so the base class can handle its shared views.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.clear:
                phone.setText("");
                break;
            case R.id.getcode:
                // Requesting a code checks only the new number.
                if(!Tools.isMobile(newphone.getText().toString()))
                   showDialog(Dialog_Type.Dialog_Type_Msg,null,"请输入正确的手机号码",null);
                else
                putAllReq( "get_code");
                break;
            case R.id.comfirm:
                // Rejected unless it is a valid number and equals the stored phone.
                if(!Tools.isMobile(phone.getText().toString())||!phone.getText().toString().equals(StaticManager.sp.getPhone())){
                    showDialog(Dialog_Type.Dialog_Type_Msg, null, "请输入正确的现有手机号码", null);
                    return;
                }
                // New number first, then code; the first check that fails shows its message and
                // nothing is sent.
                if(!Tools.isMobile(newphone.getText().toString()))
                    showDialog(Dialog_Type.Dialog_Type_Msg,null,"请输入正确的变更手机号码",null);
                else if(TextUtils.isEmpty(code.getText().toString()))
                    showDialog(Dialog_Type.Dialog_Type_Msg,null,"请输入验证码",null);
                else {
                    // The loading dialog appears before the request is sent.
                    showDialog(Dialog_Type.DIALOG_TYPE_LOADING, null, "修改中，请稍后...", null);
                    putAllReq("setup_phone");
                }
                break;
        }
    }

    @Override
    public void onDestroyView() {
        //计时器随界面一起停止
        myCountDownTimer.cancel();
        super.onDestroyView();
    }
}
