/*
 * Runs a learning session for one level. The level's items are shuffled and laid out as pager
 * pages, with presentation pages interleaved with multiple-choice pages. One audio player follows
 * the pager: each page change resets it and loads that page's audio, which starts as soon as it is
 * prepared. Fragments call back to replay the audio or move to the next page. The level and
 * starting page come from intent extras, and the pending autoplay and the player are released when
 * the activity is destroyed.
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
import com.ralvenor.toeflvocabulary.listening.ListeningConstants;
import com.ralvenor.toeflvocabulary.listening.ListeningDatabase;
import com.ralvenor.toeflvocabulary.listening.base.BaseActivity;
import com.ralvenor.toeflvocabulary.listening.base.ThingFragment;
import com.ralvenor.toeflvocabulary.listening.data.Level;
import com.ralvenor.toeflvocabulary.listening.data.Thing;
import com.ralvenor.toeflvocabulary.listening.fragment.MultipleChoiceFragment;
import com.ralvenor.toeflvocabulary.listening.fragment.PresentationFragment;
import com.ralvenor.toeflvocabulary.listening.utils.ad.AdManager;

import english.mimosa.toelfvocabulary.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LearningActivity extends BaseActivity
        implements PresentationFragment.PresentationInteractionListener,
        MultipleChoiceFragment.ReviewListener {

    LearningPagerAdapter pagerAdapter;
    public ViewPager viewPager;

    //*******************//Variables//*******************//
    Level level;
    /**
     * Pages in pager order, built once in initData and served by LearningPagerAdapter, so a page's
     * position equals its list index.
     */
    List<ThingFragment> fragments;
    private AudioPlayer audioPlayer;
    /**
     * Runs the delayed first autoplay; onDestroy clears it.
     */
    private Handler handler = new Handler();
    int practiceIndex = 0;
    /**
     * Current pager page; read from the intent as the first page to show, then updated on every
     * page change.
     */
    int levelIndex = 0;
    String title = "";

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
        audioPlayer.setOnPreparedListener(new OnPreparedListener() {
            @Override
            public void onPrepared() {
                Log.d("ky.nd", "Onprepare: " + audioPlayer.getDuration());
                // Playback starts only here, once a source is prepared, so playAudio just sets the
                // source.
                audioPlayer.start();
            }
        });
        audioPlayer.setOnCompletionListener(new OnCompletionListener() {
            @Override
            public void onCompletion() {
                // Rewinds when playback ends, so the position is back at the start.
                audioPlayer.seekTo(0);
            }
        });

        Intent intent = getIntent();
        practiceIndex =
                intent.getIntExtra("extra_practice_test_index", 0);

        levelIndex =
                intent.getIntExtra("extra_current_level_index", 0);

        ListeningDatabase.getInstance(this);
        level = ListeningDatabase.loadLevel(practiceIndex, this);
        // Shuffles the level's item list in place, so the page order changes on each launch.
        Collections.shuffle(level.getThingArrayList());
        title = "Learning Vocabulary";
        int count = 0;
        fragments = new ArrayList<>();
        // Every two presentation pages are followed by a quiz page for each of them
        for (int i = 0; i < level.getThingArrayList().size(); i++) {
            fragments.add(
                    PresentationFragment.newInstance(level.getThingArrayList().get(i), i, practiceIndex));
            count++;

            // Worked example with five items: the pages are P0 P1 Q0 Q1 P2 P3 Q2 Q3 P4, nine in
            // all. With an odd count, the last item gets a presentation page but no quiz page.
            if (count == 2) {
                count = 0;
                // Uses i - 1 because the first item of the pair was added on the previous pass;
                // the quiz type is picked per item index.
                fragments.add(
                        MultipleChoiceFragment.newInstance(level.getThingArrayList().get(i - 1)
                                , i - 1, ListeningConstants.randomItemType(i - 1)));
                fragments.add(
                        MultipleChoiceFragment.newInstance(level.getThingArrayList().get(i)
                                , i, ListeningConstants.randomItemType(i)));

            }
        }


        setupPager();

    }

    @Override
    public void initListeners() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_learning;
    }

    private void setupPager() {
        pagerAdapter = new LearningPagerAdapter(getSupportFragmentManager());

        viewPager.setAdapter(pagerAdapter);
        // Jumps to the starting page before the page listener is added, so this jump does not fire
        // onPageSelected; the delayed post below plays the first page's audio instead.
        viewPager.setCurrentItem(levelIndex);

        //auto play audio presentation when open learning fragment
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs one second after setup; onDestroy removes this callback so it cannot run
                // against a released player.
                playAudio(fragments.get(levelIndex).getThing().getLearnable().getPresentNormalAudioUrl());
            }
        }, 1000);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Stops and clears the previous page's audio before the new source is loaded. A
                // page with no playable audio therefore stays silent.
                audioPlayer.reset();
                playAudio(fragments.get(position).getThing().getLearnable().getPresentNormalAudioUrl());
                levelIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    private void playAudio(String audioPath) {
        // null, empty, "0" and "1" are all treated as having no audio, and the player is left
        // untouched.
        if (audioPath == null || audioPath.equals("") || audioPath.equals("0") || audioPath.equals("1")) {
            return;
        }

        Uri uri = Uri.parse(audioPath);
        // Only sets the source; playback begins in the prepared callback set up in initData.
        audioPlayer.setDataSource(uri);
    }

    @Override
    public void onAudioClick() {
        if (audioPlayer != null) {
            // Replays the source that is already loaded from its start, rather than loading it
            // again.
            audioPlayer.seekTo(0);
            audioPlayer.start();
        }
    }

    @Override
    public void onCorrectAnswer() {
        if (viewPager != null) {
            // Moves forward one page; ViewPager clamps an index past the last page, so on the last
            // page this has no effect.
            if (viewPager.getCurrentItem() < pagerAdapter.getCount()) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            }
        }
    }

    @Override
    public void onNextClicked() {
        if (viewPager != null) {
            if (viewPager.getCurrentItem() < pagerAdapter.getCount()) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            }
        }
    }

    @Override
    public void onListenClicked() {
        if (audioPlayer != null) {
            // Same replay as onAudioClick, triggered by the listen button.
            audioPlayer.seekTo(0);
            audioPlayer.start();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        // Reports every menu item as handled, not only the home button.
        return true;
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Cancels the pending autoplay before the player is released, so the delayed runnable
        // never uses a released player.
        handler.removeCallbacksAndMessages(null);
        audioPlayer.release();
        super.onDestroy();
    }

    /**
     * Serves the prebuilt fragments. FragmentPagerAdapter calls getItem only for pages it has not
     * created yet, so each instance built in initData is the one shown.
     */
    public class LearningPagerAdapter extends FragmentPagerAdapter {

        public LearningPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }

}
