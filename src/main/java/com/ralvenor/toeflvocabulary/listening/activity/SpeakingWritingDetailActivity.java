/*
 * Shows one speaking or writing item as a single selectable transcript and offers a translation
 * popup for any text the user selects. initData reads the item from the launching intent and
 * finishes the screen if it is missing. It wires a touch listener that records where the finger
 * went down, then a long-click listener that opens the popup next to that spot. The popup shows
 * the selected text, requests a translation over the shared Volley queue, and fills in the result
 * or a no-network message. The touch handler and the popup share fakeView, popupPosition and the
 * stored popup height, so each touch prepares the anchor for the long click that follows.
 */
package com.ralvenor.toeflvocabulary.listening.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.popup.builder.PopupBuilder;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.ralvenor.toeflvocabulary.listening.ListeningUtils;
import com.ralvenor.toeflvocabulary.listening.base.App;
import com.ralvenor.toeflvocabulary.listening.base.BaseActivity;
import com.ralvenor.toeflvocabulary.listening.encrypt.JNIUtils;
import com.ralvenor.toeflvocabulary.listening.model.SpeakingWritingItem;
import com.ralvenor.toeflvocabulary.listening.utils.ad.AdManager;
import com.ralvenor.toeflvocabulary.listening.utils.DeviceUtils;
import com.ralvenor.toeflvocabulary.listening.utils.DialogCallback;
import com.ralvenor.toeflvocabulary.listening.utils.DialogUtils;
import com.ralvenor.toeflvocabulary.listening.utils.PrefUtils;
import com.ralvenor.toeflvocabulary.listening.utils.TextViewUtils;
import com.ralvenor.toeflvocabulary.listening.utils.TranslateParser;

import english.mimosa.toelfvocabulary.R;

import java.net.MalformedURLException;
import java.net.URL;

public class SpeakingWritingDetailActivity extends BaseActivity {

    TextView transcriptTv;
    LinearLayout audioControlLayout;
    SpeakingWritingItem item;
    /**
     * Invisible view that is moved to each touch point so the translate popup has an anchor near
     * the finger.
     */
    View fakeView;
    /**
     * Gravity passed to PopupBuilder: 1 by default, or 0 when the space below the touch is smaller
     * than the last stored popup height.
     */
    int popupPosition;
    /**
     * Holds the popup most recently built, so the close and option handlers can dismiss it from
     * inside its own content.
     */
    PopupBuilder translatePopup;
    /**
     * Text that was selected when the popup was built; it is used both for the input label and for
     * the translate query.
     */
    String selectedText = "";
    CharSequence lastSelectedText = "";
    int audioControlHeight = 0;

    @Override
    public void initViews() {
        transcriptTv = findViewById(R.id.transcript_tv);
        fakeView = findViewById(R.id.btnFakeView1);
        audioControlLayout = findViewById(R.id.audio_control_ll);
    }

