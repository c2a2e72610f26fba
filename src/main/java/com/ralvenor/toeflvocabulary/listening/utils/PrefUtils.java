/*
 * Reads and writes typed values in the app's default SharedPreferences. Each static get or put
 * looks the preferences up again from the given context. The puts use apply, so later reads in the
 * same process see the new value at once while the disk write finishes in the background. An
 * instance keeps its context only so that setRateStatus can store an int under the rate-status
 * key.
 */
package com.ralvenor.toeflvocabulary.listening.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PrefUtils {
    private Context context;

    public PrefUtils(Context context) {
        this.context = context;
    }

    private static SharedPreferences getPrefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * A key stored with another type makes the typed getters throw ClassCastException instead of
     * returning the default.
     */
    public static String getString(Context context, String key, String defValue) {
        return getPrefs(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        getPrefs(context).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getPrefs(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        getPrefs(context).edit().putBoolean(key, value).apply();
    }

    public static int getInt(Context context, String key, int defValue) {
        return getPrefs(context).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        getPrefs(context).edit().putInt(key, value).apply();
    }

    public static long getLong(Context context, String key, long defValue) {
        return getPrefs(context).getLong(key, defValue);
    }

    public static void putLong(Context context, String key, long value) {
        getPrefs(context).edit().putLong(key, value).apply();
    }

    public static boolean isAdsRemoved(Context context) {
        return getBoolean(context, "PREF_ADS_REMOVED", false);
    }

    public void setRateStatus(int status) {
        putInt(context, "PREF_RATE_STATUS", status);
    }
}
