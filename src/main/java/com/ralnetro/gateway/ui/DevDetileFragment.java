/*
 * Shows one linked device: its name, type, position, firmware version, last alarm, a status
 * picture and its log list. Refresh runs on every resume; it shows a loading dialog and requests
 * device_detail, and getReq supplies the imei, plus the edited name for set_device. handleReq
 * turns replies into the static linkDevice and posts to devHandler. While the view still exists,
 * devHandler swaps in the device's log list and redraws every label through initData. Renaming
 * changes the label at once; other controls open the position editor, the full log or the defence
 * screen.
 */
package com.ralnetro.gateway.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralnetro.gateway.R;
import com.ralnetro.gateway.bean.LinkDevice;
import com.ralnetro.gateway.bean.LogDetile;
import com.ralnetro.gateway.enums.Dialog_Type;
import com.ralnetro.gateway.tools.MyListView;
import com.ralnetro.gateway.tools.Tools;
import com.ralnetro.gateway.ui.base.BaseFragment;
import com.ralnetro.gateway.ui.ins.Dialog_Click;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DevDetileFragment extends BaseFragment {
    private static final String TAG = "DevDetileFragment";
    private ImageView ivNameEdit;//编辑按钮
    private Button comfirm;//设防按钮
    private TextView name, type, position, lastbj,tvDevId,version;
    private MyListView loglist;
    private View log_list, logempty;//日志列表,空日志
    /**
     * Starts empty so the adapter can count it before any reply arrives; each devHandler message
     * replaces it with the device's own list.
     */
    private List<LogDetile> logDetileList = new ArrayList<>();//日志列表
    private TextView status_text;//状态文字
    private ImageView status_img;//状态背景
    /**
     * Set only when a non-empty rename is confirmed. getReq sends it with set_device, and the
     * set_device reply copies it into linkDevice.
     */
    private String modifityName;//修改的设备名称
    @SuppressLint("HandlerLeak")
    private Handler devHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // A reply reaching a screen the user has left is not shown (its title is nulled at
            // destroy); onResume fetches the device again.
            if (getView() == null) {
                return;
            }
            // The log list is swapped here, where the list is told of it at once.
            logDetileList = linkDevice.getLog_list();
            logAdapter.notifyDataSetChanged();
            // Runs after every reply, set_device ones included, so a rename shows up through the
            // label that initData rewrites from the model.
            initData();
        }
    };
    /**
     * Public and static: whatever value it holds when a request is built decides which device
     * getReq asks about and which id the click handlers pass on.
     */
    public static String imei;//设备号
    /**
     * This field is static and outlives the fragment. initData, the set_device reply and comfirm
     * dereference it, so they rely on a device_detail response having filled it.
     */
    private static LinkDevice linkDevice;//设备信息
    private LinearLayout llDefLayout;//退出设防布局
    private TextView tvDefStatus;//设防状态
    public DevDetileFragment() {
        super(R.layout.devdetile);
    }

    @Override
    public void onCreateView(View mainView, LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        initView(mainView);
    }

    private void initView(View v) {
        status_img = v.findViewById(R.id.status_img);
        name = v.findViewById(R.id.name);
        status_text = v.findViewById(R.id.status_img1);
        type = v.findViewById(R.id.type);
        position = v.findViewById(R.id.position);
        ivNameEdit = v.findViewById(R.id.iv_name_edit);
        comfirm = v.findViewById(R.id.comfirm);
        loglist = v.findViewById(R.id.loglist);
        tvDefStatus = v.findViewById(R.id.tv_def_status);
        llDefLayout = v.findViewById(R.id.ll_def_layout);
        log_list = v.findViewById(R.id.log_list);
        logempty = v.findViewById(R.id.logempty);
        lastbj = v.findViewById(R.id.lastbj);
        tvDevId = v.findViewById(R.id.tv_dev_id);
        version = v.findViewById(R.id.version);
        v.findViewById(R.id.edit_position).setOnClickListener(this);
        //弹出菜单
        v.findViewById(R.id.menu).setOnClickListener(this);
        //显示日志列表
        log_list.setOnClickListener(this);
        ivNameEdit.setOnClickListener(this);
        comfirm.setOnClickListener(this);
    }

    @Override
    public boolean onKey() {
        // A back press closes an open menu first and returns false without calling super.onKey.
        // The base handling runs only when the menu is already hidden.
        if (getView().findViewById(R.id.menu).getVisibility() == View.VISIBLE) {
            getView().findViewById(R.id.menu).setVisibility(View.GONE);
            return false;
        }
        return super.onKey();
    }

    @Override
    public void Click_Title_Right() {
        getView().findViewById(R.id.menu).setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e(TAG, "DevDetileFragment进入onResume方法");
        // Fetching on every resume reloads the details each time this screen becomes active again.
        Refresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e(TAG, "DevDetileFragment进入onPause方法");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.e(TAG, "DevDetileFragment进入onStop方法");
    }

    @Override
    public void Refresh() {
        showDialog(Dialog_Type.DIALOG_TYPE_LOADING, null, "正在获取设备信息，请稍后...", null);
        putAllReq("device_detail");
    }

    @Override
    public JSONObject getReq(String act) throws Throwable {
        // Every request carries the imei; only set_device also carries the new name.
        JSONObject json = new JSONObject();
        json.put("imei", imei);
        if (act.equals("set_device")) {
            json.put("name", modifityName);
        }
        return json;
    }

    /**
     * Called only from devHandler, after a reply has filled linkDevice. It sets the adapter and
     * empty view again on each call.
     */
    private void initData() {
        title.setText(linkDevice.getName());
        loglist.setEmptyView(logempty);
        loglist.setAdapter(logAdapter);
        //是否显示申请退出按钮
        if (!TextUtils.isEmpty(linkDevice.getDeployStatus())) {
            llDefLayout.setVisibility(View.VISIBLE);
            comfirm.setVisibility(View.VISIBLE);
        } else {
            comfirm.setVisibility(View.GONE);
            llDefLayout.setVisibility(View.GONE);
        }
        tvDefStatus.setText(linkDevice.getDeployStatus());
        version.setText(String.format("固件版本号：%s", TextUtils.isEmpty(linkDevice.getVer()) ? "" : "" + linkDevice.getVer()));
        tvDevId.setText("" + linkDevice.getImei());
        name.setText(linkDevice.getName());
        type.setText(linkDevice.getType());
        position.setText(TextUtils.isEmpty(linkDevice.getPosition()) ? "暂未设置设备位置" : linkDevice.getPosition());
        //判断是否报警
        if (linkDevice.getWeight() > 32) {
            if (linkDevice.getPosition() != null) {
                lastbj.setText(linkDevice.getLast_alarm_timestamp() == 0 ? "暂无报警" : "触发报警时间： " + Tools.formatData(linkDevice.getLast_alarm_timestamp()) + " " + linkDevice.getPosition());
            }else {
                lastbj.setText(linkDevice.getLast_alarm_timestamp() == 0 ? "暂无报警" : "触发报警时间： " + Tools.formatData(linkDevice.getLast_alarm_timestamp()));
            }

            status_img.setImageResource(R.mipmap.bg_gateway_details_call_the_police);
            if (linkDevice.getAlarmStatus() != null) {
                status_text.setText(linkDevice.getAlarmStatus());
            } else {
                status_text.setText("报警中");
            }
        } else {
            if (linkDevice.getPosition() != null) {
                lastbj.setText(linkDevice.getLast_alarm_timestamp() == 0 ? "暂无报警" : "上次报警时间： " + Tools.formatData(linkDevice.getLast_alarm_timestamp()) + " " + linkDevice.getPosition());
            }else {
                lastbj.setText(linkDevice.getLast_alarm_timestamp() == 0 ? "暂无报警" : "上次报警时间： " + Tools.formatData(linkDevice.getLast_alarm_timestamp()));
            }
            // With no deviceStatus, the status text and picture keep whatever they showed before.
            if (linkDevice.getDeviceStatus()!=null) {
                // && binds tighter than ||, so this reads as online == 0 or weight in [8,16).
                // Example: weight 20 with online 1 skips this test, matches [16,32) and shows the
                // fault text. Weight 5 shows the displacement-switch text, weight 3 shows low
                // battery, and weight 0, 1 or 32 reach the normal case.
                if (linkDevice.getOnline() == 0 || linkDevice.getWeight() >= 8 && linkDevice.getWeight() < 16) {
                    status_text.setText("设备离线");
                    status_img.setImageResource(R.mipmap.bg_gateway_details_off_line);
                } else if (linkDevice.getWeight() >= 16 && linkDevice.getWeight() < 32) {
                    status_text.setText("设备故障");
                    status_img.setImageResource(R.mipmap.bg_gateway_details_call_the_police);

                } else if (linkDevice.getWeight() < 8 && linkDevice.getWeight() >= 4) {
                    status_text.setText("移位开关弹起");
                    status_img.setImageResource(R.mipmap.bg_gateway_details_call_the_police);
                } else if (linkDevice.getWeight() >= 2 && linkDevice.getWeight() < 4) {
                    status_text.setText("电量低");
                    status_img.setImageResource(R.mipmap.bg_gateway_details_fault);

                } else {
                    status_text.setText("状态正常");
                    status_img.setImageResource(R.mipmap.bg_gateway_details_normal);

                }
            }

        }
    }

    @Override
    public void PostCodeCallBack(String result) {

    }

    @Override
    public void handleReq(JSONObject json) {
        try {
            if (json.getString("act").equals("device_detail")) {
                // Replaces the device; devHandler takes its list reference, which the adapter reads
                // directly, and calls notifyDataSetChanged.
                linkDevice = new Gson().fromJson(json.getString("data"), LinkDevice.class);
                version.setText(String.format("固件版本号：%s", TextUtils.isEmpty(linkDevice.getInfo()) ? "" : "" + linkDevice.getVer()));
            } else if (json.getString("act").equals("set_device")) {//远程修改信息返回
                // The reply body is not read for set_device; the locally kept modifityName becomes
                // the model's name, and initData then shows it.
                linkDevice.setName(modifityName);
                showDialog(Dialog_Type.Dialog_Type_Msg, null, "名称修改成功", null);
            }
            // Posted for every act that reaches handleReq, not only the two above, so each reply
            // redraws the screen from linkDevice.
            devHandler.sendMessage(devHandler.obtainMessage());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void doErrorBack(String err) {
        super.doErrorBack(err);
        // Puts the model's name back into the view, undoing the text shown when the edit was
        // confirmed. Before any device_detail reply there is no model to take it from.
        if (linkDevice != null) {
            name.setText(linkDevice.getName());
        }
    }

    /**
     * Reads logDetileList afresh on each call, so swapping that field and calling
     * notifyDataSetChanged is enough to change the rows.
     */
    private BaseAdapter logAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return logDetileList.size() == 0 ? 0 : logDetileList.size();
        }

        @Override
        public Object getItem(int position) {
            return logDetileList.size() == 0 ? null : logDetileList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        class Hold {
            ImageView status;
            TextView time;
            TextView msg;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            Hold hold;
            View v;
            // Inflates a row only when no recycled view is passed in, and stores its child views
            // in a Hold tag so reused rows skip the findViewById calls.
            if (view == null) {
                hold = new Hold();
                v = View.inflate(getContext(), R.layout.log_item, null);
                hold.status = v.findViewById(R.id.status);
                hold.time = v.findViewById(R.id.time);
                hold.msg = v.findViewById(R.id.msg);
                v.setTag(hold);
            } else {
                v = view;
                hold = (Hold) v.getTag();
            }

            // The same guard as in getItem, which returns null on an empty list.
            if (logDetileList.size() > 0) {
                LogDetile log = (LogDetile) getItem(i);
                hold.time.setText(Tools.formatTime(log.getTimestamp(), null));
                hold.msg.setText(log.getText());
                // Status 1 with val 0 gets the newest-danger icon and orange-red text. The else
                // branch resets the icon and colours because a recycled row may still carry that
                // highlight.
                if (log.getStatus() == 1 && log.getVal() == 0) {
                    hold.status.setImageResource(R.mipmap.ic_journal_dangerous_state_newest);
                    hold.time.setTextColor(0xffdc521b);
                    hold.msg.setTextColor(0xffdc521b);
                } else {
                    hold.status.setImageResource(R.mipmap.ic_journal_dangerous_state);
                    hold.time.setTextColor(ContextCompat.getColor(getContext(), R.color.fontcolor4));
                    hold.msg.setTextColor(ContextCompat.getColor(getContext(), R.color.fontcolor4));
                }
            }

            return v;
        }
    };

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {

            case R.id.edit_position:
                //修改位置
                activity.setTab(13, imei);
                break;
            case R.id.menu:
                getView().findViewById(R.id.menu).setVisibility(View.GONE);
                break;

            case R.id.log_list:
                activity.setTab(18, "设备:" + imei);
                break;
            case R.id.iv_name_edit:
                // The edit dialog opens prefilled with the current label text.
                showDialog(Dialog_Type.Dialog_Type_Edit, "修改名称", name.getText().toString(), new Dialog_Click() {
                    @Override
                    public void Click_Yes(String text) {//回调
                        // An empty name gets a message and sends no request.
                        if (TextUtils.isEmpty(text)) {
                            showDialog(Dialog_Type.Dialog_Type_Msg, null, "设备名称不能为空,修改失败!", null);
                        } else {
                            showDialog(Dialog_Type.DIALOG_TYPE_LOADING, null, "正在修改设备名称，请稍后...", null);
                            modifityName = text;
                            // The label changes before the server has answered.
                            name.setText(text);
                            putAllReq("set_device");
                        }
                    }
                });
                break;
            case R.id.comfirm:
                //申请退出
                DenfenceFragment.name=name.getText().toString();
                DenfenceFragment.isDevice = true;
                DenfenceFragment.imei=linkDevice.getImei();
                activity.setTab(53, null);
                break;
        }
    }

}
