/*
 * Returns the text selected in a TextView, or "" when nothing is selected or the selection is
 * empty.
 */
package com.ralvenor.toeflvocabulary.listening.utils;

import android.widget.TextView;

public class TextViewUtils {

    public static String getSelectedText(TextView textView) {
        int start = textView.getSelectionStart();
        int end = textView.getSelectionEnd();
        if (start < 0 || end < 0 || start == end) {
            return "";
        }
        // min and max handle a selection made backwards, where start lies after end.
        return textView.getText().subSequence(Math.min(start, end), Math.max(start, end)).toString();
    }
}
