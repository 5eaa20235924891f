/*
 * Shows the details of one gateway device, picked by the shared imei, and its recent log entries,
 * and offers edit, log view and unbind actions. onResume calls refresh, which shows a loading
 * dialog and starts a worker thread that calls putAllReq("gateway_detail"). getReq supplies the
 * imei as the request body, and handleReq turns the "data" reply into the static detileBean. It
 * then sends a message to eleHandler, which swaps in the log list, notifies the adapter and
 * redraws the header through initData. The confirmed unbind sends "delete_gateway" instead, and
 * any reply whose act is not "gateway_detail" is reported as a successful unbind.
 */
package com.ralnetro.gateway.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ralnetro.gateway.R;
import com.ralnetro.gateway.activity.MainActivity;
import com.ralnetro.gateway.bean.Gatewaydetile;
import com.ralnetro.gateway.bean.LogDetile;
import com.ralnetro.gateway.enums.Dialog_Type;
import com.ralnetro.gateway.inter.IFragmentBackListener;
import com.ralnetro.gateway.tools.Tools;
import com.ralnetro.gateway.ui.base.BaseFragment;
import com.ralnetro.gateway.ui.ins.Dialog_Click;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the activity's back listener while attached, and fills the view fields
 * through the ButterKnife binding.
 */
public class NbDetailFragment extends BaseFragment implements IFragmentBackListener {

    private static final String TAG = "NbDetailFragment";

    /**
     * Static, so every instance reads the same value; it is sent by getReq and passed on by the
     * edit and log navigation clicks.
     */
    public static String imei; // 网关imei

    /**
     * Replaced by each gateway_detail response; the status click shows nothing while it is null.
     */
    public static Gatewaydetile detileBean; // 详情bean

    /**
     * Starts as an empty list in initView so the adapter can count rows before the first reply,
     * and is then replaced by each parsed log list.
     */
    private List<LogDetile> logDetileList;

