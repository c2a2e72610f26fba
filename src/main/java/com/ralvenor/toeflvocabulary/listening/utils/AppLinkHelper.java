/*
 * Opens store links, preferring a market: intent built from the URL's id parameter and falling
 * back to the plain URL. getInstance lazily creates one shared instance without synchronization.
 */
package com.ralvenor.toeflvocabulary.listening.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class AppLinkHelper {
    private static AppLinkHelper instance;

    public static AppLinkHelper getInstance() {
        if (instance == null) {
            instance = new AppLinkHelper();
        }
        return instance;
    }

    public static Intent createIntent(Context context, String storeUrl) {
        String id = Uri.parse(storeUrl).getQueryParameter("id");
        return new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + id));
    }

    public static Intent createFallbackIntent(Context context, String url) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }

    public void openUrl(Context context, String url) {
        try {
            context.startActivity(createIntent(context, url));
        } catch (ActivityNotFoundException e) {
            context.startActivity(createFallbackIntent(context, url));
        }
    }

    public void rateApp(Activity activity) {
        openUrl(activity, "https://play.google.com/store/apps/details?id=english.mimosa.toelfvocabulary");
    }
}
