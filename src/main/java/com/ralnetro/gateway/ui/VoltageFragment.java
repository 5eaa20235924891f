/*
 * Shows a device's daily meter history as a line chart plus a list, picking the device through the
 * static imei, name and mConfig fields. The week, half-month and month buttons set mDays to 7, 15
 * or 30, update the button styles and send "ammeter_his_data" again; the same request also runs on
 * every onResume. handleReq parses "data" into a VoltageBean, refills dataBeanList, which backs
 * the adapter, and passes the bean to initData to build the chart's labels and values. A flag in
 * StaticManager.sp decides whether the explanation dialog opens on entry; onStop and the average
 * link both clear it.
 */
package com.ralnetro.gateway.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ralnetro.gateway.R;
import com.ralnetro.gateway.bean.DataBean;
import com.ralnetro.gateway.bean.VoltageBean;
import com.ralnetro.gateway.enums.Dialog_Type;
import com.ralnetro.gateway.tools.LineChartView;
import com.ralnetro.gateway.tools.MyListView;
import com.ralnetro.gateway.tools.SharedPreferenceManager;
import com.ralnetro.gateway.tools.StaticManager;
import com.ralnetro.gateway.tools.Tools;
import com.ralnetro.gateway.ui.base.BaseFragment;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VoltageFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private static final String TAG = "VoltageFragment";
    /**
     * Static, so it must be set before the fragment is shown; it goes into each request and is
     * handed on to the detail screen.
     */
    public static String imei;
    /**
     * Fills the placeholder in the format string kept as tv_config's tag.
     */
    public static String mConfig;
    /**
     * The unit from the latest response, appended to every row value; it stays null until the
     * first response arrives.
     */
    private String mType;
    /**
     * Sent as the request's name and compared in initData to decide whether the config line is
     * shown.
     */
    public static String name;
    @BindView(R.id.tv_average)
    TextView tvAverage;
    @BindView(R.id.tv_config)
    TextView mTvConfig;
    @BindView(R.id.btn_week)
    Button btnWeek;
    @BindView(R.id.btn_half_month)
    Button btnHalfMonth;
    @BindView(R.id.btn_month)
    Button btnMonth;
    @BindView(R.id.linechart)
    LineChartView linechart;
    @BindView(R.id.left_icon)
    ImageView mBack;
    @BindView(R.id.text)
    TextView mTitle;
    @BindView(R.id.listview)
    MyListView listview;

    /**
     * -1 only until initView sets the 7-day default; getReq reads the current value each time it
     * builds a request.
     */
    private int mDays = -1;
    private Unbinder unbinder;
    /**
     * Shared by the adapter and onItemClick; handleReq replaces its contents in place, so the
     * adapter keeps the same list object.
     */
    private List<DataBean> dataBeanList = new ArrayList<>();

    public VoltageFragment() {
        super(R.layout.layout_voltage);
    }

    @Override
    public void onCreateView(View view, LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        unbinder = ButterKnife.bind(this, view);
        initView();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    private void initView() {
        mDays = 7;//默认显示最近七天
        // initButton resets all three buttons to unselected grey, and only then is the week button
        // highlighted.
        initButton();
        btnWeek.setTextColor(getResources().getColor(R.color.white));
        btnWeek.setSelected(true);
        listview.setOnItemClickListener(this);
        tvAverage.setOnClickListener(this);

        mBack.setVisibility(View.VISIBLE);
        mTitle.setText("电表走势");
        listview.setAdapter(adapter);
        // The explanation opens by itself only while the stored flag is set, and onStop clears it,
        // so this happens on the first visit only.
        if (StaticManager.sp.isVoltageYd()) {
            showDialog(com.ralnetro.gateway.enums.Dialog_Type.Dialog_Type_Title_Msg, "说明", getResources().getString(R.string.voltage_average), null);
        }
        initClick();
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    private void refresh() {
        putAllReq("ammeter_his_data");
    }

    private void initButton() {
        // Every button is reset before one is selected, so exactly one range is highlighted at a
        // time.
        btnWeek.setTextColor(getResources().getColor(R.color.fontcolor3));
        btnHalfMonth.setTextColor(getResources().getColor(R.color.fontcolor3));
        btnMonth.setTextColor(getResources().getColor(R.color.fontcolor3));
        btnWeek.setSelected(false);
        btnMonth.setSelected(false);
        btnHalfMonth.setSelected(false);
    }

    private void initClick() {
        mBack.setOnClickListener(this);
        btnHalfMonth.setOnClickListener(this);
        btnWeek.setOnClickListener(this);
        btnMonth.setOnClickListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Once the screen has stopped, the explanation no longer opens by itself on later visits.
        StaticManager.sp.setVoltageYd(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_icon:
                activity.back();
                break;
            case R.id.btn_week:
                // mDays is set before putAllReq because getReq reads it while the request is
                // built; for example, tapping this button sends days=7.
                mDays = 7;
                initButton();
                btnWeek.setSelected(true);
                btnWeek.setTextColor(getResources().getColor(R.color.white));
                putAllReq("ammeter_his_data");
                break;
            case R.id.btn_half_month:
                mDays = 15;
                initButton();
                btnHalfMonth.setSelected(true);
                btnHalfMonth.setTextColor(getResources().getColor(R.color.white));
                putAllReq("ammeter_his_data");
                break;
            case R.id.btn_month:
                mDays = 30;
                initButton();
                btnMonth.setSelected(true);
                btnMonth.setTextColor(getResources().getColor(R.color.white));
                putAllReq("ammeter_his_data");
                break;
            case R.id.tv_average:
                showDialog(com.ralnetro.gateway.enums.Dialog_Type.Dialog_Type_Title_Msg, "说明", getResources().getString(R.string.voltage_average), null);
                // Opening the explanation by hand also clears the flag, just as onStop does.
                if (StaticManager.sp.isVoltageYd()) {
                    StaticManager.sp.setVoltageYd(false);
                }
                break;
        }
    }

    @Override
    public void PostCodeCallBack(String json) {

    }

    @Override
    public JSONObject getReq(String s) throws Throwable {
        JSONObject j = new JSONObject();
        // Only this key gets parameters; any other key sends an empty object.
        if (s.equals("ammeter_his_data")) {
            j.put("imei", imei);
            j.put("name", name);
            j.put("days", mDays);
        }
        return j;
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };

    @Override
    public void handleReq(JSONObject res) {
        Log.e(TAG, "ammeter_his_data接口调用成功");
        try {
            if (res.getString("act").equals("ammeter_his_data")) {
                VoltageBean voltageBean = new Gson().fromJson(res.getString("data"), VoltageBean.class);
                // The list is cleared before the null check, so a null bean leaves an empty list,
                // and both branches call notifyDataSetChanged so the rows match the list.
                dataBeanList.clear();
                if (voltageBean != null) {
                    dataBeanList.addAll(voltageBean.getList());
                    adapter.notifyDataSetChanged();
                    // The chart is built only when a bean was parsed; otherwise it keeps whatever
                    // it showed before.
                    initData(voltageBean);
                } else {
                    adapter.notifyDataSetChanged();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return dataBeanList.size();
        }

        @Override
        public Object getItem(int i) {
            return dataBeanList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A row is inflated only when no recycled view is passed in; its ViewHolder rides in
            // the view's tag so later calls can skip findViewById.
            ViewHolder holder = null;
            if (view == null) {
                holder = new ViewHolder();
                view = View.inflate(getContext(), R.layout.layout_voltage_date_item, null);
                holder.tvDate = view.findViewById(R.id.tv_date);
                holder.tvAverage = view.findViewById(R.id.tv_average);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            DataBean dataBean = (DataBean) getItem(i);
            if (dataBean != null) {
                holder.tvDate.setText(dataBean.getDate());
                // The raw value is shown with the unit in mType; days that have an alarm are drawn
                // in red.
                holder.tvAverage.setText(dataBean.getData() + mType);
                if (dataBean.isHasAlarm()) {
                    holder.tvAverage.setTextColor(getResources().getColor(R.color.red));
                } else {
                    holder.tvAverage.setTextColor(getResources().getColor(R.color.fontcolor6));
                }
            }
            return view;
        }

        class ViewHolder {
            TextView tvDate, tvAverage;
        }
    };

    private void initData(VoltageBean voltageBean) {
        // The config line is hidden for this one name, but it is still filled in the next line.
        if (name.equals("本月用电量")) {
            mTvConfig.setVisibility(View.GONE);
        }
        // The text view's tag serves as the format pattern, and mConfig fills its placeholder.
        mTvConfig.setText(String.format(mTvConfig.getTag().toString(), mConfig));
        mType = voltageBean.getType();
        // The chart plots absolute values, so -3.5 is plotted as 3.5, while the list rows still
        // show the signed value.
        float[] values = new float[voltageBean.getList().size()];
        //取绝对值
        for (int i = 0; i < voltageBean.getList().size(); i++) {
            float data = voltageBean.getList().get(i).getData();
            if (data < 0) {
                values[i] = 0 - data;
            } else {
                values[i] = data;
            }
        }
        //排序取最小值和最大值
        float[] sorted = Tools.getFloatSort(values);
        // The long casts truncate toward zero, so a largest value of 12.9 becomes 12 before the
        // axis is built. A list with no days counts as 0.
        long max = sorted.length == 0 ? 0 : (long) sorted[sorted.length - 1];
        long min = sorted.length == 0 ? 0 : (long) sorted[0];
        max = Tools.getLongMax(max);
        String[] yLabels = linechart.getYLabels(max, min);
        String[] xLabels = new String[voltageBean.getList().size()];
        String[] fullDates = new String[voltageBean.getList().size()];
        for (int i = 0; i < voltageBean.getList().size(); i++) {
            String date = voltageBean.getList().get(i).getDate();
            fullDates[i] = date;
            // For a date longer than four characters, the first four are dropped, the next two
            // become the month and the rest becomes the day, so "abcd1234" gives the label
            // "12.34"; shorter dates leave a null label, while fullDates keeps every whole string.
            if (date.length() > 4) {
                String xat = date.substring(4, date.length());
                System.out.println("获取得日期是->" + xat);
                String day = xat.substring(2);
                String month = xat.substring(0, 2);
                String date1 = month + "." + day;
                System.out.println("获取得日期是->" + date1);
                xLabels[i] = date1;
            }
        }
        Log.e(TAG,"获取的数据"+dataBeanList.toString()+"第一次");
        // Labels, absolute values, full dates and the unit go to the chart together, with each
        // array indexed by day in list order.
        linechart.setData(xLabels, yLabels, values, fullDates, voltageBean.getType());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows without an alarm ignore taps; a row with an alarm hands the device and that row's
        // date to VoltageFragmentItemDetail through its static fields before calling setTab(60).
        if (dataBeanList.get(position).isHasAlarm()) {
            VoltageFragmentItemDetail.imei = imei;
            VoltageFragmentItemDetail.dateFront = dataBeanList.get(position).getDate();
            activity.setTab(60);
        }
    }
}
