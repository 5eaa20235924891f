package com.ralnetro.gateway.tools;

import android.graphics.drawable.Drawable;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * State shared by all screens.
 */
public class StaticManager {

    /**
     * Request code (and result code) of SettingDefenceTimeAcitvity.
     */
    public static final int SETTING_DEFENCE = 1001;

    public static SharedPreferenceManager sp;

    /**
     * Push client id sent with every request.
     */
    public static String cid;

    /**
     * Device icons by URL; filled from background tasks.
     */
    public static Map<String, Drawable> dev_image = Collections.synchronizedMap(new HashMap<String, Drawable>());
}
