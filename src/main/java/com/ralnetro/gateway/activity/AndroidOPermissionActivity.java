package com.ralnetro.gateway.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;

import com.ralnetro.gateway.R;

/**
 * 后台启动 activity 来跳转进入应用权限设置页面
 */
public class AndroidOPermissionActivity extends Activity {

    /**
     * 请求 Install package 的请求码
     */
    public static final int INSTALL_PACKAGES_REQUESTCODE = 1;

    /**
     * Install package 权限申请结果回调接口
     */
    public static AndroidOInstallPermissionListener sListener;
    /**
     * Assigned in showDialog before show(), so both button handlers can dismiss through it.
     */
    private AlertDialog mAlertDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 再次判断当前 SDK 版本 >= 26
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 申请权限
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.REQUEST_INSTALL_PACKAGES}, INSTALL_PACKAGES_REQUESTCODE);
        } else {
            // Below API 26 the activity closes at once and neither listener method is called.
            finish();
        }
    }

    /**
     * 申请权限结果的回调
     *
     * @param requestCode  请求码
     * @param permissions  权限
     * @param grantResults 结果
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.O)
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case INSTALL_PACKAGES_REQUESTCODE:
                // 失败
                if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    // An empty result array (the request was interrupted) is treated like a denial
                    // and leads to the settings prompt.
                    showDialog();
                } else {
                    // 成功
                    if (sListener != null) {
                        sListener.permissionSuccess();
                    }
                    // The activity closes whether or not a listener is set to hear of it.
                    finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 展示提示弹窗
     */
    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.app_name);
        builder.setMessage("为了正常升级 xxx APP，请点击设置按钮，允许安装未知来源应用，本功能只限用于 xxx APP版本升级");
        builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.O)
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // 此方法需要 API >= 26 才能使用
                startInstallPermissionSettingActivity();
                mAlertDialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (sListener != null) {
                    sListener.permissionFail();
                }
                mAlertDialog.dismiss();
                finish();
            }
        });
        mAlertDialog = builder.create();
        mAlertDialog.show();
    }

    /**
     * 启动应用的设置（Install package 界面）
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void startInstallPermissionSettingActivity() {
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + getPackageName()));
        // Reuses the permission request code; onActivityResult reports success for this code
        // when the right to install packages is now granted.
        startActivityForResult(intent, INSTALL_PACKAGES_REQUESTCODE);
    }

    /**
     * 跳转设置页面的回调
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.O)
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The settings page is left with back, so its result code says nothing: the right itself
        // is checked. Without it, failure is reported. Every path ends the activity.
        if (requestCode == INSTALL_PACKAGES_REQUESTCODE && getPackageManager().canRequestPackageInstalls()) {
            if (sListener != null) {
                sListener.permissionSuccess();
            }
        } else {
            if (sListener != null) {
                sListener.permissionFail();
            }
        }
        finish();
    }

    public interface AndroidOInstallPermissionListener {
        /**
         * 权限允许
         */
        void permissionSuccess();

        /**
         * 权限拒绝
         */
        void permissionFail();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static listener is cleared here, so each launch must set sListener again before
        // starting this activity.
        sListener = null;
    }
}
