/*
 * Lets the user pick one of three repeat periods (every day, workdays, weekend) and a start and
 * end time, then returns them as a PeriodTimeBean. The three flags stay mutually exclusive because
 * each selection first clears them all through onSelectFalse. Each time picker fills both a
 * zero-padded "HH:mm" string for display and the numeric hours and minutes in startEndBean.
 * Confirm checks for a period and both times before setting the result with
 * StaticManager.SETTING_DEFENCE and finishing.
 */
package com.ralnetro.gateway.activity;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralnetro.gateway.R;
import com.ralnetro.gateway.bean.HourMinteBean;
import com.ralnetro.gateway.bean.PeriodTimeBean;
import com.ralnetro.gateway.tools.StaticManager;

public class SettingDefenceTimeAcitvity extends Activity implements View.OnClickListener {
    /**
     * At most one of the three flags is true; confirm needs one of them.
     */
    private Boolean isEvety = false;
    private Boolean isWeek = false;
    private Boolean isWork = false;
    /**
     * Label of the chosen period sent in the result; onSelectFalse does not reset it.
     */
    private String name;
    /**
     * Null until the start picker is confirmed, which blocks the confirm button.
     */
    private String startTime;
    private String endTime;
    /**
     * Numeric hours and minutes of both ends, created in initView and filled by the pickers.
     */
    private HourMinteBean startEndBean;
    @BindView(R.id.left_icon)
    ImageView ivBack;
    @BindView(R.id.text)
    TextView mTitle;
    @BindView(R.id.right_text)
    TextView mRightText;
    @BindView(R.id.iv_work_sel)
    ImageView ivWorkSel;
    @BindView(R.id.iv_every_sel)
    ImageView ivEverySel;
    @BindView(R.id.iv_week_sel)
    ImageView ivWeekSel;
    @BindView(R.id.tv_no_set_start)
    TextView tvNoSetStart;
    @BindView(R.id.tv_no_end_time)
    TextView tvNoEndTime;
    @BindView(R.id.tv_start_time)
    TextView tvStartTime;
    @BindView(R.id.tv_end_time)
    TextView tvEndTime;
    @BindView(R.id.ll_every_day_selector)
    LinearLayout llEveryDay;
    @BindView(R.id.ll_week_selector)
    LinearLayout llWeekSel;
    @BindView(R.id.ll_work_selecotr)
    LinearLayout llWorkSel;
    @BindView(R.id.ll_start_time)
    LinearLayout llStartTime;
    @BindView(R.id.ll_end_time)
    LinearLayout llEndTime;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        System.out.println("SettingDefenceTimeActivity进来了");
        setContentView(R.layout.layout_fragment_setting_def_time);
        // Binding must follow setContentView and precede initView, which uses the bound views.
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        startEndBean = new HourMinteBean();
        ivBack.setVisibility(View.VISIBLE);
        mTitle.setText("设置布防时间");
        mRightText.setVisibility(View.VISIBLE);
        mRightText.setText("确定");
        mRightText.setTextColor(getResources().getColor(R.color.fontcolor2));
        // At start all three periods show the unselected image and no flag is set.
        onSelectFalse();
        initClick();
    }

    public void initClick() {
        ivBack.setOnClickListener(this);                     //返回
        mRightText.setOnClickListener(this);                 //确定
        llWorkSel.setOnClickListener(this);          // 选择工作日
        llEveryDay.setOnClickListener(this);         // 每天
        llWeekSel.setOnClickListener(this);          // 选择周末
        llStartTime.setOnClickListener(this);        //设置开始时间
        llEndTime.setOnClickListener(this);          //设置结束时间
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_icon:  //返回键
                finish();
                break;
            case R.id.ll_every_day_selector:
                onSelectFalse();
                ivEverySel.setImageResource(R.mipmap.btn_set_up_defense_time_selected);
                isEvety = true;
                name = "每天";
                break;
            case R.id.ll_work_selecotr:
                onSelectFalse();
                ivWorkSel.setImageResource(R.mipmap.btn_set_up_defense_time_selected);
                isWork = true;
                name = "工作日";
                break;
            case R.id.ll_week_selector:
                onSelectFalse();
                ivWeekSel.setImageResource(R.mipmap.btn_set_up_defense_time_selected);
                isWeek = true;
                name = "周末";
                break;
            case R.id.ll_start_time:
                // The start picker opens at 18:25 in 24-hour mode every time, not at a previously
                // chosen time.
                new TimePickerDialog(SettingDefenceTimeAcitvity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        startEndBean.setStartHour(hourOfDay);
                        startEndBean.setStartMinuter(minute);
                        // Hours and minutes below 10 get a leading zero: 7 and 5 give "07:05", 9
                        // and 45 give "09:45", 18 and 30 give "18:30".
                        if (hourOfDay < 10) {
                            if (minute < 10) {
                                startTime = "0" + hourOfDay + ":" + "0" + minute;
                            } else {
                                startTime = "0" + hourOfDay + ":" + minute;
                            }
                        } else {
                            if (minute < 10) {
                                startTime = hourOfDay + ":" + "0" + minute;
                            } else {
                                startTime = hourOfDay + ":" + minute;
                            }
                        }
                        // The "not set" text is hidden once a time exists.
                        tvNoSetStart.setVisibility(View.GONE);
                        tvStartTime.setText(startTime + "");
                    }
                }, 18, 25, true).show();
                break;
            case R.id.ll_end_time:
                // The end picker opens at 20:22 and pads its text the same way.
                new TimePickerDialog(SettingDefenceTimeAcitvity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        startEndBean.setEndHour(hourOfDay);
                        startEndBean.setEndMinuter(minute);
                        if (hourOfDay < 10) {
                            if (minute < 10) {
                                endTime = "0" + hourOfDay + ":" + "0" + minute;
                            } else {
                                endTime = "0" + hourOfDay + ":" + minute;
                            }
                        } else {
                            if (minute < 10) {
                                endTime = hourOfDay + ":" + "0" + minute;
                            } else {
                                endTime = hourOfDay + ":" + minute;
                            }
                        }
                        tvNoEndTime.setVisibility(View.GONE);
                        tvEndTime.setText(endTime + "");
                    }
                }, 20, 22, true).show();
                break;
            case R.id.right_text:      //保存设置的内容
                // Validation order: a period first, then both times, each with its own toast.
                if (!isWeek && !isEvety && !isWork) {    //选择设置周期,必须选择
                    Toast.makeText(SettingDefenceTimeAcitvity.this, "请选中布防周期", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime)) {
                    Toast.makeText(SettingDefenceTimeAcitvity.this, "请选则布防时间段", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent data = new Intent();
                // Label, both time strings and the numeric bean travel together as a Parcelable
                // under the key "period".
                PeriodTimeBean periodTimeBean = new PeriodTimeBean(name, startTime, endTime, startEndBean);
                Bundle bundle = new Bundle();
                bundle.putParcelable("period", periodTimeBean);
                data.putExtras(bundle);
                // The result code is StaticManager.SETTING_DEFENCE rather than RESULT_OK, so the
                // caller must compare with that constant.
                setResult(StaticManager.SETTING_DEFENCE, data);
                finish();
                break;
        }
    }

    /**
     * 初始化数据
     */
    public void onSelectFalse() {
        // Shows all three options unselected and clears their flags; every selection calls it
        // before marking its own option.
        ivEverySel.setImageResource(R.mipmap.btn_set_up_defense_time_default);
        ivWeekSel.setImageResource(R.mipmap.btn_set_up_defense_time_default);
        ivWorkSel.setImageResource(R.mipmap.btn_set_up_defense_time_default);
        isEvety = false;
        isWeek = false;
        isWork = false;
    }

}
