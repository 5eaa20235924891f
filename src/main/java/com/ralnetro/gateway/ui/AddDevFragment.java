/*
 * Screen that puts a gateway, identified by the IMEI passed to the constructor, into pairing mode
 * and shows the outcome. Tapping the start button sends a "set_pair" request through the base
 * class's putAllReq. getReq builds the body and, at that moment, starts a ten-second countdown and
 * the button's frame animation. A reply reaches handleReq, which stops the countdown and shows
 * success. doErrorBack restores the start button and stops the animation.
 */
package com.ralnetro.gateway.ui;

import android.annotation.SuppressLint;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnetro.gateway.R;
import com.ralnetro.gateway.ui.base.BaseFragment;

import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class AddDevFragment extends BaseFragment {


    /**
     * 设备编码
     */
    String imei;

    TextView comfirm;
    ImageView cancel;
    TextView txt;
    TextView canceltxt;

    /**
     * Created in onCreateView with a 10,000 ms span and 1,000 ms ticks; a reply or an error
     * cancels it.
     */
    MyCountDownTimer timer;

    public AddDevFragment(String imei) {
        super(R.layout.add_dev);
        this.imei = imei;
    }

    @Override
    public void onCreateView(View v, LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        title.setText("关联新设备");
        left.setVisibility(View.VISIBLE);
        comfirm = v.findViewById(R.id.comfirm);
        cancel = v.findViewById(R.id.cancel);
        txt = v.findViewById(R.id.txt);
        canceltxt = v.findViewById(R.id.canceltxt);
        // An empty unit makes each tick show bare seconds, and "启动" is put back on the button when
        // time runs out.
        timer = new MyCountDownTimer(comfirm, 10000, 1000, "", "启动");
        comfirm.setOnClickListener(this);
        txt.setText("点击启动按钮");
        cancel.setOnClickListener(this);
        canceltxt.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on every resume because getReq, onPause, onFinish and the error path all cast this
        // background to AnimationDrawable, and the cast fails for any other drawable type.
        comfirm.setBackgroundResource(R.drawable.adddev);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.comfirm:
                // The request tag is passed to getReq, which adds the IMEI and starts the
                // countdown.
                putAllReq("set_pair");
                break;
            case R.id.cancel:
            case R.id.canceltxt:
                // Both the icon and the text act as a back action.
                Click_Title_Left();
                break;
        }
    }

    @Override
    public JSONObject getReq(String tag) throws Throwable {
        JSONObject obj = new JSONObject();
        obj.put("imei", imei);
        // The countdown and animation start while the body is built, so they begin only when a
        // request is actually being sent.
        timer.start();
        ((AnimationDrawable) comfirm.getBackground()).start();
        txt.setText("网关已开启关联模式\n请在十秒内连续按三下报警设备");
        return obj;
    }

    /**
     * Any reply to the pairing request counts as success; the body is not inspected.
     */
    @Override
    public void handleReq(JSONObject backAct) {
        timer.cancel();
        comfirm.setText("成功");
        txt.setText("报警设备已关联成功");
    }

    @Override
    public void onPause() {
        ((AnimationDrawable) comfirm.getBackground()).stop();
        super.onPause();
    }

    @Override
    public void doErrorBack(String error) {
        // The UI is updated only when isIscurr() holds; otherwise the error is dropped, including
        // the base class handling.
        if (isIscurr()) {
            super.doErrorBack(error);
            timer.cancel();
            comfirm.setText("启动");
            comfirm.setClickable(true);
            comfirm.setEnabled(true);
            txt.setText("报警设备关联失败\n请点击启动按钮重试");
            ((AnimationDrawable) comfirm.getBackground()).stop();
        }
    }

    /**
     * Countdown that writes the remaining seconds into a text view and restores a finish label
     * when done.
     */
    class MyCountDownTimer extends CountDownTimer {
        TextView textView;
        private String unit = "s";
        private String finishText = "重新获验证码";

        public MyCountDownTimer(TextView comfirm, long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            this.textView = comfirm;
        }

        public MyCountDownTimer(TextView comfirm, long millisInFuture, long countDownInterval, String unit, String finishText) {
            this(comfirm, millisInFuture, countDownInterval);
            this.unit = unit;
            this.finishText = finishText;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (textView != null) {
                textView.setClickable(false);
                // Integer division truncates, so 9,600 ms left shows "9"; clicks stay blocked for
                // the whole run.
                textView.setText((millisUntilFinished / 1000) + unit);
            }
        }

        /**
         * Re-enables the button so pairing can be started again after the ten seconds pass.
         */
        @Override
        public void onFinish() {
            if (textView != null) {
                textView.setText(finishText);
                textView.setEnabled(true);
                textView.setClickable(true);
            }
            // comfirm here is the outer fragment's field, which onDestroy sets to null, hence the
            // check.
            if (comfirm != null)
                ((AnimationDrawable) comfirm.getBackground()).stop();
        }
    }

    @Override
    public void onDestroy() {
        // Detaches the drawable and listeners before the references are dropped, so the views no
        // longer point back at this fragment.
        comfirm.setBackground(null);
        comfirm.setOnClickListener(null);
        canceltxt.setOnClickListener(null);
        comfirm = null;
        timer = null;
        txt = null;
        canceltxt = null;
        cancel = null;
        super.onDestroy();
    }

    @Override
    public void PostCodeCallBack(String code) {

    }


}
