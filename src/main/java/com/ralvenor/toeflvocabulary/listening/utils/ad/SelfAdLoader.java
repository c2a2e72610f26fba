/*
 * Builds a banner-sized self-promotion view from a JSON array of app entries stored through
 * AdPrefs, picks one entry at random and puts it into the parent's self_ad container. The view
 * takes the full screen width and the AdMob banner height, and Picasso loads its icon. A click
 * opens the entry's market link through AppLinkHelper, falls back to openUrl, and shows a toast if
 * that fails too. Any exception inside showSelfAd is printed and not rethrown.
 */
package com.ralvenor.toeflvocabulary.listening.utils.ad;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdSize;
import com.ralvenor.toeflvocabulary.listening.helper.AdPrefs;
import com.ralvenor.toeflvocabulary.listening.utils.AppLinkHelper;

import com.squareup.picasso.Picasso;

import english.mimosa.toelfvocabulary.R;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelfAdLoader {
    private Bitmap bitmap = null;

    public void showSelfAd(final Activity activity, ViewGroup parent) {
        // Shows a randomly chosen self-promotion ad from the stored list
        String selfAds = AdPrefs.getSelfAd(activity);
        // Needs both a target view and a non-empty stored list; if either is missing, nothing is
        // inflated or replaced.
        if (parent == null || selfAds.equals("")) {
            return;
        }
        try {
            JSONArray array = new JSONArray(selfAds);
            int max = array.length() - 1;
            int min = 0;
            Random rand = new Random();
            // Picks a uniform index in [0, length-1]: with three entries max is 2, and nextInt(3)
            // yields 0, 1 or 2. An empty array makes nextInt(0) throw, and the outer catch absorbs
            // it.
            int randomNum = rand.nextInt((max - min) + 1) + min;
            // Skip an entry that promotes this app itself (JSONArray.remove needs API 19)
            if (array.getJSONObject(randomNum).optString("package", "").equals("english.mimosa.toelfvocabulary")
                    && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                array.remove(randomNum);
                // Draws again over the shortened array. If that entry was the only one, length is
                // now 0, and the throw from nextInt(0) ends the call through the outer catch.
                randomNum = new Random().nextInt(array.length()) + min;
            }
            JSONObject jsonObject = array.getJSONObject(randomNum);

            // Missing keys become empty strings, so a bare entry still renders; an empty title or
            // description is hidden below.
            final String markeUrl = jsonObject.optString("market_url", "");
            String adName = jsonObject.optString("app_name", "");
            String des = jsonObject.optString("app_des", "");
            String url = jsonObject.optString("app_icon", "");
            String action = jsonObject.optString("action", "");

            LayoutInflater inflater = LayoutInflater.from(activity);
            // Inflated without a parent, so the row gets no layout params from XML; they are set
            // here to full screen width by banner height.
            View controlView = inflater.inflate(R.layout.selfad_layout, null);
            int height = AdSize.BANNER.getHeightInPixels(activity);
            int width = activity.getResources().getDisplayMetrics().widthPixels;
            LinearLayout.LayoutParams adParams = new LinearLayout.LayoutParams(width, height);
            controlView.setLayoutParams(adParams);

            ImageView imageView = controlView.findViewById(R.id.icon);
            // Makes the icon a square as tall as the banner; the cast expects the icon's parent in
            // selfad_layout to be a RelativeLayout.
            RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            imageParams.height = height;
            imageParams.width = height;
            imageView.setLayoutParams(imageParams);
            TextView titleText = controlView.findViewById(R.id.title);

            if (adName.equals("")) {
                titleText.setVisibility(View.GONE);
            } else {
                // The title and description pass through Html.fromHtml, so stored entries may
                // carry simple markup.
                titleText.setText(Html.fromHtml(adName));
            }
            TextView desText = controlView.findViewById(R.id.url);
            if (des.equals("")) {
                desText.setVisibility(View.GONE);
            } else {
                desText.setText(Html.fromHtml(des));
            }
            ((TextView) controlView.findViewById(R.id.btn_click)).setText(action);
            Picasso.get().load(url).placeholder(R.drawable.ic_download_apps).into(imageView);
            LinearLayout selfAd = parent.findViewById(R.id.self_ad);
            // Clearing first means repeated calls replace the shown ad instead of stacking
            // several.
            selfAd.removeAllViews();
            selfAd.addView(controlView);
            controlView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // First tries the intent that AppLinkHelper builds from the market URL.
                        // Any exception falls back to opening the URL directly, and if no activity
                        // handles that either, a toast is shown.
                        activity.startActivity(AppLinkHelper.createIntent(activity, markeUrl));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        try {
                            AppLinkHelper.getInstance().openUrl(activity, markeUrl);
                        } catch (ActivityNotFoundException e2) {
                            Log.w("vocab.debug", "openURL() failed to open URL", ex);
                            Toast.makeText(activity, R.string.message_couldNotOpenUrl, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Recycles the held bitmap at most once and nulls the field, so a repeated call does nothing.
     */
    public void releaseBitmap() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
    }
}
