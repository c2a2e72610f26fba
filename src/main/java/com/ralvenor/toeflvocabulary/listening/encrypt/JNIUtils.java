/*
 * Supplies two key strings: getKey returns a fixed constant whatever context is passed, and
 * getTranslateAPIkey reads its key from the app's string resources.
 */
package com.ralvenor.toeflvocabulary.listening.encrypt;

import android.content.Context;

import english.mimosa.toelfvocabulary.R;

public class JNIUtils {

    public static String getKey(Context context) {
        return "ToeflVocab#Lv2k9";
    }

    public static String getTranslateAPIkey(Context context) {
        return context.getString(R.string.translate_api_key);
    }
}
