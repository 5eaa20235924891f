package com.ralnetro.gateway.tools.lib;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import com.ralnetro.gateway.tools.lib.callback.PermissionResultCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permission requests from a support Fragment. Permissions already held are reported at
 * once; the rest are asked for through a headless child fragment that receives the result.
 */
public class PermissionUtil {

    private static final String TAG = "PermissionUtil";
    private static final int REQUEST_CODE = 0x7A;

    private static PermissionUtil instance;

    public static synchronized PermissionUtil getInstance() {
        if (instance == null) {
            instance = new PermissionUtil();
        }
        return instance;
    }

    /**
     * Call on the main thread. All granted: onPermissionGranted(). Otherwise, after the user has
     * answered: some refused for good ("never ask again") gives onPermissionDenied, otherwise
     * refused ones give onRationalShow; those granted among them are reported with
     * onPermissionGranted(String...).
     */
    public void request(Fragment fragment, String[] permissions, PermissionResultCallBack callBack) {
        Context context = fragment.getContext();
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            callBack.onPermissionGranted();
            return;
        }
        RequestFragment requestFragment = new RequestFragment();
        requestFragment.callBack = callBack;
        Bundle args = new Bundle();
        args.putStringArray("permissions", missing.toArray(new String[missing.size()]));
        requestFragment.setArguments(args);
        fragment.getChildFragmentManager().beginTransaction().add(requestFragment, TAG).commitNow();
    }

    /**
     * Headless fragment that asks for the permissions once and removes itself with the answer.
     */
    public static class RequestFragment extends Fragment {

        PermissionResultCallBack callBack;

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (callBack == null) {
                // recreated after a configuration change: the caller is gone
                remove();
                return;
            }
            requestPermissions(getArguments().getStringArray("permissions"), REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            if (requestCode != REQUEST_CODE || callBack == null) {
                return;
            }
            if (grantResults.length == 0) {
                // interrupted: ask again next time
                permissions = getArguments().getStringArray("permissions");
                grantResults = new int[permissions.length];
                for (int i = 0; i < grantResults.length; i++) {
                    grantResults[i] = PackageManager.PERMISSION_DENIED;
                }
            }
            List<String> granted = new ArrayList<>();
            List<String> denied = new ArrayList<>();
            List<String> rational = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    granted.add(permissions[i]);
                } else if (shouldShowRequestPermissionRationale(permissions[i])) {
                    rational.add(permissions[i]);
                } else {
                    denied.add(permissions[i]);
                }
            }
            PermissionResultCallBack cb = callBack;
            callBack = null;
            remove();
            if (denied.isEmpty() && rational.isEmpty()) {
                cb.onPermissionGranted();
                return;
            }
            if (!granted.isEmpty()) {
                cb.onPermissionGranted(granted.toArray(new String[granted.size()]));
            }
            if (!denied.isEmpty()) {
                cb.onPermissionDenied(denied.toArray(new String[denied.size()]));
            } else {
                cb.onRationalShow(rational.toArray(new String[rational.size()]));
            }
        }

        private void remove() {
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}
