/*
 * Shows the alarm records of one device for one date in a list. The static `dateFront` and `imei`
 * must be set before the fragment is shown: `initView` puts `dateFront` in the title, and `getReq`
 * sends both under code "day_alarm", which `onResume` passes to `putAllReq`. `handleReq` refills
 * the shared `dayAlarmBeanList` from the response's "data" array and tells the adapter to redraw.
 * The adapter reads that same list, so `initView` must create it before the list view asks for
 * rows. ButterKnife binds the views in `onCreateView` and releases them in `onDestroyView`.
 */
package com.ralnetro.gateway.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ralnetro.gateway.R;
import com.ralnetro.gateway.bean.DayAlarmBean;
import com.ralnetro.gateway.ui.base.BaseFragment;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VoltageFragmentItemDetail extends BaseFragment implements View.OnClickListener{
    @BindView(R.id.left_icon)
    ImageView mBack;
    @BindView(R.id.text)
    TextView mTtitle;
    @BindView(R.id.listview)
    ListView mListView;
    private List<DayAlarmBean> dayAlarmBeanList ;
    private Unbinder unbinder;
    /**
     * Static, so one value is shared by every instance; the caller sets it before opening the
     * fragment, and it serves as both the title and the "date" request field.
     */
    public static String dateFront; //过来的时间
    /**
     * Static like `dateFront`, and sent as the "imei" request field.
     */
    public static String imei;

    public VoltageFragmentItemDetail() {
        super(R.layout.layout_volatage_item_detail);
    }

    @Override
    public void onCreateView(View view, LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        unbinder = ButterKnife.bind(this,view);
        initView();
    }

    /**
     * The list must exist before the adapter is attached, because `getCount` reads
     * `dayAlarmBeanList` directly.
     */
    private void initView(){
        mBack.setVisibility(View.VISIBLE);
        mBack.setOnClickListener(this);
        mTtitle.setText(dateFront);
        dayAlarmBeanList  = new ArrayList<>();

        mListView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning to this screen requests the day's alarms again.
        putAllReq("day_alarm");
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.left_icon){
            activity.back();
        }
    }

    /**
     * Field initializer, so the adapter exists from construction, but it must not be asked for
     * rows before `initView` has created `dayAlarmBeanList`.
     */
    BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return dayAlarmBeanList.size();
        }

        @Override
        public Object getItem(int position) {
            return dayAlarmBeanList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            View view;
            // A row is inflated only when there is no recycled view; a recycled row carries its
            // `ViewHolder` in its tag, which avoids `findViewById` on every scroll.
            if (convertView==null){
                viewHolder = new ViewHolder();
                view = View.inflate(getContext(), R.layout.layout_voltage_date_item,null);
                viewHolder.tvDate = view.findViewById(R.id.tv_date);
                viewHolder.tvType = view.findViewById(R.id.tv_average);

                view.setTag(viewHolder);
            }else {
                view = convertView;
                viewHolder = (ViewHolder) view.getTag();
            }
            DayAlarmBean dayAlarmBean = (DayAlarmBean) getItem(position);
            if (dayAlarmBean!=null){
                // Drops everything up to and including the first "日" in the time text before
                // showing it.
                String date = filterNumber(dayAlarmBean.getTime());
                viewHolder.tvDate.setText(""+date);
                viewHolder.tvType.setText(""+dayAlarmBean.getType());
                viewHolder.tvType.setTextColor( getResources().getColor(R.color.voltage_alarm));
            }

            return view;
        }

        class ViewHolder {
            TextView tvDate,tvType;
        }
    };

    @Override
    public JSONObject getReq(String code) throws Throwable {
        JSONObject o = new JSONObject();
        // Any other code gets an empty object.
        if(code.equals("day_alarm")){
            o.put("date",dateFront);
            o.put("imei",imei);
        }
        return o;
    }

    @Override
    public void handleReq(JSONObject object) {
        try {
            JSONArray jsonArray = object.getJSONArray("data");
            // The list is cleared first so that repeated resumes replace the rows instead of
            // appending duplicates.
            dayAlarmBeanList.clear();
            for(int i=0;i<jsonArray.length();i++){
                // Each element of "data" must be a JSON object, or the cast throws.
                JSONObject c = (JSONObject) jsonArray.get(i);
                // Gson maps the element's JSON text onto `DayAlarmBean` fields by name.
                DayAlarmBean dayAlarmBean = new Gson().fromJson(c.toString(),DayAlarmBean.class);
                dayAlarmBeanList.add(dayAlarmBean);
            }
            adapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns the text after the first "日": for "3日08:15", `indexOf` gives 1, so `beginIndex` is 2
     * and the result is "08:15". Without a "日", `indexOf` gives -1, `beginIndex` is 0, and the
     * whole string comes back. A null input throws.
     */
    private String filterNumber(String string) {
        int beginIndex = string.indexOf("日") + 1;
        int endIndex = string.length();
        return string.substring(beginIndex, endIndex);
    }
    @Override
    public void PostCodeCallBack(String code) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the views that `onCreateView` bound; calling it a second time would throw.
        unbinder.unbind();
    }
}
