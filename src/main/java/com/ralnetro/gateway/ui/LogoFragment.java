/*
 * Runs a splash screen that first asks the server for the current version, then either takes the
 * user through downloading and installing an update or waits for a cid before moving to tab 1.
 * onCreateView sends the "get_version" request and marks startTime, and handleReq or doErrorBack
 * decide what follows. Each path that carries on with the splash posts message 0 to splashHandler,
 * which starts the polling thread. That thread posts message 2 each second so the cid is read on
 * the handler's thread, then posts message 1 to switch tabs. Update downloads report into the
 * shared ProgressDialog pd, and failures that end the app go through a 3-second delayed
 * activity.finish().
 */
package com.ralnetro.gateway.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralnetro.gateway.R;
import com.ralnetro.gateway.enums.Dialog_Type;
import com.ralnetro.gateway.tools.StaticManager;
import com.ralnetro.gateway.tools.Tools;
import com.ralnetro.gateway.ui.base.BaseFragment;
import com.ralnetro.gateway.ui.ins.Dialog_Click;

import java.io.File;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;

import org.json.JSONObject;

public class LogoFragment extends BaseFragment {

    public LogoFragment() {
        super(R.layout.logo);
    }

    @Override
    public void onCreateView(View view, LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        warning = null;
        // The reply arrives in handleReq and a failure in doErrorBack; both post message 0 unless
        // an update takes over.
        putAllReq("get_version");
        // startTime is taken after the request is sent, so time spent waiting for the reply counts
        // against the thread's 3s and 10s limits; e.g. a 4s reply with a cid already stored leaves
        // the loop after a single pass.
        startTime = System.currentTimeMillis();
    }

    @Override
    public void PostCodeCallBack(String code) {

    }

