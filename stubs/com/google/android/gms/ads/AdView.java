// Stand-in for Google Mobile Ads' AdView (not served here): an empty banner of the size asked; no ad is ever served.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    // AdRequest.ERROR_CODE_NO_FILL
    private static final int NO_FILL = 3;

    private AdSize adSize;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize size) {
        adSize = size;
        requestLayout();
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    /**
     * No check here that an ad size and ad unit ID were set, unlike Google Mobile Ads, which
     * throws IllegalStateException.
     */
    public void loadAd(AdRequest request) {
        post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) adListener.onAdFailedToLoad(NO_FILL);
            }
        });
    }

    public void resume() {
    }

    public void pause() {
    }

    public void destroy() {
        adListener = null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (adSize == null) {
            setMeasuredDimension(0, 0);
        } else {
            setMeasuredDimension(adSize.getWidthInPixels(getContext()), adSize.getHeightInPixels(getContext()));
        }
    }
}
