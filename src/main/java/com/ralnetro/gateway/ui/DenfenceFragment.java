/*
 * Drives a settings screen that switches a device between arming now, disarming, and arming on up
 * to three daily time periods. On resume it sends a get_deploy request unless saved state is found
 * in the arguments bundle. handleReq turns the reply into PeriodTimeBean rows and posts codes to
 * defHandler, which highlights the matching mode button. New periods come back from
 * SettingDefenceTimeAcitvity through onActivityResult, and the adapter drops a newly added last
 * row when it overlaps another. The submit button builds a set_deploy body in getReq from the
 * shared isdeploy and iscycle flags and the row list.
 */
package com.ralnetro.gateway.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ralnetro.gateway.R;
import com.ralnetro.gateway.activity.SettingDefenceTimeAcitvity;
import com.ralnetro.gateway.bean.Cycles;
import com.ralnetro.gateway.bean.DeployBean;
import com.ralnetro.gateway.bean.HourMinteBean;
import com.ralnetro.gateway.bean.PeriodTimeBean;
import com.ralnetro.gateway.enums.Dialog_Type;
import com.ralnetro.gateway.tools.MyCountDownTimer;
import com.ralnetro.gateway.tools.StaticManager;
import com.ralnetro.gateway.tools.Tools;
import com.ralnetro.gateway.ui.base.BaseFragment;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DenfenceFragment extends BaseFragment implements View.OnClickListener{

    private static final String TAG = "DenfenceFragment" ;
    /**
     * Static, so every instance shares it. When true, the tips text is hidden and FirstTimeLanunch
     * sends get_deploy; when false, the tips show and no request is sent.
     */
    public static boolean isDevice=true;
    /**
     * Static; getReq puts imei into every request body.
     */
    public static String name,imei;
    @BindView(R.id.left_icon)
    ImageView leftIcon;
    @BindView(R.id.right_text)
    TextView mRightText;
    @BindView(R.id.text)
    TextView mTitle;
    @BindView(R.id.tv_distort)
    TextView tvDistort;
    @BindView(R.id.tv_period)
    TextView tvPeriod;
    @BindView(R.id.tv_withdraw)
    TextView tvWithdraw;
    @BindView(R.id.ll_period_list)
    LinearLayout llPeriodList;
    @BindView(R.id.listview_add_time)
    ListView listviewAddTime;
    @BindView(R.id.ll_add_defence_time)
    LinearLayout llAddDefenceTime;
    @BindView(R.id.tv_tips)
    TextView tvTips;
    /**
     * Together with iscycle this encodes the mode: iscycle true means scheduled periods; otherwise
     * isdeploy true means arm now, and both false means disarm.
     */
    private Boolean isdeploy=false;
    private Boolean iscycle=false;
    private Boolean defIsEve, defIsWeek, defIsWork;
    private Unbinder unbinder;
    private DeployBean deployBean;
    /**
     * Set in saveStateToArguments and read in onRestoreStateFromArguments; it keeps its last value
     * while the view is gone.
     */
    Bundle saveState;
    private String startTime, endTime;
    /**
     * An empty arguments Bundle is set here so saveStateToArguments can call
     * getArguments().putBundle without a null check.
     */
    public DenfenceFragment() {
        super(R.layout.layout_fragment_defence_setting);
        setArguments(new Bundle());
    }
    /**
     * onClick and handleReq never clear this; getView appends the bound row's name on every bind
     * and compares by position.
     */
    private List<String> boundNames=new ArrayList();
    /**
     * Null until initView runs, so getCount and every other reader needs onCreateView to have run
     * first. The add click and onActivityResult keep it to three rows.
     */
    private ArrayList<PeriodTimeBean> timeBeanList;
    /**
     * One minute list per row index (0, 1, 2), rebuilt in getView from each row's minute bean and
     * passed to Tools.overlaps.
     */
    private ArrayList<Integer> firstMinutes, secondMinutes, thirdMinutes;

    @Override
    public void onCreateView(View rootView, LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        unbinder=ButterKnife.bind(this,rootView);
        Log.e(TAG, "===============onCreateView调用了==============" );
        initView();
    }
    /**
     * timeBeanList must exist before the adapter is attached, because the ListView calls getCount,
     * which reads the list.
     */
    private void initView() {
        onPeriodInit();
        if(isDevice){
            tvTips.setVisibility(View.GONE);
        }else{
            tvTips.setVisibility(View.VISIBLE);
        }
        // The 3 is only an initial capacity; the three-row limit is enforced in onClick and
        // onActivityResult.
        timeBeanList=new ArrayList<>(3);
        leftIcon.setVisibility(View.VISIBLE);
        leftIcon.setImageResource(R.mipmap.ic_back);
        mRightText.setText("提交");
        mRightText.setTextColor(getResources().getColor(R.color.fontcolor2));
        mRightText.setVisibility(View.VISIBLE);
        mTitle.setText("布防设置");
        listviewAddTime.setAdapter(adapter);
        initClick();
    }
    /**
     * 事件添加
     */
    private void initClick() {
        leftIcon.setOnClickListener(this);
        mRightText.setOnClickListener(this);
        tvDistort.setOnClickListener(this);
        tvPeriod.setOnClickListener(this);
        tvWithdraw.setOnClickListener(this);
        llAddDefenceTime.setOnClickListener(this);
    }
    MyCountDownTimer myCountDownTimer;

    @Override
    public void onResume() {
        super.onResume();
        Log.e(TAG, "==============onResume调用了==============" );
        //没有保存的状态时才请求数据
        if(!onRestoreStateFromArguments()){
            FirstTimeLanunch();
        }

    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.e(TAG, "==============onSaveInstanceState调用了==============" );
        // The state is also kept in the arguments bundle, which stays with the fragment instance
        // when only its view is torn down and rebuilt.
        saveStateToArguments();
    }

    /**
     * 首次启动请求数据
     */
    protected void FirstTimeLanunch() {
        if(isDevice){
            putAllReq("get_deploy");
        }
    }
    /**
     * 保存状态
     */
    protected void saveStateToArguments() {
        // With no view there is nothing current to capture, so the previous saveState is kept and
        // written back unchanged.
        if (getView() != null)
            saveState = saveArgument();
        if (saveState != null) {
            Bundle b = getArguments();
            b.putBundle("internalState", saveState);
        }
    }
    /**
     * 保存数据
     */
    protected Bundle saveArgument() {
        Bundle b = new Bundle();
        b.putBoolean("isdeploy",isdeploy);
        b.putBoolean("iscycle",iscycle);
        // The whole row list goes in as parcelables, so onRestoreState can rebuild rows together
        // with their minute beans and next-day flags.
        b.putParcelableArrayList("timelist",timeBeanList);
        return b;
    }

    /**
     * 恢复状态值
     * @param savedInstanceState
     */
    protected void onRestoreState(Bundle savedInstanceState) {
        // Missing keys read as false, which is the disarm mode.
        iscycle = savedInstanceState.getBoolean("iscycle");
        isdeploy = savedInstanceState.getBoolean("isdeploy");
        // Replaces the list object wholesale; the adapter reads the field each time, so the
        // restored rows are what it shows.
        timeBeanList=savedInstanceState.getParcelableArrayList("timelist");
    }
    /**
     * 从Argument的bunele中回复状态
     */
    protected boolean onRestoreStateFromArguments() {
        //  如果view是活动的，从Argument中取出保存的状态
        if (getView() != null) {
            // Only when the view exists is saveState refreshed from the arguments; otherwise the
            // field's earlier value is used.
            Bundle b = getArguments();
            if (b != null)
                saveState = b.getBundle("internalState");
        }
        //  恢复保存的状态
        if (saveState != null) {
            // Returning true tells onResume to skip the network fetch.
            onRestoreState(saveState);
            return true;
        }
        return false;
    }
    /**
     * Empties all three minute lists. initView calls this before rows are bound.
     */
    public void onPeriodInit() {
        firstMinutes = new ArrayList();
        secondMinutes = new ArrayList();
        thirdMinutes = new ArrayList();
    }

    /**
     * Renders the period rows. Binding a row also runs the overlap check and can remove a row, so
     * notifyDataSetChanged can cascade into another bind pass.
     */
    private BaseAdapter adapter=new BaseAdapter() {
        @Override
        public int getCount() {
            int count;
            // Caps the row count at three: for example, 5 rows gives 3, 2 gives 2 and 0 gives 0.
            if (timeBeanList.size() > 3) {
                count = 3;
            } else if (timeBeanList.size() == 0) {
                count = 0;
            } else if (timeBeanList.size() > 0 && timeBeanList.size() < 3) {
                count = timeBeanList.size();
            } else {
                count = timeBeanList.size();
            }
            return count;
        }
        @Override
        public Object getItem(int position) {
            return timeBeanList.get(position) == null ? null : timeBeanList.get(position);
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final TimeHolder holder;
            // A recycled row view carries its TimeHolder as its tag, so findViewById runs only
            // when a view is first inflated.
            if (convertView == null) {
                holder = new TimeHolder();
                convertView = View.inflate(getActivity(), R.layout.layout_defence_addtime_item, null);
                holder.tvName = convertView.findViewById(R.id.tv_name);
                holder.tvDelete=convertView.findViewById(R.id.tv_eveday_delete);
                holder.tvStartTime=convertView.findViewById(R.id.tv_previous);
                holder.tvEndTime=convertView.findViewById(R.id.tv_last);
                convertView.setTag(holder);
            } else {
                holder = (TimeHolder) convertView.getTag();
            }
            if(timeBeanList.size()>0){
                final PeriodTimeBean timeBean = timeBeanList.get(position);
                // This grows on every bind, including rebinds of the same row.
                boundNames.add(timeBean.getName());
                holder.tvName.setText(timeBean.getName() == null ? "" : timeBean.getName());
                //判断该时间时间对象中是否存在分钟对象
                if (timeBean.getMinteBean() != null) {
                    //开始小时和分钟的数据
                    int startHour = timeBean.getMinteBean().getStartHour();
                    int startMinute = timeBean.getMinteBean().getStartMinuter();
                    //开始时间的总分钟数
                    int startTotalMinteNum = startHour * 60 + startMinute;
                    //结束小时和分钟的数据
                    int endHour = timeBean.getMinteBean().getEndHour();
                    // Both ends become minutes since midnight, e.g. 22:30 gives 1350 and 06:00
                    // gives 360, so the comparison below decides whether the period crosses
                    // midnight.
                    int endMinute = timeBean.getMinteBean().getEndMinuter();
                    //结束时间的总分钟数
                    int endTotalMinteNum = endHour * 60 + endMinute;
                    //如果开始时间的总分钟数小于结束时间的总分钟数
                    if (startTotalMinteNum < endTotalMinteNum) {
                        //表示是在同一天
                        holder.tvStartTime.setText(TextUtils.isEmpty(timeBean.getStartTime()) ? "" : timeBean.getStartTime());
                        holder.tvEndTime.setText(TextUtils.isEmpty(timeBean.getEnTime()) ? "" : timeBean.getEnTime());
                    } else {
                        //表示到了次日
                        timeBeanList.get(position).setNext(true);
                        // Reached when start is not before end: 22:30 to 06:00 (1350 ≥ 360), and
                        // also equal times such as 08:00 to 08:00. The next-day mark set just
                        // above is later sent by getReq as the next field.
                        holder.tvStartTime.setText(TextUtils.isEmpty(timeBean.getStartTime()) ? "" : timeBean.getStartTime());
                        holder.tvEndTime.setText(TextUtils.isEmpty(timeBean.getEnTime()) ? "" : "次日" + timeBean.getEnTime());
                    }
                    // Rebuilds the minute lists from the first three beans by index, so each list
                    // always matches the row at the same position. Entries past the third are
                    // ignored.
                    for (int j = 0; j < timeBeanList.size(); j++) {
                        // Runs over every row on each bind, so the lists always reflect the
                        // current list, including after removals.
                        PeriodTimeBean periodTime = timeBeanList.get(j);
                        if (j == 0) {
                            firstMinutes = Tools.minutesOf(periodTime.getMinteBean());
                        }
                        if (j == 1) {
                            secondMinutes = Tools.minutesOf(periodTime.getMinteBean());
                        }
                        if (j == 2) {
                            thirdMinutes = Tools.minutesOf(periodTime.getMinteBean());
                        }
                    }
                    String name = timeBean.getName();
                    //与boundNames中当前位置的名称相同时检查时间是否重叠
                    if (name.equals(boundNames.get(position))) {
                        // With two or three rows, any pair that Tools.overlaps reports as
                        // overlapping removes the current last row once and shows the dialog.
                        if (timeBeanList.size() == 2) {
                            if (Tools.overlaps(firstMinutes, secondMinutes)) {
                                // Only the newest row is dropped; the refresh that follows binds
                                // again and re-checks the shorter list.
                                timeBeanList.remove(timeBeanList.size()-1);
                                notifyDataSetChanged();
                                showDialog(Dialog_Type.Dialog_Type_Msg,null,"设置的时间不允许交叉重叠",null);
                            }
                        } else if (timeBeanList.size() == 3) {
                            if (Tools.overlaps(firstMinutes, secondMinutes) || Tools.overlaps(firstMinutes, thirdMinutes)
                                    || Tools.overlaps(secondMinutes, thirdMinutes)) {
                                timeBeanList.remove(timeBeanList.size()-1);
                                notifyDataSetChanged();
                                showDialog(Dialog_Type.Dialog_Type_Msg,null,"设置的时间不允许交叉重叠",null);
                            }
                        }
                    }
                } else {     //如果没有分钟的值
                    // Rows without a minute bean cannot be compared, so the next-day label depends
                    // only on the stored next flag.
                    holder.tvStartTime.setText(TextUtils.isEmpty(timeBean.getStartTime()) ? "" : timeBean.getStartTime());
                    if (timeBean.isNext()) {
                        holder.tvEndTime.setText(TextUtils.isEmpty(timeBean.getEnTime()) ? "" : "次日" + timeBean.getEnTime());
                    } else {
                        holder.tvEndTime.setText(TextUtils.isEmpty(timeBean.getEnTime()) ? "" : "" + timeBean.getEnTime());
                    }
                }
                // The listener captures the bind-time position; notifyDataSetChanged rebinds every
                // visible row, which renews the captured positions after each delete.
                holder.tvDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        timeBeanList.remove(position);
                        Log.e(TAG, "==============timeBeanList.size="+timeBeanList.size()+"================" );
                        notifyDataSetChanged();
                    }
                });
            }
            return convertView;
        }
        class TimeHolder {
            TextView tvName;
            TextView tvDelete;
            TextView tvStartTime;
            TextView tvEndTime;
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler defHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    adapter.notifyDataSetChanged();
                    // Only a non-empty cycle list switches the screen to scheduled mode; an empty
                    // list just refreshes the rows and leaves the buttons as they were.
                    if(deployBean.getCycles().size()>0){
                        setUnSelector();
                        iscycle=true;
                        isdeploy=false;
                        tvPeriod.setBackground(getResources().getDrawable(R.mipmap.btn_selection_position_selected));
                        llPeriodList.setVisibility(View.VISIBLE);
                        llAddDefenceTime.setVisibility(View.VISIBLE);
                        myCountDownTimer=new MyCountDownTimer(getActivity(),10000,1000);
                    }
                    break;
                case 2:
                    adapter.notifyDataSetChanged();
                    break;
                case 3:
                    // Same view changes as clicking the arm-now button.
                    setUnSelector();
                    isdeploy=true;
                    iscycle=false;
                    tvDistort.setBackground(getResources().getDrawable(R.mipmap.btn_selection_position_selected));
                    llAddDefenceTime.setVisibility(View.GONE);
                    llPeriodList.setVisibility(View.GONE);
                    break;
                case 4:
                    // Same view changes as clicking the disarm button.
                    setUnSelector();
                    iscycle=false;
                    isdeploy=false;
                    tvWithdraw.setBackground(getResources().getDrawable(R.mipmap.btn_selection_position_selected));
                    llAddDefenceTime.setVisibility(View.GONE);
                    llPeriodList.setVisibility(View.GONE);
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.left_icon:
                    activity.back();
                    break;
            case R.id.tv_distort:
                // The three mode buttons are exclusive: setUnSelector resets all three backgrounds
                // before the chosen one is highlighted and the flags are set to match.
                setUnSelector();
                isdeploy=true;
                iscycle=false;
                tvDistort.setBackground(getResources().getDrawable(R.mipmap.btn_selection_position_selected));
                llAddDefenceTime.setVisibility(View.GONE);
                llPeriodList.setVisibility(View.GONE);
                break;
            case R.id.tv_period:
                setUnSelector();
                iscycle=true;
                isdeploy=false;
                tvPeriod.setBackground(getResources().getDrawable(R.mipmap.btn_selection_position_selected));
                llPeriodList.setVisibility(View.VISIBLE);
                llAddDefenceTime.setVisibility(View.VISIBLE);
                myCountDownTimer=new MyCountDownTimer(getActivity(),10000,1000);
                break;
            case R.id.tv_withdraw:
                setUnSelector();
                iscycle=false;
                isdeploy=false;
                tvWithdraw.setBackground(getResources().getDrawable(R.mipmap.btn_selection_position_selected));
                llAddDefenceTime.setVisibility(View.GONE);
                llPeriodList.setVisibility(View.GONE);
                break;
            case R.id.right_text:
                // Scheduled mode needs at least one row before it submits. The other modes submit
                // at once, and getReq shows their loading dialog.
                if(iscycle){
                    if(timeBeanList.size()>0){
                        showDialog(Dialog_Type.DIALOG_TYPE_LOADING,null,"正在提交请稍后",null);
                        putAllReq("set_deploy");
                    }else{
                        showDialog(Dialog_Type.Dialog_Type_Msg,null,"请至少设置一个布防周期",null);
                    }
                }else{
                    putAllReq("set_deploy");
                }
                break;
            case R.id.ll_add_defence_time:
                // The limit is checked before the picker opens and again in onActivityResult when
                // the result arrives.
                if(timeBeanList.size()==3){
                    showDialog(Dialog_Type.Dialog_Type_Msg,null,"最多能设置三条布防时间",null);
                }else{
                    // The result returns to onActivityResult, which requires SETTING_DEFENCE as
                    // both the request code and the result code.
                    startActivityForResult(new Intent(getActivity(),SettingDefenceTimeAcitvity.class),StaticManager.SETTING_DEFENCE);
                }
                break;
        }
    }
    /**
     * 将其他的全部消去
     */
    private void setUnSelector() {
        // Resets all three mode buttons to unselected so the caller can highlight exactly one.
        tvDistort.setBackground(getResources().getDrawable(R.mipmap.btn_selection_position_unselected));
        tvWithdraw.setBackground(getResources().getDrawable(R.mipmap.btn_selection_position_unselected));
        tvPeriod.setBackground(getResources().getDrawable(R.mipmap.btn_selection_position_unselected));
    }

    @Override
    public void PostCodeCallBack(String entity) {

    }


    @SuppressLint("NewApi")
    @Override
    public JSONObject getReq(String act) throws Throwable {
        JSONObject object=new JSONObject();
        object.put("imei",imei);
        if(act.equals("set_deploy")){
            // Arm-now and disarm both send the deploy flag; only the loading text differs.
            if(!iscycle){
                if(isdeploy){
                    showDialog(Dialog_Type.DIALOG_TYPE_LOADING,null,"正在布防,请稍后...",null);
                }else{
                    showDialog(Dialog_Type.DIALOG_TYPE_LOADING,null,"正在撤防,请稍后...",null);
                }
                object.put("deploy",isdeploy);
            }else{
                // In scheduled mode with no rows, no cycles key is sent; onClick shows a message
                // instead of submitting in that case.
                if(timeBeanList.size()>0){
                    JSONArray cycleArray=null;
                    for(int i=0;i<timeBeanList.size();i++){
                        // Example: a row named 工作日 from 08:00 to 18:00 becomes
                        // {"days":[1,2,3,4,5],"extras":"工作日","on":"08:00","off":"18:00","next":false}.
                        PeriodTimeBean bean = timeBeanList.get(i);
                        int[] day;
                        // The name "每天" maps to days 1 through 7, "工作日" to 1 through 5 and "周末"
                        // to 6 and 7; any other name sends no days.
                        if(bean.getName().equals("每天")){
                            //每天对应第1到第7天
                            day=new int[7];
                            for (int j=0;j<7;j++) {
                                day[j] = j + 1;
                            }
                        }else if(bean.getName().equals("工作日")){
                            day=new int[]{1,2,3,4,5};
                        }else if(bean.getName().equals("周末")){
                            day=new int[]{6,7};
                        }else{
                            day=new int[0];
                        }
                        JSONObject cycle=new JSONObject();
                        JSONArray dayArray=new JSONArray();
                        for(int j=0;j<day.length;j++){
                            dayArray.put(day[j]);
                        }
                        cycle.put("days",dayArray);
                        cycle.put("extras",bean.getName());
                        cycle.put("on",bean.getStartTime());
                        cycle.put("off",bean.getEnTime());
                        cycle.put("next",bean.isNext());
                        // Created on the first row, so the cycles array exists only when there is
                        // at least one row.
                        if(cycleArray==null){
                            cycleArray=new JSONArray();
                        }
                        cycleArray.put(cycle);
                    }
                    object.put("cycles",cycleArray);
                }
            }
        }
        System.out.println("OBJECT===================" + object.toString());
        return object;
    }

    @Override
    public void handleReq(JSONObject object) {
        Log.e(TAG, "==============handlereq调用了==============" );
        try {
            // A missing act or data key throws JSONException, which the catch below logs, and
            // nothing else happens.
            String act=object.getString("act");
            if(act.equals("get_deploy")){

                 deployBean=new Gson().fromJson(object.getString("data"), DeployBean.class);
                // No cycles list means an immediate mode: deploy false posts 4 (disarmed), true
                // posts 3 (armed), and a missing deploy value posts nothing.
                if(deployBean.getCycles()==null){
                    if(deployBean.getDeploy()!=null){
                        Message msg=new Message();
                        if(deployBean.getDeploy()==false){
                            msg.what=4;
                        }else{
                            msg.what=3;
                        }
                        // Only the what code is used; sendEmptyMessage builds its own Message.
                        defHandler.sendEmptyMessage(msg.what);
                    }
                }else{
                    timeBeanList.clear();
                    if(deployBean.getCycles().size()>0){
                        List<Cycles> list = deployBean.getCycles();
                        for(int i=0;i<list.size();i++){
                            PeriodTimeBean bean=new PeriodTimeBean();
                            bean.setName(list.get(i).getExtras());
                            bean.setStartTime(list.get(i).getOn());
                            bean.setEnTime(list.get(i).getOff());
                            bean.setNext(list.get(i).isNext());
                            // on and off must be in H:mm form, e.g. "07:05" gives hour 7 and
                            // minute 5. A value without a colon or with non-numeric parts throws
                            // an exception that is not a JSONException, so the catch below does
                            // not handle it.
                            String[] start = list.get(i).getOn().split(":");
                            String[] end = list.get(i).getOff().split(":");
                            HourMinteBean minuteBean=new HourMinteBean();
                            minuteBean.setStartHour(Integer.parseInt(start[0]));
                            minuteBean.setStartMinuter(Integer.parseInt(start[1]));
                            minuteBean.setEndHour(Integer.parseInt(end[0]));
                            minuteBean.setEndMinuter(Integer.parseInt(end[1]));
                            bean.setMinteBean(minuteBean);
                            // The server's cycles replace the rows the list held before.
                            timeBeanList.add(bean);
                        }
                    }
                    // Posted even for an empty cycle list, so the adapter refreshes after the
                    // clear above.
                    defHandler.sendEmptyMessage(1);
                }
                Log.e(TAG, "==============timeBeanList.size="+timeBeanList.size()+"================" );
            }else if(act.equals("set_deploy")){
                // The reply's contents are not checked; any set_deploy reply shows the success
                // message.
                showDialog(Dialog_Type.Dialog_Type_Msg,null,"提交成功",null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == StaticManager.SETTING_DEFENCE && resultCode == StaticManager.SETTING_DEFENCE) {
            // getExtras is read without a null check, so a matching result must carry extras
            // holding "period".
            PeriodTimeBean timeBean = data.getExtras().getParcelable("period");
            //如果时间不为null
            if (timeBean != null) {
                // A fourth row is refused here even if the picker was opened while the list
                // already held three rows.
                if(timeBeanList.size()==3){
                    showDialog(Dialog_Type.Dialog_Type_Msg,null,"最多能设置三条布防时间",null);
                }else{
                    timeBeanList.add(timeBean);       //将每条的时间添加
                }
            }
            // The refresh binds the new last row, so getView's overlap check removes it again if
            // it overlaps an existing period.
            defHandler.sendEmptyMessage(2);
        }
    }
}
