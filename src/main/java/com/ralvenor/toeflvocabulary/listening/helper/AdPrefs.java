/*
 * Reads and writes ad settings kept in the private "ServerConfig" shared preferences file.
 */
package com.ralvenor.toeflvocabulary.listening.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralvenor.toeflvocabulary.listening.utils.ad.AdBannerManager;

public class AdPrefs {

    public static SharedPreferences getPrefs(Context context) {
        try {
            return context.getSharedPreferences("ServerConfig", Context.MODE_PRIVATE);

        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return context.getSharedPreferences("ServerConfig", Context.MODE_PRIVATE);
    }

    /**
     * Returns the stored ad type only when banners are enabled; when they are disabled, or when
     * nothing is stored, the result is 2.
     */
    public static int getAdType(Context context) {
        if (AdBannerManager.isEnabled(context)) {
            return getPrefs(context).getInt("ad_type", 2);
        } else {
            return 2;
        }
    }

    public static void setSelfAd(Context context, String selfAd) {
        // commit writes synchronously, and its success result is ignored.
        getPrefs(context).edit().putString("self_ad", selfAd).commit();
    }

    public static String getSelfAd(Context context) {
        return getPrefs(context).getString("self_ad", "");
    }
}
