/*
 * A GridLayout with no added behavior; the constructor taking an AttributeSet lets it be inflated
 * from XML layouts.
 */
package com.ralvenor.toeflvocabulary.listening.view.wiget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridLayout;

public class MultipleChoiceLayout extends GridLayout {

    public MultipleChoiceLayout(Context context) {
        super(context);
    }

    public MultipleChoiceLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