    /**
     * A Handler built without a Looper binds to the thread that constructs the fragment, the UI
     * thread; the log list swap and the UI update are posted here together, so the list is told of
     * each swap at once.
     */
    private Handler eleHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A reply that comes after onDestroyView has unbound the views has nothing to draw on.
            if (getView() == null) {
                return;
            }
            if (detileBean != null) {
                // A null bean keeps the previous log list, yet the screen is still redrawn.
                logDetileList = detileBean.getLog_list();
            }
            adapter.notifyDataSetChanged();
            initData();
        }
    };

    @BindView(R.id.status_img)
    ImageView statusImg;
    @BindView(R.id.tv_last_alarm_time)
    TextView tvLastAlarmTime;
    @BindView(R.id.ll_alarm_time)
    LinearLayout llAlarmTime;
    @BindView(R.id.iv_ele_name)
    ImageView ivEleName;
    @BindView(R.id.rl_status)
    RelativeLayout rlStatus;
    @BindView(R.id.tv_dev_id)
    TextView tvDevId;
    @BindView(R.id.ll_dev_id)
    LinearLayout llDevId;
    @BindView(R.id.tv_address_text)
    TextView tvAddressText;
    @BindView(R.id.address)
    LinearLayout address;
    @BindView(R.id.tv_ele_parm)
    TextView tvEleParm;
    @BindView(R.id.log_list)
    LinearLayout logList;
    @BindView(R.id.loglist)
    ListView loglistView;
    @BindView(R.id.logempty)
    LinearLayout logempty;
    @BindView(R.id.version)
    TextView mVersion;
    @BindView(R.id.left_icon)
    ImageView ivBack;
    @BindView(R.id.text)
    TextView mTitle;
    @BindView(R.id.ele_edit)
    LinearLayout llEdit;
    @BindView(R.id.ele_exit)
    LinearLayout llExit;
    @BindView(R.id.ele_menu)
    RelativeLayout rlMenu;
    @BindView(R.id.ll_log_ll)
    LinearLayout llLogLl;
    @BindView(R.id.ll_log_view)
    LinearLayout llLogView;
    @BindView(R.id.right_icon)
    ImageView rightIcon;
    @BindView(R.id.tv_device_name)
    TextView tvDeviceName;
    @BindView(R.id.tv_status)
    TextView tvStatus;
    @BindView(R.id.ll_dev_status)
    LinearLayout llDevStatus;
    @BindView(R.id.ll_ele_param)
    LinearLayout llEleParam;
    /**
     * Lists logDetileList rows, using a holder kept in each row view's tag so recycled rows skip
     * findViewById.
     */
    private BaseAdapter adapter = new BaseAdapter() {

        @Override
        public int getCount() {
            // Reads the field on every call, so the list handed to the adapter changes when
            // eleHandler swaps logDetileList.
            return logDetileList.size() > 0 ? logDetileList.size() : 0;
        }

        // A position is only asked for below getCount, so get never runs past the end of the list.
        @Override
        public Object getItem(int position) {
            return (logDetileList == null) ? null : logDetileList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView,
                            ViewGroup parent) {
            Hold hold;
            // A fresh row is inflated and its three child views are cached in a Hold; a recycled
            // row brings its Hold back through getTag.
            if (convertView == null) {
                hold = new Hold();
                convertView = View.inflate(NbDetailFragment.this.getContext(), R.layout.log_item, null);
                hold.status = convertView.findViewById(R.id.status);
                hold.time = convertView.findViewById(R.id.time);
                hold.msg = convertView.findViewById(R.id.msg);
                convertView.setTag(hold);
            } else {
                hold = (Hold) convertView.getTag();
            }

            LogDetile bean = (LogDetile) getItem(position);
            hold.time.setText(Tools.formatTime(bean.getTimestamp(), null));
            TextPaint paint = hold.msg.getPaint();
            hold.msg.setText(bean.getText());
            // Only an entry with status 1 and val 0 is highlighted, with the newest-state icon, a
            // fixed orange-red colour and fake bold on both texts; for example status 1 and val 1
            // falls to the plain branch.
            if (bean.getStatus() == 1 && bean.getVal() == 0) {
                hold.status.setImageResource(R.mipmap.ic_journal_dangerous_state_newest);
                hold.time.setTextColor(0xffdc521b);
                hold.msg.setTextColor(0xffdc521b);
                paint.setFakeBoldText(true);
                hold.time.getPaint().setFakeBoldText(true);
            } else {
                hold.status.setImageResource(R.mipmap.ic_journal_dangerous_state);
                hold.time.setTextColor(ContextCompat.getColor(NbDetailFragment.this.getContext(), R.color.fontcolor4));
                hold.msg.setTextColor(ContextCompat.getColor(NbDetailFragment.this.getContext(), R.color.fontcolor4));
                paint.setFakeBoldText(false);
                hold.time.getPaint().setFakeBoldText(false);
            }

            return convertView;

        }

        class Hold {
            TextView msg;

            TextView time;

            ImageView status;
        }

    };
    private Unbinder unbinder;


    /**
     * Hands the detail layout id to BaseFragment.
     */
    public NbDetailFragment() {
        super(R.layout.layout_ele_detail);
    }

    /**
     * Binding must come before initView, since initView sets listeners on the bound fields.
     */
    @Override
    public void onCreateView(View view, LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        unbinder = ButterKnife.bind(this, view);
        initView();
    }

    /**
     * Turns on back interception and registers this fragment as the back listener only when the
     * host is a MainActivity; onDetach reverses both.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.e(TAG, "NbDetailFragment创建了");
        if (context instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) context;
            mainActivity.setInterception(true);
            mainActivity.setmBackListener(this);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.e(TAG, "NbDetailFragment销毁了");
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).setmBackListener(null);
            ((MainActivity) getActivity()).setInterception(false);
        }
    }

    @Override
    public void Click_Title_Left() {
        activity.back();
    }

    @Override
    public void Click_Title_Right() {
        getView().findViewById(R.id.menu).setVisibility(View.VISIBLE);
    }

    /**
     * Installs the adapter with an empty list and sets logempty as the list's empty view, so the
     * placeholder shows until a reply brings log entries.
     */
    private void initView() {
        logDetileList = new ArrayList<>();
        ivBack.setVisibility(View.VISIBLE);
        rightIcon.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(this);
        rightIcon.setOnClickListener(this);
        llLogView.setOnClickListener(this);
        llEdit.setOnClickListener(this);
        llDevStatus.setOnClickListener(this);
        llExit.setOnClickListener(this);
        rlMenu.setOnClickListener(this);
        loglistView.setEmptyView(logempty);
        loglistView.setAdapter(adapter);
    }


    /**
     * Redraws the header from detileBean and does nothing until a reply has been parsed; it runs
     * from eleHandler after each reply.
     */
    private void initData() {
        if (detileBean == null) {
            return;
        } else {
            // A TextView scrolls as a marquee only while it is selected, so this keeps the alarm
            // time line scrolling when it is too long.
            tvLastAlarmTime.setSelected(true);
            tvLastAlarmTime.requestFocus();
            if (detileBean.getLast_alarm_timestamp() > 0) {
                tvLastAlarmTime.setText("上次报警时间 :" + Tools.formatData(detileBean.getLast_alarm_timestamp()));
            } else {
                // With no alarm yet, the marquee is removed so the short "暂无报警" text stays still.
                tvLastAlarmTime.setEllipsize(null);
                tvLastAlarmTime.setText("暂无报警");
            }

            mTitle.setText(detileBean.getName() == null ? "电气设备" : detileBean.getName());
            // Concatenating with an empty string turns whatever getImei returns into text, and a
            // null shows as the word null.
            tvDevId.setText(detileBean.getImei() + "");
            // A full address of "A" with position "3F" shows as "A   3F", with three spaces
            // between; an empty full address shows the placeholder and leaves out the position.
            String address = TextUtils.isEmpty(detileBean.getFullAddress()) ? "暂未获取位置信息" : detileBean.getFullAddress() + "   " + detileBean.getPosition();
            tvAddressText.setText(address);
            if (TextUtils.isEmpty(detileBean.getDeviceType())) {
                tvDeviceName.setText(detileBean.getDeviceStatus() + "");
            } else {
                tvDeviceName.setText(detileBean.getDeviceType());
            }
            // Sets the default status text, which the offline check and the weight branches below
            // may overwrite.
            String status = TextUtils.isEmpty(detileBean.getDeviceStatus()) ? "" : detileBean.getDeviceStatus();
            tvStatus.setText(status);
            if (detileBean.getOnline() == 0){
                tvStatus.setText("设备离线");
                statusImg.setImageResource(R.mipmap.bg_gateway_details_off_line);
            }
            if (detileBean.isHasData()) {
                llEleParam.setVisibility(View.VISIBLE);
            } else {
                llEleParam.setVisibility(View.GONE);
            }

            //设备状态判断
            if (detileBean.getWeight() > 32) { // 报警中
                // A weight above 32 means an alarm: a known last alarm time is shown as the
                // trigger time with a marquee, and an online device shows the alarm status text
                // (or "报警中" when it is null) with the alarm image; an offline one shows the
                // offline image.
                if (detileBean.getLast_alarm_timestamp() > 0) {
                    tvLastAlarmTime.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                    tvLastAlarmTime.setText("触发报警时间  :" + Tools.formatData(detileBean.getLast_alarm_timestamp()));
                }
                if (detileBean.getOnline()==0 || (detileBean.getWeight() > 8 && detileBean.getWeight() < 16)) {
                    tvStatus.setText("设备离线");
                    statusImg.setImageResource(R.mipmap.bg_gateway_details_off_line);
                } else {
                    // 报警信息存在
                    if (detileBean.getAlarmStatus() != null) {
                        tvStatus.setText(detileBean.getAlarmStatus() + "");
                    } else {
                        tvStatus.setText("报警中");
                    }

                    statusImg.setImageResource(R.mipmap.bg_gateway_details_call_the_police);
                }
            } else {  // 非报警状态
                // Outside an alarm, weight ranges choose the status only when deviceStatus is set.
                // For an online device, 10 shows offline, 20 shows the fault image with "设备故障", 5
                // shows "移位开关弹起", 3 shows "电量低", and 1 shows "状态正常" with the normal image.
                if (detileBean.getDeviceStatus() != null) {
                    if (detileBean.getOnline()==0 || (detileBean.getWeight() >= 8 && detileBean.getWeight() < 16)) {
                        tvStatus.setText("设备离线");
                        statusImg.setImageResource(R.mipmap.bg_gateway_details_off_line);
                    } else {

                        if (detileBean.getWeight() >= 16 && detileBean.getWeight() < 32) {
                            tvStatus.setText("设备故障");
                            statusImg.setImageResource(R.mipmap.bg_gateway_details_fault);
                        } else if (detileBean.getWeight() < 8 && detileBean.getWeight() >= 4) {

                            tvStatus.setText("移位开关弹起");
                            statusImg.setImageResource(R.mipmap.bg_gateway_details_fault);

                        } else if (detileBean.getWeight() >= 2 && detileBean.getWeight() < 4) {
                            tvStatus.setText("电量低");
                            statusImg.setImageResource(R.mipmap.bg_gateway_details_fault);
                        } else {
                            tvStatus.setText("状态正常");
                            statusImg.setImageResource(R.mipmap.bg_gateway_details_normal);
                        }
                    }
                }
            }
        }
    }


    /**
     * Handles the title icons, the drop-down menu items, the log row and the status row, all
     * registered in initView.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_icon:
                activity.back();
                break;
            case R.id.right_icon:
                rlMenu.setVisibility(View.VISIBLE);
                break;
            case R.id.edit:
                activity.setTab(10, imei);
                break;
            case R.id.menu:
                getView().findViewById(R.id.menu).setVisibility(View.GONE);
                break;
            case R.id.ele_menu:
                rlMenu.setVisibility(View.GONE);
                break;
            case R.id.ele_edit:
                activity.setTab(10, imei);
                break;
            case R.id.ele_exit:
                // Unbinding asks for confirmation first; only Click_Yes shows the loading dialog
                // and sends the "delete_gateway" request, and the reply reaches handleReq's else
                // branch.
                showDialog(Dialog_Type.Dialog_Type_Msg_YN, "提示内容", "消防安全责任重大，如无必要理由请勿解绑，解绑后直到下次绑定责任人期间，无任何报警提示。期间发生任何情况，将由您个人承担一切相关责任。请谨慎解绑，如有疑问，请联系安装人员进行辅助操作。”", new Dialog_Click() {
                    @Override
                    public void Click_Yes() {
                        showDialog(Dialog_Type.DIALOG_TYPE_LOADING, null, "正在解除关联，请稍后...", null);
                        putAllReq("delete_gateway");
                    }
                });
                break;
            case R.id.ll_log_view:
                // Passes the imei with a "设备:" prefix to the activity's tab switch.
                activity.setTab(18, "设备:" + imei + "");
                break;
            case R.id.ll_dev_status:
                // An empty alarm status is shown as "运行中"; otherwise the alarm status text is
                // shown as it is.
                if (detileBean == null) {
                    // No detail has parsed yet, so there is no status to show.
                } else if (TextUtils.isEmpty(detileBean.getAlarmStatus())) {
                    showDialog(Dialog_Type.Dialog_Type_Msg_Y, null, "运行中", null);
                } else {
                    showDialog(Dialog_Type.Dialog_Type_Msg_Y, null, detileBean.getAlarmStatus() + "", null);
                }
                break;
            default:
                break;
        }
    }

    /**
     * The request runs on a new thread so putAllReq stays off the UI thread; the loading dialog is
     * shown before the thread starts.
     */
    public void refresh() {
        showDialog(Dialog_Type.DIALOG_TYPE_LOADING, null, "正在获取电气信息，请稍后...", null);
        new Thread(new Runnable() {
            @Override
            public void run() {
                putAllReq("gateway_detail");
            }
        }).start();
    }

    /**
     * Refetches on every resume, so returning from the edit screen shows the new details.
     */
    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }


    @Override
    public void PostCodeCallBack(String act) {

    }

    /**
     * The body is the same for every act and holds only the imei, so the detail and unbind
     * requests both name the device through the static field.
     */
    @Override
    public JSONObject getReq(String act) throws Throwable {
        JSONObject json = new JSONObject();
        json.put("imei", imei);
        return json;
    }

    /**
     * A reply without "act" or "data" throws JSONException, which is printed and dropped, so the
     * screen keeps its earlier state.
     */
    @Override
    public void handleReq(JSONObject res) {
        try {
            // Parsing happens on whichever thread delivers the reply; only the message to
            // eleHandler touches the views.
            if (res.getString("act").equals("gateway_detail")) {
                Gson gson = new Gson();
                detileBean = gson.fromJson(res.getString("data"), Gatewaydetile.class);
                eleHandler.sendMessage(eleHandler.obtainMessage());
            } else {
                showDialog(Dialog_Type.Dialog_Type_Msg, null, "解绑成功", null);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the list when the adapter has rows and shows logempty when it is null or empty.
     */
    public void checkEmptyView(BaseAdapter adapter) {
        if (adapter == null || adapter.isEmpty() || adapter.getCount() == 0) {
            loglistView.setVisibility(View.GONE);
            logempty.setVisibility(View.VISIBLE);
        } else {
            loglistView.setVisibility(View.VISIBLE);
            logempty.setVisibility(View.GONE);
        }
    }

    @Override
    public void onMyBackPress() {

    }

    /**
     * Clears the bound view fields; a later reply finds getView() null in eleHandler and skips the
     * redraw.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}
