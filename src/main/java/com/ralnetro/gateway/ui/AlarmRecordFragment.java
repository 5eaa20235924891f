/*
 * Lists alarm records fetched from the server and opens a follow-up screen for a tapped record.
 * Each resume shows a loading dialog and calls refresh, which sends an "alarm_record" request from
 * a new thread. handleReq parses the "data" field with Gson into the static recordBean and takes
 * its alarm list. It then posts to alarmHandler so the adapter is refreshed, and switches between
 * the content and empty layouts. The adapter reads alarmList but reports no rows while recordBean
 * is null.
 */
package com.ralnetro.gateway.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ralnetro.gateway.R;
import com.ralnetro.gateway.bean.Alarm;
import com.ralnetro.gateway.bean.AlarmRecordBean;
import com.ralnetro.gateway.enums.Dialog_Type;
import com.ralnetro.gateway.tools.Tools;
import com.ralnetro.gateway.ui.base.BaseFragment;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AlarmRecordFragment extends BaseFragment implements View.OnClickListener {
    @BindView(R.id.left_icon)
    ImageView mLeftIcon;
    @BindView(R.id.text)
    TextView mTitle;
    @BindView(R.id.listview)
    ListView listview;
    @BindView(R.id.rl_content)
    RelativeLayout rlContent;
    @BindView(R.id.rl_empty)
    RelativeLayout rlEmpty;
    @BindView(R.id.tv_not_record)
    TextView tvNotRecord;
    /**
     * Static, so the last parsed result is shared across instances and outlives this fragment; the
     * adapter treats null as no data.
     */
    public static AlarmRecordBean recordBean;
    /**
     * Replaced wholesale by each successful parse; initView starts it empty so the click handler
     * and adapter have a list before any reply.
     */
    private List<Alarm> alarmList;
    private Unbinder unbinder;
    BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            // Tests recordBean rather than alarmList, so before the first reply the list shows no
            // rows.
            return recordBean == null ? 0 : alarmList.size();
        }

        @Override
        public Object getItem(int position) {
            return recordBean == null ? null : alarmList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            Alarm alarm = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(getContext(), R.layout.layout_alarm_record_item, null);
                holder.tvContent = convertView.findViewById(R.id.tv_content);
                holder.tvAlarmStatus = convertView.findViewById(R.id.tv_alarm_status);
                holder.tvAlarmName = convertView.findViewById(R.id.tv_alarm_name);
                holder.tvAlarmTime = convertView.findViewById(R.id.tv_alarm_time);
                holder.tvHandleStatus = convertView.findViewById(R.id.tv_handle_status);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Guards the lookup when the list is empty; alarm then stays null and the row is
            // returned as it was.
            if (alarmList != null && alarmList.size() > 0) {
                alarm = alarmList.get(position);
            }
            if (alarm != null) {
                // Copies the status into the fragment-level field that chooses the prompt text
                // below.
                status=alarm.getStatus();
                // hasText returns true when the value is present and non-empty, so each field is
                // set only if it has content; a recycled row is cleared first.
                holder.tvAlarmName.setText("");
                holder.tvContent.setText("");
                holder.tvAlarmStatus.setText("");
                holder.tvHandleStatus.setText("");
                if (hasText(alarm.getTitle())) {
                    holder.tvAlarmName.setText(alarm.getTitle());
                }
                if (hasText(alarm.getAlarmText())) {
                    holder.tvContent.setText(alarm.getText());
                }
                if (hasText(alarm.getStatus())) {
                    holder.tvAlarmStatus.setText(alarm.getStatus());
                    // A status of "处理完成" yields "点击查看处理结果"; any other non-empty status yields
                    // "点击反馈处理结果".
                    holder.tvHandleStatus.setText(String.format("点击%s", status.equals("处理完成") ? "查看处理结果" : "反馈处理结果"));
                }
                if (hasText(alarm.getTimestamp())) {
                    holder.tvAlarmTime.setText(Tools.formatData(alarm.getTimestamp()));
                }
            }
            return convertView;
        }

        class ViewHolder {
            TextView tvAlarmStatus;
            TextView tvAlarmName;
            TextView tvAlarmTime;
            TextView tvHandleStatus;
            TextView tvContent;
        }
    };
    /**
     * Paging values for the request; nothing in this class changes them, so every request asks for
     * page 0 with 10 items.
     */
    private int page = 0;
    private int size = 10;
    private String status;
    public AlarmRecordFragment() {
        super(R.layout.layout_alarm_record);
    }

    @Override
    public void onCreateView(View v, LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        unbinder = ButterKnife.bind(this, v);
        initView();
    }

    private void initView() {
        alarmList=new ArrayList<>();
        mLeftIcon.setVisibility(View.VISIBLE);
        mLeftIcon.setOnClickListener(this);
        mTitle.setText("报警记录");
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows whose status equals "处理完成" open the result screen (tab 56); all others open
                // the feedback screen (tab 21). The alarm id goes through a static field on the
                // target fragment, which is set before the tab switch.
                if ("处理完成".equals(alarmList.get(position).getStatus())){
                    ViewReSultFragment.alarmId=alarmList.get(position).getAlarmId();
                    activity.setTab(56);
                }else {
                    FeedBackFragment.alarmId=alarmList.get(position).getAlarmId();
                    activity.setTab(21);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // A loading dialog appears on every return to the screen, because each resume reloads the
        // list.
        showDialog(Dialog_Type.DIALOG_TYPE_LOADING, null, "正在获取报警记录信息", null);
        refresh();
    }

    /**
     * 服务器返回的数据
     */
    private Handler alarmHandler = new Handler() {
        // The handler is bound to the looper of the thread that created the fragment, so the
        // adapter refresh runs there rather than on whichever thread calls handleReq.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
           adapter.notifyDataSetChanged();
        }
    };

    /**
     * Each call starts a fresh thread for putAllReq; overlapping calls are not coalesced.
     */
    public void refresh() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                putAllReq("alarm_record");
            }
        }).start();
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
    public JSONObject getReq(String tag) throws Throwable {
        JSONObject object = new JSONObject();
        if (tag.equals("alarm_record")) {
            //客户端请求服务器返回的数据 报警记录
            object.put("page", page);
            // Only the "alarm_record" tag gets a body; any other tag sends an empty JSON object.
            object.put("size", size);
        }
        return object;
    }

    @Override
    public void handleReq(JSONObject backAct) {
        try {
            if (backAct.getString("act").equals("alarm_record")) {
                // getString throws JSONException if "act" or "data" is missing, which skips
                // everything after it, including checkEmptyView.
                recordBean = new Gson().fromJson(backAct.getString("data"), AlarmRecordBean.class);
                if (recordBean!=null){
                    // alarmList is replaced only when parsing produced an object; a null result
                    // keeps the previous list.
                    alarmList=recordBean.getAlarmList();
                }
                alarmHandler.sendMessage(alarmHandler.obtainMessage());
            }
            // Runs for any reply act, not only alarm records, using the adapter's current count.
            checkEmptyView(adapter);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void PostCodeCallBack(String code) {

    }

    /**
     * Returns false for null and for any value whose toString is empty; for example "" gives false
     * and "abc" gives true.
     */
    public boolean hasText(Object value) {

        return value != null && !TextUtils.isEmpty(value.toString()) && value != "";
    }

    public void checkEmptyView(BaseAdapter baseAdapter) {
        // BaseAdapter.isEmpty is derived from getCount, so the last two checks agree and only the
        // null check adds a case.
        if (baseAdapter == null || baseAdapter.isEmpty() || baseAdapter.getCount() == 0) {
            rlContent.setVisibility(View.GONE);
            rlEmpty.setVisibility(View.VISIBLE);
        } else {
            rlContent.setVisibility(View.VISIBLE);
            rlEmpty.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound view fields once the view is gone; a second unbind throws
        // IllegalStateException.
        unbinder.unbind();
    }
}
