/*
 * Robolectric tests that start the app the way a phone's launcher does and check the main tab
 * screen: the level list, the alarms scheduled at start, the switch to the more tab and its
 * entries, and the options menu. Each test first resets host state through TestSupport.startHost.
 * start() then builds the activity from the package launch intent and drains the main looper.
 * Intents the screen starts are read back with next(), which checks the target class. Screens
 * opened from the menu are launched for real through TestSupport.launch so that their first views
 * can be checked.
 */
package com.ralvenor.toeflvocabulary.listening;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toolbar;

import com.ralvenor.toeflvocabulary.listening.activity.ConfigTranslateActivity;
import com.ralvenor.toeflvocabulary.listening.activity.LevelActivity;
import com.ralvenor.toeflvocabulary.listening.activity.MainMoreActivity;
import com.ralvenor.toeflvocabulary.listening.activity.SettingReminder;
import com.ralvenor.toeflvocabulary.listening.model.LessonType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import english.mimosa.toelfvocabulary.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainTabActivityTest {
    /**
     * The Robolectric application supplies the package manager and package name that start() needs
     * to find the launcher intent.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Gives each test what a fresh process has: the Picasso provider, playable sounds and a
        // database singleton that will be opened again.
        TestSupport.startHost();
    }

    private ActivityController<MainTabActivity> start() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Checks that the manifest's launcher entry is MainTabActivity, so the test starts the
        // same screen a phone's launcher would instead of naming the class itself.
        assertEquals(MainTabActivity.class.getName(), launch.getComponent().getClassName());
        ActivityController<MainTabActivity> controller = Robolectric.buildActivity(MainTabActivity.class, launch).setup();
        // setup() runs create, start and resume; idling the main looper afterwards runs posted
        // work before any assertion reads the views or alarms.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private Intent next(Activity activity, Class<?> expected) {
        // getNextStartedActivity takes the intent off the shadow's queue, so each call consumes
        // exactly one started activity, in start order.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void startListsLevelsSchedulesRemindersAndOpensMoreEntries() throws Exception {
        ActivityController<MainTabActivity> controller = start();
        Activity activity = controller.get();
        assertTrue(MainTabActivity.isRunning);
        assertEquals(activity.getString(R.string.app_name), ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        TextView levelsTab = activity.findViewById(R.id.tab_levels);
        TextView moreTab = activity.findViewById(R.id.tab_more);
        assertTrue(levelsTab.isSelected());

        ListView list = activity.findViewById(R.id.listview);
        String[] levels = activity.getResources().getStringArray(R.array.level);
        assertEquals(levels.length, list.getAdapter().getCount());
        for (int i = 0; i < levels.length; i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(levels[i], ((TextView) row.findViewById(R.id.title_tv)).getText().toString());
        }
        // Clicks the third row, with position and id both 2; LevelActivity must receive index 2,
        // and the -1 default makes a missing extra fail the check.
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        assertEquals(2, next(activity, LevelActivity.class).getIntExtra("extra_practice_test_index", -1));

        AlarmManager alarms = activity.getSystemService(AlarmManager.class);
        List<ScheduledAlarm> scheduled = shadowOf(alarms).getScheduledAlarms();
        // Exactly two alarms must be scheduled by startup: the daily reminder and the cycle alarm
        // told apart by action below.
        assertEquals(2, scheduled.size());
        long now = System.currentTimeMillis();
        boolean reminder = false;
        boolean cycle = false;
        for (ScheduledAlarm alarm : scheduled) {
            String action = shadowOf(alarm.operation).getSavedIntent().getAction();
            if (action.equals("com.ralvenor.ieltsvocabulary.listening.reminder")) {
                Calendar at = Calendar.getInstance();
                at.setTimeInMillis(alarm.getTriggerAtMs());
                assertEquals(20, at.get(Calendar.HOUR_OF_DAY));
                assertEquals(0, at.get(Calendar.MINUTE));
                // The reminder must fire at 20:00 local time within the next 24 hours; for
                // example, a run at 21:30 expects 20:00 the next day, 22.5 hours ahead.
                assertTrue(alarm.getTriggerAtMs() > now && alarm.getTriggerAtMs() <= now + 24 * 3600 * 1000L);
                reminder = true;
            } else if (action.equals("com.ralvenor.ieltsvocabulary.listening.reminder.cycle")) {
                // The cycle alarm must lie more than 23 hours ahead, so a cycle armed to fire at
                // once fails.
                assertTrue(alarm.getTriggerAtMs() > now + 23 * 3600 * 1000L);
                cycle = true;
            }
        }
        // Requiring both flags means two alarms with the same action cannot pass the size check on
        // their own.
        assertTrue(reminder && cycle);

        moreTab.performClick();
        // The more page appears only after the tab switch has run on the looper, so the test waits
        // (up to about 10 s) for its first entry view.
        TestSupport.idleUntil(() -> activity.findViewById(R.id.mTextView1) != null);
        assertTrue(moreTab.isSelected());
        assertFalse(levelsTab.isSelected());
        // The level list may be removed from the hierarchy or only hidden; either state counts as
        // the tab having switched.
        assertTrue(activity.findViewById(R.id.listview) == null || !activity.findViewById(R.id.listview).isShown());
        // The order here must match ids below: the i-th entry view has to open MainMoreActivity
        // with the i-th LessonType.
        List<LessonType> types = Arrays.asList(LessonType.LISTEN_CONVERSATION, LessonType.MOST_COMMON_WORDS,
                LessonType.MOST_COMMON_PHRASES, LessonType.VOCA_5000_WORDS, LessonType.TED_TUBE_APPS,
                LessonType.IELTS_COMPLETE_APPS, LessonType.IELTS_LISTEN_APPS, LessonType.INTRO_PART_1,
                LessonType.CROSS_QUESTION, LessonType.SELF_PRACTICE_QUESTION);
        int[] ids = {R.id.mTextView1, R.id.mTextView2, R.id.mTextView3, R.id.mTextView4, R.id.mTextView5,
                R.id.mTextView6, R.id.mTextView7, R.id.mTextView8, R.id.mTextView9, R.id.mTextView10};
        for (int i = 0; i < ids.length; i++) {
            TextView entry = activity.findViewById(ids[i]);
            assertTrue(entry.isShown() && entry.getText().length() > 0);
            // performClick returns true only when a click listener is attached, so this also
            // proves that each entry is wired up.
            assertTrue(entry.performClick());
            assertEquals(types.get(i), next(activity, MainMoreActivity.class).getSerializableExtra("EXTRA_LISTENING_TYPE"));
        }

        // isRunning is static, so it outlives the instance; tearing the activity down must reset
        // it to false.
        controller.pause().stop().destroy();
        assertFalse(MainTabActivity.isRunning);
    }

    @Test
    public void optionsMenuOpensRemindersTranslationRateAndMoreApps() throws Exception {
        Activity activity = start().get();
        // clickMenuItem returns true when the activity handles the item, which here must start the
        // reminder settings screen.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.item_reminder));
        // Launching the captured intent checks that the reminder screen actually builds its list,
        // not only that it was asked for.
        assertNotNull(TestSupport.launch(next(activity, SettingReminder.class)).findViewById(R.id.reminder_list));
        assertTrue(shadowOf(activity).clickMenuItem(R.id.item_translate_language));
        assertFalse(TestSupport.launch(next(activity, ConfigTranslateActivity.class)).isFinishing());

        assertTrue(shadowOf(activity).clickMenuItem(R.id.item_rate));
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        assertEquals(activity.getString(R.string.rate_main_tip),
                ((TextView) rate.findViewById(R.id.rate_main_tip)).getText().toString());

        assertTrue(shadowOf(activity).clickMenuItem(R.id.item_more_apps));
        Dialog promote = ShadowDialog.getLatestDialog();
        // The promote dialog must be a new dialog, not the rate dialog that is still the latest
        // one shown.
        assertTrue(promote != rate && promote.isShowing());
        assertNotNull(promote.findViewById(R.id.btSetting));
    }
}
