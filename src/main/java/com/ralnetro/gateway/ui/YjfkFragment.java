/*
 * A feedback form. `onCreateView` configures the title bar with a "提交" right action and wires the
 * controls. `typecheck` opens the type chooser panel `check`. `comfirm` copies the checked radio
 * button's label into `type` and closes the panel, while `back` only closes it.
 * `Click_Title_Right` validates the description and the contact field in turn, then shows a
 * success dialog whose yes button calls `activity.back()`.
 */
package com.ralnetro.gateway.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ralnetro.gateway.R;
import com.ralnetro.gateway.enums.Dialog_Type;
import com.ralnetro.gateway.ui.base.BaseFragment;
import com.ralnetro.gateway.ui.ins.Dialog_Click;

public class YjfkFragment extends BaseFragment {
    TextView type;
    View check;
    View typecheck;
    RadioGroup radioGroup;
    EditText desc;
    EditText lxfs;

    public YjfkFragment() {
        super(R.layout.yjfk);
    }

    @Override
    public void onCreateView(View view, LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // `title`, `left` and `right_text` come from `BaseFragment`; this only sets their text and
        // visibility.
        title.setText("意见反馈");

        left.setVisibility(View.VISIBLE);

        right_text.setText("提交");
        right_text.setVisibility(View.VISIBLE);
        right_text.setTextColor(getResources().getColor(R.color.fontcolor2));


        type = view.findViewById(R.id.type);
        lxfs = view.findViewById(R.id.lxfs);
        check = view.findViewById(R.id.check);
        check.setOnClickListener(this);
        typecheck = view.findViewById(R.id.typecheck);
        desc = view.findViewById(R.id.desc);
        typecheck.setOnClickListener(this);
        radioGroup = view.findViewById(R.id.radio);
        view.findViewById(R.id.back).setOnClickListener(this);
        view.findViewById(R.id.comfirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Base-class click handling runs before the ids handled here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.typecheck:
                check.setVisibility(View.VISIBLE);
                break;
            case R.id.comfirm:
                // A radio button must be checked; `getCheckedRadioButtonId` returns -1 when none
                // is, and the lookup then finds no view.
                RadioButton radioButton = getView().findViewById(radioGroup.getCheckedRadioButtonId());
                type.setText(radioButton.getText().toString().trim());
                // falls through to hide the type chooser
            case R.id.back:
                // Shared by `comfirm` and `back`, so either one closes the chooser panel.
                check.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void Click_Title_Right() {
        // The description is checked before the contact field, so only the first empty field is
        // reported.
        if (TextUtils.isEmpty(desc.getText())) {
            showDialog(Dialog_Type.Dialog_Type_Msg, null, "请输入您要提交的问题", null);
        } else if (TextUtils.isEmpty(lxfs.getText())) {
            showDialog(Dialog_Type.Dialog_Type_Msg, null, "请输入您的联系方式", null);
        } else {
            // On success the dialog's yes callback leaves the screen through `activity.back()`.
            showDialog(Dialog_Type.Dialog_Type_Msg_Y, null, "提交成功", new Dialog_Click() {
                @Override
                public void Click_Yes() {
                    activity.back();
                }
            });
        }
    }

    @Override
    public void PostCodeCallBack(String code) {

    }
}
