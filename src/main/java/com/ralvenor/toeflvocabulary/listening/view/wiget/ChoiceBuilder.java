/*
 * Makes click listeners for answer choices. Each clicked view must carry a ChoiceTag: its text is
 * checked by the given AnswerChecker, and its TextView is then colored green if the answer is
 * right or red if it is wrong.
 */
package com.ralvenor.toeflvocabulary.listening.view.wiget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

public class ChoiceBuilder {
    public LayoutInflater inflater;
    public Context context;

    public ChoiceBuilder(LayoutInflater inflater, Context context) {
        this.inflater = inflater;
        this.context = context;
    }

    public View.OnClickListener createClickListener(final AnswerChecker checker) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A view with no tag throws NullPointerException on tag.text, and a tag of another
                // type throws ClassCastException.
                ChoiceTag tag = (ChoiceTag) v.getTag();
                boolean right = checker.checkAnswer(tag.text);
                int color = right ? android.R.color.holo_green_light : android.R.color.holo_red_light;
                // Context.getColor needs API 23 or later. The view colored is the one held in the
                // tag, which need not be the clicked view v.
                tag.view.setBackgroundColor(context.getColor(color));
            }
        };
    }

    public interface AnswerChecker {
        boolean checkAnswer(String answer);
    }

    public static class ChoiceTag {
        public TextView view;
        public String text;

        public ChoiceTag(TextView view, String text) {
            this.view = view;
            this.text = text;
        }
    }
}
