/*
 * Shows the defence-time screen: three repeat options (every day, workdays, weekly) and start and
 * end time pickers. ButterKnife fills the `@BindView` fields in `onCreateView` and clears them in
 * `onDestroyView`. `initView` and `initClick` then route every click to `onClick`. The selected
 * option is represented only by which icon each `ImageView` shows, with `onSelectFalse` resetting
 * all three before one is marked.
 */
package com.ralnetro.gateway.ui;

import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ralnetro.gateway.R;
import com.ralnetro.gateway.ui.base.BaseFragment;

public class SettingDefenceTimeFragment extends BaseFragment implements View.OnClickListener {
    @BindView(R.id.ll_every_day_selector)
    LinearLayout llEveryDay;
    @BindView(R.id.ll_work_selecotr)
    LinearLayout llWorkSel;
    @BindView(R.id.ll_week_selector)
    LinearLayout llWeekSel;
    @BindView(R.id.ll_start_time)
    LinearLayout llStartTime;
    @BindView(R.id.ll_end_time)
    LinearLayout llEndTime;
    @BindView(R.id.iv_work_sel)
    ImageView ivWorkSel;
    @BindView(R.id.iv_week_sel)
    ImageView ivWeekSel;
    @BindView(R.id.iv_every_sel)
    ImageView ivEverySel;
    @BindView(R.id.left_icon)
    ImageView ivBack;
    @BindView(R.id.text)
    TextView mTitle;
    /**
     * `getInstance` makes a new fragment on every call and overwrites this field with it, so
     * nothing is reused between calls.
     */
    private static SettingDefenceTimeFragment defenceTimeFragment;

    private Unbinder unbinder;

    public SettingDefenceTimeFragment() {
        super(R.layout.layout_fragment_setting_def_time);
    }

    public static SettingDefenceTimeFragment getInstance() {
        defenceTimeFragment = new SettingDefenceTimeFragment();
        return defenceTimeFragment;
    }

    @Override
    public void onCreateView(View view, LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Binding must come before `initView`, because the `@BindView` fields are null until then
        // and `initView` uses them at once.
        unbinder = ButterKnife.bind(this, view);
        initView();
    }

    private void initView() {
        ivBack.setVisibility(View.VISIBLE);
        mTitle.setText("设置布防时间");
        initClick();
    }

    public void initClick() {
        ivBack.setOnClickListener(this);
        llWorkSel.setOnClickListener(this);
        llEveryDay.setOnClickListener(this);
        llWeekSel.setOnClickListener(this);
        llStartTime.setOnClickListener(this);
        llEndTime.setOnClickListener(this);
    }

    @Override
    public void PostCodeCallBack(String result) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_every_day_selector:
                // All three icons are reset first, then only the clicked option gets the selected
                // image, so at most one option ever looks selected.
                onSelectFalse();
                ivEverySel.setImageResource(R.mipmap.btn_set_up_defense_time_selected);
                break;
            case R.id.ll_work_selecotr:
                onSelectFalse();
                ivWorkSel.setImageResource(R.mipmap.btn_set_up_defense_time_selected);
                break;
            case R.id.ll_week_selector:
                onSelectFalse();
                ivWeekSel.setImageResource(R.mipmap.btn_set_up_defense_time_selected);
                break;
            // The back icon is handled here directly through `activity.back()`.
            case R.id.left_icon:
                activity.back();
                break;
            case R.id.ll_start_time:
                // The picker opens at 18:25, and the final `true` selects the 24-hour layout. The
                // end-time picker below opens at 20:22.
                TimePickerDialog pickerDialog = new TimePickerDialog(getActivity(),new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int i, int i1) {

                    }
                },18,25,true);
                pickerDialog.show();
                break;
            case R.id.ll_end_time:
                TimePickerDialog endPickerDialog = new TimePickerDialog(getActivity(),new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int i, int i1) {

                    }
                },20,22,true);
                endPickerDialog.show();
                break;
        }

    }

    public void onSelectFalse() {
        ivEverySel.setImageResource(R.mipmap.btn_set_up_defense_time_default);
        ivWeekSel.setImageResource(R.mipmap.btn_set_up_defense_time_default);
        ivWorkSel.setImageResource(R.mipmap.btn_set_up_defense_time_default);
    }

    @Override
    public void onDestroyView() {
        // `unbind` sets every bound view field to null, so the fields must not be used after this
        // point. Calling it a second time throws `IllegalStateException`.
        super.onDestroyView();
        unbinder.unbind();
    }
}