    @Override
    public void initData() {
        // Hides the banner while ads are enabled.
        if (adsEnabled) {
            AdManager.getInstance().hideBanner();
        }
        audioControlHeight = audioControlLayout.getHeight();
        audioControlLayout.setVisibility(View.GONE);
        // A null item means the screen has nothing to show, so it finishes at once and skips all
        // later setup.
        item = getIntent().getParcelableExtra("EXTRA_SPEAKING_WRITING_INDEX");
        if (item == null) {
            finish();
            return;
        }
        //show dialog
        if (!PrefUtils.getBoolean(this, "dialogtranlongclickspeakingwriting", false)) {
            DialogUtils.showDialog(this, true, "Extension translate",
                    "Long click on any word or phrase in text to use translate feature",
                    "OK", null, new DialogCallback() {
                        @Override
                        public void onAction() {
                            //do nothing
                        }
                    });
            PrefUtils.putBoolean(this, "dialogtranlongclickspeakingwriting", true);
        }

        // Stored text uses a literal backslash followed by n as a line break, so each one is
        // turned into a real newline. For example, "Q1\nQ2" is shown on two lines, followed by the
        // answer banner and the answer.
        String text = item.getQuestion().replace("\\n", "\n") + "\n\n======>>>> Answer <<<<======\n\n" + item.getAnswer().replace("\\n", "\n");

        transcriptTv.setText(text);

        transcriptTv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_DOWN is handled, so the anchor and gravity are in place before the
                // long click fires for the same press.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    fakeView.setX(event.getRawX());
                    // Puts the anchor 200 px above the touch so the popup does not cover the
                    // finger.
                    fakeView.setY(event.getRawY() - 200);
                    popupPosition = 1;
                    // not enough room below the touch point for the popup
                    if (DeviceUtils.getScreenHeight(SpeakingWritingDetailActivity.this) - event.getRawY() < PrefUtils.getInt(SpeakingWritingDetailActivity.this, "PREF_HEIGHT_POPUP_TRANSLATE", 200)) {
                        popupPosition = 0;
                    }
                }
                // Returning false passes the event on to the TextView, so selection and long click
                // still work.
                return false;
            }
        });
        // The selection action mode is given an empty menu, so selecting text shows no standard
        // actions.
        transcriptTv.setCustomSelectionActionModeCallback(new TextSelectionCallback());
        transcriptTv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showTranslatePopup(transcriptTv, fakeView);
                // Returning false lets the TextView's own long-click handling run, which starts
                // the text selection that the delayed popup reads.
                return false;
            }
        });

    }

    @Override
    public void initListeners() {
        // The null check covers the case where initData finished the activity because the intent
        // had no item.
        if (item != null && getSupportActionBar() != null) {
            getSupportActionBar().setTitle(item.getTitle());
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Waits 300 ms, reads the TextView's current selection, and, if it is non-empty, builds and
     * shows the translate popup anchored to fakeView with the gravity chosen on touch-down.
     */
    private void showTranslatePopup(final TextView textView, final View fakeView) {
        lastSelectedText = textView.getText();
        // The delay gives the long press time to create a selection; reading it at once could find
        // nothing selected.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                selectedText = TextViewUtils.getSelectedText(textView);
                // No popup is shown when the selection is null or empty, for example on a long
                // press over blank space.
                if (selectedText == null || selectedText.isEmpty())
                    return;

                final View view = getLayoutInflater().inflate(R.layout.popup_translate, null);
                translatePopup = new PopupBuilder(getActivityContext())
                        .setContentView(view)
                        .setBackgroundColor(getResources().getColor(R.color.white))
                        .setAnchor(fakeView)
                        .setGravity(popupPosition)
                        .setOutsideTouchable(true)
                        .setCancelable(false)
                        .setMargin(24, 24)
                        .setDimColor(getActivityContext().getResources().getColor(R.color.colorDim))
                        .setOnShowListener(new PopupBuilder.OnShowListener() {
                            @Override
                            public void onShow() {
                                // Saves the measured height plus 40 px so the next touch-down can
                                // decide whether the popup fits below. A 300 px popup stores 340.
                                PrefUtils.putInt(getActivityContext(), "PREF_HEIGHT_POPUP_TRANSLATE", view.getHeight() + 40);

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
                                        // Dismisses the popup before opening the translate
                                        // settings screen, so it is not left showing on return.
                                        translatePopup.dismiss();
                                        Intent optionIntent = new Intent(getActivityContext(), ConfigTranslateActivity.class);
                                        startActivity(optionIntent);
                                    }
                                });
                                tvInput.setText(selectedText);
                                // Shows the target language name from preferences, falling back to
                                // "Hindi" when none is saved.
                                tvOutputLanguage.setText(PrefUtils.getString(getActivityContext(), "PREF_TRANSLATE_LANGUAGE", "Hindi"));
                                // Without a network no request is sent; the popup shows the
                                // no-network message and hides the progress bar.
                                if (DeviceUtils.isNetworkAvailable(getActivityContext())) {
                                    final String shortLanguage = PrefUtils.getString(getActivityContext(), "PREF_TRANSLATE_CODE", "hi");
                                    // A one-element array lets the anonymous response listener
                                    // write a result into a final local.
                                    final String[] output = {""};
                                    try {
                                        String encodedText = ListeningUtils.urlEncode(selectedText);
                                        // Query: the key from JNIUtils, English as the source, the
                                        // saved target code (default "hi"), and the URL-encoded
                                        // selection as q.
                                        String parameters = "?key=" + JNIUtils.getTranslateAPIkey(getActivityContext()) + "&source=en&target=" + shortLanguage + "&q=" + encodedText;
                                        // The endpoint comes from preferences, so a saved value
                                        // replaces the built-in default.
                                        URL url = new URL(PrefUtils.getString(getActivityContext(), "PREF_TRANSLATE_URL", "https://translation.googleapis.com/language/translate/v2") + parameters);
                                        String link = url.toString();
                                        RequestQueue queue = App.getInstance().getRequestQueue();
                                        StringRequest stringRequest = new StringRequest(Request.Method.GET, link, new Response.Listener<String>() {
                                            @Override
                                            public void onResponse(String response) {
                                                // A null or empty parse result, such as a body with
                                                // no translation, is treated like a failure and
                                                // shows the no-network message.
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
                                                // Any Volley error, including timeouts and HTTP
                                                // errors, leads to the same no-network message.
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
                        .setOnDismissListener(new PopupBuilder.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                audioControlLayout.requestFocusFromTouch();
                            }
                        })
                        .show();
            }
        }, 300);
    }

    /**
     * Returns the activity itself for the anonymous listeners, where a bare this would mean the
     * listener object.
     */
    private Context getActivityContext() {
        return SpeakingWritingDetailActivity.this;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_speaking_writing_detail;
    }

    /**
     * Action mode callback that keeps text selectable while showing no menu items.
     */
    class TextSelectionCallback implements ActionMode.Callback {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.style, menu);
            // The menu is inflated and then cleared, so it ends up empty. Returning true still
            // lets the action mode start, which keeps the selection active.
            menu.clear();
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            menu.clear();
            // Returning false reports that the menu was not changed on this prepare pass.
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
