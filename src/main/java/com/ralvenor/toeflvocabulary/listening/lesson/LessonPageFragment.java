/*
 * Shows one page of a lesson pager, with a layout chosen by the LessonType passed to newInstance
 * and saved in the fragment arguments. onCreate reads the type back, and onCreateView inflates the
 * matching layout into pageView. If ads have not been removed in preferences, onViewCreated then
 * passes that view to loadAds. loadAds puts a self-ad from SelfAdLoader into the page's
 * my_layout_ads container, and then an AdMob banner into banner_ad; the banner hides the self-ad
 * once it loads. onDetach drops the host listener and tears both ads down through clearAds.
 */
package com.ralvenor.toeflvocabulary.listening.lesson;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.ralvenor.toeflvocabulary.listening.model.LessonType;
import com.ralvenor.toeflvocabulary.listening.utils.PrefUtils;
import com.ralvenor.toeflvocabulary.listening.utils.ad.AdConfig;
import com.ralvenor.toeflvocabulary.listening.utils.ad.SelfAdLoader;

import english.mimosa.toelfvocabulary.R;

public class LessonPageFragment extends Fragment
{
	// argument key for the page type
	private static final String ARG_PARAM1 = "param1";

	private LessonType pageType;

	private LessonPageListener listener;

	/**
	 * The type goes in as a Serializable argument because the framework gives the arguments Bundle
	 * back when it recreates the fragment with its empty constructor.
	 */
	public static LessonPageFragment newInstance(LessonType lessonType)
	{
		LessonPageFragment fragment = new LessonPageFragment();
		Bundle args = new Bundle();
		args.putSerializable(ARG_PARAM1, lessonType);
		fragment.setArguments(args);
		return fragment;
	}

	public LessonPageFragment()
	{
		// Required empty public constructor
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Pages must be created through newInstance; without arguments pageType stays null, and
		// the switch in onCreateView would throw a NullPointerException.
		if(getArguments() != null)
		{
			pageType = (LessonType) getArguments().getSerializable(ARG_PARAM1);
		}
	}

