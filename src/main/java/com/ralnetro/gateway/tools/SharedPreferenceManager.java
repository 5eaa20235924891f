/*
 * Wraps one private preferences file, named by NAME, with typed getters and setters for a fixed
 * set of keys, plus generic accessors for any key. Every write goes through putBoolean or
 * putString, which use apply, so the new value is readable at once while the disk write finishes
 * later. The three guide flags default to true and login to false, so a fresh install reads as
 * logged out with every guide still due.
 */
package com.ralnetro.gateway.tools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings: login state, session, push id, phone and first-visit flags.
 */
public class SharedPreferenceManager {

    private static final String NAME = "gateway";
    private static final String KEY_YD = "yd";
    private static final String KEY_LOGIN = "login";
    private static final String KEY_SESSION = "session";
    private static final String KEY_CID = "cid";
    private static final String KEY_PHONE = "phone";
    private static final String KEY_GATEWAY_GUIDE = "gateway_guide";
    private static final String KEY_VOLTAGE_YD = "voltage_yd";

    /**
     * Opened once in the constructor and shared by every getter and setter of this instance.
     */
    private final SharedPreferences sp;

    /**
     * Every instance built from any Context of the app opens the same named file, so separate
     * managers see the same values.
     */
    public SharedPreferenceManager(Context context) {
        sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * True until the first-run guide has been finished.
     */
    public boolean isYd() {
        return sp.getBoolean(KEY_YD, true);
    }

    public void setYd(boolean yd) {
        putBoolean(KEY_YD, yd);
    }

    public boolean isLogin() {
        return sp.getBoolean(KEY_LOGIN, false);
    }

    public void setLogin(boolean login) {
        putBoolean(KEY_LOGIN, login);
    }

    public String getSession() {
        // Null until a session has been stored.
        return sp.getString(KEY_SESSION, null);
    }

    public void putSession(String session) {
        putString(KEY_SESSION, session);
    }

    public String getCid() {
        // Null until a push client id has been stored.
        return sp.getString(KEY_CID, null);
    }

    public void putCid(String cid) {
        putString(KEY_CID, cid);
    }

    public String getPhone() {
        return sp.getString(KEY_PHONE, null);
    }

    public void putPhone(String phone) {
        putString(KEY_PHONE, phone);
    }

    /**
     * True until the gateway detail guide has been shown.
     */
    public boolean isGateWayGuide() {
        return sp.getBoolean(KEY_GATEWAY_GUIDE, true);
    }

    public void setGateWayGuide(boolean guide) {
        putBoolean(KEY_GATEWAY_GUIDE, guide);
    }

    /**
     * True until the meter trend explanation has been shown.
     */
    public boolean isVoltageYd() {
        return sp.getBoolean(KEY_VOLTAGE_YD, true);
    }

    public void setVoltageYd(boolean yd) {
        putBoolean(KEY_VOLTAGE_YD, yd);
    }

    /**
     * Generic accessors reach any key, the fixed ones included, so a mistyped key quietly returns
     * the default instead of failing.
     */
    public String getString(String key) {
        return sp.getString(key, null);
    }

    public String getString(String key, String def) {
        return sp.getString(key, def);
    }

    public boolean getBoolean(String key, boolean def) {
        return sp.getBoolean(key, def);
    }

    /**
     * Public so callers can store flags under their own keys, read back with getBoolean.
     */
    public void putBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    /**
     * Storing null removes the key, after which the string getters return their null default.
     */
    private void putString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }
}
