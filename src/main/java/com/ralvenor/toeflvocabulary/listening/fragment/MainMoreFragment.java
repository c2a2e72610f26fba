/*
 * Menu screen fragment with ten text entries. Each entry opens the same list activity, which is
 * told which lesson type to show. initData makes the fragment the click listener for every entry,
 * and onClick maps the clicked view's id to a LessonType extra.
 */
package com.ralvenor.toeflvocabulary.listening.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ralvenor.toeflvocabulary.listening.activity.MainMoreActivity;
import com.ralvenor.toeflvocabulary.listening.base.BaseFragment;
import com.ralvenor.toeflvocabulary.listening.model.LessonType;

import english.mimosa.toelfvocabulary.R;

/**
 * One shared onClick serves all ten entries, so a new entry needs a view field, a listener
 * registration in initData and a case in the switch.
 */
public class MainMoreFragment extends BaseFragment implements View.OnClickListener {

    TextView conversationTv;
    TextView commonWordsTv;
    TextView commonPhrasesTv;
    TextView voca5000Tv;
    TextView tedTubeTv;
    TextView ieltsCompleteTv;
    TextView ieltsListenTv;
    TextView introPart1Tv;
    TextView crossQuestionsTv;
    TextView selfPracticeTv;

    @Override
    public void initViews() {
        conversationTv = (TextView) findView(R.id.mTextView1);
        commonWordsTv = (TextView) findView(R.id.mTextView2);
        commonPhrasesTv = (TextView) findView(R.id.mTextView3);
        voca5000Tv = (TextView) findView(R.id.mTextView4);
        tedTubeTv = (TextView) findView(R.id.mTextView5);
        ieltsCompleteTv = (TextView) findView(R.id.mTextView6);
        ieltsListenTv = (TextView) findView(R.id.mTextView7);
        introPart1Tv = (TextView) findView(R.id.mTextView8);
        crossQuestionsTv = (TextView) findView(R.id.mTextView9);
        selfPracticeTv = (TextView) findView(R.id.mTextView10);
    }

    @Override
    public void initData() {
        conversationTv.setOnClickListener(this);
        commonWordsTv.setOnClickListener(this);
        commonPhrasesTv.setOnClickListener(this);
        voca5000Tv.setOnClickListener(this);
        tedTubeTv.setOnClickListener(this);
        ieltsCompleteTv.setOnClickListener(this);
        ieltsListenTv.setOnClickListener(this);
        introPart1Tv.setOnClickListener(this);
        crossQuestionsTv.setOnClickListener(this);
        selfPracticeTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The intent is created before the switch, so every click starts MainMoreActivity.
        Intent intent = new Intent(getContext(), MainMoreActivity.class);
        switch (v.getId()) {
            case R.id.mTextView1:
                intent.putExtra("EXTRA_LISTENING_TYPE", LessonType.LISTEN_CONVERSATION);
                break;
            case R.id.mTextView2:
                intent.putExtra("EXTRA_LISTENING_TYPE", LessonType.MOST_COMMON_WORDS);
                break;
            case R.id.mTextView3:
                intent.putExtra("EXTRA_LISTENING_TYPE", LessonType.MOST_COMMON_PHRASES);
                break;
            case R.id.mTextView4:
                intent.putExtra("EXTRA_LISTENING_TYPE", LessonType.VOCA_5000_WORDS);
                break;
            case R.id.mTextView5:
                intent.putExtra("EXTRA_LISTENING_TYPE", LessonType.TED_TUBE_APPS);
                break;
            case R.id.mTextView6:
                intent.putExtra("EXTRA_LISTENING_TYPE", LessonType.IELTS_COMPLETE_APPS);
                break;
            case R.id.mTextView7:
                intent.putExtra("EXTRA_LISTENING_TYPE", LessonType.IELTS_LISTEN_APPS);
                break;
            case R.id.mTextView8:
                intent.putExtra("EXTRA_LISTENING_TYPE", LessonType.INTRO_PART_1);
                break;
            case R.id.mTextView9:
                intent.putExtra("EXTRA_LISTENING_TYPE", LessonType.CROSS_QUESTION);
                break;
            case R.id.mTextView10:
                intent.putExtra("EXTRA_LISTENING_TYPE", LessonType.SELF_PRACTICE_QUESTION);
                break;
            // An id not listed here still starts the activity, but with no EXTRA_LISTENING_TYPE,
            // leaving the choice to whatever default the activity uses.
            default:
                break;
        }
        startActivity(intent);
    }

    @Override
    public void loadWords() {
        //do nothing
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_main_more;
    }
}
