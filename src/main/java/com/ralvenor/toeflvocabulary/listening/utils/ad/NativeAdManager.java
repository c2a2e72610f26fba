/*
 * Keeps one instance, created lazily under the class lock so that concurrent first calls share a
 * single object.
 */
package com.ralvenor.toeflvocabulary.listening.utils.ad;

import android.app.Activity;

public class NativeAdManager {
    private static NativeAdManager instance = null;

    public static synchronized NativeAdManager getInstance() {
        if (instance == null) {
            instance = new NativeAdManager();
        }
        return instance;
    }

    // no native ad is served: nothing loaded
    public NativeAdHolder load(Activity activity) {
        return null;
    }

    /**
     * A null holder, such as the result of load, makes this throw. An already recycled bitmap is
     * skipped, and both references are cleared either way.
     */
    public void release(NativeAdHolder holder) {
        if (holder.bitmap != null && !holder.bitmap.isRecycled()) {
            holder.bitmap.recycle();
        }
        holder.bitmap = null;
        holder.nativeAd = null;
    }
}
