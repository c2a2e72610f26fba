/*
 * Plays one listening conversation while showing its transcript. initData loads the lesson by the
 * id in the intent, turns each line of its text into a caption for a SubtitleFragment, and picks
 * the audio source. That source is an existing downloaded file, a fresh download on a worker
 * thread, or a no-internet dialog. Once prepared the player shows the duration and starts; the
 * button toggles play and pause, and a handler runnable refreshes the position label each second
 * only during playback. onDestroy stops the runnable and releases the player.
 */
package com.ralvenor.toeflvocabulary.listening.activity;

import android.net.Uri;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.devbrackets.android.exomedia.AudioPlayer;
import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.ralvenor.toeflvocabulary.listening.ListeningDatabase;
import com.ralvenor.toeflvocabulary.listening.ListeningUtils;
import com.ralvenor.toeflvocabulary.listening.base.BaseActivity;
import com.ralvenor.toeflvocabulary.listening.model.Caption;
import com.ralvenor.toeflvocabulary.listening.model.LessonAll;
import com.ralvenor.toeflvocabulary.listening.tedtalk.SubtitleFragment;
import com.ralvenor.toeflvocabulary.listening.utils.DeviceUtils;
import com.ralvenor.toeflvocabulary.listening.view.DialogManager;

import english.mimosa.toelfvocabulary.R;

import java.io.File;
import java.util.ArrayList;

public class ListenConversationActivity extends BaseActivity implements SubtitleFragment.SubtitleListener {

    ImageView playButton;
    TextView positionTv;
    TextView durationTv;
    SubtitleFragment subtitleFragment;
    LessonAll lesson;
    private AudioPlayer audioPlayer;
    private DialogManager dialogManager = new DialogManager();
    private Handler handler = new Handler();

    /**
     * Reposts itself 1000 ms after each run; playAudio posts it, pauseAudio and onDestroy remove
     * it, so the label only ticks during playback.
     */
    private Runnable positionUpdater = new Runnable() {
        @Override
        public void run() {
            positionTv.setText(ListeningUtils.formatDuration(audioPlayer.getCurrentPosition()));
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_listen_conversation;
    }

    @Override
    public void initViews() {
        playButton = findViewById(R.id.play_button);
        positionTv = findViewById(R.id.position_tv);
        durationTv = findViewById(R.id.duration_tv);
    }

    @Override
    public void initData() {
        // -1 stands in when the extra is absent; if no lesson matches, the screen finishes before
        // any fragment or player exists.
        int lessonId = getIntent().getIntExtra("extra_lesson_level", -1);
        lesson = ListeningDatabase.getInstance(this).getLessonById(lessonId);
        if (lesson == null) {
            finish();
            return;
        }

        ArrayList<Caption> captions = new ArrayList<>();
        // One caption per line; split drops trailing empty lines, and an empty content string
        // still gives a single empty caption.
        for (String line : lesson.getContent().split("\n")) {
            captions.add(new Caption(line));
        }
        subtitleFragment = new SubtitleFragment();
        subtitleFragment.setCaptions(captions, false);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.subtitle_frame, subtitleFragment);
        fragmentTransaction.commit();

        audioPlayer = new AudioPlayer(getApplicationContext());
        // Playback starts as soon as the source is prepared; on completion it rewinds to 0 and
        // pauses, so the next tap plays from the start.
        audioPlayer.setOnPreparedListener(new OnPreparedListener() {
            @Override
            public void onPrepared() {
                durationTv.setText(ListeningUtils.formatDuration(audioPlayer.getDuration()));
                playAudio();
            }
        });
        audioPlayer.setOnCompletionListener(new OnCompletionListener() {
            @Override
            public void onCompletion() {
                audioPlayer.seekTo(0);
                pauseAudio();
            }
        });

        String downloadedUrl = lesson.getDownloadedUrl();
        // A stored path is used only if the file still exists; a null, empty or deleted path falls
        // through to a new download when a network is available.
        if (downloadedUrl != null && !downloadedUrl.isEmpty() && new File(downloadedUrl).exists()) {
            audioPlayer.setDataSource(Uri.fromFile(new File(downloadedUrl)));
        } else if (DeviceUtils.isNetworkAvailable(this)) {
            downloadAudio();
        } else {
            dialogManager.showNoInternetDialog(this);
        }
    }

    /**
     * Downloads off the main thread into the files directory as conversation_<sequence>.mp3, for
     * example conversation_7.mp3 for sequence 7, then continues on the UI thread. There it does
     * nothing if the activity is finishing or destroyed, treats a null or empty path as failure,
     * and otherwise stores the path for the lesson's sequence so later visits take the local-file
     * branch.
     */
    private void downloadAudio() {
        dialogManager.showProgressDialog(this);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String path = ListeningUtils.CachedFileLoader.downloadIntoDirectory(lesson.getAudio(),
                        getFilesDir(), "conversation_" + lesson.getSequence() + ".mp3", false, false, false);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing() || isDestroyed()) {
                            return;
                        }
                        dialogManager.dismissProgressDialog();
                        if (path == null || path.isEmpty()) {
                            Log.e("app.log", "download failed: " + lesson.getAudio());
                            dialogManager.showNoInternetDialog(ListenConversationActivity.this);
                            return;
                        }
                        ListeningDatabase.getInstance(ListenConversationActivity.this).updateDownloadedUrl(lesson.getSequence(), path);
                        audioPlayer.setDataSource(Uri.fromFile(new File(path)));
                    }
                });
            }
        }).start();
    }

    @Override
    public void initListeners() {
        // initData may have finished without a lesson; returning here avoids using a null lesson
        // or player.
        if (lesson == null) {
            return;
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(lesson.getTitle());
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (audioPlayer.isPlaying()) {
                    pauseAudio();
                } else {
                    playAudio();
                }
            }
        });
    }

    private void playAudio() {
        audioPlayer.start();
        playButton.setImageResource(R.drawable.ic_pause);
        handler.post(positionUpdater);
    }

    private void pauseAudio() {
        audioPlayer.pause();
        playButton.setImageResource(R.drawable.ic_play);
        handler.removeCallbacks(positionUpdater);
    }

    /**
     * Only highlights the tapped caption; the playback position does not change.
     */
    @Override
    public void onCaptionSelected(int position) {
        subtitleFragment.highlightCaption(position);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow acts as back; true is returned for every item.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        // Removing the updater first keeps it from reading a released player; the null check
        // covers screens that finished before a player was created.
        handler.removeCallbacks(positionUpdater);
        if (audioPlayer != null) {
            audioPlayer.release();
        }
        super.onDestroy();
    }
}
