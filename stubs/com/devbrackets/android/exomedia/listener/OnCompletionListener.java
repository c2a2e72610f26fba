// Stand-in for ExoMedia's OnCompletionListener (not served here): told when the AudioPlayer reaches the end.
package com.devbrackets.android.exomedia.listener;

public interface OnCompletionListener {
    void onCompletion();
}
