/*
 * Runs a countdown shown on a TextView. Each tick turns the view grey-hinted, unclickable and
 * shows the whole seconds left plus a suffix. On finish it restores the idle text and color,
 * re-enables clicks and shows a timeout toast. The callbacks dereference both textView and
 * mContext.
 */
package com.ralnetro.gateway.tools;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnetro.gateway.R;

public class MyCountDownTimer extends CountDownTimer{
    TextView textView;
    private Context mContext;
    /**
     * Default suffix and idle text, kept unless the five-argument constructor supplies its own.
     */
    private String unitSuffix = "s";
    private String idleText = "重新获取验证码";

    public MyCountDownTimer(Context context, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        mContext = context;
    }

    public MyCountDownTimer(Context context,TextView textView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        mContext = context;
        this.textView=textView;
    }

    public MyCountDownTimer(TextView textView, long millisInFuture, long countDownInterval,String unitSuffix,String idleText) {
        super(millisInFuture, countDownInterval);
        this.textView=textView;
        // The context comes from the view, so no separate Context is needed here.
        mContext = textView != null ? textView.getContext() : null;
        this.unitSuffix = unitSuffix;
        this.idleText = idleText;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        textView.setTextColor(mContext.getResources().getColor(R.color.hintcolor));
        textView.setClickable(false);//防止重复点击
        // Integer division truncates: 59400 ms left gives "59" plus suffix, e.g. "59s".
        textView.setText(millisUntilFinished / 1000 + unitSuffix);
    }

    @Override
    public void onFinish() {
        textView.setTextColor(mContext.getResources().getColor(R.color.fontcolor2));
        textView.setText(idleText);
        // Enabled as well as clickable, in case the caller disabled the view when the countdown
        // started.
        textView.setEnabled(true);
        textView.setClickable(true);
        // The toast appears on every finish, even when the countdown simply ran out.
        showTips();
    }

    private void showTips(){
        Toast.makeText(mContext,"请求超时，请重试",Toast.LENGTH_SHORT).show();
    }
}
