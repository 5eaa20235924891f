/*
 * Shows one device's log entries as a flat list grouped by year and by day, mixing year header
 * rows, date header rows and log rows. handleReq parses the response's "data" array into temporary
 * lists, maps and a row count, and copies them into the fields only after every entry has parsed.
 * The adapter's getCount returns that count, and getItem walks the same year → day → log nesting
 * to turn a position into a year string, a day string or a LogDetile. The constructor takes the
 * name and imei from one "name:imei" string: the imei goes into every request and the name into
 * the title.
 */
package com.ralnetro.gateway.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnetro.gateway.R;
import com.ralnetro.gateway.bean.LogDetile;
import com.ralnetro.gateway.enums.Dialog_Type;
import com.ralnetro.gateway.tools.Tools;
import com.ralnetro.gateway.ui.base.ListFragment;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class LogListFragment extends ListFragment {

    /**
     * Years as "yyyy" strings, in the order they first appear in the response.
     */
    private List<String> year = new ArrayList<>();

    /**
     * yearDays maps each year to its "yyyy-MM-dd" days in order of first appearance, and dayLogs
     * maps each day to its entries in response order.
     */
    private Map<String, List<String>> yearDays=new HashMap<>();
    private Map<String, List<LogDetile>> dayLogs= new HashMap<>();

    /**
     * Must equal the number of rows getItem can reach, or rows go missing or come back as null;
     * only handleReq sets it.
     */
    private int count=0;
    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return count;
        }

        @Override
        public Object getItem(int position) {
            // index counts rows in display order until it reaches position. For example, with one
            // earlier year 2023 holding day 2023-05-01 with two logs, position 0 is "2023", 1 is
            // "2023-05-01", and 2 and 3 are the logs.
            int index=0;
            for (int i = 0; i < year.size(); i++) {
                String y = year.get(i);
                if (i==0) {
                    // the current year gets no header row when it comes first
                    if (!y.equals(Tools.formatTime(System.currentTimeMillis(),"yyyy"))) {
                        if(index++==position)return y;
                    }
                }else {
                    if(index++==position)return y;
                }
                List<String> days = yearDays.get(y);
                for (int j = 0; days!=null&&j < days.size(); j++) {
                    String day = days.get(j);
                    if(index++==position)return day;
                    List<LogDetile> logs = dayLogs.get(day);
                    for (int k = 0; logs!=null&&k < logs.size(); k++) {
                        LogDetile log = logs.get(k);
                        if(index++==position)return log;
                    }
                }
            }
            // Reached when position is past the last row; getView then returns convertView
            // unchanged.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each row is inflated afresh, so a recycled convertView of another row type never
            // gets reused.
            Object item = getItem(position);
            if (item != null) {
                if (item instanceof LogDetile) {
                    convertView = View.inflate(getContext(), R.layout.log_detile_item, null);
                    TextView time = convertView.findViewById(R.id.time);
                    TextView msg = convertView.findViewById(R.id.msg);
                    ImageView status = convertView.findViewById(R.id.status);
                    LogDetile logDetile = (LogDetile) item;
                    time.setText(Tools.formatTime(logDetile.getTimestamp(), "HH:mm:ss"));
                    TextPaint msgPaint = msg.getPaint();
                    msg.setText(logDetile.getText());
                    // Only an entry with status 1 and val 0 is drawn in bold red with the
                    // newest-state icon; every other combination is drawn in the normal color.
                    if(logDetile.getStatus()==1&&logDetile.getVal()==0){
                        status.setImageResource(R.mipmap.ic_journal_dangerous_state_newest);
                        time.setTextColor(0xffdc521b);
                        msg.setTextColor(0xffdc521b);
                        msgPaint.setFakeBoldText(true);
                        time.getPaint().setFakeBoldText(true);
                    }else {
                        status.setImageResource(R.mipmap.ic_journal_dangerous_state);
                        time.setTextColor(ContextCompat.getColor(getContext(),R.color.fontcolor4));
                        msg.setTextColor(ContextCompat.getColor(getContext(),R.color.fontcolor4));
                        msgPaint.setFakeBoldText(false);
                        time.getPaint().setFakeBoldText(false);
                    }
                } else if (item.toString().length() > 4) {
                    convertView = View.inflate(getContext(), R.layout.log_time_item, null);
                    TextView monthday = convertView.findViewById(R.id.monthday);
                    TextView week = convertView.findViewById(R.id.week);
                    String today = Tools.formatTime(System.currentTimeMillis(), "yyyy-MM-dd");
                    // Yesterday is now minus 24 hours, formatted as a day key so it can be
                    // compared as a string.
                    String yesterday = Tools.formatTime(System.currentTimeMillis() - oneDay, "yyyy-MM-dd");
                    Date date = Tools.parseServerTime(item.toString(), "yyyy-MM-dd");
                    if (today.equals(item.toString())) {
                        monthday.setText("今天");
                    } else if (yesterday.equals(item.toString())) {
                        monthday.setText("昨天");
                    } else {
                        monthday.setText(Tools.getDateStr(date, null));
                    }
                    // The "E" pattern gives the day-of-week name shown beside the date.
                    week.setText(Tools.getDateStr(date, "E"));
                } else {
                    convertView = View.inflate(getContext(), R.layout.log_year_item, null);
                    TextView year = convertView.findViewById(R.id.year);
                    year.setText(item.toString());

                }
            }
            return convertView;
        }
    };

    /**
     * data must contain a ':' or split[1] throws ArrayIndexOutOfBoundsException; "abc:123" gives
     * name "abc" and imei "123", and anything after a second colon is dropped.
     */
    public LogListFragment(String data) {
        super(R.layout.empty);
        String[] split = data.split(":");
        imei= split[1];
        name=split[0];
    }

    /**
     * 24 × 60 × 60 × 1000 milliseconds.
     */
    long oneDay = 86400000L;
    String imei ;
    private String name;

    @Override
    public void onCreateView(View view, LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(view, inflater, container, savedInstanceState);
        title.setText(name+"日志");
        left.setVisibility(View.VISIBLE);
        listView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        showDialog(Dialog_Type.DIALOG_TYPE_LOADING, null, "正在获取日志列表", null);
        Refresh();
    }

    @Override
    public void Refresh() {
        // The request key is not used by getReq, so this and the pull-to-refresh handler send the
        // same imei-only request.
        putAllReq("list_log");
    }

    @Override
    public void LoadRefreshBegin(PtrFrameLayout frame) {
        putAllReq("list_log");
    }

    @Override
    public void PostCodeCallBack(String code) {

    }

    @Override
    public JSONObject getReq(String key) throws Throwable {
        JSONObject req = new JSONObject();
        req.put("imei", imei);
        return req;
    }

    @Override
    public void handleReq(JSONObject resp) {
        // Results are built here first so that an exception partway through leaves the displayed
        // data untouched.
        List<String> tmpyear = new ArrayList<String>();
        Map<String,List<String>> tmpYearDays=new HashMap<>();
        Map<String, List<LogDetile>> tmpDayLogs=new HashMap<>();
        int tmpcount=0;
        boolean hasData;
        try {
            // If isJsonName throws, the response is treated as having no data.
            hasData = isJsonName("data", resp);
        } catch (Throwable e) {
            refreshLayout.refreshComplete();
            e.printStackTrace();
            hasData = false;
        }
        if(hasData){
            try {
                Gson gson = new Gson();
                JsonParser jsonParser = new JsonParser();
                JsonArray array = jsonParser.parse(resp.getString("data")).getAsJsonArray();
                Iterator<JsonElement> iterator = array.iterator();
                while (iterator.hasNext()){
                    JsonElement next = iterator.next();
                    LogDetile logDetile = gson.fromJson(next, LogDetile.class);
                    String day = Tools.formatTime(logDetile.getTimestamp(), "yyyy-MM-dd");
                    String y = Tools.formatTime(logDetile.getTimestamp(), "yyyy");
                    // Linear search; the first entry seen for a year fixes that year's position.
                    int index = tmpyear.indexOf(y);
                    if (index < 0) {
                        tmpyear.add(y);
                        // As in getItem: every year has a header row except the current year when it comes first.
                        if(tmpyear.size()>1||!y.equals(Tools.formatTime(System.currentTimeMillis(),"yyyy"))){
                            tmpcount++;
                        }
                    }
                    List<String> days = tmpYearDays.get(y);
                    if(days==null){
                        days=new ArrayList<>();
                        tmpYearDays.put(y,days);
                    }
                    index = days.indexOf(day);
                    if (index < 0) {
                        days.add(day);
                        tmpcount++;
                    }
                    List<LogDetile> logDetiles = tmpDayLogs.get(day);
                    if(logDetiles==null){
                        logDetiles=new ArrayList<>();
                        tmpDayLogs.put(day,logDetiles);
                    }
                    logDetiles.add(logDetile);
                    // Each entry adds one row. For example, if the current year is 2024 and the
                    // logs are two on 2024-03-02 followed by one on 2023-12-30, the count is 0 + 1
                    // + 2 for 2024 and 1 + 1 + 1 for 2023, which is 6 and matches getItem.
                    tmpcount++;
                }

                // Fields are replaced only after the whole array has parsed.
                year.clear();
                yearDays.clear();
                dayLogs.clear();
                year.addAll(tmpyear);
                yearDays.putAll(tmpYearDays);
                dayLogs.putAll(tmpDayLogs);
                count=tmpcount;

            } catch (Throwable e) {
                // a malformed response leaves the current list unchanged
            }
        }
        // Runs whether or not the response had data, so the pull-to-refresh indicator always
        // stops.
        refreshLayout.refreshComplete();
        empty.refreshComplete();
        checkEmptyView(adapter);
    }

    @Override
    public void refresh() {
        // Lower-case entry point that delegates to Refresh.
        Refresh();
    }
}
