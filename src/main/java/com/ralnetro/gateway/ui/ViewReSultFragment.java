/*
 * Shows how one alarm was handled; the alarm is chosen through the static alarmId. Each onResume
 * shows a loading dialog and starts a new thread that calls putAllReq("get_hand"), and getReq puts
 * alarmId into that request. handleReq parses the response's "data" into a ViewResultBean and
 * posts a message to resultHandler, which writes the handler's name, a status image and the
 * description into the views. ButterKnife binds the views in onCreateView and releases them in
 * onDestroyView.
 */
package com.ralnetro.gateway.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ralnetro.gateway.R;
import com.ralnetro.gateway.bean.ViewResultBean;
import com.ralnetro.gateway.enums.Dialog_Type;
import com.ralnetro.gateway.ui.base.BaseFragment;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class ViewReSultFragment extends BaseFragment implements View.OnClickListener {
    @BindView(R.id.left_icon)
    ImageView ivBack;
    @BindView(R.id.text)
    TextView mTitle;
    @BindView(R.id.tv_handler_name)
    TextView tvHandlerName;
    @BindView(R.id.ll_name)
    LinearLayout llName;
    @BindView(R.id.tv_handler_state)
    TextView tvHandlerState;
    @BindView(R.id.iv_status)
    ImageView ivStatus;
    private Unbinder unbinder;
    /**
     * Static, so it has to be set before this fragment is shown; it is read every time a request
     * body is built.
     */
    public static String alarmId;
    /**
     * Written by handleReq and read by resultHandler, which connects the response path to the view
     * update.
     */
    private ViewResultBean viewResultBean;

    public ViewReSultFragment() {
        super(R.layout.layout_view_result);
    }

    @Override
    public void onCreateView(View view, LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The Unbinder is kept so onDestroyView can release the same bindings.
        unbinder = ButterKnife.bind(this, view);
        initView();
    }

    private void initView() {
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(this);
        mTitle.setText("查看处理结果");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_icon:
                activity.back();
                break;
        }
    }

    @Override
    public void PostCodeCallBack(String json) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetching again on every resume means returning to the screen shows the latest result.
        refresh();
    }

    private void refresh() {
        showDialog(Dialog_Type.DIALOG_TYPE_LOADING, null, "正在获取处理结果", null);
        // putAllReq runs on a new thread rather than the one running onResume.
        new Thread(new Runnable() {
            @Override
            public void run() {
                putAllReq("get_hand");
            }
        }).start();
    }

    @Override
    public JSONObject getReq(String s) throws Throwable {
        // Other keys get an empty body; if alarmId is null, JSONObject.put drops the key instead
        // of storing a null.
        JSONObject j = new JSONObject();
        try {
            if (s.equals("get_hand")) {
                j.put("alarmId", alarmId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return j;
    }

    /**
     * The no-argument Handler is tied to the looper of the thread that builds this fragment, so
     * views are written there and not on whatever thread calls handleReq.
     */
    private Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // viewResultBean is still null until a response has been parsed, and in that case the
            // views are left untouched.
            if (viewResultBean != null) {
                tvHandlerName.setText(viewResultBean.getHandMan() == null ? "" : viewResultBean.getHandMan());
                // A true hand flag shows the call-the-police image, and false shows the misreport
                // image.
                if (viewResultBean.getHand()) {
                    ivStatus.setImageResource(R.mipmap.image_look_at_the_processing_results_call_the_police);
                } else {
                    ivStatus.setImageResource(R.mipmap.image_look_at_the_processing_results_misreport);
                }
                tvHandlerState.setText("处理说明：" + viewResultBean.getExtras());
            }
        }
    };

    @Override
    public void handleReq(JSONObject res) {
        try {
            // Only get_hand responses are used; a missing "act" or "data" key throws
            // JSONException, which is logged and otherwise ignored.
            if (res.getString("act").equals("get_hand")) {
                viewResultBean = new Gson().fromJson(res.getString("data"), ViewResultBean.class);
                resultHandler.sendMessage(resultHandler.obtainMessage());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding twice throws IllegalStateException, so this must run once for each bind in
        // onCreateView.
        unbinder.unbind();
    }
}
