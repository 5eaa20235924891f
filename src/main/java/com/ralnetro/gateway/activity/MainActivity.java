/*
 * Hosts every screen of the app as a fragment in R.id.main: setTab turns a numeric id into a new
 * fragment and swaps it in, and nowFragment tracks whichever fragment is on top. The back-stack
 * listener, back, errorback, the key and touch handlers and the warning receiver all go through
 * nowFragment. onCreate sets up shared preferences, the server address and the push SDK before the
 * first screen is shown, because setTab(1) reads those preferences. It then starts MyIntentService
 * and registers a receiver for its broadcast. The receiver is unregistered in onDestroy, and the
 * service is stopped in onStop.
 */
package com.ralnetro.gateway.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.ralnetro.gateway.MyIntentService;
import com.ralnetro.gateway.MyPushService;
import com.ralnetro.gateway.R;
import com.ralnetro.gateway.connect;
import com.ralnetro.gateway.tools.SharedPreferenceManager;
import com.ralnetro.gateway.inter.IFragmentBackListener;
import com.ralnetro.gateway.tools.StaticManager;
import com.ralnetro.gateway.ui.AddDevFragment;
import com.ralnetro.gateway.ui.AlarmRecordFragment;
import com.ralnetro.gateway.ui.AmmeterFragment;
import com.ralnetro.gateway.ui.DenfenceFragment;
import com.ralnetro.gateway.ui.DevDetileFragment;
import com.ralnetro.gateway.ui.DevListFragment;
import com.ralnetro.gateway.ui.EditPhoneFragment;
import com.ralnetro.gateway.ui.EditPwdFragment;
import com.ralnetro.gateway.ui.ElectricalDetileFragment;
import com.ralnetro.gateway.ui.ErrorFragment;
import com.ralnetro.gateway.ui.FeedBackFragment;
import com.ralnetro.gateway.ui.ForgetPasswordFragment;
import com.ralnetro.gateway.ui.IndexFragment;
import com.ralnetro.gateway.ui.LogListFragment;
import com.ralnetro.gateway.ui.LoginFragment;
import com.ralnetro.gateway.ui.LogoFragment;
import com.ralnetro.gateway.ui.NbDetailFragment;
import com.ralnetro.gateway.ui.PostionFragment;
import com.ralnetro.gateway.ui.RegisterFragment;
import com.ralnetro.gateway.ui.SetPasswordFragment;
import com.ralnetro.gateway.ui.SettingDefenceTimeFragment;
import com.ralnetro.gateway.ui.SmrzFragment;
import com.ralnetro.gateway.ui.ViewReSultFragment;
import com.ralnetro.gateway.ui.VoltageFragment;
import com.ralnetro.gateway.ui.VoltageFragmentItemDetail;
import com.ralnetro.gateway.ui.WGListFragment;
import com.ralnetro.gateway.ui.WgAddEditFragment;
import com.ralnetro.gateway.ui.WgDetileFragment;
import com.ralnetro.gateway.ui.YindaoFragment;
import com.ralnetro.gateway.ui.YjfkFragment;
import com.ralnetro.gateway.ui.base.BaseFragment;
import com.igexin.sdk.PushManager;

public class MainActivity extends FragmentActivity {
    private static final String TAG = "MainActivity";

    /**
     * Called by onKeyDown for the back key only while isInterception is true; otherwise it is
     * ignored.
     */
    private IFragmentBackListener mBackListener;
    /**
     * Time in milliseconds of the back press that opened the exit window; starting at 0 means the
     * first press always just records its time.
     */
    long lastBackPressTime = 0;

    private FragmentManager manager;

    /**
     * Created as the activity is constructed, so delayed callbacks run on that thread's looper.
     */
    private Handler pageHandle = new Handler();

    /**
     * Screen on top, assigned by setTab and by the back-stack listener; may be null until the
     * first setTab has run.
     */
    private BaseFragment nowFragment;

    private boolean isInterception;
    private MyBroadCast receiver = null;
    private FragmentTransaction fragmentTransaction;

