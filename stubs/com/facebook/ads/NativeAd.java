// Stand-in for Facebook Audience Network's NativeAd (not served here): a native ad with no content, as none is served.
package com.facebook.ads;

import android.view.View;
import android.widget.ImageView;

public class NativeAd implements Ad {
    public String getAdIcon() {
        return "";
    }

    public String getAdTitle() {
        return "";
    }

    public String getAdCallToAction() {
        return "";
    }

    public String getAdSocialContext() {
        return "";
    }

    public void setAdListener(AdListener listener) {
    }

    public void registerViewForInteraction(View view) {
    }

    public static void downloadAndDisplayImage(String image, ImageView imageView) {
    }
}
