/*
 * Lists the most-used vocabulary items, either words or phrases as chosen by the readingType
 * argument, and lets the user hear or translate each one. initData shows a one-time hint about
 * long-press translation, creates the TextToSpeech engine and builds the adapter; onInit marks
 * speech ready once US English is available. A tap speaks the item. A long press speaks it and
 * then opens a bottom sheet that sends a Volley GET request to a translation endpoint and shows
 * the parsed result. onDestroy stops and shuts down the speech engine.
 */
package com.ralvenor.toeflvocabulary.listening.lesson;

import android.content.Intent;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.ralvenor.toeflvocabulary.listening.ListeningDatabase;
import com.ralvenor.toeflvocabulary.listening.ListeningUtils;
import com.ralvenor.toeflvocabulary.listening.helper.adapter.GenericListAdapter;
import com.ralvenor.toeflvocabulary.listening.helper.adapter.ViewHolder;
import com.ralvenor.toeflvocabulary.listening.activity.ConfigTranslateActivity;
import com.ralvenor.toeflvocabulary.listening.base.App;
import com.ralvenor.toeflvocabulary.listening.base.BaseFragment;
import com.ralvenor.toeflvocabulary.listening.encrypt.JNIUtils;
import com.ralvenor.toeflvocabulary.listening.model.QuizItem;
import com.ralvenor.toeflvocabulary.listening.utils.DeviceUtils;
import com.ralvenor.toeflvocabulary.listening.utils.DialogCallback;
import com.ralvenor.toeflvocabulary.listening.utils.DialogUtils;
import com.ralvenor.toeflvocabulary.listening.utils.PrefUtils;
import com.ralvenor.toeflvocabulary.listening.utils.TranslateParser;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;

import english.mimosa.toelfvocabulary.R;

public class ReadingListFragment extends BaseFragment implements TextToSpeech.OnInitListener
{
	public ArrayList<QuizItem> words;
	private ListView listView;
	public GenericListAdapter<QuizItem> wordAdapter;
	private TextToSpeech tts;
	/**
	 * Set to true only in onInit, after a successful start and once US English is accepted; taps
	 * are ignored until then.
	 */
	private boolean ttsReady = false;

	@Override
	public void initViews()
	{
		listView = (ListView) findView(R.id.listview);
	}

	@Override
	public void initData()
	{
		// The flag is saved right after the dialog is shown, so the hint appears only while this
		// preference is unset.
		if(PrefUtils.getBoolean(getContext(), "dialogtranlongclickmost", false) == false)
		{
			DialogUtils.showDialog(getContext(), true, "Extension translate", "Long click on " + "any word or phrase in text to use translate feature", "OK", null, new DialogCallback()
			{
				@Override
				public void onAction()
				{

				}
			});
			PrefUtils.putBoolean(getContext(), "dialogtranlongclickmost", true);
		}

		// The engine starts asynchronously and reports back through onInit on this fragment.
		tts = new TextToSpeech(getContext(), this);
		setUpAdapter();
	}

	@Override
	public void loadWords()
	{
		// The fragment must be made through newInstance; without arguments getArguments() returns
		// null and this line throws.
		boolean isWord = getArguments().getBoolean("readingType");
		words = new ArrayList<QuizItem>();
		if(isWord)
		{
			words = ListeningDatabase.getInstance(getContext()).getMostItems(true);
		}
		else
		{
			words = ListeningDatabase.getInstance(getContext()).getMostItems(false);
		}
	}

	@Override
	public int getLayoutId()
	{
		return R.layout.fragment_common_reading;
	}

