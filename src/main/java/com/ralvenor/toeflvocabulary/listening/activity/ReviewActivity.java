/*
 * Runs a shuffled review quiz over one level's items, with one MultipleChoiceFragment per page and
 * audio for each. initData prepares the shared AudioPlayer, loads the level chosen by the practice
 * index extra, shuffles its items in place and calls setupPager. setupPager loads the starting
 * page's audio after a delay and swaps the audio and title on each page change. Fragments report
 * through ReviewListener: onAudioClick replays the clip and onCorrectAnswer moves to the next
 * page. onDestroy drops pending work before releasing the player.
 */
package com.ralvenor.toeflvocabulary.listening.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MenuItem;

import com.devbrackets.android.exomedia.AudioPlayer;
import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.ralvenor.toeflvocabulary.listening.ListeningDatabase;
import com.ralvenor.toeflvocabulary.listening.ListeningConstants;
import com.ralvenor.toeflvocabulary.listening.fragment.MultipleChoiceFragment;
import com.ralvenor.toeflvocabulary.listening.base.BaseActivity;
import com.ralvenor.toeflvocabulary.listening.data.Level;
import com.ralvenor.toeflvocabulary.listening.utils.ad.AdManager;

import english.mimosa.toelfvocabulary.R;

import java.util.Collections;

public class ReviewActivity extends BaseActivity
        implements MultipleChoiceFragment.ReviewListener {

    public ViewPager viewPager;

    ReviewActivity.ReviewPagerAdapter pagerAdapter;
    Level level;
    private AudioPlayer audioPlayer;
    /**
     * Carries the delayed first audio load; onDestroy clears it.
     */
    private Handler handler = new Handler();

    int practiceIndex = 0;
    int levelIndex = 0;
    String positionLabel = "";

    @Override
    public void initViews() {
        viewPager = findViewById(R.id.viewpager);
    }

    @Override
    public void initData() {
        if (adsEnabled) {
            AdManager.getInstance().showAd();
        }

        audioPlayer = new AudioPlayer(getApplicationContext());
        // Starting in onPrepared means each setDataSource call plays its clip without a separate
        // start.
        audioPlayer.setOnPreparedListener(new OnPreparedListener() {
            @Override
            public void onPrepared() {
                Log.d("audio.debug","Onprepare: "+ audioPlayer.getDuration());
                audioPlayer.start();
            }
        });
        audioPlayer.setOnCompletionListener(new OnCompletionListener() {
            @Override
            public void onCompletion() {
                // Leaves the clip at its start once it ends; onAudioClick also seeks to 0, so a
                // replay works either way.
                audioPlayer.seekTo(0);
            }
        });

        Intent intent = getIntent();
        practiceIndex = intent.getIntExtra("extra_practice_test_index", 0);
        levelIndex = intent.getIntExtra("extra_current_level_index", 0);

        ListeningDatabase.getInstance(this);
        level = ListeningDatabase.loadLevel(practiceIndex, this);
        // Shuffles the level's item list in place; levelIndex, the label and every page position
        // then refer to the shuffled order.
        Collections.shuffle(level.getThingArrayList());
        positionLabel = (levelIndex + 1) + "/" + level.getThingArrayList().size();

        setupPager();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_multiple_choice;
    }

    @Override
    public void initListeners() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(positionLabel);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    private void setupPager() {
        pagerAdapter = new ReviewActivity
                .ReviewPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // The jump happens before the page listener is attached, so the listener does not fire for
        // it; the delayed runnable loads the first clip instead.
        viewPager.setCurrentItem(levelIndex);

        //get audio source from thing
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Reads levelIndex when it runs, 1000 ms later, so an early swipe changes which
                // item's audio it sets.
                String audioSource = level.getThingArrayList().get(levelIndex).getLearnable().getPresentNormalAudioUrl();
                setAudioSource(audioSource);
            }
        }, 1000);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Clears the previous clip before loading, so items with no usable URL stay
                // silent.
                audioPlayer.reset();

                //add audio source here
                String audioSource = level.getThingArrayList().get(position).getLearnable().getPresentNormalAudioUrl();
                setAudioSource(audioSource);

                levelIndex = position;
                // Example: moving to position 4 of 20 items sets the title to "5/20".
                positionLabel = (levelIndex + 1) + "/" + level.getThingArrayList().size();
                if (getSupportActionBar() != null) {
                    getSupportActionBar().setTitle(positionLabel);
                    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                }
                Log.d("audio.debug", positionLabel);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    private void setAudioSource(String url) {
        // Any of these four values leaves the player without a source, so the page plays nothing.
        if (url == null || url.equals("") || url.equals("0") || url.equals("1")) {
            return;
        }

        Uri audioUri = Uri.parse(url);
        audioPlayer.setDataSource(audioUri);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    @Override
    public void onAudioClick() {
        if (audioPlayer != null) {
            // Seeking first makes every tap restart the clip, even mid-playback.
            audioPlayer.seekTo(0);
            audioPlayer.start();
        }
    }

    @Override
    public void onCorrectAnswer() {
        // Advances one page; the page listener then loads the next item's audio and title.
        if (viewPager != null && viewPager.getCurrentItem() < pagerAdapter.getCount()) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
        }
    }

    public class ReviewPagerAdapter extends FragmentPagerAdapter {
        public ReviewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // The item type comes from ListeningConstants.randomItemType for this position.
            // getItem runs only when the FragmentManager holds no fragment for the position.
            return MultipleChoiceFragment.newInstance(level.getThingArrayList().get(position), position,
                    ListeningConstants.randomItemType(position));
        }

        @Override
        public int getCount() {
            return level.getThingArrayList().size();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Pending runnables are removed before release so none can touch the released player.
        handler.removeCallbacksAndMessages(null);
        audioPlayer.release();
        super.onDestroy();
    }
}
