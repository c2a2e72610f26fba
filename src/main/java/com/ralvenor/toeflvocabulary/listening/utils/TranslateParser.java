/*
 * Pulls the first translatedText from a data.translations response and returns "" after logging on
 * any exception. For example, a body holding only an error object gives "".
 */
package com.ralvenor.toeflvocabulary.listening.utils;

import android.util.Log;

import org.json.JSONObject;

public class TranslateParser {

    public static String parse(String response) {
        try {
            return new JSONObject(response).getJSONObject("data").getJSONArray("translations")
                    .getJSONObject(0).getString("translatedText");
        } catch (Exception e) {
            Log.d("dev.log", "parse: " + e.getMessage());
            return "";
        }
    }
}
