/*
 * Opens a mail app addressed to the feedback address, with the app name plus " feedback" as
 * subject and the given text as body. The mailto: SENDTO intent targets mail apps; if none is
 * installed it logs a warning and shows a short toast instead of throwing.
 */
package com.ralvenor.toeflvocabulary.listening.utils.ad;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import english.mimosa.toelfvocabulary.R;

public class FeedbackMailer {
    private static final String FEEDBACK_EMAIL = "feedback@example.com";

    public static void sendFeedback(Activity activity, String text) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + FEEDBACK_EMAIL));
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name) + " feedback");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w("app.log", "sendFeedback: no mail app", e);
            Toast.makeText(activity, R.string.message_couldNotOpenUrl, Toast.LENGTH_SHORT).show();
        }
    }
}
