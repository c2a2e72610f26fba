/*
 * Builds and shows an AlertDialog with a title, a message, a positive button that runs the
 * callback, and an optional negative button.
 */
package com.ralvenor.toeflvocabulary.listening.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogUtils {

    public static void showDialog(Context context, boolean cancelable, String title, String message,
                                  String positive, String negative, final DialogCallback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(cancelable);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(positive, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The callback is only used on click, so a null callback fails when the button is
                // tapped, not when the dialog is built.
                callback.onAction();
            }
        });
        // A null label leaves out the second button; a given label gets a null listener, so
        // tapping it only dismisses the dialog.
        if (negative != null) {
            builder.setNegativeButton(negative, null);
        }
        builder.show();
    }
}
