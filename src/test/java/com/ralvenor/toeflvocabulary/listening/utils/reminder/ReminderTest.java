/*
 * Robolectric tests for the reminders. setUp moves the default time zone so that local time is
 * about noon, then the tests write reminder lists as JSON into prefs. They act through the
 * settings screen, boot and time-change broadcasts, a fired alarm, or
 * ReminderScheduler.refreshAll. They then check the listed rows, the saved JSON and the
 * AlarmManager alarms. Alarms are told apart by intent action: REMIND alarms at the enabled
 * reminders' next times, and exactly one CYCLE alarm about a day ahead. Expected times come from
 * at() in local seconds and are compared with the trigger times, which are sorted.
 */
package com.ralvenor.toeflvocabulary.listening.utils.reminder;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvenor.toeflvocabulary.listening.MainTabActivity;
import com.ralvenor.toeflvocabulary.listening.TestSupport;
import com.ralvenor.toeflvocabulary.listening.activity.SettingReminder;
import com.ralvenor.toeflvocabulary.listening.utils.PrefUtils;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import english.mimosa.toelfvocabulary.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {
    /**
     * The action carried by reminder alarm intents; scheduled() filters on it, and broadcasting it
     * makes the app post a notification.
     */
    private static final String REMIND = "com.ralvenor.ieltsvocabulary.listening.reminder";
    private static final String CYCLE = REMIND + ".cycle";
    /**
     * 86,400,000 ms.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;
    /**
     * The default zone, captured when the test object is built, so tearDown can undo the JVM-wide
     * change made in setUp.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private Application app;
    private AlarmManager alarmManager;
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        TestSupport.startHost();
        app = RuntimeEnvironment.getApplication();
        alarmManager = app.getSystemService(AlarmManager.class);
        notifications = shadowOf(app.getSystemService(NotificationManager.class));
        // A static field, so without this reset its value would carry over from an earlier test in
        // the same JVM.
        MainTabActivity.isRunning = false;
        // a zone where it is now about noon: 06:00 has passed today, 18:00 is still to come
        int offset = 12 - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // %+03d prints the sign and two digits; for example, at 15:xx UTC the offset is -3, the
        // zone is GMT-03:00 and local time is 12:xx.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset)));
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void addedReminderIsListedSavedAndScheduled() throws Exception {
        Activity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.item_reminder);
        Activity screen = TestSupport.launch(shadowOf(main).getNextStartedActivity());
        ListView list = screen.findViewById(R.id.reminder_list);
        // The screen opens with one default reminder at 20:00.
        assertEquals(List.of("20:00"), texts(list, R.id.select_time));

        screen.findViewById(R.id.btn_add).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Sets the picker to 07:05 before the positive button confirms it.
        picker.updateTime(7, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertEquals(List.of("07:05", "20:00"), texts(list, R.id.select_time));
        // A new reminder repeats on every day, listed from Sunday.
        assertEquals("Sun, Mon, Tue, Wed, Thu, Fri, Sat", texts(list, R.id.select_day).get(0));
        // Adding a reminder opens the Repeat dialog at once, with all seven days checked.
        AlertDialog repeat = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(repeat.isShowing());
        assertEquals("Repeat", shadowOf(repeat).getTitle().toString());
        assertEquals(7, repeat.getListView().getCheckedItemCount());
        // days(-1) gives seven true values, and the saved JSON keeps the same order as the list.
        assertEquals("[" + reminder(7, 5, true, days(-1)) + "," + reminder(20, 0, true, days(-1)) + "]",
                PrefUtils.getString(app, "reminders", ""));
        // It is about noon, so 20:00 is still to come today (day 0) while 07:05 has passed and
        // falls tomorrow (day 1).
        assertEquals(List.of(at(0, 20, 0), at(1, 7, 5)), alarms(REMIND));
        assertCycleAlarm();
    }

    @Test
    public void alarmNotifiesAndSnoozesOrOpensSettings() throws Exception {
        save("[" + reminder(18, 0, true, days(-1)) + "]");
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        // 18:00 is after noon, so the boot broadcast schedules it for today.
        assertEquals(List.of(at(0, 18, 0)), alarms(REMIND));

        // Sends the alarm's PendingIntent directly, as AlarmManager would when it fires.
        scheduled(REMIND).get(0).operation.send();
        idle();
        Notification n = notifications.getNotification(0);
        assertEquals("TOEFL Vocabulary", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Time to learn some TOEFL words!", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        long before = System.currentTimeMillis();
        // The first action snoozes: it removes the notification and adds a second REMIND alarm
        // about ten minutes later.
        n.actions[0].actionIntent.send();
        idle();
        assertNull(notifications.getNotification(0));
        List<Long> times = alarms(REMIND);
        assertEquals(2, times.size());
        assertTrue(times.remove(at(0, 18, 0)));
        // Trigger times are floored to seconds, so the lower bound is floored too; for example,
        // before = 1,000,500 gives 1,600,000 ms.
        long snooze = times.get(0) * 1000;
        assertTrue(snooze >= (before + 600_000) / 1000 * 1000 && snooze <= System.currentTimeMillis() + 600_000);

        // The second action opens SettingReminder, and pressing back there finishes it and starts
        // the main tab screen.
        n.actions[1].actionIntent.send();
        Activity screen = TestSupport.launch(shadowOf(app).getNextStartedActivity());
        assertEquals(SettingReminder.class, screen.getClass());
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(screen.isFinishing());
        assertEquals(MainTabActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        for (String action : new String[]{Intent.ACTION_TIME_CHANGED, Intent.ACTION_TIMEZONE_CHANGED}) {
            // Cancels every alarm first, so the checks below show that the broadcast itself
            // rebuilt both the REMIND and the CYCLE alarm.
            for (ShadowAlarmManager.ScheduledAlarm a : scheduled(null)) {
                alarmManager.cancel(a.operation);
            }
            app.sendBroadcast(new Intent(action));
            idle();
            assertEquals(action, List.of(at(0, 18, 0)), alarms(REMIND));
            assertCycleAlarm();
        }
    }

    @Test
    public void nextAlarmIsOnTheNextTimeOnARepeatDay() throws Exception {
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 gives the 0–6 repeat index used
        // by days().
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
        // days(today) leaves out today and days((today + 1) % 7) leaves out tomorrow, wrapping
        // Saturday (6) to Sunday (0); the 19:00 reminder is off.
        save("[" + reminder(18, 0, true, days(-1)) + "," + reminder(6, 0, true, days(-1))
                + "," + reminder(18, 30, true, days(today)) + "," + reminder(6, 30, true, days((today + 1) % 7))
                + "," + reminder(19, 0, false, days(-1)) + "]");
        ReminderScheduler.getInstance().refreshAll(app);
        // Only 18:00 today and 06:00 tomorrow are expected as REMIND alarms.
        assertEquals(List.of(at(0, 18, 0), at(1, 6, 0)), alarms(REMIND));
        assertCycleAlarm();
    }

    @Test
    public void switchAndBinUpdatePrefsAndAlarms() throws Exception {
        save("[" + reminder(6, 0, true, days(-1)) + "," + reminder(18, 0, true, days(-1)) + "]");
        Activity screen = TestSupport.launch(new Intent(app, SettingReminder.class));
        ListView list = screen.findViewById(R.id.reminder_list);
        idle();
        // Row 1 is the 18:00 reminder, so switching it off leaves only tomorrow's 06:00 alarm.
        list.getChildAt(1).findViewById(R.id.isSelected).performClick();
        idle();
        assertEquals("[true, false]", enabled());
        assertEquals(List.of(at(1, 6, 0)), alarms(REMIND));
        list.getChildAt(1).findViewById(R.id.isSelected).performClick();
        idle();
        assertEquals("[true, true]", enabled());
        assertEquals(List.of(at(0, 18, 0), at(1, 6, 0)), alarms(REMIND));

        list.getChildAt(0).findViewById(R.id.btn_delete).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Delete this reminder?", shadowOf(confirm).getMessage().toString());
        // Confirming the delete on row 0 removes the 06:00 reminder from the list, the prefs and
        // the alarms.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(List.of("18:00"), texts(list, R.id.select_time));
        assertEquals("[true]", enabled());
        assertEquals(List.of(at(0, 18, 0)), alarms(REMIND));
        assertCycleAlarm();
    }

    @Test
    public void repeatDaysChangeOnOkButNotOnCancel() throws Exception {
        save("[" + reminder(18, 0, true, days(-1)) + "]");
        ListView list = TestSupport.launch(new Intent(app, SettingReminder.class)).findViewById(R.id.reminder_list);
        idle();
        list.getChildAt(0).findViewById(R.id.repeat_layout).performClick();
        AlertDialog repeat = ShadowAlertDialog.getLatestAlertDialog();
        // Idles so the dialog's list is laid out before items are clicked.
        idle();
        // Toggles item 1 (Monday); cancelling must discard this change, as the seven checked items
        // on reopening show.
        repeat.getListView().performItemClick(null, 1, 1);
        repeat.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();

        list.getChildAt(0).findViewById(R.id.repeat_layout).performClick();
        repeat = ShadowAlertDialog.getLatestAlertDialog();
        idle();
        assertEquals(7, repeat.getListView().getCheckedItemCount());
        repeat.getListView().performItemClick(null, 1, 1);
        repeat.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(List.of("Sun, Tue, Wed, Thu, Fri, Sat"), texts(list, R.id.select_day));
        // days(1) marks every day but Monday, so only an OK writes the change to prefs.
        assertEquals("[" + reminder(18, 0, true, days(1)) + "]", PrefUtils.getString(app, "reminders", ""));
    }

    @Test
    public void oldSingleTimeSettingBecomesOneReminderOnce() throws Exception {
        // Legacy single-time keys; they are expected to become one reminder at 07:05 that is off
        // and repeats on indexes 1 and 3.
        PrefUtils.putString(app, "remind_time", "7:05");
        PrefUtils.putString(app, "remind_day", "1,3");
        PrefUtils.putBoolean(app, "has_remind", false);
        Robolectric.buildActivity(MainTabActivity.class).setup();
        assertEquals("[" + reminder(7, 5, false, "false,true,false,true,false,false,false") + "]",
                PrefUtils.getString(app, "reminders", ""));
        // The migrated reminder is off, so no REMIND alarm is set.
        assertEquals(List.of(), alarms(REMIND));

        String edited = "[" + reminder(9, 0, true, days(-1)) + "]";
        PrefUtils.putString(app, "reminders", edited);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        // The edited list survives the boot broadcast, so the legacy keys are not migrated again.
        assertEquals(edited, PrefUtils.getString(app, "reminders", ""));
    }

    @Test
    public void notificationCountsDaysSinceLastExercise() throws Exception {
        // The extra hour keeps the elapsed time away from a whole-day boundary: four days and an
        // hour is counted as 4 days.
        PrefUtils.putLong(app, "last_exercise_time", System.currentTimeMillis() - 4 * DAY - 3600_000);
        assertEquals("You have not studied for 4 days. Learn a few words today!", notified());
        PrefUtils.putLong(app, "last_exercise_time", System.currentTimeMillis() - 2 * DAY - 3600_000);
        // After two days the message falls back to the default text.
        assertEquals("Time to learn some TOEFL words!", notified());
    }

    private String notified() {
        // Broadcasting the reminder action directly makes the app post notification 0.
        app.sendBroadcast(new Intent(REMIND));
        idle();
        return notifications.getNotification(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    private void save(String reminders) {
        // Empties the legacy remind_time key, so the prefs hold only the given JSON list.
        PrefUtils.putString(app, "remind_time", "");
        PrefUtils.putString(app, "reminders", reminders);
    }

    private static String reminder(int hour, int minute, boolean on, String repeat) {
        // The tests compare strings, so the key order and spacing here must match what the app
        // writes.
        return "{\"hour\":" + hour + ",\"minute\":" + minute + ",\"isSelected\":" + on + ",\"repeat\":[" + repeat + "]}";
    }

    /** Every day but the given one (-1: every day). */
    private static String days(int off) {
        // For example, days(1) gives "true,false,true,true,true,true,true"; an off value outside
        // 0–6 makes every day true.
        return IntStream.range(0, 7).mapToObj(i -> String.valueOf(i != off)).collect(Collectors.joining(","));
    }

    private String enabled() throws Exception {
        JSONArray saved = new JSONArray(PrefUtils.getString(app, "reminders", ""));
        // List.toString gives the "[true, false]" form that the tests compare against.
        return IntStream.range(0, saved.length()).mapToObj(i -> saved.optJSONObject(i).optBoolean("isSelected"))
                .collect(Collectors.toList()).toString();
    }

    /** Local time in seconds, days from today. */
    private static long at(int days, int hour, int minute) {
        // Uses the default zone from setUp; milliseconds are not cleared, but dividing by 1000
        // drops them.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        return c.getTimeInMillis() / 1000;
    }

    /** The scheduled alarms with this action (null: all); all wake the phone. */
    private List<ShadowAlarmManager.ScheduledAlarm> scheduled(String action) {
        return shadowOf(alarmManager).getScheduledAlarms().stream()
                .filter(a -> action == null || action.equals(shadowOf(a.operation).getSavedIntent().getAction()))
                .peek(a -> assertEquals(AlarmManager.RTC_WAKEUP, a.getType())).collect(Collectors.toList());
    }

    /** Trigger times (seconds, sorted) of the alarms with this action. */
    private List<Long> alarms(String action) {
        // Dropping milliseconds lets exact comparisons with at() work.
        return scheduled(action).stream().map(a -> a.getTriggerAtMs() / 1000).sorted().collect(Collectors.toList());
    }

    private void assertCycleAlarm() {
        List<Long> cycle = alarms(CYCLE);
        assertEquals(1, cycle.size());
        // The one CYCLE alarm must be within a minute of now plus a day.
        assertTrue(Math.abs(cycle.get(0) * 1000 - System.currentTimeMillis() - DAY) < 60_000);
    }

    private static List<String> texts(ListView list, int id) {
        // Idles first so the list has rebound its rows after the last change.
        idle();
        return IntStream.range(0, list.getChildCount())
                .mapToObj(i -> ((TextView) list.getChildAt(i).findViewById(id)).getText().toString())
                .collect(Collectors.toList());
    }

    private static void idle() {
        // Moves the main looper clock ahead by 100 ms, running tasks posted with up to that delay.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
    }
}
