/*
 * Pairs a native ad with its bitmap; NativeAdManager.release clears both.
 */
package com.ralvenor.toeflvocabulary.listening.utils.ad;

import android.graphics.Bitmap;

import com.facebook.ads.NativeAd;

public class NativeAdHolder {
    public NativeAd nativeAd;
    public Bitmap bitmap;
}
