/*
 * Shows one learnable item: its term, definition, part of speech and explanation. Long-pressing
 * the title or the definition opens a translation popup. The fragment is built through
 * newInstance, reads its item and indexes back in onCreate, and fills the views in onCreateView.
 * The listen and next buttons report to the host activity through PresentationInteractionListener,
 * which onAttach requires and onDetach clears. The translation popup sends its request through the
 * shared Volley queue and records its height under the same preference key that other screens
 * read.
 */
package com.ralvenor.toeflvocabulary.listening.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.popup.builder.PopupBuilder;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.ralvenor.toeflvocabulary.listening.ListeningUtils;
import com.ralvenor.toeflvocabulary.listening.activity.ConfigTranslateActivity;
import com.ralvenor.toeflvocabulary.listening.base.App;
import com.ralvenor.toeflvocabulary.listening.base.ThingFragment;
import com.ralvenor.toeflvocabulary.listening.data.Thing;
import com.ralvenor.toeflvocabulary.listening.encrypt.JNIUtils;
import com.ralvenor.toeflvocabulary.listening.utils.DeviceUtils;
import com.ralvenor.toeflvocabulary.listening.utils.DialogCallback;
import com.ralvenor.toeflvocabulary.listening.utils.DialogUtils;
import com.ralvenor.toeflvocabulary.listening.utils.PrefUtils;
import com.ralvenor.toeflvocabulary.listening.utils.TextViewUtils;
import com.ralvenor.toeflvocabulary.listening.utils.TranslateParser;

import english.mimosa.toelfvocabulary.R;

import java.net.MalformedURLException;
import java.net.URL;

public class PresentationFragment extends ThingFragment {
	private Thing thing;
	private int position;
	private int levelIndex;
	/**
	 * Host activity callback, set in onAttach and cleared in onDetach; the click handlers check
	 * for null so clicks after detach do nothing.
	 */
	private PresentationInteractionListener listener;

	TextView titleTv;
	TextView descriptionTv;
	TextView pronunciationTv;
	RelativeLayout listenLayout;
	TextView explanationTv;
	Button nextButton;
	View fakeView;
	PopupBuilder translatePopup;
	/**
	 * Despite its name, this holds the selected source text, which is sent for translation and
	 * shown as the popup input.
	 */
	String translatedText = "";

