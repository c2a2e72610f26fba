/*
 * Answers banner questions from the AdPrefs preferences: banners count as enabled and available
 * only when "fan_enabled" is stored as true, which defaults to false. The placement ID and the
 * 50-high banner size are fixed, whatever context is passed.
 */
package com.ralvenor.toeflvocabulary.listening.utils.ad;

import android.content.Context;

import com.facebook.ads.AdSize;
import com.ralvenor.toeflvocabulary.listening.helper.AdPrefs;

public class AdBannerManager {
    private static final String PLACEMENT_ID = "YOUR_PLACEMENT_ID";

    public static boolean isEnabled(Context context) {
        return AdPrefs.getPrefs(context).getBoolean("fan_enabled", false);
    }

    public static boolean isAvailable(Context context) {
        return isEnabled(context);
    }

    public static String getPlacementId() {
        return PLACEMENT_ID;
    }

    public static AdSize getBannerSize(Context context) {
        return AdSize.BANNER_HEIGHT_50;
    }
}
