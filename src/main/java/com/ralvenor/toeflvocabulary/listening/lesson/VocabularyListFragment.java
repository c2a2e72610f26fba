/*
 * Lists every vocabulary record from ListeningDatabase, loaded in onCreate through loadWords
 * before initData builds the list. A tap speaks the word with US English text-to-speech once
 * initialisation has succeeded. A long press speaks it and then opens a bottom sheet that
 * translates it from English through Google's translate REST service, using App's shared Volley
 * queue. The target language name, its code and the endpoint are read from preferences, with Hindi
 * defaults, and the sheet links to ConfigTranslateActivity. A hint about long-press translation is
 * shown once, remembered by a preference flag.
 */
package com.ralvenor.toeflvocabulary.listening.lesson;

import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralvenor.toeflvocabulary.listening.ListeningDatabase;
import com.ralvenor.toeflvocabulary.listening.ListeningUtils;
import com.ralvenor.toeflvocabulary.listening.activity.ConfigTranslateActivity;
import com.ralvenor.toeflvocabulary.listening.base.App;
import com.ralvenor.toeflvocabulary.listening.base.BaseFragment;
import com.ralvenor.toeflvocabulary.listening.helper.adapter.GenericListAdapter;
import com.ralvenor.toeflvocabulary.listening.helper.adapter.ViewHolder;
import com.ralvenor.toeflvocabulary.listening.encrypt.JNIUtils;
import com.ralvenor.toeflvocabulary.listening.model.ExamRecord;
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

