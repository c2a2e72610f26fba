/*
 * Puts the given string into the TextView as it is, with no formatting.
 */
package com.ralvenor.toeflvocabulary.listening.utils;

import android.widget.TextView;

public class TimeFormatter {

    public static void formatInto(TextView textView, String text) {
        textView.setText(text);
    }
}
