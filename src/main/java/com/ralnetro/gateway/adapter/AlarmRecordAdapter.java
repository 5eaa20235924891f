/*
 * Supplies rows for a ListView from a list of Alarm objects, inflating layout_alarm_record_item
 * and reusing rows through a ViewHolder stored in the view's tag. setAlarmList keeps the caller's
 * list reference and addAlarList appends into that same list, so setAlarmList has to come first.
 * The row count also depends on the static AlarmRecordFragment.recordBean: while it is null the
 * adapter reports no rows, whatever the list holds.
 */
package com.ralnetro.gateway.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralnetro.gateway.R;
import com.ralnetro.gateway.bean.Alarm;
import com.ralnetro.gateway.tools.Tools;
import com.ralnetro.gateway.ui.AlarmRecordFragment;

import java.util.List;

public class AlarmRecordAdapter extends BaseAdapter {

    private Context mContext;
    private List<Alarm> alarmList;

    public AlarmRecordAdapter(Context mContext) {
        this.mContext = mContext;

    }

    //当请求数据回来时，使用这个方法传入数据
    public void setAlarmList(List<Alarm> alarmList) {
        this.alarmList = alarmList;
        notifyDataSetChanged();
    }

    //添加更多的数据
    public void addAlarList(List<Alarm> alarmLists){

        // Appends into the same list object that was given to setAlarmList, so the caller's list
        // grows too.
        this.alarmList.addAll(alarmLists);
        notifyDataSetChanged();

    }

    @Override
    public int getCount() {
        // When recordBean is non-null, alarmList must already be set or size() throws.
        return AlarmRecordFragment.recordBean == null ? 0 : alarmList.size();
    }

    @Override
    public Object getItem(int i) {
        return AlarmRecordFragment.recordBean == null ? "" : alarmList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Uses the position as the id, so ids shift when rows are inserted.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        //根据Bean实体装载数据
        ViewHolder viewHolder;
        // A recycled row already carries its holder in the tag, so inflation and view lookups
        // happen only for new rows.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.layout_alarm_record_item, null);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {

            //重新获得新的视图，不需要重新拿了
            viewHolder = (ViewHolder) view.getTag();

        }

        // Cleared first, so a null entry, or a field that fails the check, leaves its cell empty
        // rather than showing a recycled row's previous alarm.
        viewHolder.tvAlarmName.setText("");
        viewHolder.tvContent.setText("");
        viewHolder.tvHandleStatus.setText("");
        viewHolder.tvAlarmTime.setText("");
        Alarm alarm = alarmList.get(i);

        //只有有数据的item才需要设置值
        if (alarm != null) {

            if(hasText(alarm.getTitle())){
                viewHolder.tvAlarmName.setText(alarm.getTitle());
            }

            if(hasText(alarm.getAlarmText())){
                viewHolder.tvContent.setText(alarm.getText());
            }

            if(hasText(alarm.getStatus())){
                viewHolder.tvHandleStatus.setText(alarm.getStatus());
            }

            if(hasText(alarm.getTimestamp())){
                viewHolder.tvAlarmTime.setText(Tools.formatData(alarm.getTimestamp()));
            }
        }


        return view;
    }

    /**
     * Returns true only for a non-null object whose toString is non-empty; used to skip missing
     * fields.
     */
    public boolean hasText(Object object) {

        if (object != null && !TextUtils.isEmpty(object.toString()) && object != "") {

            return true;
        }
        return false;
    }

    /**
     * Its fields are filled by the matching generated binding class when ButterKnife.bind runs in
     * the constructor.
     */
    class ViewHolder {
        @BindView(R.id.tv_alarm_time)
        TextView tvAlarmTime;
        @BindView(R.id.tv_alarm_name)
        TextView tvAlarmName;
        @BindView(R.id.tv_alarm_status)
        TextView tvAlarmStatus;
        @BindView(R.id.tv_content)
        TextView tvContent;
        @BindView(R.id.tv_handle_status)
        TextView tvHandleStatus;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