	// root view inflated for the current page
	View pageView = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The inflated view is kept in pageView because onViewCreated passes that field to
		// loadAds. Any type not listed falls back to the cross-questions layout.
		switch(pageType)
		{
		case INTRO_PART_1_LASTEST:
			pageView = inflater.inflate(R.layout.fragment_intro_lasted, container, false);
			break;
		case INTRO_PART_1_PAGE_1:
			pageView = inflater.inflate(R.layout.fragment_intro_1, container, false);
			break;
		case INTRO_PART_1_PAGE_2:
			pageView = inflater.inflate(R.layout.fragment_intro_2, container, false);
			break;
		case INTRO_PART_1_PAGE_3:
			pageView = inflater.inflate(R.layout.fragment_intro_3, container, false);
			break;
		case INTRO_PART_1_PAGE_4:
			pageView = inflater.inflate(R.layout.fragment_intro_4, container, false);
			break;
		case INTRO_PART_1_PAGE_5:
			pageView = inflater.inflate(R.layout.fragment_intro_5, container, false);
			break;
		case INTRO_PART_1_PAGE_6:
			pageView = inflater.inflate(R.layout.fragment_intro_6, container, false);
			break;
		case INTRO_PART_1_PAGE_7:
			pageView = inflater.inflate(R.layout.fragment_intro_7, container, false);
			break;
		case INTRO_PART_1_PAGE_8:
			pageView = inflater.inflate(R.layout.fragment_intro_8, container, false);
			break;
		case SELF_PRACTICE_QUESTION:
			pageView = inflater.inflate(R.layout.fragment_self_practice, container, false);
			break;
		case CROSS_QUESTION:
			pageView = inflater.inflate(R.layout.fragment_cross_questions, container, false);
			break;
		default:
			pageView = inflater.inflate(R.layout.fragment_cross_questions, container, false);
			break;
		}
		return pageView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		// ads stay off once the user has removed them
		if(showAds)
		{
			showAds = !PrefUtils.isAdsRemoved(getContext());
		}
		// showAds is instance state: once the preference check turns it false, later view
		// creations on the same instance skip the check and the ads.
		if(showAds)
		{
			loadAds(pageView);
		}
	}

	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);
		// A host that does not implement LessonPageListener is accepted; listener just stays null.
		if(context instanceof LessonPageListener)
		{
			listener = (LessonPageListener) context;
		}
	}

	@Override
	public void onDetach()
	{
		super.onDetach();
		listener = null;
		clearAds();
	}

	public interface LessonPageListener
	{
	}

	// Ads view
	public LinearLayout adContainer;
	public boolean adRequested = false;
	/**
	 * adLog collects the start and end times of the banner setup, in milliseconds since startTime.
	 */
	public StringBuffer adLog = new StringBuffer();
	public boolean showAds = true;
	public long startTime = 0;
	private SelfAdLoader adHelper = null;
	protected AdView adView;

	/**
	 * Nothing loads when the page layout has no my_layout_ads container. An existing SelfAdLoader
	 * is reused after its bitmap is released; otherwise a new one is made. The self-ad is shown
	 * before the banner request starts, so it fills the slot until onAdLoaded hides it.
	 */
	public void loadAds(View view)
	{
		if(showAds)
		{
			adContainer = view.findViewById(R.id.my_layout_ads);
			if(adContainer != null)
			{
				if(adHelper != null)
				{
					adHelper.releaseBitmap();
				}
				else
				{
					adHelper = new SelfAdLoader();
				}
				adHelper.showSelfAd(getActivity(), adContainer);
				 loadAdView();
			}
		}
	}

	/**
	 * Builds a standard BANNER AdView, sizes the banner_ad container to the banner's pixel width
	 * and height, replaces the container's children with the new view, and starts the request. Any
	 * Error or Exception is caught, so a failed ad setup leaves the page usable with only the
	 * self-ad.
	 */
	private void loadAdView()
	{
		try
		{
			adLog.append("admob:" + (System.currentTimeMillis() - startTime));
			adView = new AdView(getContext());
			adView.setAdUnitId(AdConfig.BANNER_UNIT_ID);
			adView.setAdSize(AdSize.BANNER);

			if(adView != null)
			{
				LinearLayout adCon = adContainer.findViewById(R.id.banner_ad);
				adCon.removeAllViews();
				ViewGroup.LayoutParams layoutParams = adCon.getLayoutParams();
				layoutParams.width = AdSize.BANNER.getWidthInPixels(getContext());
				layoutParams.height = AdSize.BANNER.getHeightInPixels(getContext());
				adCon.setLayoutParams(layoutParams);
				adCon.addView(adView);
			}

			// The request is built with one device registered as a test device.
			AdRequest adRequest = new AdRequest.Builder().addTestDevice("03056d0008e4818b").build();
			adView.loadAd(adRequest);
			adView.setAdListener(new AdListener()
			{
				@Override
				public void onAdLoaded()
				{
					Log.e("Ads", "onAdLoaded");
					// When the banner arrives, the self-ad is hidden so only one ad shows. On a
					// failed load the self-ad stays as the fallback.
					LinearLayout selfAd = adContainer.findViewById(R.id.self_ad);
					if(selfAd != null)
					{
						selfAd.setVisibility(View.GONE);
					}
				}

				@Override
				public void onAdFailedToLoad(int errorCode)
				{
					Log.e("Ads", "onAdFailedToLoad");
				}

				@Override
				public void onAdOpened()
				{
					Log.e("Ads", "onAdOpened");
				}

				@Override
				public void onAdLeftApplication()
				{
				}

				@Override
				public void onAdClosed()
				{
					Log.e("Ads", "onAdClosed");
				}
			});
			adLog.append("-" + (System.currentTimeMillis() - startTime));
		}
		catch(Error err)
		{
			err.printStackTrace();
		}
		catch(Exception ex)
		{
			// ad setup failures are ignored
		}
	}

	/**
	 * Empties the self-ad and banner containers, then destroys the AdView. Exceptions are printed
	 * and not thrown, so onDetach always finishes.
	 */
	public void clearAds()
	{
		try
		{
			if(adContainer != null)
			{
				LinearLayout selfAd = adContainer.findViewById(R.id.self_ad);
				if(selfAd != null)
				{
					selfAd.removeAllViews();
				}
				LinearLayout adCon = adContainer.findViewById(R.id.banner_ad);
				if(adCon != null)
				{
					adCon.removeAllViews();
				}
			}
			destroyAdView();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * The listener is cleared before destroy so that no late ad callbacks reach this fragment.
	 * Nulling the field makes repeat calls do nothing.
	 */
	public void destroyAdView()
	{
		try
		{
			if(adView != null)
			{
				adView.setAdListener(null);
				adView.destroy();
				adView = null;
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		catch(Error err)
		{
			err.printStackTrace();
		}
	}
}
