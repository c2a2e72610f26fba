/*
 * Presents one vocabulary question for a Thing as a grid of text choices and checks the tapped
 * choice. newInstance packs the Thing, a position and a QuestionType into arguments, which
 * onCreate unpacks. onCreateView then uses the type to pick the prompt (audio button or word with
 * its part of speech) and the matching choice set. Taps go through ChoiceBuilder to checkAnswer,
 * which on a match records the time and, half a second later, calls the host activity through
 * ReviewListener. The host must implement ReviewListener or attaching throws.
 */
package com.ralvenor.toeflvocabulary.listening.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvenor.toeflvocabulary.listening.base.ThingFragment;
import com.ralvenor.toeflvocabulary.listening.data.Thing;
import com.ralvenor.toeflvocabulary.listening.utils.PrefUtils;
import com.ralvenor.toeflvocabulary.listening.view.wiget.ChoiceBuilder;
import com.ralvenor.toeflvocabulary.listening.view.wiget.MultipleChoiceLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import english.mimosa.toelfvocabulary.R;

public class MultipleChoiceFragment extends ThingFragment implements ChoiceBuilder.AnswerChecker {

    /**
     * Bundle keys for the Thing, its position and the question type, used by newInstance and read
     * back in onCreate.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "param3";
    protected MultipleChoiceLayout choiceLayout;
    List<String> choices;
    TextView titleView;
    TextView pronunciationView;
    ImageView audioButton;
    ChoiceBuilder choiceBuilder;
    private ReviewListener listener;
    private Thing item;
    private int position;
    private QuestionType type;

    public MultipleChoiceFragment() {
    }

    public static MultipleChoiceFragment newInstance(Thing thing, int position, QuestionType type) {
        MultipleChoiceFragment fragment = new MultipleChoiceFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_PARAM1, thing);
        args.putInt(ARG_PARAM2, position);
        args.putSerializable(ARG_PARAM3, type);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The ArrayList copy leaves the caller's list unshuffled and lets the returned subList grow,
     * which onCreateView needs for adding the answer. n must not exceed data.size(), or subList
     * throws IndexOutOfBoundsException.
     */
    public static <T> List<T> pickRandom(List<T> data, int n) {
        List<T> copy = new ArrayList<T>(data);
        Collections.shuffle(copy);
        return copy.subList(0, n);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            item = getArguments().getParcelable(ARG_PARAM1);
            position = getArguments().getInt(ARG_PARAM2);
            type = (QuestionType) getArguments().get(ARG_PARAM3);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_review, container, false);
        choiceLayout = rootView.findViewById(R.id.multiple_choice_layout);
        choiceBuilder = new ChoiceBuilder(inflater, getActivity());
        titleView = rootView.findViewById(R.id.title_tv);
        pronunciationView = rootView.findViewById(R.id.pronuncation_tv);
        audioButton = rootView.findViewById(R.id.audio_button);
        // type comes from the arguments, so the fragment must be made through newInstance; a null
        // type would fail here.
        switch (type){
            case AUDIO_ITEM_TYPE:
                titleView.setVisibility(View.GONE);
                pronunciationView.setVisibility(View.GONE);
                audioButton.setVisibility(View.VISIBLE);
                // Five random distractors plus the answer give six choices; the source array needs
                // at least five entries.
                choices = pickRandom(Arrays.asList(item.getLearnable().getMtChoices()), 5);
                choices.add(item.getLearnable().getMtAnswer());
                break;
            case AUDIO_DEFINITION_TYPE:
                titleView.setVisibility(View.GONE);
                pronunciationView.setVisibility(View.GONE);
                audioButton.setVisibility(View.VISIBLE);
                choices = pickRandom(Arrays.asList(item.getLearnable().getRmtChoices()), 5);
                choices.add(item.getLearnable().getRmtAnswer());
                break;
            case WORD_DEFINITION_ITEM_TYPE:
                titleView.setVisibility(View.VISIBLE);
                pronunciationView.setVisibility(View.VISIBLE);
                audioButton.setVisibility(View.GONE);
                titleView.setText(item.getLearnable().getRmtQuestion());
                String pronun = item.getLearnable().getPronunciation();
                // Expands the short forms n, v, adj and adv; any other value is shown unchanged,
                // and a null value would throw here.
                if (pronun.equals("n")) {
                    pronun = "noun";
                } else if (pronun.equals("v")) {
                    pronun = "verb";
                } else if (pronun.equals("adj")) {
                    pronun = "adjective";
                } else if (pronun.equals("adv")) {
                    pronun = "adverb";
                }
                pronunciationView.setText(pronun);
                choices = pickRandom(Arrays.asList(item.getLearnable().getRmtChoices()), 5);
                choices.add(item.getLearnable().getRmtAnswer());
                break;
            case WORD_ITEM_DEFINITION_TYPE:
                titleView.setVisibility(View.VISIBLE);
                pronunciationView.setVisibility(View.VISIBLE);
                audioButton.setVisibility(View.GONE);
                titleView.setText(item.getLearnable().getMtQuestion());
                String pronun2 = item.getLearnable().getPronunciation();
                if (pronun2.equals("n")) {
                    pronun2 = "noun";
                } else if (pronun2.equals("v")) {
                    pronun2 = "verb";
                } else if (pronun2.equals("adj")) {
                    pronun2 = "adjective";
                } else if (pronun2.equals("adv")) {
                    pronun2 = "adverb";
                }
                pronunciationView.setText(pronun2);
                choices = pickRandom(Arrays.asList(item.getLearnable().getMtChoices()), 5);
                choices.add(item.getLearnable().getMtAnswer());
                break;

        }
        // The "audio" label is shown or hidden together with the audio button.
        rootView.findViewById(R.id.audio_label).setVisibility(audioButton.getVisibility());
        audioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAudioClick();
            }
        });
        // Shuffles again so the answer, added last, does not always land in the final cell.
        Collections.shuffle(choices);
        choiceLayout.removeAllViews();
        // An odd count gives one column and an even count gives two; the usual six choices give
        // two columns.
        int columns = choices.size() % 2 == 1 ? 1 : 2;

        if (choices.size() == 4) {
            int maxLength = 0;
            for (String s : choices) {
                maxLength = Math.max(maxLength, s.length());
            }
        }
        choiceLayout.setColumnCount(columns);
        for (String s : choices) {
            View choiceItem = choiceBuilder.inflater.inflate(R.layout.multiple_choice_text_item, null);
            TextView choiceText = choiceItem.findViewById(R.id.card_text);
            // Choices of one to three characters get their own larger text sizes; longer ones keep
            // the layout's size.
            if (s.length() == 1) {
                choiceText.setTextSize(TypedValue.COMPLEX_UNIT_PX, choiceBuilder.context.getResources().getDimension(R.dimen.multiple_choice_text__5));
            } else if (s.length() == 2) {
                choiceText.setTextSize(TypedValue.COMPLEX_UNIT_PX, choiceBuilder.context.getResources().getDimension(R.dimen.multiple_choice_text__4));
            } else if (s.length() == 3) {
                choiceText.setTextSize(TypedValue.COMPLEX_UNIT_PX, choiceBuilder.context.getResources().getDimension(R.dimen.multiple_choice_text__3));
            }
            choiceText.setText(s);
            // Wider cells allow fewer lines: two columns give 8 lines and one column gives 4.
            choiceText.setMaxLines(columns * 4);
            // The listener is built with this fragment as the AnswerChecker, and the tag keeps the
            // view together with its choice text.
            choiceText.setOnClickListener(choiceBuilder.createClickListener(this));
            choiceText.setTag(new ChoiceBuilder.ChoiceTag(choiceText, s));
            choiceLayout.addView(choiceItem);
        }
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast when the host does not implement ReviewListener, since the audio and
        // correct-answer callbacks go to it.
        if (context instanceof ReviewListener) {
            listener = (ReviewListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that a delayed correct-answer callback that runs after detaching does
        // nothing.
        listener = null;
    }

    @Override
    public boolean checkAnswer(String answer) {
        // These two types showed the Rmt choices, so they are checked against the Rmt answer; the
        // other two use the Mt answer. Matching trims and ignores case, so " Apple" equals
        // "apple".
        if (type == QuestionType.AUDIO_DEFINITION_TYPE || type == QuestionType.WORD_DEFINITION_ITEM_TYPE) {
            if (answer.trim().equalsIgnoreCase(item.getLearnable().getRmtAnswer().trim())) {
                // Saves the current time in milliseconds under "last_exercise_time" on each
                // correct answer.
                PrefUtils.putLong(getContext(), "last_exercise_time", System.currentTimeMillis());
                // Returns true at once and tells the host 500 ms later; the null check covers a
                // detach during that delay.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onCorrectAnswer();
                        }
                    }
                }, 500);
                return true;
            } else return false;
        } else {
            if (answer.trim().equalsIgnoreCase(item.getLearnable().getMtAnswer().trim())) {
                PrefUtils.putLong(getContext(), "last_exercise_time", System.currentTimeMillis());
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onCorrectAnswer();
                        }
                    }
                }, 500);
                return true;
            } else return false;
        }
    }

    @Override
    public Thing getThing() {
        return item;
    }

    /**
     * Callbacks the hosting activity supplies: one for a correct answer and one for a tap on the
     * audio button.
     */
    public interface ReviewListener {
        void onCorrectAnswer();

        void onAudioClick();
    }

    /**
     * AUDIO_DEFINITION_TYPE and WORD_DEFINITION_ITEM_TYPE use the Rmt question data, and the other
     * two use the Mt data.
     */
    public enum QuestionType {
        AUDIO_ITEM_TYPE,
        AUDIO_DEFINITION_TYPE,
        WORD_ITEM_DEFINITION_TYPE,
        WORD_DEFINITION_ITEM_TYPE
    }
}