	/**
	 * Puts the item, its index and the level index into the arguments bundle, so onCreate can read
	 * them back after the fragment is recreated.
	 */
	public static PresentationFragment newInstance(Thing thing, int index, int levelIndex) {
		PresentationFragment fragment = new PresentationFragment();
		Bundle args = new Bundle();
		args.putParcelable("param1", thing);
		args.putInt("param2", index);
		args.putInt("param3", levelIndex);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fields are read only when arguments exist; onCreateView then dereferences thing, so the
		// fragment depends on being created through newInstance.
		if (getArguments() != null) {
			thing = getArguments().getParcelable("param1");
			position = getArguments().getInt("param2");
			levelIndex = getArguments().getInt("param3");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_presentation, container, false);
		titleTv = rootView.findViewById(R.id.title_tv);
		descriptionTv = rootView.findViewById(R.id.description_tv);
		fakeView = rootView.findViewById(R.id.btnFakeView1);
		pronunciationTv = rootView.findViewById(R.id.pronuncation_tv);
		listenLayout = rootView.findViewById(R.id.listen_rl);
		nextButton = rootView.findViewById(R.id.next_btn);
		explanationTv = rootView.findViewById(R.id.explainn_tv);

		listenLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onListenClicked();
				}
			}
		});
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onNextClicked();
				}
			}
		});

		getResources().getIdentifier("level_" + levelIndex, "drawable", getContext().getPackageName());

		titleTv.setText(thing.getLearnable().getPresentItemValue());
		descriptionTv.setText(thing.getLearnable().getPresentDefinitionValue());

		// Expands the four short codes "n", "v", "adj" and "adv" to full words. Any other value,
		// for example "prep", is shown as it is.
		String tempPro = thing.getLearnable().getPronunciation();
		if (tempPro.equals("n")) {
			tempPro = "noun";
		} else if (tempPro.equals("v")) {
			tempPro = "verb";
		} else if (tempPro.equals("adj")) {
			tempPro = "adjective";
		} else if (tempPro.equals("adv")) {
			tempPro = "adverb";
		}
		pronunciationTv.setText(tempPro);
		explanationTv.setText(thing.getLearnable().getExplanation());
		StringBuilder mts = new StringBuilder();
		for (int i = 0; i < thing.getLearnable().getMtChoices().length; i++) {
			mts.append(thing.getLearnable().getMtChoices()[i]);
			mts.append("\n");
		}
		StringBuilder rmst = new StringBuilder();
		for (int i = 0; i < thing.getLearnable().getRmtChoices().length; i++) {
			rmst.append(thing.getLearnable().getRmtChoices()[i]);
			rmst.append("\n");
		}
		// This first-run hint uses its own flag key, separate from the speaking and writing
		// screen, so each screen shows its hint once.
		if (!PrefUtils.getBoolean(getContext(), "dialogtranlongclick", false)) {
			DialogUtils.showDialog(getContext(), true, "Extension translate",
					"Long click on any word or phrase in text to use translate feature",
					"OK", null, new DialogCallback() {
						@Override
						public void onAction() {
							//do nothing
						}
					});
			PrefUtils.putBoolean(getContext(), "dialogtranlongclick", true);
		}
		// Both the title and the definition get the empty selection menu and the long-press
		// translate popup. The popup is anchored to whichever view was pressed.
		descriptionTv.setCustomSelectionActionModeCallback(new TextSelectionCallback());
		descriptionTv.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				showTranslatePopup(descriptionTv);
				// Returning false keeps the TextView's default long-click handling, which creates
				// the selection read 300 ms later.
				return false;
			}
		});
		titleTv.setCustomSelectionActionModeCallback(new TextSelectionCallback());
		titleTv.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				showTranslatePopup(titleTv);
				return false;
			}
		});
		return rootView;
	}

	/**
	 * After a 300 ms delay, reads the selection of tv and shows the translate popup below that
	 * view. The gravity is fixed at 1, unlike the touch-based choice on the speaking and writing
	 * screen.
	 */
	private void showTranslatePopup(final TextView tv) {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				translatedText = TextViewUtils.getSelectedText(tv);
				// isAdded guards the delayed run: if the fragment was detached during the 300 ms,
				// getContext and the resources would no longer be usable.
				if (translatedText == null || translatedText.isEmpty() || !isAdded())
					return;

				final View view = getLayoutInflater().inflate(R.layout.popup_translate, null);
				translatePopup = new PopupBuilder(getContext())
						.setContentView(view)
						.setBackgroundColor(getResources().getColor(R.color.white))
						.setAnchor(tv)
						.setGravity(1)
						.setOutsideTouchable(true)
						.setCancelable(false)
						.setMargin(24, 24)
						.setDimColor(getContext().getResources().getColor(R.color.colorDim))
						.setOnShowListener(new PopupBuilder.OnShowListener() {
							@Override
							public void onShow() {
								// Writes the popup height plus 40 px to the same preference key
								// that the speaking and writing screen reads when it picks a popup
								// side.
								PrefUtils.putInt(getContext(), "PREF_HEIGHT_POPUP_TRANSLATE", view.getHeight() + 40);

								TextView tvInput = view.findViewById(R.id.tvInput);
								final TextView tvOutput = view.findViewById(R.id.tvOutput);
								final TextView tvOption = view.findViewById(R.id.tvOption);
								TextView tvOutputLanguage = view.findViewById(R.id.tvOutputLanguage);
								final TextView tvNoNetwork = view.findViewById(R.id.tvNoNetwork);
								final ProgressBar progressBar = view.findViewById(R.id.progressBar);
								ImageView imgClose = view.findViewById(R.id.imgClose);
								imgClose.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										translatePopup.dismiss();
									}
								});
								tvOption.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										translatePopup.dismiss();
										Intent optionIntent = new Intent(getContext(), ConfigTranslateActivity.class);
										startActivity(optionIntent);
									}
								});
								tvInput.setText(translatedText);
								tvOutputLanguage.setText(PrefUtils.getString(getContext(), "PREF_TRANSLATE_LANGUAGE", "Hindi"));
								// When offline, the popup shows the no-network message and hides
								// the progress bar instead of sending a request.
								if (DeviceUtils.isNetworkAvailable(getContext())) {
									final String shortLanguage = PrefUtils.getString(getContext(), "PREF_TRANSLATE_CODE", "hi");
									final String[] output = {""};
									try {
										String sampleText = ListeningUtils.urlEncode(translatedText);
										// Query parameters are the key from JNIUtils, source en,
										// the saved target code (default "hi") and the URL-encoded
										// selection.
										String parameters = "?key=" + JNIUtils.getTranslateAPIkey(getContext()) + "&source=en&target=" + shortLanguage + "&q=" + sampleText;
										URL url = new URL(PrefUtils.getString(getContext(), "PREF_TRANSLATE_URL", "https://translation.googleapis.com/language/translate/v2") + parameters);
										String link = url.toString();
										RequestQueue queue = App.getInstance().getRequestQueue();
										StringRequest stringRequest = new StringRequest(Request.Method.GET, link, new Response.Listener<String>() {
											@Override
											public void onResponse(String response) {
												// A null or empty parse result shows the no-network
												// message instead of the output; the progress bar is
												// hidden in both cases.
												output[0] = TranslateParser.parse(response);

												if (output[0] != null && !output[0].isEmpty()) {
													tvOutput.setText(output[0]);
												} else {
													tvNoNetwork.setVisibility(View.VISIBLE);
												}
												progressBar.setVisibility(View.GONE);
											}
										}, new Response.ErrorListener() {
											@Override
											public void onErrorResponse(VolleyError error) {
												Log.e("app.log", "onErrorResponse: " + error.toString());
												tvNoNetwork.setVisibility(View.VISIBLE);
												progressBar.setVisibility(View.GONE);
											}
										});
										queue.add(stringRequest);
									} catch (MalformedURLException e) {
										Log.e("app.log", "callGoogleToTranslate: ", e);
									}
								} else {
									tvNoNetwork.setVisibility(View.VISIBLE);
									progressBar.setVisibility(View.GONE);
								}
							}
						})
						.show();
			}
		}, 300);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Attaching to a host that does not implement PresentationInteractionListener throws at
		// once, rather than failing later on a click.
		if (context instanceof PresentationInteractionListener) {
			listener = (PresentationInteractionListener) context;
		} else {
			throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		listener = null;
	}

	/**
	 * Returns the item read from the arguments; it is null if the fragment was created without
	 * them.
	 */
	@Override
	public Thing getThing() {
		return thing;
	}

	public interface PresentationInteractionListener {
		void onNextClicked();

		void onListenClicked();
	}

	/**
	 * Keeps text selection working while giving it an empty action menu: onCreateActionMode clears
	 * the inflated menu and returns true.
	 */
	class TextSelectionCallback implements ActionMode.Callback {
		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			MenuInflater inflater = mode.getMenuInflater();
			inflater.inflate(R.menu.style, menu);
			menu.clear();
			return true;
		}

		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
			menu.clear();
			return false;
		}

		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
			return false;
		}

		@Override
		public void onDestroyActionMode(ActionMode mode) {

		}
	}
}
