/*
 * Hosts the main screen: a two-page ViewPager holding a level list and a more page, with two tab
 * labels above it. Tapping a label only sets the pager's current page, and the page-change
 * listener then calls selectTab, so taps and swipes restyle the labels through one path. The
 * static isRunning flag is true from onCreate until onDestroy, and onCreate also asks the reminder
 * scheduler to refresh all reminders. The options menu opens reminder or translation settings, a
 * rating dialog, or the dialog manager's app list.
 */
package com.ralvenor.toeflvocabulary.listening;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.ralvenor.toeflvocabulary.listening.activity.ConfigTranslateActivity;
import com.ralvenor.toeflvocabulary.listening.activity.SettingReminder;
import com.ralvenor.toeflvocabulary.listening.base.BaseActivity;
import com.ralvenor.toeflvocabulary.listening.fragment.LevelListFragment;
import com.ralvenor.toeflvocabulary.listening.fragment.MainMoreFragment;
import com.ralvenor.toeflvocabulary.listening.utils.reminder.ReminderScheduler;
import com.ralvenor.toeflvocabulary.listening.view.DialogManager;
import com.ralvenor.toeflvocabulary.listening.view.RateAppDialog;

import english.mimosa.toelfvocabulary.R;

public class MainTabActivity extends BaseActivity {
    /**
     * Readable from other classes without an instance; it is set before super.onCreate so it
     * already reads true while the base class builds the screen.
     */
    public static boolean isRunning = false;

    public ViewPager viewPager;
    TextView levelsTab;
    TextView moreTab;
    MainPagerAdapter pagerAdapter;
    /**
     * Created with the activity and passed to the rating dialog, so the menu actions share one
     * dialog manager.
     */
    private DialogManager dialogManager = new DialogManager();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        isRunning = true;
        super.onCreate(savedInstanceState);
        ReminderScheduler.getInstance().refreshAll(this);
    }

    @Override
    protected void onDestroy() {
        isRunning = false;
        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main_tab;
    }

    @Override
    public void initViews() {
        viewPager = findViewById(R.id.viewpager);
        levelsTab = findViewById(R.id.tab_levels);
        moreTab = findViewById(R.id.tab_more);
    }

    @Override
    public void initData() {
        // Uses viewPager from initViews, so it has to run after it; selectTab(0) styles the labels
        // for the first page directly because no page change has happened yet.
        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        selectTab(0);
    }

    @Override
    public void initListeners() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(R.string.app_name));
        }
        levelsTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only moves the pager; the label styling follows from onPageSelected below.
                viewPager.setCurrentItem(0);
            }
        });
        moreTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(1);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Marks exactly one label for position 0 or 1: for example position 1 leaves levels unselected
     * in gray and gives more the primary dark colour. Any other position would leave both gray.
     */
    private void selectTab(int position) {
        levelsTab.setSelected(position == 0);
        moreTab.setSelected(position == 1);
        levelsTab.setTextColor(getResources().getColor(position == 0 ? R.color.colorPrimaryDark : R.color.md_text_gray));
        moreTab.setTextColor(getResources().getColor(position == 1 ? R.color.colorPrimaryDark : R.color.md_text_gray));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item, including ids not listed, so each menu event counts as
        // handled.
        switch (item.getItemId()) {
            case R.id.item_reminder:
                startActivity(new Intent(this, SettingReminder.class));
                break;

            case R.id.item_translate_language:
                startActivity(new Intent(this, ConfigTranslateActivity.class));
                break;

            case R.id.item_rate:
                new RateAppDialog(this, dialogManager).show();
                break;

            case R.id.item_more_apps:
                dialogManager.showPromoteAppDialog(this);
                break;
        }
        return true;
    }

    /**
     * Fixed two-page adapter: position 0 builds a LevelListFragment and every other position a
     * MainMoreFragment, so getCount must stay at 2 to match the two labels.
     */
    public class MainPagerAdapter extends FragmentPagerAdapter {

        public MainPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                return new LevelListFragment();
            }
            return new MainMoreFragment();
        }
    }
}
