/*
 * Colours an activity's status bar from a colour resource and picks dark or light status bar icons
 * by the colour's brightness. Below Lollipop nothing changes, and from Lollipop up to M only the
 * colour is set.
 */
package com.ralnetro.gateway.tools;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class StatusBar {

    /**
     * Colours the status bar with a colour resource; on a light colour the icons turn dark.
     */
    public static void setStatusBarColor(Activity activity, int colorRes) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        int color = ContextCompat.getColor(activity, colorRes);
        Window window = activity.getWindow();
        // The translucent flag is cleared and bar backgrounds enabled, or the colour set below
        // does not show.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = window.getDecorView();
            int flags = decor.getSystemUiVisibility();
            // Weighted brightness from 0 to 1: white gives 1.0 and dark icons, pure red gives
            // 0.299 and light icons.
            double luminance = (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
            if (luminance > 0.6) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                // Cleared explicitly so moving from a light to a dark colour brings light icons
                // back.
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decor.setSystemUiVisibility(flags);
        }
    }
}
