/*
 * Runs the gateway home screen: each resume re-attaches the listeners that onPause cleared and
 * calls Refresh. Refresh sends a "personal_center" request; handleReq parses the reply into the
 * static center, and showCenter fills the drawer's identity fields, the device counts, the alarm
 * row and the animated status ring driven by runnable on imgHandle. The drawer's real-name entry
 * asks for permissions, opens the ID-card camera, runs OCR in recIDCard and uploads the photo;
 * that upload's reply also reaches handleReq, which passes cardResult to SmrzFragment. The title's
 * right button opens a barcode scanner whose text is sent to tab 9 as imei.
 */
package com.ralnetro.gateway.ui;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.baidu.ocr.ui.camera.CameraActivity;
import com.ralnetro.gateway.R;
import com.ralnetro.gateway.bean.Alarm;
import com.ralnetro.gateway.bean.personal_center;
import com.ralnetro.gateway.connect;
import com.ralnetro.gateway.enums.Dialog_Type;
import com.ralnetro.gateway.tools.IDCard;
import com.ralnetro.gateway.tools.StaticManager;
import com.ralnetro.gateway.tools.StatusBar;
import com.ralnetro.gateway.tools.Tools;
import com.ralnetro.gateway.tools.lib.PermissionUtil;
import com.ralnetro.gateway.tools.lib.callback.PermissionResultCallBack;
import com.ralnetro.gateway.ui.base.BaseFragment;
import com.ralnetro.gateway.ui.ins.Dialog_Click;
import com.google.gson.Gson;

import io.github.xudaojie.qrcodelib.CaptureActivity;

import java.io.File;
import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Uses the inherited left, right, title, activity and handler members; server replies arrive
 * through handleReq after putAllReq or connect.Connect.
 */
public class IndexFragment extends BaseFragment {
    private DrawerLayout drawerLayout;
    private ListView listView;
    private View empty;
    private TextView sfz, name, sfz_type, phone, wgnum, glnum, nbnum,elenum,amd_status,amd_status_txt;
    private View bj, zc;
    private ImageView amd,sfz_img, ivToRecord;
    private RelativeLayout mToAlarmLayout;
    private ScrollView scrollView;
    /**
     * Static, so every instance shares the last parsed reply; it stays null until the first
     * "personal_center" reply, and the adapter treats null as no rows.
     */
    protected static personal_center center;
    private static final String TAG = "IndexFragment";
    private IntentReceiver receiver;
    /**
     * Request code for the ID-card camera; onActivityResult tells it apart from the scanner's code
     * 111.
     */
    final int camara_code = 10001;
    /**
     * Path of the photo last sent to OCR, set in recIDCard.
     */
    String imagePath = null;
    /**
     * Holds the accepted OCR result until the upload reply arrives, when handleReq hands it to
     * SmrzFragment.
     */
    IDCardResult cardResult = null;
    /**
     * Animation state shared by runnable runs: the frame's resource id, the file-name prefix and
     * the next frame number, which starts at 1.
     */
    int resId = 0;
    String imageNamePrefix = null;
    int imageIndex = 0;
    /**
     * 报警状态 0: 报警 1：正常 默认显示正常
     */
    int alarmState = 1;
    /**
     * The frame currently shown in amd, kept so it can be recycled once the next frame replaces
     * it.
     */
    Bitmap amdBitmap = null;

    public IndexFragment() {
        super(R.layout.main_index);
    }

