/*
 * Base for the app's screens that sets up each screen and shows a banner ad. onCreate records a
 * start time, turns ads off when PrefUtils reports them removed, stores the concrete class's
 * simple name in ConfigCache, sets the subclass layout and optional toolbar, then calls initViews,
 * initData and initListeners in that order. Every onResume builds ads inside the ad_layout
 * container: a self-promotion placeholder goes into self_ad first, then an AdMob banner, a
 * Facebook banner or a prebuilt native ad goes into banner_ad, and a loaded ad hides the
 * placeholder. A retry flag lets one network fall back once to the other. onPause pauses and
 * releases every ad view, so each resume starts from nothing, and adLog gathers timing marks that
 * onResume logs once.
 */
package com.ralvenor.toeflvocabulary.listening.base;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.ralvenor.toeflvocabulary.listening.helper.AdPrefs;
import com.ralvenor.toeflvocabulary.listening.helper.ConfigCache;
import com.ralvenor.toeflvocabulary.listening.helper.NewTaskContextWrapper;
import com.ralvenor.toeflvocabulary.listening.utils.ad.AdBannerManager;
import com.ralvenor.toeflvocabulary.listening.utils.ad.AdConfig;
import com.ralvenor.toeflvocabulary.listening.utils.ad.FanAdView;
import com.ralvenor.toeflvocabulary.listening.utils.ad.NativeAdHolder;
import com.ralvenor.toeflvocabulary.listening.utils.ad.NativeAdManager;
import com.ralvenor.toeflvocabulary.listening.utils.ad.SelfAdLoader;
import com.ralvenor.toeflvocabulary.listening.utils.PrefUtils;

