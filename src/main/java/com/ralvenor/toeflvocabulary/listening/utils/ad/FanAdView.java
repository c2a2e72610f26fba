/*
 * An AdView from com.facebook.ads that adds nothing, passing context, placement ID and size
 * straight to the parent.
 */
package com.ralvenor.toeflvocabulary.listening.utils.ad;

import android.content.Context;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

public class FanAdView extends AdView {
    public FanAdView(Context context, String placementId, AdSize adSize) {
        super(context, placementId, adSize);
    }
}