    /**
     * Created without a Looper argument, this Handler binds to the thread that constructs the
     * fragment; the polling thread and download callbacks only post to it, so its cases run there.
     */
    Handler splashHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    try {
                        // isAlive blocks a second start while the thread runs; once it has
                        // finished, start() throws IllegalThreadStateException, which the empty
                        // catch swallows, so the thread runs at most once per fragment.
                        if (!thread.isAlive()) {
                            thread.start();
                        }
                    } catch (Throwable t) {
                    }
                    break;
                case 1:
                    // Sent once by the polling thread when its loop ends.
                    activity.setTab(1);
                    break;
                case 2:
                    // The cid is read here on the handler's thread rather than in the polling
                    // thread; a non-empty value flips noCid and shortens the wait to the 3s bound.
                    cid = StaticManager.sp.getCid();
                    if (!TextUtils.isEmpty(cid)) {
                        noCid = false;
                    }
                    break;
            }
        }
    };
    long startTime;
    // Waits up to 10s for a cid; once one is found, switches tabs after 3s
    Thread thread = new Thread() {
        @Override
        public void run() {
            // Example: if the cid is first read on the pass at 1s, the check at 2s still passes
            // and the one at 3s fails; with no cid the checks keep passing until 10s. The loop
            // body runs at least once whenever fewer than 10s have passed.
            while ((System.currentTimeMillis() - startTime < 10000 && noCid) || (System.currentTimeMillis() - startTime < 3000 && !noCid)) {
                splashHandler.sendEmptyMessage(2);
                try {
                    sleep(1000);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
            splashHandler.sendEmptyMessage(1);
        }
    };

    /**
     * Written only in splashHandler case 2 and read by the polling thread's loop condition.
     */
    boolean noCid = true;
    String cid = null;

    /**
     * Shared by both update branches and the catch below; it stays null until an update with a url
     * is found.
     */
    ProgressDialog pd;

    @Override
    public void doErrorBack(String msg) {
        // A failed version request skips the update check and goes straight to the cid wait.
        splashHandler.sendEmptyMessage(0);
    }

    @Override
    public void handleReq(JSONObject json) {
        try {
            json = json.getJSONObject("data");
            // Any non-empty ver that differs as a string from the installed version code counts as
            // an update, so "11" against "12" prompts just as "13" would; equal strings fall
            // through to message 0.
            if (json.has("ver") && (!json.isNull("ver")) && (!TextUtils.isEmpty(json.getString("ver"))) && (!json.getString("ver").equals(Tools.getVersionCode(getContext())))) {
                final String url = json.getString("url");
                final String md5 = json.getString("md5");
                if (!TextUtils.isEmpty(url)) {
                    // The progress dialog is shown before the user answers the prompt; each No
                    // path either dismisses it or finishes the activity.
                    pd = new ProgressDialog(getContext());
                    pd.setTitle("请稍等");
                    pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    pd.setMessage("正在玩命下载中......");
                    pd.getWindow().setGravity(Gravity.TOP);
                    pd.setMax(100);
                    pd.show();
                    // A missing force key throws here and lands in the catch, which dismisses the
                    // dialog just shown.
                    if (json.getBoolean("force")) {
                        // Forced path: declining finishes the activity, and a failed download or
                        // checksum mismatch closes the app after 3s instead of going on with the
                        // splash.
                        showDialog(Dialog_Type.Dialog_Type_Msg_Y, null, "检测到有新版本需要强制更新,是否更新?", new Dialog_Click() {
                            @Override
                            public void Click_Yes() {
                                DownloadUtil.get().download(url, "download", new DownloadUtil.OnDownloadListener() {
                                    @Override
                                    public void onDownloadSuccess(File file) {
                                        pd.setMessage("下载完成");
                                        try {
                                            // The checksum is compared case-insensitively, so an
                                            // md5 sent in upper-case hex still matches; an
                                            // exception from hashing is only printed and leaves pd
                                            // showing.
                                            if (Tools.getFileMD5(file).toLowerCase().equals(md5.toLowerCase())) {
                                                Tools.install(file, getContext());
                                            } else {
                                                pd.setMessage("文件失败，3秒后关闭应用");
                                                // finish() runs 3s later on the handler's thread,
                                                // while pd still shows the failure message.
                                                splashHandler.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        activity.finish();
                                                    }
                                                }, 3000);
                                            }
                                        } catch (NoSuchAlgorithmException e) {
                                            e.printStackTrace();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onDownloading(int progress) {
                                        // progress goes straight into pd, whose max was set to
                                        // 100.
                                        pd.setProgress(progress);
                                    }

                                    @Override
                                    public void onDownloadFailed() {
                                        pd.setMessage("下载失败，3秒后关闭应用");
                                        splashHandler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                activity.finish();
                                            }
                                        }, 3000);
                                    }
                                });
                            }

                            @Override
                            public void Click_No() {
                                activity.finish();
                            }
                        });
                    } else {
                        // Optional path: declining or a failed download dismisses pd and resumes
                        // the splash through message 0; only a checksum mismatch closes the app.
                        showDialog(Dialog_Type.Dialog_Type_Msg_YN, null, "检测到有新版本更新,是否更新?", new Dialog_Click() {
                            @Override
                            public void Click_Yes() {
                                DownloadUtil.get().download(url, "download", new DownloadUtil.OnDownloadListener() {
                                    @Override
                                    public void onDownloadSuccess(File file) {
                                        pd.setMessage("下载完成");
                                        try {
                                            if (Tools.getFileMD5(file).toLowerCase().equals(md5.toLowerCase())) {
                                                Tools.install(file, getContext());
                                            } else {
                                                pd.setMessage("文件失败，3秒后关闭应用");
                                                splashHandler.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        activity.finish();
                                                    }
                                                }, 3000);
                                            }
                                        } catch (NoSuchAlgorithmException e) {
                                            e.printStackTrace();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onDownloading(int progress) {
                                        pd.setProgress(progress);
                                    }

                                    @Override
                                    public void onDownloadFailed() {
                                        // Called on the download's thread: the dialog is shown from the main thread.
                                        splashHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                showDialog(Dialog_Type.Dialog_Type_Msg, null, "下载失败", null);
                                                pd.dismiss();
                                                // Resumes the normal cid wait after the failed
                                                // optional download.
                                                splashHandler.sendEmptyMessage(0);
                                            }
                                        });
                                    }
                                });
                            }

                            @Override
                            public void Click_No() {
                                pd.dismiss();
                                splashHandler.sendEmptyMessage(0);
                            }
                        });
                    }
                } else {
                    splashHandler.sendEmptyMessage(0);
                }
            } else {
                splashHandler.sendEmptyMessage(0);
            }
        }catch (Throwable t){
            // A reply without its fields goes on as if there were no update.
            if (pd != null) {
                pd.dismiss();
            }
            splashHandler.sendEmptyMessage(0);
        }
    }
}
