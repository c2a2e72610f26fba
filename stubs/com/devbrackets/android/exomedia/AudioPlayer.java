// Stand-in for ExoMedia's AudioPlayer (not served here): hands on to android.media.MediaPlayer.
package com.devbrackets.android.exomedia;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;

import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;

public class AudioPlayer {
    private final Context context;
    private final MediaPlayer player = new MediaPlayer();
    private boolean prepared = false;
    private OnPreparedListener preparedListener;
    private OnCompletionListener completionListener;

    public AudioPlayer(Context context) {
        this.context = context;
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                if (preparedListener != null) preparedListener.onPrepared();
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (completionListener != null) completionListener.onCompletion();
            }
        });
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        completionListener = listener;
    }

    public void setDataSource(Uri uri) {
        reset();
        try {
            player.setDataSource(context, uri);
            player.prepareAsync();
        } catch (Exception e) {
            Log.e("audio.debug", "setDataSource failed: " + uri, e);
        }
    }

    /**
     * A start() made before preparation finishes is dropped here, unlike ExoMedia's AudioPlayer,
     * which starts playback once the media is ready.
     */
    public void start() {
        if (prepared) player.start();
    }

    public void pause() {
        if (prepared && player.isPlaying()) player.pause();
    }

    public boolean isPlaying() {
        return prepared && player.isPlaying();
    }

    public void seekTo(long milliseconds) {
        if (prepared) player.seekTo((int) milliseconds);
    }

    public long getDuration() {
        return prepared ? player.getDuration() : 0;
    }

    public long getCurrentPosition() {
        return prepared ? player.getCurrentPosition() : 0;
    }

    public void reset() {
        prepared = false;
        player.reset();
    }

    public void release() {
        prepared = false;
        player.release();
    }
}
