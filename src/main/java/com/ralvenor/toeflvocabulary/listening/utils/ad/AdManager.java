package com.ralvenor.toeflvocabulary.listening.utils.ad;

import android.util.Log;

public class AdManager {
    private static AdManager instance = null;

    public static synchronized void init() {
        if (instance == null) {
            instance = new AdManager();
        }
    }

    public static synchronized AdManager getInstance() {
        init();
        return instance;
    }

    public void showAd() {
        // no interstitial is served
        Log.d("ads", "showAd: no interstitial loaded");
    }

    public void hideBanner() {
        // banners live in each screen's ad_layout: nothing is shown here to hide
        Log.d("ads", "hideBanner");
    }
}
