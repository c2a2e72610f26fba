/*
 * Single-method callback that DialogUtils runs when the positive button of its dialog is tapped.
 */
package com.ralvenor.toeflvocabulary.listening.utils;

public interface DialogCallback {
    void onAction();
}
