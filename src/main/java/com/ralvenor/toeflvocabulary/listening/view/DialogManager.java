/*
 * Manages the app's dialogs through four slots: a general one where showing a new dialog first
 * dismisses the tracked one, a full-screen transparent progress dialog that can't be cancelled, a
 * no-internet prompt that can open the system settings screen, and an app promotion prompt that
 * opens a store page through AppLinkHelper. The progress, no-internet and promote dialogs are
 * built on the first call, using the context passed then. Later calls show the same instance
 * again, so a context passed later is not used to build or wire them.
 */
package com.ralvenor.toeflvocabulary.listening.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvenor.toeflvocabulary.listening.utils.AppLinkHelper;

import english.mimosa.toelfvocabulary.R;

public class DialogManager {

    private Dialog currentDialog;
    private Dialog progressDialog = null;
    private Dialog noInternetDialog;
    private Dialog promoteAppDialog;
    private Context context;

    public DialogManager() {
    }

    /**
     * Errors from dismiss are swallowed. The reference is cleared only when the dialog is not
     * showing; after a successful dismiss it stays set until the next call finds it hidden.
     */
    public void dismissCurrentDialog() {
        if (currentDialog != null && currentDialog.isShowing()) {
            try {
                currentDialog.dismiss();
            } catch (Exception e) {

            }
        } else {
            currentDialog = null;
        }
    }

    /**
     * currentDialog is assigned only after show succeeds, so a failing show leaves the slot as
     * dismissCurrentDialog left it.
     */
    public void showDialog(Dialog dialog) {
        dismissCurrentDialog();
        try {
            dialog.show();
            currentDialog = dialog;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showProgressDialog(
            Context context) {
        // Returns early when there is no context or the activity is finishing, since showing a
        // window on a finishing activity fails. A non-null context must be an Activity, because of
        // the cast.
        if (context == null || ((Activity) context).isFinishing())
            return;

        if (progressDialog == null) {
            progressDialog = new Dialog(context);
            progressDialog.setCancelable(false);
            // The window feature has to be requested before setContentView, which Android
            // requires.
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            progressDialog.getWindow().setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT));
            progressDialog.setContentView(R.layout.progress_dialog);
            // setLayout comes after setContentView so the window fills the screen in both
            // directions.
            progressDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            progressDialog.show();
        } else {
            progressDialog.show();
        }
        // Clears any key listener on each call; with setCancelable(false), the back key won't
        // dismiss the dialog.
        progressDialog.setOnKeyListener(null);
    }

    /**
     * Safe to call when the dialog was never created or is already hidden; errors are only logged.
     */
    public void dismissProgressDialog() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void showNoInternetDialog(final Context context) {
        // The buttons are wired only once, so their listeners keep the context from the first
        // call.
        if (noInternetDialog == null) {
            noInternetDialog = new Dialog(context);
            noInternetDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            noInternetDialog.setTitle(R.string.no_internet_dialog_lesson_title);
            noInternetDialog.setContentView(R.layout.no_internet_dialog);
            TextView btCancle = noInternetDialog.findViewById(R.id.btCancle);
            TextView btSetting = noInternetDialog.findViewById(R.id.btSetting);

            btCancle.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    noInternetDialog.dismiss();
                }
            });

            btSetting.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Dismissed before the settings activity starts, so the prompt is gone on
                    // return.
                    noInternetDialog.dismiss();
                    context.startActivity(new Intent(Settings.ACTION_SETTINGS));
                }
            });

            noInternetDialog.show();
        } else {
            noInternetDialog.show();
        }
    }

    public void showPromoteAppDialog(final Context context) {
        if (promoteAppDialog == null) {
            promoteAppDialog = new Dialog(context);
            // Keeps the context passed on the first call in a field.
            this.context = context;
            promoteAppDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            promoteAppDialog.setTitle(R.string.promote_app_dialog_title);
            promoteAppDialog.setContentView(R.layout.promote_app_dialog);
            TextView btCancle = promoteAppDialog.findViewById(R.id.btCancle);
            TextView btSetting = promoteAppDialog.findViewById(R.id.btSetting);

            btCancle.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    promoteAppDialog.dismiss();
                }
            });

            btSetting.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    promoteAppDialog.dismiss();
                    // The store page opens with the context captured on the first call.
                    AppLinkHelper.getInstance().openUrl(context, "https://play.google.com/store/apps/details?id=com.example.promotedapp");
                }
            });

            promoteAppDialog.show();
        } else {
            promoteAppDialog.show();
        }
    }
}
