/*
 * Collects a person's name and ID-card number, prefilled from the static cardResult when it is
 * set, checks them and submits a "name_certification" request through the base fragment.
 * onCreateView binds the views and turns one phrase in each of two notices into colored links that
 * open the name-rules or agreement dialogs. onClick checks for empty fields, then the number's
 * format, and only then shows a loading dialog and calls putAllReq, whose body comes from getReq.
 * handleReq reports success and navigates back. cardResult is static, so it outlives any one
 * instance until onDestroy clears it.
 */
package com.ralnetro.gateway.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.ocr.sdk.model.IDCardResult;
import com.ralnetro.gateway.R;
import com.ralnetro.gateway.enums.Dialog_Type;
import com.ralnetro.gateway.tools.IDCard;
import com.ralnetro.gateway.tools.SharedPreferenceManager;
import com.ralnetro.gateway.tools.StaticManager;
import com.ralnetro.gateway.tools.Tools;
import com.ralnetro.gateway.ui.base.BaseFragment;
import com.ralnetro.gateway.ui.ins.Dialog_Click;

import java.text.ParseException;

import org.json.JSONObject;

public class SmrzFragment extends BaseFragment {
    private EditText name, id_card;
    private Button comfirm;
    private TextView nameRuleText, agreementText;
    private int linkColor = 0xFFF87700;
    private ImageView info;
    /**
     * Static so a result stored before this screen opens can be read in onCreateView; onDestroy
     * resets it so a later visit does not show the previous card's data.
     */
    public static IDCardResult cardResult;

    public SmrzFragment() {
        super(R.layout.smrz);
    }

    @Override
    public void onCreateView(View view, LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        title.setText("确认身份信息");
        left_text.setText("取消");
        left_text.setVisibility(View.VISIBLE);

        nameRuleText = view.findViewById(R.id.text1);
        agreementText = view.findViewById(R.id.text2);
        comfirm = view.findViewById(R.id.comfirm);
        name = view.findViewById(R.id.name);
        id_card = view.findViewById(R.id.id_card);
        info = view.findViewById(R.id.info);

        // Fields are prefilled only when a result was handed in; otherwise both stay as the layout
        // defines them.
        if (cardResult != null) {
            name.setText(cardResult.getName().getWords());
            id_card.setText(cardResult.getIdNumber().getWords());
        }

        // The second string must occur inside the first, because it marks the clickable part;
        // clicking it calls onClick with the info icon, so the link and the icon open the same
        // name-rules dialog.
        Tools.LinkText(nameRuleText, "姓名需与证件保持一致，如果认证人姓名中间包含生僻字、繁体字或姓名过长，请仔细阅读姓名填写规范", "姓名填写规范", new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                SmrzFragment.this.onClick(info);
                ((TextView) widget).setHighlightColor(Color.TRANSPARENT);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // super applies the default link styling, such as the underline, and the color is
                // then replaced with linkColor.
                ds.setColor(linkColor);
            }
        });

        Tools.LinkText(agreementText, "确定表示您已阅读并同意《证件服务协议》", "《证件服务协议》", new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // The press highlight is made transparent and the text view non-focusable before
                // the agreement dialog opens, with its title and body from string resources.
                widget.setFocusable(false);
                ((TextView) widget).setHighlightColor(Color.TRANSPARENT);
                showDialog(com.ralnetro.gateway.enums.Dialog_Type.Dialog_Type_Title_Msg, getStringRecouse(R.string.zjxytitle), getStringRecouse(R.string.zjxy), null);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(linkColor);
            }
        });

        comfirm.setOnClickListener(this);
        info.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        // Clearing the shared result here keeps a later instance from prefilling stale card data.
        cardResult = null;
        super.onDestroy();
    }

    @Override
    public void Click_Title_Left() {
        // Leaving asks for confirmation first; only Click_Yes navigates back, so any other choice
        // keeps the entered values.
        showDialog(com.ralnetro.gateway.enums.Dialog_Type.Dialog_Type_Msg_YN, null, "确定不保存当前修改?", new Dialog_Click() {
            @Override
            public void Click_Yes() {
                SmrzFragment.this.activity.back();
            }
        });
    }

    @Override
    public void handleReq(JSONObject res) {
        // The response content is not read; reaching this method is treated as success, and the
        // screen closes right after the message is shown.
        showDialog(com.ralnetro.gateway.enums.Dialog_Type.Dialog_Type_Msg, null, "认证成功!", null);
        activity.back();
    }

    @Override
    public void PostCodeCallBack(String str) {

    }

    @Override
    public JSONObject getReq(String s) throws Throwable {
        // The key s is not consulted, so every request from this fragment sends the typed name,
        // the typed number and the phone number stored in StaticManager.sp.
        JSONObject body = new JSONObject();
        body.put("name", name.getText().toString());
        body.put("id_num", id_card.getText().toString());
        body.put("phone", StaticManager.sp.getPhone());
        return body;
    }

    @Override
    public void onClick(View v) {
        // super.onClick runs first, so the base fragment's click handling applies to both the
        // confirm button and the info icon.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.comfirm:
                // Checks run in order (empty name, empty number, invalid number), and each failure
                // shows its own message and stops, so the request is sent only when all three
                // pass.
                if (TextUtils.isEmpty(name.getText().toString())) {
                    showDialog(com.ralnetro.gateway.enums.Dialog_Type.Dialog_Type_Msg, null, "姓名不能为空!", null);
                } else if (TextUtils.isEmpty(id_card.getText().toString())) {
                    showDialog(com.ralnetro.gateway.enums.Dialog_Type.Dialog_Type_Msg, null, "身份证号不能为空!", null);
                } else {
                    try {
                        // A ParseException from the validator gets the same "invalid" message as a
                        // false result, so the user never sees two kinds of failure.
                        if (!IDCard.IDCardValidate(id_card.getText().toString())) {
                            showDialog(com.ralnetro.gateway.enums.Dialog_Type.Dialog_Type_Msg, null, "身份证号不合法!", null);
                        } else {
                            showDialog(com.ralnetro.gateway.enums.Dialog_Type.DIALOG_TYPE_LOADING, null, "正在认证，请稍后...", null);
                            putAllReq("name_certification");
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                        showDialog(com.ralnetro.gateway.enums.Dialog_Type.Dialog_Type_Msg, null, "身份证号不合法!", null);
                    }
                }
                break;
            case R.id.info:
                // Opens the name-rules dialog, with its title and text taken from string
                // resources.
                showDialog(com.ralnetro.gateway.enums.Dialog_Type.Dialog_Type_Title_Msg, getStringRecouse(R.string.xmgftitle), getStringRecouse(R.string.xmgf), null);
                break;
        }
    }
}
