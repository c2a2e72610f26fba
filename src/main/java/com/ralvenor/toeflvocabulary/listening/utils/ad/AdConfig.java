/*
 * Holds the banner unit ID, as a constant and as a public static that starts equal to it and can
 * be reassigned, and reads the "admob_disabled" flag, false when unset.
 */
package com.ralvenor.toeflvocabulary.listening.utils.ad;

import android.content.Context;

import com.ralvenor.toeflvocabulary.listening.helper.AdPrefs;

public class AdConfig {
    // Google's sample banner unit
    public static final String BANNER_UNIT_ID = "ca-app-pub-3940256099942544/6300978111";

    public static String adUnitId = BANNER_UNIT_ID;

    public static boolean isAdmobDisabled(Context context) {
        return AdPrefs.getPrefs(context).getBoolean("admob_disabled", false);
    }
}