    /**
     * One animation step per run: picks the prefix from alarmState, loads the next numbered mipmap
     * frame into amd, wraps the counter and reschedules itself 100 ms later.
     */
    private Runnable runnable = new Runnable() {

        // Starts at -1, a value alarmState never takes here (0 or 1), so the first run always
        // resets the counter to frame 1.
        int lastState = -1;

        @Override
        public void run() {
            // 状态切换，则重置

            if (alarmState != lastState) {
                // A state change restarts the new sequence from its first frame instead of
                // continuing the old counter.
                imageIndex = 1;
                lastState = alarmState;
            }
            // 报警状态
            if (lastState == 0) {
                imageNamePrefix = "bg_home_page_circle_call_the_police_";
            } else {
                imageNamePrefix = "bg_home_page_circle_";
            }
            // Example: in alarm state with imageIndex 3 this looks up
            // "bg_home_page_circle_call_the_police_3" and leaves imageIndex at 4; only a positive
            // id is decoded.
            resId = Tools.getResId(getContext(), imageNamePrefix + (imageIndex++), "mipmap");
            if (resId > 0) {
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resId);
                if (bitmap != null) {
                    // The new frame is set before the old one is recycled, so the view never draws
                    // a recycled bitmap.
                    amd.setImageBitmap(bitmap);
                    if (amdBitmap != null)
                        amdBitmap.recycle();
                    amdBitmap = bitmap;
                }
            }

            // 图片索引
            if (lastState == 0) {
                // Alarm sequence has 24 frames and the normal one 48: after frame 24 is shown the
                // counter is 25, which wraps to 1.
                if (imageIndex > 24) {
                    imageIndex = 1;
                }
            } else {
                if (imageIndex > 48) {
                    imageIndex = 1;
                }
            }

            // Reschedules only while isIscurr() is true; onPause also removes pending runs and
            // showCenter starts the loop again.
            if (isIscurr()) {
                imgHandle.postDelayed(this, 100);
            }
        }
    };

    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * constructs the fragment.
     */
    private Handler imgHandle = new Handler();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBar.setStatusBarColor(getActivity(), R.color.fontcolor6);
    }

    @Override
    public void onCreateView(View view, LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Both title buttons are shown: the left one toggles the drawer and the right one opens
        // the scanner.
        left.setVisibility(View.VISIBLE);
        right.setVisibility( View.VISIBLE);
        title.setText(activity.getResources().getString(R.string.app_name));
        left.setImageResource(R.mipmap.ic_gateway_list_menu);
        right.setImageResource(R.mipmap.ic_gateway_list_add_gateway);
        initView(view);
    }

    /**
     * Called from onCreateView and again from every onResume, so each setOnClickListener here
     * restores what onPause cleared; only the receiver is guarded against repeat registration.
     */
    private void initView(View view) {
        // Registered once; onDestroy unregisters it.
        if (receiver == null) {
            receiver = new IntentReceiver();
            IntentFilter filter = new IntentFilter();
            // The same action string IntentReceiver checks for.
            filter.addAction("com.ralnetro.gateway.MyIntentService");
            getActivity().registerReceiver(receiver, filter);
        }
        ivToRecord = view.findViewById(R.id.iv_torecord);
        ivToRecord.setOnClickListener(this);
        mToAlarmLayout = view.findViewById(R.id.rl_to_alarmrecord);
        mToAlarmLayout.setOnClickListener(this);
        scrollView = view.findViewById(R.id.scroll);
        wgnum = view.findViewById(R.id.wgnum);
        glnum = view.findViewById(R.id.glnum);
        nbnum = view.findViewById(R.id.nbnum);
        elenum = view.findViewById(R.id.elenum);
        amd = view.findViewById(R.id.amd);
        amd_status = view.findViewById(R.id.amd_status);
        amd_status_txt = view.findViewById(R.id.amd_status_txt);
        empty = view.findViewById(R.id.empty);
        zc = view.findViewById(R.id.zc);
        bj = view.findViewById(R.id.bj);
        listView = view.findViewById(R.id.list);
        listView.clearFocus();
        drawerLayout = view.findViewById(R.id.menu);
        sfz = view.findViewById(R.id.sfz);
        sfz_img = view.findViewById(R.id.sfz_img);
        sfz_type = view.findViewById(R.id.sfz_type);
        name = view.findViewById(R.id.name);
        phone = view.findViewById(R.id.phone);
        ((TextView) drawerLayout.findViewById(R.id.version)).setText("当前版本:  " + Tools.getVersion(getContext()));

        // The drawer's real-name entry starts the permission, camera and OCR flow in onClick.
        drawerLayout.findViewById(R.id.smrz).setOnClickListener(this);

        // Re-set on every initView because onPause sets the adapter to null.
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The alarm id is stored in the target screen before the tab switch so it can read
                // it. Alarms with status "处理完成" go to the handling result instead of feedback.
                Alarm alarm = (Alarm) adapter.getItem(position);
                if (alarm != null) {
                    if ("处理完成".equals(alarm.getStatus())) {
                        ViewReSultFragment.alarmId = alarm.getAlarmId();
                        activity.setTab(56);
                    } else {
                        FeedBackFragment.alarmId = alarm.getAlarmId();
                        activity.setTab(21);
                    }
                }
            }
        });

        view.findViewById(R.id.comfirm).setOnClickListener(this);
        view.findViewById(R.id.devicelist).setOnClickListener(this);
        view.findViewById(R.id.logout).setOnClickListener(this);
        // Set, not added: it replaces the listener of an earlier run, and onPause clears it.
        drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(@NonNull View drawerView) {

            }

            @Override
            public void onDrawerClosed(@NonNull View drawerView) {
                // Hiding the whole layout after closing is what Click_Title_Left and onKey test,
                // so the next title tap opens the drawer again.
                drawerLayout.setVisibility(View.GONE);
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
        view.findViewById(R.id.edit_pwd).setOnClickListener(this);
        view.findViewById(R.id.edit_phone).setOnClickListener(this);
        view.findViewById(R.id.yjfk).setOnClickListener(this);
        // Shows the overlay while the stored "showlogin" flag is true; tapping yes in onClick
        // hides it and stores false, so later runs keep it hidden.
        if (StaticManager.sp.getBoolean("showlogin", false)) {
            view.findViewById(R.id.login).setVisibility(View.VISIBLE);
            view.findViewById(R.id.yes).setOnClickListener(this);

        } else {
            view.findViewById(R.id.login).setVisibility(View.GONE);
        }
    }


    @Override
    public void Click_Title_Left() {
        // Toggles on visibility, not on the drawer's open state: a hidden layout is shown and
        // opened, a visible one is closed and then hidden by onDrawerClosed.
        if (drawerLayout.getVisibility() == View.GONE) {
            drawerLayout.setVisibility(View.VISIBLE);
            drawerLayout.openDrawer(Gravity.LEFT);
        } else {
            drawerLayout.closeDrawer(Gravity.LEFT);
        }

    }

    @Override
    public void Click_Title_Right() {
        // Both this button and the comfirm view lead to the same permission check and scanner.
        toScanOneD();

    }

    /**
     * Starts the scan intent with request code 188 only after the camera permission is granted;
     * the extras set its result, laser line, mode, thumbnail, full-screen and frame options.
     */
    private void toCarmera() {
        PermissionUtil.getInstance().request(this, new String[]{Manifest.permission.CAMERA},
                new PermissionResultCallBack() {
                    @Override
                    public void onPermissionGranted() {
                        Intent intent = new Intent("gjc1.SCAN");
                        intent.putExtra("return_scanner_result", false); //是否返回扫描结果
                        intent.putExtra("extra_laser_line_mode", 0); //扫描线位置
                        intent.putExtra("extra_scan_mode", 1); //扫描模式
                        intent.putExtra("EXTRA_SHOW_THUMBNAIL", false); //是否显示结果截图
                        intent.putExtra("EXTRA_SCAN_FULL_SCREEN", false); //是否全屏扫描
                        intent.putExtra("EXTRA_HIDE_LASER_FRAME", false); //是否隐藏扫描线
                        startActivityForResult(intent, 188);
                    }

                    @Override
                    public void onPermissionDenied(String... permissions) {
                        showDialog(Dialog_Type.Dialog_Type_Msg, "", "相机使用权限已被禁止，如需使用，可在系统设置中开启", null);

                    }

                    @Override
                    public void onRationalShow(String... permissions) {
                        showDialog(Dialog_Type.Dialog_Type_Msg, "", "相机使用权限请求未通过，如需使用，可继续之前操作开启请求", null);
                    }

                    @Override
                    public void onPermissionGranted(String... permissions) {
                    }
                });
    }

    private int REQUEST_CODE_SCAN = 111;

    /**
     * The code onActivityResult compares to pick up the scanner's text.
     */
    private int REQUEST_QR_CODE = 111;
    /**
     * 一维码扫描
     */
    private void toScanOneD() {
        // Needs both camera and storage read permission; only the no-argument grant callback opens
        // CaptureActivity, and denial or rationale only shows a message.
        PermissionUtil.getInstance().request(this,
                new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE},
                new PermissionResultCallBack() {
                    @Override
                    public void onPermissionGranted() {
                        Intent intent = new Intent(getActivity(), CaptureActivity.class);
                        startActivityForResult(intent, REQUEST_QR_CODE);
                    }

                    @Override
                    public void onPermissionDenied(String... permissions) {
                        showDialog(Dialog_Type.Dialog_Type_Msg, "", "相机使用权限已被禁止，如需使用，可在系统设置中开启", null);

                    }

                    @Override
                    public void onRationalShow(String... permissions) {
                        showDialog(Dialog_Type.Dialog_Type_Msg, "", "相机使用权限请求未通过，如需使用，可继续之前操作开启请求", null);
                    }

                    @Override
                    public void onPermissionGranted(String... permissions) {
                    }
                });
    }


    @Override
    public boolean onKey() {
        // Returns true only when the drawer is hidden; otherwise back goes to Click_Title_Left,
        // which closes it.
        return drawerLayout.getVisibility() != View.VISIBLE;
    }

    /**
     * Last text returned by the scanner, passed along with the tab switch.
     */
    String imei;

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Most cases only switch the host activity's tab by number; logout, yes and smrz do more.
        switch (v.getId()) {
            case R.id.comfirm:
                Click_Title_Right();
                break;
            case R.id.devicelist:
                activity.setTab(6);
                break;
            case R.id.edit_pwd:
                activity.setTab(5);

                break;
            case R.id.edit_phone:
                activity.setTab(7);
                break;
            case R.id.iv_torecord:
                activity.setTab(51);
                break;
            case R.id.rl_to_alarmrecord:
                activity.setTab(51);
                break;
            case R.id.logout:
                // setLogOut runs only when the user confirms the dialog.
                showDialog(Dialog_Type.Dialog_Type_Msg_YN, null, "是否退出登录?", new Dialog_Click() {
                    @Override
                    public void Click_Yes() {
                        setLogOut();
                    }
                });
                break;
            case R.id.yjfk:
                activity.setTab(11);
                break;
            case R.id.yes:
                // The hidden state is also stored, so initView keeps the overlay hidden on later
                // resumes.
                getView().findViewById(R.id.login).setVisibility(View.GONE);
                StaticManager.sp.putBoolean("showlogin", false);
                break;

            case R.id.smrz:
                // Camera plus storage read and write are requested together; on grant the camera
                // writes the front ID-card photo to the path from Tools.getSaveFile, and the
                // result returns under camara_code.
                PermissionUtil.getInstance().request(this,
                        new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        new PermissionResultCallBack() {
                            @Override
                            public void onPermissionGranted() {
                                Intent intent = new Intent(getActivity(), CameraActivity.class);          //开启识别身份-正面
                                intent.putExtra(CameraActivity.KEY_OUTPUT_FILE_PATH,
                                        Tools.getSaveFile(getActivity().getApplication()).getAbsolutePath());
                                intent.putExtra(CameraActivity.KEY_CONTENT_TYPE, CameraActivity.CONTENT_TYPE_ID_CARD_FRONT);
                                startActivityForResult(intent, camara_code);
                            }

                            @Override
                            public void onPermissionDenied(String... permissions) {
                                showDialog(Dialog_Type.Dialog_Type_Msg, "", "请在设置中开启相机和存储权限", null);

                            }

                            @Override
                            public void onRationalShow(String... permissions) {
                                // Builds a list of the refused permissions joined by "、"; for
                                // CAMERA and WRITE_EXTERNAL_STORAGE it gives "相机使用权限、手机写入权限"
                                // before the fixed suffix.
                                String msg = "";
                                for (String permission : permissions) {
                                    if (permission.equals(Manifest.permission.CAMERA)){
                                        msg += ((TextUtils.isEmpty(msg) ? "" : "、") + "相机使用权限");
                                    }

                                    if (permission.equals(Manifest.permission.READ_EXTERNAL_STORAGE)){
                                        msg += ((TextUtils.isEmpty(msg) ? "" : "、") + "手机读取权限");
                                    }

                                    if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                                        msg += ((TextUtils.isEmpty(msg) ? "" : "、") + "手机写入权限");
                                    }
                                }
                                showDialog(Dialog_Type.Dialog_Type_Msg, "", msg+"请求未通过，如需使用，可继续之前操作开启请求权限", null);
                            }

                            @Override
                            public void onPermissionGranted(String... permissions) {
                            }
                        });

                break;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Camera branch: only an OK result whose content type is the front side starts recognition
        // and returns early; a cancel, missing data or other type falls through to the failure
        // message.
        if (requestCode == camara_code) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                // 身份证正面拍照返回，开始识别
                String contentType = data.getStringExtra(CameraActivity.KEY_CONTENT_TYPE);
                // Recomputed from Tools.getSaveFile, the same call that gave the camera its output
                // path, so it names the photo just taken.
                String filePath = Tools.getSaveFile(getContext().getApplicationContext()).getAbsolutePath();
                if (!TextUtils.isEmpty(contentType) && CameraActivity.CONTENT_TYPE_ID_CARD_FRONT.equals(contentType)) {
                    showDialog(Dialog_Type.DIALOG_TYPE_LOADING, null, "正在识别", null);
                    recIDCard(IDCardParams.ID_CARD_SIDE_FRONT, filePath);
                    return;
                }
            }
            showDialog(Dialog_Type.Dialog_Type_Msg, null, "身份证信息读取失败，请重试!", null);
        }else if(requestCode == REQUEST_QR_CODE ){
            // The scanned text is passed on as imei.
            if(resultCode == Activity.RESULT_OK && data != null){
                String content = data.getStringExtra("result");
                Log.d(TAG,"返回的content->"+content);
                imei = content;
                // The scanned text goes to tab 9 as its argument; a cancelled scan does nothing.
                activity.setTab(9,imei);
            }
        }
    }


    /**
     * Sends the photo to the OCR SDK asynchronously; the result listener closes the loading
     * dialog, rejects an empty or failing ID number, then stores the result and uploads the same
     * file.
     */
    private void recIDCard(String idCardSide, String filePath) {
        IDCardParams param = new IDCardParams();
        imagePath = filePath;
        File imageFile = new File(imagePath);
        // The same File object is uploaded after recognition succeeds.
        param.setImageFile(imageFile);
        // 设置身份证正反面
        param.setIdCardSide(idCardSide);
        // 设置方向检测
        param.setDetectDirection(true);
        // 设置图像压缩质量
        param.setImageQuality(20);
        OCR.getInstance(getActivity().getApplication()).recognizeIDCard(param, new OnResultListener<IDCardResult>() {
            @Override
            public void onResult(IDCardResult result) {
                closeDialog();
                if (result != null) {
                    try {
                        // An empty number means nothing was read; IDCardValidate then checks the
                        // format, and a ParseException from it counts as an invalid card.
                        if (TextUtils.isEmpty(result.getIdNumber().getWords())) {
                            showDialog(Dialog_Type.Dialog_Type_Msg, null, "识别错误，请重试", null);
                            return;
                        }
                        if (!IDCard.IDCardValidate(result.getIdNumber().getWords())) {
                            showDialog(Dialog_Type.Dialog_Type_Msg, null, "无效身份信息，请扫描真实身份证件", null);
                            return;
                        }
                    } catch (ParseException e) {
                        showDialog(Dialog_Type.Dialog_Type_Msg, null, "无效身份信息，请扫描真实身份证件", null);
                        return;
                    }

                    // Kept for handleReq, which hands it to SmrzFragment once the upload reply
                    // arrives.
                    cardResult = result;
                    // The loading dialog and the upload request are started through the inherited
                    // handler rather than directly inside the OCR callback.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {

                            Map<String, String> map = new HashMap<>();
                            map.put("act", "upload_id_image");
                            map.put("cid", StaticManager.cid);
                            map.put("session", StaticManager.sp.getSession());
                            map.put("system", "android");
                            showDialog(Dialog_Type.DIALOG_TYPE_LOADING, null, "正在上传，请稍后", null);
                            // The reply comes back to handleReq with an act other than
                            // "personal_center", so it takes the branch that opens tab 8.
                            connect.Connect(map, "upload_id_image", imageFile, IndexFragment.this);
                        }
                    });

                }

            }

            @Override
            public void onError(OCRError error) {
                // Recognition errors are logged and the user is asked to take the photo again;
                // nothing is uploaded.
                Log.e(TAG, "拍照错误 - >" + error.toString());
                showDialog(Dialog_Type.Dialog_Type_Msg, null, "识别失败，请重新拍照", null);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e(TAG, "IndexFragment onResume - > 启动了 ");
        // 返回该界面时需要重新设置数据
        initView(getView());
        // initView has just restored the listeners and adapter that onPause removed, so the reply
        // can refresh a fully wired screen.
        Refresh();
    }

    @Override
    public void refreshOnResume() {
        // Unlike onResume, this reloads data without calling initView, so listeners cleared by
        // onPause stay cleared.
        Log.e(TAG, "调用了子类的refreshOnResume()");
        Refresh();
    }

    @Override
    public void onPause() {

        // Clears the listeners, the adapter and the drawer listener and stops the ring animation;
        // onResume puts the listeners back through initView and showCenter restarts the animation.
        getView().findViewById(R.id.comfirm).setOnClickListener(null);
        getView().findViewById(R.id.devicelist).setOnClickListener(null);
        getView().findViewById(R.id.logout).setOnClickListener(null);
        imgHandle.removeCallbacks(runnable);
        drawerLayout.setDrawerListener(null);
        getView().findViewById(R.id.edit_pwd).setOnClickListener(null);
        getView().findViewById(R.id.edit_phone).setOnClickListener(null);
        getView().findViewById(R.id.yjfk).setOnClickListener(null);
        getView().findViewById(R.id.yes).setOnClickListener(null);
        listView.setAdapter(null);
        drawerLayout.findViewById(R.id.smrz).setOnClickListener(null);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Only an instance that registered the receiver unregisters it.
        if (receiver != null) {
            getActivity().unregisterReceiver(receiver);
        }
        super.onDestroy();
    }

    @Override
    public void Refresh() {
        // 获取个人信息
            showDialog(Dialog_Type.DIALOG_TYPE_LOADING, null,"正在获取网关信息，请稍后...",null);
        // The reply is handled in handleReq, which parses it and calls showCenter.
        putAllReq("personal_center");
    }

    private class IntentReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.ralnetro.gateway.MyIntentService")) {
            }
        }


    }

    /**
     * Dispatches on the reply's "act": "personal_center" with a "data" field is parsed by Gson
     * into center; every other act is taken as the upload reply and opens the real-name screen.
     * Any Throwable is printed, leaving the screen unchanged.
     */
    @Override
    public void handleReq(JSONObject root) {
        try {
            if (root.getString("act").equals("personal_center")) {
                if (isJsonName("data", root)) {
                    center = new Gson().fromJson(root.getString("data"), personal_center.class);

                    Log.e(TAG, "handleReq" + root.getString("data"));
                    showCenter(center, getView());
                }
            } else {
                // Passed through a static field because the target screen reads it after the tab
                // switch.
                SmrzFragment.cardResult = cardResult;
                activity.setTab(8);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }


    /**
     * Shows masked identity data and, when any device count is non-zero, the counts, the alarm row
     * and the status ring; otherwise it shows the empty placeholder.
     */
    private void showCenter(personal_center center, View view) {
        if (center != null) {
            Log.e(TAG, "获取得信息" + center.getCertification() + center.getEleNum());
            if (center.getCertification() == 1) {
                // Keeps only the first character: a three-character name becomes its first
                // character followed by "**".
                StringBuffer stringBuffer = new StringBuffer(center.getName());
                for(int i=1;i<stringBuffer.length();i++){
                    stringBuffer.setCharAt(i,'*');
                }
                name.setText(stringBuffer);
                sfz_img.setImageResource(R.mipmap.ic_menu_certified);
                sfz_type.setText("已认证");
                String oriNum = center.getId_num();
                String result = oriNum;
                // Numbers longer than 10 characters keep their first 3 and last 2 with nine stars
                // between; an 18-character number becomes 14 characters. Shorter numbers are shown
                // as they are.
                if(!TextUtils.isEmpty(oriNum) && oriNum.length()>10) {
                    String subStr1 = oriNum.substring(0, 3);
                    String subStr2 = oriNum.substring(oriNum.length() - 2);
                    result =subStr1+"*********"+subStr2;
                }
                sfz.setText(result);

            } else {
                name.setText("实名认证");
                sfz_img.setImageResource(R.mipmap.ic_menu_uncertified);
                sfz_type.setText("未认证");
                sfz.setText("");
            }
        }
        // 有异常（离线）时显示提示
        int existUnusual = center.getExistUnusual();
        Log.e(TAG,"ExistUnusual的值->"+existUnusual);
        // Values 1 to 5 show the offline notice; any other value hides it.
        if(existUnusual==1 || existUnusual==2 || existUnusual==3 || existUnusual==4 || existUnusual==5) {
            view.findViewById(R.id.offline).setVisibility(View.VISIBLE);
        }else {
            view.findViewById(R.id.offline).setVisibility(View.GONE);
        }
        // Masked as the first 3 and last 2 characters with six stars between; an 11-digit number
        // shows digits 1–3 and 10–11.
        String phoneStr = StaticManager.sp.getPhone();
        String resultPhoneStr = phoneStr;
        if(!TextUtils.isEmpty(phoneStr)) {
            String subStrPhone1 = phoneStr.substring(0, 3);
            String subStrPhone2 = phoneStr.substring(phoneStr.length() - 2);
            resultPhoneStr = subStrPhone1 + "******" + subStrPhone2;
        }
        phone.setText(resultPhoneStr);
        // The device section appears when at least one of the four counts is non-zero.
        if (center != null && (center.getNbNum() != 0 || center.getGatewaynum() != 0 || center.getEleNum()!=0 || center.getDevnum() != 0)  ) {
            empty.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);
            view.findViewById(R.id.devicelist).setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
            Tools.setListViewHeightBasedOnChildren(listView);

            // alarmState chosen here is read by runnable's next step, which then restarts at frame
            // 1 with the matching prefix.
            if (center.getAlarmList().size() > 0) {
                alarmState = 0;

                amd_status.setText("正在报警");
                // Opaque orange in ARGB, the same colour the adapter uses for unhandled alarms.
                amd_status.setTextColor(0xFFFF7247);
                amd_status_txt.setText("有"+center.getAlarmList().size() +"个设备正在触发报警");

                bj.setVisibility(View.VISIBLE);
                empty.setVisibility(View.GONE);
                zc.setVisibility(View.GONE);
            } else {
                alarmState = 1;

                amd_status.setText("状态正常");
                amd_status.setTextColor(ContextCompat.getColor(getContext(), R.color.fontcolor2));
                amd_status_txt.setText("为您的安全保驾护航中...");
                bj.setVisibility(View.GONE);
                empty.setVisibility(View.GONE);
                zc.setVisibility(View.VISIBLE);
            }

            listView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                }
            });


            // Removing before posting keeps a single pending loop even when showCenter runs
            // several times.
            imgHandle.removeCallbacks(runnable);
            imgHandle.postDelayed(runnable, 100);

            // Concatenating with "" turns each int into text, because an int passed to setText
            // would be taken as a resource id.
            wgnum.setText("" + center.getGatewaynum());
            glnum.setText("" + center.getDevnum());
            elenum.setText(""+center.getEleNum());
            nbnum.setText("" + center.getNbNum());
        } else {
            empty.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.GONE);
            view.findViewById(R.id.devicelist).setVisibility(View.GONE);
        }
    }

    /**
     * getCount is 0 or 1, so the list shows at most one row, the alarm at position 0; getItem
     * returns null past the end of the alarm list.
     */
    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return center == null ? 0 : 1;
        }

        @Override
        public Object getItem(int position) {
            return center == null || center.getAlarmList().size() <= position ? null : center.getAlarmList().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            Hole hole;
            if (convertView == null) {
                convertView = View.inflate(getContext(), R.layout.index_item, null);
                hole = new Hole();
                hole.time = convertView.findViewById(R.id.msg_time);
                hole.title = convertView.findViewById(R.id.msg_title);
                hole.body = convertView.findViewById(R.id.msg_body);
                hole.isdo = convertView.findViewById(R.id.msg_isdo);
                convertView.setTag(hole);
            } else {
                hole = (Hole) convertView.getTag();
            }


            // With an empty alarm list the row is returned without setting any text.
            if (center.getAlarmList() != null && center.getAlarmList().size() > 0) {
                Alarm alarm = (Alarm) getItem(position);
                hole.isdo.setText(alarm.getStatus());

                // Only the status "未处理" is highlighted; every other status uses fontcolor4.
                if ("未处理".equals(alarm.getStatus())) {
                    hole.isdo.setTextColor(0xFFFF7247);
                } else {
                    hole.isdo.setTextColor(getResources().getColor(R.color.fontcolor4));
                }
                hole.title.setText(alarm.getTitle());
                hole.body.setText(alarm.getText());
                hole.time.setText(Tools.formatData(alarm.getTimestamp()));

            }

            return convertView;
        }

        // Cached in the row's tag so a recycled row skips the findViewById lookups.
        class Hole {
            TextView isdo, title, body, time;
        }
    };

    // 报警弹窗确认后恢复原滚动位置
    int savedScrollY = 0;
    @Override
    public void showDialog(Dialog_Type mdialog_type, String msg, String text, Dialog_Click click){
        // For the two alarm dialog types shown over the visible scroll view, the current scroll
        // offset is saved and the caller's click is replaced, so any callback passed in is
        // dropped.
        if(scrollView.getVisibility()==View.VISIBLE && (mdialog_type == Dialog_Type.Dialog_Type_Alarm_Equipment
                || mdialog_type == Dialog_Type.Dialog_Type_Lifting_Equipment_Alarm)){
            savedScrollY = scrollView.getScrollY();
            click = new Dialog_Click() {
                @Override
                public void Click_Yes() {
                    // Restores the offset saved when the dialog was shown.
                    scrollView.scrollTo(0,savedScrollY);
                }
            };

        }
        super.showDialog(mdialog_type,msg,text,click);
    }
    @Override
    public void PostCodeCallBack(String code) {

    }
}