public class VocabularyListFragment extends BaseFragment implements TextToSpeech.OnInitListener {
    /**
     * Created in initData and stopped and shut down in onDestroy.
     */
    private TextToSpeech tts;
    private ListView listView;
    public ArrayList<ExamRecord> words;
    public GenericListAdapter<ExamRecord> adapter;
    /**
     * Set by onInit only when the engine started and US English is usable; taps are ignored until
     * then.
     */
    private boolean ttsReady = false;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_common_reading;
    }

    @Override
    public void initViews() {
        listView = (ListView) findView(R.id.listview);
    }

    @Override
    public void initData() {
        // The flag is written right after the dialog is shown, so the hint appears only on the
        // first visit.
        boolean translateDialogShown = PrefUtils.getBoolean(getContext(), "dialogtranlongclickvoca5000", false);
        if (!translateDialogShown){
            DialogUtils.showDialog(getContext(), true, "Extension translate", "Long click on any word or phrase in text to use translate feature", "OK", null, new DialogCallback() {
                @Override
                public void onAction() {
                }
            });
            PrefUtils.putBoolean(getContext(), "dialogtranlongclickvoca5000", true);
        }
        // Created before setupListView so both click handlers find tts set; onInit reports
        // readiness later.
        tts = new TextToSpeech(getContext(), this);
        setupListView();
    }

    @Override
    public void loadWords() {
        words = new ArrayList<>();
        // Runs from BaseFragment.onCreate, before initData, so words is already filled when the
        // adapter is built.
        words = ListeningDatabase.getInstance(getContext()).getAllVocabulary();
    }

    @Override
    public void onDestroy() {
        // tts is null only if the fragment is destroyed before initData ran.
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }
        super.onDestroy();
    }

    private void setupListView() {
        // Nothing is wired when the fragment is not attached, since the adapter needs a context.
        if (isAdded()){
            // Each row shows "title  ( subtitle )" and "Definition: body"; title abate, subtitle
            // verb and body to lessen give "abate  ( verb )" and "Definition: to lessen".
            adapter = new GenericListAdapter<ExamRecord>(getContext(), words, R.layout.item_writing_list) {
                @Override
                public void bindView(ViewHolder holder, ExamRecord item, int position) {
                    if (VocabularyListFragment.this.isAdded() ) {
                        CardView cardview_normal  = holder.findView(R.id.cardview_normal);
                        cardview_normal.setVisibility(View.VISIBLE);
                        TextView headingTextView;
                        headingTextView = holder.findView(R.id.heading_tv);
                        TextView countTextView  = holder.findView(R.id.count_tv);
                        countTextView.setText(item.getTitle()+"  ( "+item.getSubtitle()+" )");
                        headingTextView.setText("Definition: "+item.getBody());
                        ImageView icon  = holder.findView(R.id.item_image);
                        icon.setImageResource(R.drawable.ic_vocabulary);
                    }
                }
            };
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The position indexes straight into words, the same list that backs the
                    // adapter.
                    if (ttsReady)
                        speak(words.get(position).getTitle());
                }
            });

            listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, final View view, int position, long id) {
                    final String title = words.get(position).getTitle();
                    speak(title);
                    // The word is spoken at once, and the sheet is built 10 ms later on the row
                    // view's handler.
                    view.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // An empty title opens no sheet.
                            if (title.isEmpty()) return;
                            final android.support.design.widget.BottomSheetDialog mBottomSheetDialog;
                            mBottomSheetDialog = new android.support.design.widget.BottomSheetDialog(getContext());
                            final View view = VocabularyListFragment.this.getLayoutInflater().inflate(R.layout.translate_fragment_bottom_sheet, null);
                            mBottomSheetDialog.setContentView(view);
                            final TextView tvInput = view.findViewById(R.id.tvInput);
                            final TextView tvOutput = view.findViewById(R.id.tvOutput);
                            final TextView tvOption = view.findViewById(R.id.tvOption);
                            final TextView tvOutputLanguage = view.findViewById(R.id.tvOutputLanguage);
                            final TextView tvNoNetwork = view.findViewById(R.id.tvNoNetwork);
                            final ProgressBar progressBar = view.findViewById(R.id.progressBar);

                            tvOption.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mBottomSheetDialog.dismiss();
                                    Intent intent = new Intent(getContext(), ConfigTranslateActivity.class);
                                    startActivity(intent);
                                }
                            });
                            tvInput.setText(title);
                            // Shows the stored language name, Hindi by default; the request uses
                            // PREF_TRANSLATE_CODE, hi by default, so the two preferences must
                            // agree.
                            tvOutputLanguage.setText(PrefUtils.getString(getContext(), "PREF_TRANSLATE_LANGUAGE", "Hindi"));
                            if (DeviceUtils.isNetworkAvailable(getContext())) {
                                String langCode = PrefUtils.getString(getContext(), "PREF_TRANSLATE_CODE", "hi");
                                // A one-element array lets the response listener store the parsed
                                // text.
                                final String[] translation = {""};
                                URL url;
                                try {
                                    String source = "en";
                                    String inputText = ListeningUtils.urlEncode(title);
                                    String apikey = JNIUtils.getTranslateAPIkey(getContext());
                                    // The query carries the key from JNIUtils, source en, the
                                    // target code and the URL-encoded word, and is appended to the
                                    // endpoint from PREF_TRANSLATE_URL or the built-in default.
                                    String parameters = "?key=" + apikey + "&source=" + source + "&target=" + langCode + "&q=" + inputText;
                                    url = new URL(PrefUtils.getString(getContext(), "PREF_TRANSLATE_URL", "https://translation.googleapis.com/language/translate/v2") + parameters);
                                    String link = url.toString();
                                    com.android.volley.RequestQueue queue = App.getInstance().getRequestQueue();
                                    com.android.volley.toolbox.StringRequest request = new com.android.volley.toolbox.StringRequest(com.android.volley.Request.Method.GET, link, new com.android.volley.Response.Listener<String>() {
                                        @Override
                                        public void onResponse(String string) {
                                            // A null or empty parse result is treated as failure
                                            // and shows the no-network text; the progress bar is
                                            // hidden in both the success and the error path.
                                            translation[0] = TranslateParser.parse(string);
                                            if (translation[0] == null || translation[0].isEmpty()) {
                                                tvNoNetwork.setVisibility(View.VISIBLE);
                                            } else {
                                                tvOutput.setText(translation[0]);
                                            }
                                            progressBar.setVisibility(View.GONE);
                                        }
                                    }, new com.android.volley.Response.ErrorListener() {
                                        @Override
                                        public void onErrorResponse(com.android.volley.VolleyError volleyError) {
                                            Log.e("app.debug", "onErrorResponse: " + volleyError.toString());
                                            tvNoNetwork.setVisibility(View.VISIBLE);
                                            progressBar.setVisibility(View.GONE);
                                        }
                                    });
                                    queue.add(request);
                                } catch (MalformedURLException e) {
                                    // With a malformed endpoint only a log entry is written and no
                                    // request is sent; the sheet still opens below.
                                    Log.e("app.debug", "callGoogleToTranslate: ", e);
                                }
                            } else {
                                // Offline, the message is shown without sending any request.
                                tvNoNetwork.setVisibility(View.VISIBLE);
                                progressBar.setVisibility(View.GONE);
                            }
                            // The sheet opens at once, and the response fills tvOutput later while
                            // it is showing.
                            mBottomSheetDialog.show();
                        }
                    }, 10);
                    return false;
                }
            });
        }
    }

    private void speak(String string) {
        // QUEUE_FLUSH drops any word still being spoken, so only the latest one is heard.
        tts.speak(string, TextToSpeech.QUEUE_FLUSH, null);
    }

    @Override
    public void onInit(int status) {
        // Readiness needs both a successful engine start and usable US English data; otherwise
        // taps stay silent.
        if (status == TextToSpeech.SUCCESS) {
            int result = tts.setLanguage(Locale.US);
            if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                Log.e("TTS", "This Language is not supported");
            } else {
                ttsReady = true;
            }
        } else {
            Log.e("TTS", "Initilization Failed!");
        }
    }
}
