package com.ralnetro.gateway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.content.FileProvider;

import com.ralnetro.gateway.activity.AndroidOPermissionActivity;
import com.ralnetro.gateway.activity.MainActivity;
import com.ralnetro.gateway.enums.Dialog_Type;
import com.ralnetro.gateway.tools.Tools;
import com.ralnetro.gateway.ui.LoginFragment;
import com.ralnetro.gateway.ui.LogoFragment;

import java.io.File;
import java.nio.file.Path;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

public class UpdateTest extends AppTest {
    static final String APK = "PK\u0003\u0004 gateway app version 2";

    /** The test's server also serves the new version's file, as the cloud does. */
    @Before
    public void serveApk() {
        Dispatcher answers = server.getDispatcher();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                if (request.getPath().equals("/download/new.apk")) {
                    return new MockResponse().setBody(new Buffer().writeUtf8(APK));
                }
                return answers.dispatch(request);
            }
        });
    }

    /** Each test starts without the right to install and without the storage root FileProvider kept from another. */
    @Before
    public void freshInstallState() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(false);
    }

    /** The launcher starts the app while the server offers version 2. */
    void launch(String md5, boolean force) {
        sp.setYd(false);
        reply("get_version", "{\"ver\":\"2\",\"url\":\"" + server.url("/download/new.apk") + "\",\"md5\":\"" + md5
                + "\",\"force\":" + force + "}");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        request("get_version");
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // the start's own permission request
        }
    }

    ProgressDialog progress() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof ProgressDialog) {
                return (ProgressDialog) d;
            }
        }
        throw new AssertionError("no progress dialog");
    }

    @Test
    public void downloadsCheckedApkAndInstalls() throws Exception {
        launch(Tools.md5(APK).toUpperCase(), false);
        assertEquals("检测到有新版本更新,是否更新?", dialogText(Dialog_Type.Dialog_Type_Msg_YN));
        answer(Dialog_Type.Dialog_Type_Msg_YN, true);
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        File apk = new File(Environment.getExternalStorageDirectory(), "download/new.apk");
        assertEquals(APK, new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
        Intent ask = shadowOf(activity).getNextStartedActivity();
        assertEquals(AndroidOPermissionActivity.class.getName(), ask.getComponent().getClassName());

        Activity permission = Robolectric.buildActivity(AndroidOPermissionActivity.class, ask).setup().get();
        assertEquals(Manifest.permission.REQUEST_INSTALL_PACKAGES, shadowOf(permission).getLastRequestedPermission().requestedPermissions[0]);
        permission.onRequestPermissionsResult(AndroidOPermissionActivity.INSTALL_PACKAGES_REQUESTCODE,
                new String[]{Manifest.permission.REQUEST_INSTALL_PACKAGES}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(permission.isFinishing());
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("content://com.ralnetro.gateway.fileprovider/download/new.apk", install.getData().toString());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(screen() instanceof LogoFragment);
    }

    @Test
    public void forcedUpdateWithWrongMd5ClosesTheApp() {
        launch(Tools.md5("another file"), true);
        assertEquals("检测到有新版本需要强制更新,是否更新?", dialogText(Dialog_Type.Dialog_Type_Msg_Y));
        answer(Dialog_Type.Dialog_Type_Msg_Y, true);
        // the download's callback has set the message and posted the close
        waitFor(() -> "文件失败，3秒后关闭应用".equals(shadowOf(progress()).getMessage().toString())
                && Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().startsWith("OkHttp http")));
        later(2900);
        assertFalse(activity.isFinishing());
        later(100);
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).peekNextStartedActivity());
    }

    /** The user takes the update and its download fails: the app says so and goes on. */
    private void failedDownloadGoesOn() {
        answer(Dialog_Type.Dialog_Type_Msg_YN, true);
        waitFor(() -> dialog(Dialog_Type.Dialog_Type_Msg) != null);
        assertEquals("下载失败", dialogText(Dialog_Type.Dialog_Type_Msg));
        waitFor(() -> screen() instanceof LoginFragment);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void errorStatusIsAFailedDownload() {
        Dispatcher answers = server.getDispatcher();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                return request.getPath().equals("/download/new.apk") ? new MockResponse().setResponseCode(404).setBody("Not Found")
                        : answers.dispatch(request);
            }
        });
        launch(Tools.md5(APK), false);
        failedDownloadGoesOn();
        assertFalse(new File(Environment.getExternalStorageDirectory(), "download/new.apk").exists());
    }

    @Test
    public void storageWithoutRoomForTheFolderIsAFailedDownload() throws Exception {
        launch(Tools.md5(APK), false);
        Path file = Files.createTempFile("storage", "");
        ShadowEnvironment.setExternalStorageDirectory(file.resolve("sdcard"));
        failedDownloadGoesOn();
    }

    @Test
    public void versionReplyWithoutForceGoesOn() {
        sp.setYd(false);
        reply("get_version", "{\"ver\":\"2\",\"url\":\"" + server.url("/download/new.apk") + "\",\"md5\":\"" + Tools.md5(APK) + "\"}");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        request("get_version");
        waitFor(() -> screen() instanceof LoginFragment);
        assertFalse(progress().isShowing());
    }

    @Test
    public void declinedUpdateGoesOn() {
        launch(Tools.md5(APK), false);
        answer(Dialog_Type.Dialog_Type_Msg_YN, false);
        assertFalse(progress().isShowing());
        waitFor(() -> screen() instanceof LoginFragment);
    }

    /** Denied at first, the right is given on the settings page, which the user leaves with back. */
    @Test
    public void installRightGivenInSettingsInstalls() throws Exception {
        launch(Tools.md5(APK).toUpperCase(), false);
        answer(Dialog_Type.Dialog_Type_Msg_YN, true);
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Activity permission = Robolectric.buildActivity(AndroidOPermissionActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        permission.onRequestPermissionsResult(AndroidOPermissionActivity.INSTALL_PACKAGES_REQUESTCODE,
                new String[]{Manifest.permission.REQUEST_INSTALL_PACKAGES}, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(permission).getNextStartedActivityForResult(); // its permission request
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(permission).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.getAction());
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        shadowOf(permission).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertTrue(permission.isFinishing());
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
    }
}