    /**
     * Handles the action registered in onCreate: a non-null "warning" extra is stored in
     * BaseFragment's static field and shown as a dialog by the current screen.
     */
    public class MyBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.ralnetro.gateway.MyIntentService")) {
                Log.e(TAG, "BroadcastReceiver - >启动了");
                String warning = intent.getStringExtra("warning");
                if (warning != null) {
                    BaseFragment.warning=warning;
                    nowFragment.showWarningDialog(warning);
                }
            }
        }
    }

    public void back() {
        back(null);
    }

    /**
     * While the current screen reports it is loading, the touch goes to default handling;
     * otherwise it is consumed here by returning true.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (nowFragment.isLoading()) {
            return super.onTouchEvent(event);
        }
        return true;
    }

    /**
     * One instance is reused for every back(data) call, and data is overwritten each time. It
     * reads nowFragment when it runs, after the pop has already updated it.
     */
    class DelayedBackCallback implements Runnable {

        String data;

        public DelayedBackCallback() {
        }

        @Override
        public void run() {
            nowFragment.CallBack(data);
        }
    }

    private DelayedBackCallback delayedBackCallback = new DelayedBackCallback();

    /**
     * popBackStackImmediate runs the back-stack listener synchronously, so nowFragment already is
     * the revealed screen; 500 ms later that screen's CallBack receives data, which is null when
     * called through back().
     */
    public void back(String data) {
        manager.popBackStackImmediate();
        delayedBackCallback.data = data;
        pageHandle.postDelayed(delayedBackCallback, 500);
    }

    /**
     * Unlike back, the reply is passed at once with no 500 ms delay; the immediate pop has already
     * pointed nowFragment at the revealed screen.
     */
    public void errorback(String reply) {
        manager.popBackStackImmediate();
        // The reply goes to the revealed fragment's reply path, as if its own request had answered.
        nowFragment.ConnectCallBack(reply);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The app's start: preferences every screen reads, and the server address setting.
        StaticManager.sp = new SharedPreferenceManager(getApplicationContext());
        // Read from a string resource and set before any screen is created.
        connect.url = getString(R.string.server_url);
        setContentView(R.layout.main);
        requestPermission();
        // The push SDK is initialized with its service first, then its intent service is
        // registered, both with the application context.
        PushManager.getInstance().initialize(this.getApplicationContext(), MyPushService.class);
        PushManager.getInstance().registerPushIntentService(this.getApplicationContext(), MyIntentService.class);

        manager = getSupportFragmentManager();
        manager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {

            @Override
            public void onBackStackChanged() {
                // Runs after every push or pop of the back stack and takes the last fragment the
                // manager lists as the current screen.
                nowFragment = (BaseFragment) manager.getFragments().get(manager.getFragments().size() - 1);
            }
        });
        // Id 0 shows LogoFragment as a root screen with no back-stack entry.
        setTab(0);
        //注册广播
        receiver = new MyBroadCast();
        // MyIntentService is started only here, while onStop stops it each time the activity
        // leaves view.
        Intent intent1 = new Intent(this, MyIntentService.class);
        startService(intent1);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.ralnetro.gateway.MyIntentService");
        registerReceiver(receiver, filter);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Intent intent1 = new Intent(this, MyIntentService.class);
        stopService(intent1);
    }

    private void requestPermission() {
        String[] permissions = new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE,
        };

        // All seven permissions are asked for in one request with request code 100.
        ActivityCompat.requestPermissions(this, permissions, 100);

    }


    @Override
    public synchronized boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // true means the fragment leaves back to the activity: two presses within 2000 ms
            // exit. A press at 10000 stores lastBackPressTime, one at 11500 finishes, one at 12500
            // instead restarts the window.
            if (nowFragment.onKey()) {
                long currentTimeMillis = System.currentTimeMillis();
                if (currentTimeMillis - lastBackPressTime < 2000L) {
                    finish();
                } else {
                    lastBackPressTime = currentTimeMillis;
                }
            } else {
                nowFragment.Click_Title_Left();
            }
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    public void setTab(int id) {
        setTab(id, null);
    }

    public IFragmentBackListener getmBackListener() {
        return mBackListener;
    }

    public void setmBackListener(IFragmentBackListener mBackListener) {
        this.mBackListener = mBackListener;
    }

    public boolean isInterception() {
        return isInterception;
    }

    public void setInterception(boolean interception) {
        isInterception = interception;
    }

    //返回按键监听
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // All three conditions must hold; then the listener handles back and false is returned,
        // otherwise default key handling applies.
        if (keyCode == KeyEvent.KEYCODE_BACK && isInterception && mBackListener != null) {
            mBackListener.onMyBackPress();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 换界面操作
     *
     * @param id
     */
    public void setTab(int id, String data) {
        // This local shadows the field; the field is set at the end because a replace with no
        // back-stack entry does not fire the back-stack listener.
        BaseFragment nowFragment = null;
        fragmentTransaction = manager.beginTransaction();
        // True adds the transaction to the back stack under the id, so back returns to the
        // previous screen; ids -1, 0, 1, 2 and unknown ids replace without an entry.
        boolean isadd = true;
        switch (id) {
            case -1:
                nowFragment = new YindaoFragment();
                isadd = false;
                break;
            case 0:
                nowFragment = new LogoFragment();
                isadd = false;
                break;
            case 1:
                // Id 1 redirects: the guide screen (-1) when isYd is true, else the login screen
                // (2) when not logged in, else IndexFragment. For example, logged out with isYd
                // false goes setTab(1), then setTab(2), then LoginFragment.
                if (StaticManager.sp.isYd()) {
                    setTab(-1);
                    return;
                }
                if (!StaticManager.sp.isLogin()) {    // 未登录
                    setTab(2);
                    return;
                }
                nowFragment = new IndexFragment();
                isadd = false;
                break;
            case 2:
                nowFragment = new LoginFragment();
                isadd = false;
                break;
            case 3:
                nowFragment = new RegisterFragment();
                break;
            case 4:
                nowFragment = new ForgetPasswordFragment();
                break;
            case 5:
                nowFragment = new EditPwdFragment();
                break;
            case 6:
                nowFragment = new WGListFragment();
                break;
            case 7:
                nowFragment = new EditPhoneFragment();
                break;
            case 8:
                nowFragment = new SmrzFragment();
                break;
            case 9:
            // Ids 9 and 10 share one fragment, which is given the id to tell the two uses apart.
            case 10:
                nowFragment = new WgAddEditFragment(id, data);
                break;
            case 11:
                nowFragment = new YjfkFragment();
                break;
            case 12:
                nowFragment = new ErrorFragment();
                break;
            case 13:
                nowFragment = new PostionFragment(data);
                break;
            case 14:
                nowFragment = new WgDetileFragment();
                break;
            case 15:
                nowFragment = new DevDetileFragment();
                break;
            case 16:
                nowFragment = new DevListFragment(data);
                break;
            case 17:
                nowFragment = new AddDevFragment(data);
                break;
            case 18:
                nowFragment = new LogListFragment(data);
                break;
            case 19:
                nowFragment = new SetPasswordFragment(data);
                break;
            case 21:
                nowFragment = new FeedBackFragment();
                break;

            // Ids 51 to 60 pick the power and defence screens; 20 and 52 are not matched and fall
            // to default.
            case 59://电压
                nowFragment = new VoltageFragment();
                break;

            case 57://电能
                nowFragment = new AmmeterFragment();
                break;

            case 55://电器
                nowFragment = new ElectricalDetileFragment();
                break;

            case 51://布防记录
                nowFragment = new AlarmRecordFragment();
                break;

            case 53://布防与撤防
                nowFragment = new DenfenceFragment();
                break;

            case 54://布防设置时间
                nowFragment = new SettingDefenceTimeFragment();
                break;

            case 58:
                nowFragment = new NbDetailFragment();
                break;
            case 60:
                nowFragment = new VoltageFragmentItemDetail();
                break;

            case 56:
                nowFragment = new ViewReSultFragment();
                break;
            // No fragment is created here, so null reaches replace below.
            default:
                isadd = false;
                break;
        }

        this.nowFragment = nowFragment;
        fragmentTransaction.replace(R.id.main,
                nowFragment, "" + id);
        if (isadd) {
            fragmentTransaction.addToBackStack("" + id);
        }
        try {
            // commit() throws once the activity state is saved, and a transaction commits only
            // once, so then the change is committed allowing state loss; it is applied but can be
            // lost if the activity is recreated.
            if (manager.isStateSaved()) {
                fragmentTransaction.commitAllowingStateLoss();
            } else {
                fragmentTransaction.commit();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only logs; the incoming intent is not read.
        Log.e(TAG, "调用的了onNewIntent方法");
    }
}