	/**
	 * true selects word items and false selects phrase items, through the flag passed to
	 * getMostItems.
	 */
	public static ReadingListFragment newInstance(boolean isWord)
	{
		ReadingListFragment fragment = new ReadingListFragment();
		Bundle args = new Bundle();
		args.putBoolean("readingType", isWord);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Stopping and shutting down releases the speech engine before the fragment is destroyed.
	 */
	@Override
	public void onDestroy()
	{
		if(tts != null)
		{
			tts.stop();
			tts.shutdown();
		}
		super.onDestroy();
	}

	private void setUpAdapter()
	{
		if(isAdded() == false)
		{
			return;
		}
		wordAdapter = new GenericListAdapter<QuizItem>(getContext(), words, R.layout.item_writing_list)
		{
			@Override
			public void bindView(ViewHolder holder, QuizItem item, int position)
			{
				if(isAdded() == false)
				{
					return;
				}
				CardView mainCardView = holder.findView(R.id.cardview_normal);
				mainCardView.setVisibility(View.VISIBLE);

				TextView headingView = holder.findView(R.id.heading_tv);
				TextView countView = holder.findView(R.id.count_tv);

				countView.setText(item.getQuestion());
				// Items have only question text, so the heading line is hidden and the row shows a
				// single line.
				headingView.setVisibility(View.GONE);

				ImageView imageView = holder.findView(R.id.item_image);
				imageView.setImageResource(R.drawable.ic_vocabulary);
			}
		};

		listView.setAdapter(wordAdapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
			{
				// A tap made before the engine is ready does nothing, and no message is shown.
				if(ttsReady)
				{
					String toSpeak = words.get(i).getQuestion();
					speak(toSpeak);
				}
			}
		});

		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
		{
			@Override
			public boolean onItemLongClick(AdapterView<?> adapterView, final View view, int i, long l)
			{
				final String toTranslate = words.get(i).getQuestion();

				speak(toTranslate);
				// The bottom sheet is built in a Runnable posted on the row view with a 10 ms
				// delay, so the long-press handler returns before the sheet is built.
				view.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						// An empty item opens no sheet.
						if(toTranslate.isEmpty())
							return;
						final BottomSheetDialog dialog = new BottomSheetDialog(getContext());
						View parentView = getLayoutInflater().inflate(R.layout.translate_fragment_bottom_sheet, null);
						dialog.setContentView(parentView);
						final TextView inputTv = parentView.findViewById(R.id.tvInput);
						final TextView outputTv = parentView.findViewById(R.id.tvOutput);
						final TextView optionTv = parentView.findViewById(R.id.tvOption);
						final TextView outputLanguageTv = parentView.findViewById(R.id.tvOutputLanguage);
						final TextView noNetwork = parentView.findViewById(R.id.tvNoNetwork);
						final ProgressBar progress = parentView.findViewById(R.id.progressBar);

						optionTv.setOnClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(View view)
							{
								dialog.dismiss();
								startActivity(new Intent(getContext(), ConfigTranslateActivity.class));
							}
						});

						inputTv.setText(toTranslate);
						// The display name and the language code are read from separate
						// preferences, with defaults "Hindi" and "hi" when unset.
						final String language = PrefUtils.getString(getContext(), "PREF_TRANSLATE_LANGUAGE", "Hindi");
						outputLanguageTv.setText(language);
						boolean hasNetwork = DeviceUtils.isNetworkAvailable(getContext());
						if(hasNetwork)
						{
							String lang = PrefUtils.getString(getContext(), "PREF_TRANSLATE_CODE", "hi");
							// The one-element array lets the anonymous response listener write a
							// result into a variable from the enclosing scope.
							final String[] out = {""};

							try
							{
								// query the Google Translate REST API for the selected text
								String pharse = ListeningUtils.urlEncode(toTranslate);

								// Builds the query, for example "?key=K&source=en&target=hi&q="
								// plus the URL-encoded item; the source language is always
								// English.
								String request = "?key=" + JNIUtils.getTranslateAPIkey(getContext()) + "&source=en&target=" + lang
										+ "&q=" + pharse;
								// The base endpoint can be changed through PREF_TRANSLATE_URL. The
								// URL constructor rejects a malformed address with
								// MalformedURLException, which is caught below.
								String url = new URL(PrefUtils.getString(getContext(), "PREF_TRANSLATE_URL", "https://translation.googleapis.com/language/translate/v2") + request).toString();

								// The request goes on the app-wide Volley queue, and Volley
								// delivers both callbacks on the main thread, so they can update
								// the views directly.
								RequestQueue mRequestQueue = App.getInstance().getRequestQueue();
								StringRequest mStringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>()
								{
									@Override
									public void onResponse(String response)
									{
										out[0] = TranslateParser.parse(response);
										// A null or empty parse result is shown with the
										// no-network message rather than as a blank translation.
										if(out[0] == null || out[0].isEmpty())
											noNetwork.setVisibility(View.VISIBLE);
										else
											outputTv.setText(out[0]);
										progress.setVisibility(View.GONE);
									}
								}, new Response.ErrorListener()
								{
									@Override
									public void onErrorResponse(VolleyError error)
									{
										Log.e("qx.vl", "onErrorResponse: " + error.toString());
										noNetwork.setVisibility(View.VISIBLE);
										progress.setVisibility(View.GONE);
									}
								});

								mRequestQueue.add(mStringRequest);
							}
							catch(MalformedURLException e)
							{
								Log.e("qx.vl", "callGoogleToTranslate: ", e);
							}
						}
						else
						{
							noNetwork.setVisibility(View.VISIBLE);
							progress.setVisibility(View.GONE);
						}

						// The sheet is shown at once with its progress bar; the translation fills
						// in when the request finishes.
						dialog.show();
					}
				}, 10);
				return false;
			}
		});
	}

	private void speak(String toSpeak)
	{
		// QUEUE_FLUSH drops any utterance still playing, so a new tap or long press interrupts the
		// previous one.
		tts.speak(toSpeak, TextToSpeech.QUEUE_FLUSH, null);
	}

	@Override
	public void onInit(int status)
	{
		// A failed start or unsupported language leaves ttsReady false, which disables
		// tap-to-speak for this fragment's lifetime.
		if(status == TextToSpeech.SUCCESS)
		{
			int result = tts.setLanguage(Locale.US);
			if(result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED)
			{
				Log.e("TTS", "This Language is not supported");
			}
			else
			{
				ttsReady = true;
			}
		}
		else
		{
			Log.e("TTS", "Initilization Failed!");
		}
	}
}