import english.mimosa.toelfvocabulary.R;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Layout set as content view in onCreate; ads appear only if it contains R.id.ad_layout, and
     * the action bar only if it contains R.id.toolbar.
     */
    public abstract int getLayoutId();

    public abstract void initViews();

    public abstract void initData();

    public abstract void initListeners();

    /**
     * Found in loadAds from R.id.ad_layout and holding the self_ad and banner_ad children; it
     * stays null when the layout lacks that view, and then no banner is built.
     */
    public LinearLayout adLayout;

    public boolean adLoaded = false;

    /**
     * Collects marks as a network name plus millisecond offsets from startTime around each setup,
     * for example "admob:120-135", and is printed under the tag GA by onResume.
     */
    public StringBuffer adLog = new StringBuffer();

    /**
     * onCreate only ever lowers this flag, so a false value set before onCreate stays false
     * whatever the preference says.
     */
    public boolean adsEnabled = true;

    /**
     * Set when the activity is created; onResume sets it to 0 after logging adLog, which stops any
     * further timing log for this instance.
     */
    public long startTime = 0;

    protected com.facebook.ads.AdView fanAdView;

    protected AdView adView;

    protected NativeAdHolder nativeAd;

    /**
     * Chooses the banner in loadAds: 0 is Facebook with AdMob as fallback, 1 is AdMob with
     * Facebook as fallback, 2 is AdMob alone, 3 is Facebook alone; any other value loads no
     * banner.
     */
    protected int adType = 2;
    private Toolbar toolbar;

    // guards concurrent release of the banner views
    private Object adLock = new Object();

    /**
     * Created by the first loadAds and reused afterwards; its bitmap is released before each new
     * showing and again in onDestroy.
     */
    private SelfAdLoader selfAdLoader = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startTime = System.currentTimeMillis();
        if (adsEnabled) {
            adsEnabled = !PrefUtils.isAdsRemoved(this);
        }
        try {
            // Any failure while recording the screen name is printed and ignored, so it cannot
            // stop the screen from being built.
            ConfigCache.getInstance().primaryText = getClass().getSimpleName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        setContentView(getLayoutId());
        toolbar = findViewById(R.id.toolbar);
        if(toolbar!=null) setSupportActionBar(toolbar);
        // The hooks run after setContentView, so initViews can look up views from getLayoutId's
        // layout.
        initViews();
        initData();
        initListeners();
    }

    /**
     * Asks NativeAdManager for a ready native ad and shows it only when one is returned. onResume
     * calls this right after loadAds, so a returned ad replaces whatever banner loadAds just
     * placed; showNativeAd needs adLayout, which loadAds sets.
     */
    protected void loadNativeAds() {
        if (adsEnabled) {
            nativeAd = NativeAdManager.getInstance().load(this);
            if (nativeAd != null) {
                showNativeAd(nativeAd);
            }
        }
    }

    /**
     * Returns early when ads are off or the layout has no ad_layout. The self ad is shown first as
     * a placeholder that a loaded network ad later hides. For types 0, 1 and 3, a ready native ad
     * is shown when the Facebook banner is available, and the network banner is then skipped.
     */
    public void loadAds() {
        if (!adsEnabled) return;
        adLayout = findViewById(R.id.ad_layout);
        if (adLayout == null) return;
        if (selfAdLoader != null) {
            // A reused loader drops its previous bitmap before it shows again.
            selfAdLoader.releaseBitmap();
        } else {
            selfAdLoader = new SelfAdLoader();
        }
        selfAdLoader.showSelfAd(this, adLayout);
        adType = AdPrefs.getAdType(this);
        adType = 2;
        if (adType == 1 || adType == 0 || adType == 3) {
            if (AdBannerManager.isAvailable(this)) {
                nativeAd = NativeAdManager.getInstance().load(this);
                if (nativeAd != null) {
                    showNativeAd(nativeAd);
                    return;
                }
            }
        }
        Log.d("app.debug", "Ads_type: " + adType);
        // true lets the chosen network fall back once to the other on failure; false stops after a
        // single attempt.
        switch (adType) {
            case 0:
                loadFan(true);
                break;

            case 1:
                loadAdmob(true);
                break;

            case 2:
                loadAdmob(false);
                break;

            case 3:
                loadFan(false);
                break;
        }
    }

    /**
     * Builds a standard BANNER AdView, sizes the banner_ad slot to that banner in pixels, puts the
     * view there alone and requests an ad. When AdConfig disables AdMob, when setup throws an
     * Error or Exception, or when the load fails, a retry call falls back to loadFan(false). The
     * false there stops the two methods from bouncing back and forth.
     */
    private void loadAdmob(final boolean isRetry) {
        Log.e("ads", "loadAdmob:" + isRetry);
        if (AdConfig.isAdmobDisabled(this)) {
            Log.e("ads", "loadAdmob:111");
            if (isRetry) {
                loadFan(false);
            }
            return;
        }
        Log.e("ads", "loadAdmob:222");
        try {
            // The two timing marks bracket only the setup; the ad itself finishes loading later
            // through the listener.
            adLog.append("admob:" + (System.currentTimeMillis() - startTime));
            adView = new AdView(this);
            adView.setAdUnitId(AdConfig.adUnitId);
            adView.setAdSize(AdSize.BANNER);
            if (adView != null) {
                LinearLayout adViewLayout = adLayout.findViewById(R.id.banner_ad);
                // Clears any earlier banner so the slot holds just this view.
                adViewLayout.removeAllViews();
                ViewGroup.LayoutParams params = adViewLayout.getLayoutParams();
                params.width = AdSize.BANNER.getWidthInPixels(this);
                params.height = AdSize.BANNER.getHeightInPixels(this);
                adViewLayout.setLayoutParams(params);
                adViewLayout.addView(adView);
            }
            AdRequest.Builder builder = new AdRequest.Builder();
            AdRequest adRequest = builder.addTestDevice("03b5ce83213e40fb").build();
            adView.loadAd(adRequest);
            // onAdLoaded hides the self-promotion placeholder; onAdFailedToLoad falls back to
            // Facebook only for a retry call.
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    Log.e("ads", "onAdLoaded");
                    LinearLayout selfAdLayout = adLayout.findViewById(R.id.self_ad);
                    if (selfAdLayout != null) {
                        selfAdLayout.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    Log.e("Ads", "onAdFailedToLoad");
                    if (isRetry) {
                        loadFan(false);
                    }
                }

                @Override
                public void onAdOpened() {
                    Log.e("Ads", "onAdOpened");
                }

                @Override
                public void onAdLeftApplication() {

                }

                @Override
                public void onAdClosed() {
                    Log.e("Ads", "onAdClosed");
                }
            });
            adLog.append("-" + (System.currentTimeMillis() - startTime));
        } catch (Error e) {
            e.printStackTrace();
            if (isRetry) {
                loadFan(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (isRetry) {
                loadFan(false);
            }
        }
    }

    /**
     * Empties both ad slots, then destroys the Facebook, AdMob and native ads while holding
     * adLock. The Facebook error callback takes the same lock, so its releaseFan cannot run at the
     * same time as this one. Any exception is printed and swallowed; onPause calls this, which is
     * why onResume rebuilds the ads.
     */
    public void releaseAds() {
        synchronized (adLock) {
            try {
                if (adLayout != null) {
                    LinearLayout selfAdLayout = adLayout.findViewById(R.id.self_ad);
                    if (selfAdLayout != null) {
                        selfAdLayout.removeAllViews();
                    }
                    LinearLayout adViewLayout = adLayout.findViewById(R.id.banner_ad);
                    if (adViewLayout != null) {
                        adViewLayout.removeAllViews();
                    }
                }
                releaseFan();
                releaseAdmob();
                releaseNativeAd();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Hands the shown native ad back to NativeAdManager.
     */
    public void releaseNativeAd() {
        if (nativeAd != null) {
            NativeAdManager.getInstance().release(nativeAd);
        }
    }

    /**
     * Detaches the listener before destroy so no callback arrives after release, and nulls the
     * field so a repeated call does nothing.
     */
    public void releaseAdmob() {
        try {
            if (adView != null) {
                adView.setAdListener(null);
                adView.destroy();
                adView = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Ads are rebuilt on every resume because onPause destroyed them.
        loadAds();
        loadNativeAds();
        // adView here is the one loadAds just created, or null when AdMob was not used.
        if (adView != null) {
            adView.resume();
        }
        // The log is written once, on the first resume more than 3000 ms after creation; with
        // startTime at 0 this block is skipped from then on.
        if (startTime > 0) {
            if (System.currentTimeMillis() - startTime > 3000) {
                startTime = 0;
                Log.e("GA", adLog.toString());
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // AdMob is paused before releaseAds destroys it.
        if (adView != null) {
            adView.pause();
        }
        releaseAds();
    }

    @Override
    protected void onDestroy() {
        // Frees the self-ad bitmap, which releaseAds leaves alone.
        if (selfAdLoader != null) {
            selfAdLoader.releaseBitmap();
        }
        super.onDestroy();
    }

    /**
     * Builds a Facebook banner through FanAdView, with the placement id and size from
     * AdBannerManager, on a NewTaskContextWrapper around this activity. It fills the screen width
     * and the banner's scaled height in banner_ad. When AdBannerManager reports no banner, when
     * setup throws, or when onError fires, a retry call falls back to loadAdmob(false).
     */
    private void loadFan(final boolean isRetry) {
        Log.e("ads", "loadFan:" + isRetry);
        if (!AdBannerManager.isAvailable(this)) {
            if (isRetry) loadAdmob(false);
            return;
        }
        try {
            adLog.append("fan:" + (System.currentTimeMillis() - startTime));
            fanAdView = new FanAdView(new NewTaskContextWrapper(this), AdBannerManager.getPlacementId(), AdBannerManager.getBannerSize(getApplicationContext()));
            if (fanAdView != null) {
                LinearLayout adViewLayout = adLayout.findViewById(R.id.banner_ad);
                adViewLayout.removeAllViews();
                ViewGroup.LayoutParams params = adViewLayout.getLayoutParams();
                params.width = getResources().getDisplayMetrics().widthPixels;
                // The banner height is multiplied by display density and rounded half up; a height
                // of 50 at density 2.75 gives (int)(137.5 + 0.5) = 138 pixels.
                params.height = (int) (AdBannerManager.getBannerSize(getApplicationContext()).getHeight() * getResources().getDisplayMetrics().density + 0.5f);
                adViewLayout.setLayoutParams(params);
                adViewLayout.addView(fanAdView);
                fanAdView.setAdListener(new com.facebook.ads.AdListener() {
                    @Override
                    public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError) {
                        Log.e("fan ad", "" + adError.getErrorMessage());
                        // Runs the release and the fallback while holding adLock, so neither
                        // overlaps releaseAds.
                        synchronized (adLock) {
                            releaseFan();
                            if (isRetry) {
                                loadAdmob(false);
                            }
                            return;
                        }
                    }

                    @Override
                    public void onAdLoaded(com.facebook.ads.Ad ad) {
                        Log.e("fan ad", "onAdLoaded");
                        LinearLayout selfAdLayout = adLayout.findViewById(R.id.self_ad);
                        if (selfAdLayout != null) {
                            selfAdLayout.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onAdClicked(com.facebook.ads.Ad ad) {
                        Log.e("fan ad", "onAdClicked");
                    }
                });
                // Load a new banner ad
                fanAdView.loadAd();
            }
            adLog.append("-" + (System.currentTimeMillis() - startTime));
        } catch (Exception e) {
            e.printStackTrace();
            if (isRetry) {
                loadAdmob(false);
            }
        } catch (Error e) {
            e.printStackTrace();
            if (isRetry) {
                loadAdmob(false);
            }
        }
    }

    /**
     * Same order as releaseAdmob: the listener is cleared, the view destroyed and the field
     * nulled, so a second call does nothing.
     */
    public void releaseFan() {
        if (fanAdView != null) {
            fanAdView.setAdListener(null);
            fanAdView.destroy();
            fanAdView = null;
        }
    }

    /**
     * Inflates native_ad_banner at full screen width and banner height, squares the icon to that
     * height, and fills the title, social context and call to action. The last two are hidden when
     * null or empty. After hiding the self ad, it swaps the view into banner_ad, and only the
     * native_layout container is registered for interaction. Any exception is printed and ignored;
     * a null adLayout fails before either slot is touched.
     */
    protected void showNativeAd(NativeAdHolder holder) {
        Log.e("ads", "loadNativeAds:");
        try {
            adLog.append("native:" + (System.currentTimeMillis() - startTime));
            final com.facebook.ads.NativeAd ad = holder.nativeAd;
            View nativeAdView = LayoutInflater.from(this).inflate(R.layout.native_ad_banner, null);
            int realHeight = (int) (AdBannerManager.getBannerSize(getApplicationContext()).getHeight() * getResources().getDisplayMetrics().density + 0.5f);
            nativeAdView.setLayoutParams(new ViewGroup.LayoutParams(getResources().getDisplayMetrics().widthPixels, realHeight));
            ImageView icon = nativeAdView.findViewById(R.id.icon);
            ViewGroup.LayoutParams iparams = icon.getLayoutParams();
            iparams.height = realHeight;
            iparams.width = realHeight;
            icon.setLayoutParams(iparams);
            RelativeLayout adChoicesContainer = nativeAdView.findViewById(R.id.native_layout);
            TextView title = nativeAdView.findViewById(R.id.title);
            TextView url = nativeAdView.findViewById(R.id.url);
            Button click = nativeAdView.findViewById(R.id.btn_click);
            // The holder's preloaded icon is used unless it is null or already recycled; otherwise
            // the SDK downloads the icon into the view.
            if (holder.bitmap != null && !holder.bitmap.isRecycled()) {
                icon.setImageBitmap(holder.bitmap);
            } else {
                com.facebook.ads.NativeAd.downloadAndDisplayImage(ad.getAdIcon(), icon);
            }
            title.setText(ad.getAdTitle());
            String urlText = ad.getAdSocialContext();
            if (urlText != null && !urlText.equals("")) {
                url.setText(urlText);
            } else {
                url.setVisibility(View.GONE);
            }
            String buttonText = ad.getAdCallToAction();
            if (buttonText != null && !buttonText.equals("")) {
                click.setText(buttonText);
            } else {
                click.setVisibility(View.GONE);
            }

            ImageView adChoices = nativeAdView.findViewById(R.id.adchoice);
            // Opens the ad-choices page in a browser; a failure, such as no activity to handle it,
            // is only printed.
            adChoices.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent i = new Intent();
                        i.setAction(Intent.ACTION_VIEW);
                        i.addCategory(Intent.CATEGORY_BROWSABLE);
                        i.setData(Uri.parse("https://m.facebook.com/ads/ad_choices"));
                        BaseActivity.this.startActivity(i);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            LinearLayout selfAdLayout = adLayout.findViewById(R.id.self_ad);
            if (selfAdLayout != null) {
                selfAdLayout.setVisibility(View.GONE);
            }
            LinearLayout adViewLayout = adLayout.findViewById(R.id.banner_ad);
            adViewLayout.removeAllViews();
            adViewLayout.addView(nativeAdView);
            // The listener only logs clicks; load and error callbacks are left empty.
            ad.setAdListener(new com.facebook.ads.AdListener() {
                @Override
                public void onAdLoaded(com.facebook.ads.Ad ad) {

                }

                @Override
                public void onAdClicked(com.facebook.ads.Ad ad) {
                    Log.e("fan native banner", "onAdClicked");
                }

                @Override
                public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError) {

                }
            });
            ad.registerViewForInteraction(adChoicesContainer);
            adLog.append("-" + (System.currentTimeMillis() - startTime));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
