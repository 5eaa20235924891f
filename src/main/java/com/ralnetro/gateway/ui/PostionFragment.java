/*
 * Lets the user choose a location for the device identified by `imei` and submit it. Three radio
 * groups act as one single-choice list: each group's listener calls `setOnCheck` to clear the
 * other two, then stores the checked button's text in `positionName`. The third group can also
 * enable a free-text field whose typed text replaces `positionName`. `Click_Title_Right` checks
 * the "其他" case and then calls `putAllReq("modify_position")`. `getReq` builds the body from
 * `imei` and `positionName`, and `handleReq` shows a success dialog whose confirm button goes
 * back.
 */
package com.ralnetro.gateway.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ralnetro.gateway.R;
import com.ralnetro.gateway.enums.Dialog_Type;
import com.ralnetro.gateway.ui.base.BaseFragment;
import com.ralnetro.gateway.ui.ins.Dialog_Click;

import org.json.JSONObject;

/**
 * 设置设备位置
 */
@SuppressLint("ValidFragment")
public class PostionFragment extends BaseFragment {

    /**
     * The `ValidFragment` lint suppression on the class is needed because the device `imei` is
     * taken through this non-default constructor.
     */
    public PostionFragment(String imei) {
        super(R.layout.postion);
        this.imei = imei;
    }

    String imei;
    String positionName;

    @Override
    public void onCreateView(View view, LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        title.setText("设置位置");
        left.setVisibility(View.VISIBLE);
        right_text.setText("确定");
        right_text.setVisibility(View.VISIBLE);
        group = view.findViewById(R.id.group);
        group1 = view.findViewById(R.id.group1);
        group2 = view.findViewById(R.id.group2);
        otherPosition = view.findViewById(R.id.qt);
        // This default is what gets submitted if the user presses confirm without touching any
        // radio group.
        positionName = "卧室";
        group.setOnCheckedChangeListener(groupCheckListener);
        group1.setOnCheckedChangeListener(group1CheckListener);
        group2.setOnCheckedChangeListener(group2CheckListener);
    }

    RadioGroup group1, group, group2;
    EditText otherPosition;
    RadioGroup.OnCheckedChangeListener groupCheckListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            setOnCheck(0);
            // `setOnCheck` runs first so the other groups are already cleared. By the time this
            // lookup happens, only this group's checked id is relevant.
            RadioButton button = group.findViewById(group.getCheckedRadioButtonId());
            String value = button.getText().toString();
            positionName = value;
        }
    };

    RadioGroup.OnCheckedChangeListener group1CheckListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            setOnCheck(1);
            RadioButton button = group.findViewById(group.getCheckedRadioButtonId());
            String value = button.getText().toString();
            positionName = value;
        }
    };
    RadioGroup.OnCheckedChangeListener group2CheckListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            setOnCheck(2);
            RadioButton button = group.findViewById(group.getCheckedRadioButtonId());
            String value = button.getText().toString();
            positionName = value;
            // The text field is editable only while "其他" is the checked button of this group.
            otherPosition.setEnabled(value.equals("其他"));
            otherPosition.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // Each keystroke overwrites `positionName`, so after typing, for example "阳台",
                    // the submitted position is that text rather than "其他".
                    positionName = charSequence.toString();
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
        }
    };

    /**
     * Each listener is detached before `clearCheck` and reattached after. `clearCheck` fires
     * `onCheckedChanged` with id -1, and the listener would then look up a button for -1 and call
     * `getText` on the result. The index is 0 for `group`, 1 for `group1` and 2 for `group2`; each
     * case clears the two groups other than the one that was just checked.
     */
    private void setOnCheck(int position) {
        switch (position) {
            case 0:
                group1.setOnCheckedChangeListener(null);
                group1.clearCheck();
                group1.setOnCheckedChangeListener(group1CheckListener);
                group2.setOnCheckedChangeListener(null);
                group2.clearCheck();
                group2.setOnCheckedChangeListener(group2CheckListener);
                break;
            case 1:
                group.setOnCheckedChangeListener(null);
                group.clearCheck();
                group.setOnCheckedChangeListener(groupCheckListener);
                group2.setOnCheckedChangeListener(null);
                group2.clearCheck();
                group2.setOnCheckedChangeListener(group2CheckListener);
                break;
            case 2:
                group1.setOnCheckedChangeListener(null);
                group1.clearCheck();
                group1.setOnCheckedChangeListener(group1CheckListener);
                group.setOnCheckedChangeListener(null);
                group.clearCheck();
                group.setOnCheckedChangeListener(groupCheckListener);
                break;
        }
    }

    @Override
    public JSONObject getReq(String action) throws Throwable {
        JSONObject object = new JSONObject();
        object.put("imei", imei);
        object.put("position", positionName);
        return object;
    }

    @Override
    public void handleReq(JSONObject dataObject) {
        showDialog(Dialog_Type.Dialog_Type_Msg_Y, null, "修改位置成功!点击确定返回.", new Dialog_Click() {
            @Override
            public void Click_Yes() {
                Click_Title_Left();
            }
        });
    }

    @Override
    public void PostCodeCallBack(String result) {

    }

    @Override
    public void Click_Title_Right() {
        // `positionName` still equals "其他" only if nothing has been typed since selecting it,
        // because the text watcher replaces it. The field is read once more, and an empty field
        // stops submission with a prompt.
        if (positionName.equals("其他")) {
            positionName = otherPosition.getText().toString();
            if (TextUtils.isEmpty(positionName)) {
                showDialog(Dialog_Type.Dialog_Type_Msg, null, "请输入位置", null);
                return;
            }
        }
        // The loading dialog is shown before the request so the user sees progress until
        // `handleReq` replaces it with the result dialog.
        showDialog(Dialog_Type.DIALOG_TYPE_LOADING, null, "正在提交位置,请稍后...", null);
        putAllReq("modify_position");
    }
}
