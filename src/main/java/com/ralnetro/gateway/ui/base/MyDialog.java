/*
 * Shared DialogFragment whose layout and behaviour are chosen by the Dialog_Type passed to the
 * constructor. onCreateView inflates the layout for that type and sets the window background,
 * cancelability and back-key handling. It then fills the optional title and msg views from the
 * "title" and "msg" argument strings and wires the optional yes and no buttons. Button presses
 * dismiss the dialog before reporting to the Dialog_Click callback. onStart then adjusts the
 * window dim or publishes the loading dialog, and the Handler auto-dismisses the plain message
 * type.
 */
package com.ralnetro.gateway.ui.base;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.ralnetro.gateway.R;
import com.ralnetro.gateway.enums.Dialog_Type;
import com.ralnetro.gateway.ui.ins.Dialog_Click;

//公共对话框
@SuppressLint("ValidFragment")
public class MyDialog extends DialogFragment implements View.OnClickListener {


    Dialog_Type dialog_type;
    /**
     * Set only in the constructor; it may be null, since every call on it is guarded by a null
     * check.
     */
    Dialog_Click dialog_click;
    /**
     * Cached from getDialog() in onCreateView; the Handler and onStart both use it, so they depend
     * on onCreateView having run first.
     */
    private Dialog dialog;
    private TextView msg, title;
    private Button yes, no;

    /**
     * Message 0 dismisses the dialog; it is posted with a 3000 ms delay only for Dialog_Type_Msg.
     * The null check covers a message arriving before onCreateView has assigned dialog.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0 && dialog != null) {
                dialog.dismiss();
            }
        }
    };

    /**
     * 公共界面的自定义dialog  1.msg 提示信息对话框 2.yorn  确认 取消对话框
     */
    public MyDialog(Dialog_Type dialog_type, Dialog_Click dialog_click) {
        this.dialog_type = dialog_type;
        this.dialog_click = dialog_click;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        dialog = getDialog();
        // A window feature has to be requested before the dialog's content is set, which is why
        // this comes before any layout work.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        View view = null;
        // Each case picks a layout. Title_Msg, Msg and Edit never call setCancelable(false), so
        // they keep the default cancelable behaviour.
        switch (dialog_type) {
            case Dialog_Type_Title_Msg:

                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                view = inflater.inflate(R.layout.dialog_title_msg, null);

                break;
            case Dialog_Type_Alarm_Equipment:
                // 避免使用onKey事件
                setCancelable(false);

                view = inflater.inflate(R.layout.bj_dialog, null);

                break;

            case Dialog_Type_Lifting_Equipment_Alarm:
                // 避免使用onKey事件
                setCancelable(false);
                view = inflater.inflate(R.layout.wg_dialog, null);

                break;

            case Dialog_Type_Msg_YN:  // 确认 取消 类型对话框
                // 使背景透明
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                // 避免使用onKey事件
                setCancelable(false);
                view = inflater.inflate(R.layout.dialog_yn, null);

                // setCancelable(false) stops back from cancelling, so this listener is the only
                // back-key path. On key-up it dismisses, reports Click_No and consumes the event;
                // key-down and other keys return false and pass through.
                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (keyCode == android.view.KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                            dialog.dismiss();
                            if (dialog_click != null) {
                                dialog_click.Click_No();
                            }
                            return true;
                        }
                        return false;
                    }
                });
                break;

            case Dialog_Type_Msg_Y: // 消息提示提示 类型对话框
                // 使背景透明
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                // 避免使用onKey事件
                setCancelable(false);


                view = inflater.inflate(R.layout.dialog_y, null);

                break;
            case DIALOG_TYPE_LOADING: // 加载 类型对话框

                // 使背景透明
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                // 避免使用onKey事件
                setCancelable(false);

                view = inflater.inflate(R.layout.dialog_load, null);
                break;

            case Dialog_Type_Msg: // 消息提示提示 类型对话框

                // 三秒后自动消失
                handler.sendEmptyMessageDelayed(0, 3000);

                view = inflater.inflate(R.layout.dialog_msg, null);
                // 使背景透明
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                break;

            case Dialog_Type_Edit: // 输入框类型对话框
                view = inflater.inflate(R.layout.dialog_edit, null);
                break;

        }


        // Views are looked up by shared ids, so a layout may omit title, msg, yes or no. Text is
        // set only when the view exists and the argument is non-empty.
        title = view.findViewById(R.id.title);
        String titleText = getArguments().getString("title", null);
        if (!TextUtils.isEmpty(titleText) && title != null) {
            title.setText(titleText);
        }
        msg = view.findViewById(R.id.msg);

        if (dialog_type == Dialog_Type.Dialog_Type_Title_Msg) {
            // Lets long text in the titled message layout scroll inside the msg view.
            msg.setMovementMethod(ScrollingMovementMethod.getInstance());
        }
        String msgText = getArguments().getString("msg", null);

        if (!TextUtils.isEmpty(msgText) && msg != null) {
            msg.setText(msgText);
        }

        yes = view.findViewById(R.id.yes);
        if (yes != null) {
            yes.setOnClickListener(this);
        }
        no = view.findViewById(R.id.no);
        if (no != null) {
            no.setOnClickListener(this);
        }

        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both buttons dismiss before calling back. For Dialog_Type_Edit the msg view's
            // current text is passed as the input; other types use the no-argument Click_Yes,
            // which by default forwards null.
            case R.id.yes:
                dismiss();
                if (dialog_click != null) {
                    if (dialog_type == Dialog_Type.Dialog_Type_Edit) {
                        dialog_click.Click_Yes(msg.getText().toString());
                    } else {
                        dialog_click.Click_Yes();
                    }
                }
                break;
            case R.id.no:
                dismiss();
                if (dialog_click != null) {
                    dialog_click.Click_No();
                }
                break;

            default:
                break;
        }

    }


    @Override
    public void onStart() {
        super.onStart();

        // 按对话框类型处理
        switch (dialog_type) {
            // Both types fall through to the same code: dimAmount 0.0 leaves the screen behind the
            // dialog at full brightness.
            case Dialog_Type_Title_Msg:
            case Dialog_Type_Alarm_Equipment:
                // 去掉背景变暗
                Window window = dialog.getWindow();
                WindowManager.LayoutParams params = window.getAttributes();
                params.dimAmount = 0.0f;
                window.setAttributes(params);
                break;

            case DIALOG_TYPE_LOADING:
                // Publishes this dialog through the static BaseFragment.loadingDialog.
                BaseFragment.loadingDialog = getDialog();
                break;

            default:
                break;

        }
    }

}
