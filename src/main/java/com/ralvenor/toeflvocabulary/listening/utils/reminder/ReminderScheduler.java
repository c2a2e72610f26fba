/*
 * Keeps the system alarms in step with the reminder list stored as JSON under "reminders".
 * refreshAll cancels by the count saved in "reminders_num" and then reschedules. Each enabled
 * reminder gets a one-shot alarm for its next time when that day is a repeat day, with request
 * code ALARM_ID plus its list index. A cycle alarm set 24 hours out makes Receiver call refreshAll
 * again, so the next day is covered. Before scheduling, a legacy single "remind_time" setting is
 * converted into a one-entry list.
 */
package com.ralvenor.toeflvocabulary.listening.utils.reminder;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.ralvenor.toeflvocabulary.listening.utils.PrefUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class ReminderScheduler {

    /**
     * Created lazily under the class lock in getInstance; it holds no fields, so callers share
     * only the methods.
     */
    private static ReminderScheduler instance;

    public synchronized static ReminderScheduler getInstance() {
        if (instance == null) {
            instance = new ReminderScheduler();
        }
        return instance;
    }

    private ReminderScheduler() {

    }

    public void refreshAll(Context context) {
        cancelAlarms(context);
        scheduleAlarms(context);
    }

    // Converts the single-time reminder settings into one entry of the reminders list
    public void migrateRemindTime(Context context) {
        String remind_time = "";
        try {
            // With no stored values, the defaults "20:00" and has_remind true apply, so the first
            // run creates an enabled 20:00 reminder for all seven days.
            remind_time = PrefUtils.getString(context, "remind_time", "20:00");
            boolean has_remind = PrefUtils.getBoolean(context, "has_remind", true);
            // Only a value that contains a colon is migrated. After migration the key is set to
            // "", so later calls return here.
            if(!remind_time.contains(":")){
                return;
            }
            Intent intent = new Intent();
            intent.setAction("com.ralvenor.ieltsvocabulary.listening.reminder");
            intent.putExtra("id", 1024);

            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // Cancels the alarm of the single-time scheme, which is keyed by request code 1024 and
            // the reminder action.
            alarmManager.cancel(PendingIntent.getBroadcast(context, 1024, intent, PendingIntent.FLAG_UPDATE_CURRENT));

            JSONArray array = new JSONArray();

            // Splits at the first colon, so "7:30" gives hour 7 and minute 30. A part that is not
            // a number throws NumberFormatException, which is caught below with nothing written.
            int hour = Integer.parseInt(remind_time.substring(0, remind_time.indexOf(":")));
            int minute = Integer.parseInt(remind_time.substring(remind_time.indexOf(":") + 1));

            ReminderItem reminder = new ReminderItem();
            reminder.hour = hour;
            reminder.minute = minute;
            reminder.enabled = has_remind;

            String remind_day = PrefUtils.getString(context, "remind_day", "0,1,2,3,4,5,6");
            String[] repeat_days = remind_day.split(",");

            if(repeat_days.length > 0) {
                List<String> list = Arrays.asList(repeat_days);
                for (int i = 0; i < list.size(); i++) {
                    if(!list.get(i).equals("")) {
                        // Each listed number sets that repeatDays index, so "1,3" marks indices 1
                        // and 3; an empty remind_day yields one empty piece, which is skipped.
                        reminder.repeatDays[Integer.parseInt(list.get(i))] = true;
                    }
                }
            }

            array.put(reminder.toJson());
            // Overwrites any existing list with this single entry, clears remind_time to stop
            // further migration, and sets the count to 1 for the next cancel.
            PrefUtils.putString(context, "reminders", array.toString());
            PrefUtils.putString(context, "remind_time", "");
            PrefUtils.putInt(context, "reminders_num", 1);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    public void scheduleAlarms(Context context){
        migrateRemindTime(context);
        String remindersStr = PrefUtils.getString(context, "reminders", "");

        // Anything without a bracket, the empty default included, means there is no list; the
        // cycle alarm is then not set either.
        if(!remindersStr.contains("[")) {
            return;
        }

        ArrayList<ReminderItem> reminders = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(remindersStr);

            for(int i = 0; i < array.length(); i++) {
                reminders.add(new ReminderItem(array.getJSONObject(i)));
            }
        } catch (JSONException e) {
            // On a parse failure, the reminders read before the error are still scheduled.
            e.printStackTrace();
        }

        for(int i = 0; i < reminders.size(); i++) {
            ReminderItem reminder = reminders.get(i);
            if (reminder.enabled) {
                int hour = reminder.hour;
                int minute = reminder.minute;
                Calendar calendar = Calendar.getInstance();
                int today = calendar.get(Calendar.DAY_OF_WEEK);
                calendar.set(Calendar.HOUR_OF_DAY, hour);
                calendar.set(Calendar.MINUTE, minute);
                calendar.set(Calendar.SECOND, 0);

                Intent intent = new Intent();
                intent.setAction("com.ralvenor.ieltsvocabulary.listening.reminder");
                // The request code depends on the index, so reordering the stored list moves
                // reminders between codes; cancelAlarms relies on the same 0 .. n-1 range.
                int alarm_id = ReminderScheduler.ALARM_ID + i;
                intent.putExtra("id", alarm_id);

                PendingIntent pendingPreviousIntent = PendingIntent.getBroadcast(context, alarm_id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                long expectedTime = calendar.getTimeInMillis();
                // repeatDays is indexed from Sunday = 0, DAY_OF_WEEK from Sunday = 1
                if (expectedTime < System.currentTimeMillis()) {
                    // Today's time has passed, so tomorrow's flag decides. DAY_OF_WEEK 1..6 is
                    // already tomorrow's index, and Saturday (7) wraps to Sunday's 0. For example,
                    // on Tuesday (3) at 21:00, a 20:00 reminder checks repeatDays[3] and is set 24
                    // hours after today's 20:00.
                    int tomorrow = today > 6 ? 0 : today;
                    if (reminder.repeatDays[tomorrow] && alarmManager != null) {
                        alarmManager.set(AlarmManager.RTC_WAKEUP, expectedTime + (24 * 60 * 60 * 1000), pendingPreviousIntent);
                    }
                } else {
                    // The time is still ahead today, so today's flag at index today - 1 decides;
                    // Monday (2) checks repeatDays[1].
                    if (reminder.repeatDays[today - 1] && alarmManager != null) {
                        alarmManager.set(AlarmManager.RTC_WAKEUP, expectedTime, pendingPreviousIntent);
                    }
                }
            }
        }

        // Stores the full list size, disabled entries included, so the next cancelAlarms covers
        // every index that could hold an alarm.
        PrefUtils.putInt(context, "reminders_num", reminders.size());

        Intent intent = new Intent();
        intent.setAction("com.ralvenor.ieltsvocabulary.listening.reminder.cycle");
        intent.putExtra("id", CYCLE_ALARM_ID);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, CYCLE_ALARM_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // One-shot cycle alarm a day from now; its broadcast makes Receiver call refreshAll, which
        // sets the next one.
        alarmManager.set(AlarmManager.RTC_WAKEUP,  System.currentTimeMillis() + (24 * 60 * 60 * 1000), pendingIntent);
    }

    public void cancelAlarms(Context context){
        Intent intent = new Intent();
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Defaults to 0, so no per-reminder alarm is cancelled until a schedule has stored a
        // count.
        int reminders = PrefUtils.getInt(context, "reminders_num", 0);

        for(int i = 0; i < reminders; i++){
            intent.setAction("com.ralvenor.ieltsvocabulary.listening.reminder");
            int alarm_id = ReminderScheduler.ALARM_ID + i;
            // The same Intent is reused with its id extra rewritten on each pass; PendingIntent
            // matching ignores extras, so the request code alone selects the alarm.
            intent.putExtra("id", alarm_id);
            PendingIntent pendingPreviousIntent = PendingIntent.getBroadcast(context, alarm_id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            alarmManager.cancel(pendingPreviousIntent);
        }

        intent= new Intent();
        intent.setAction("com.ralvenor.ieltsvocabulary.listening.reminder.cycle");
        intent.putExtra("id", CYCLE_ALARM_ID);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, CYCLE_ALARM_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Also cancels the cycle alarm, so refreshAll never leaves two of them pending.
        alarmManager.cancel(pendingIntent);
    }

    public void saveCurrentTime(Context context) {
        Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        // Stores the time in "H:MM" form, so 9:05 becomes "9:05" with an unpadded hour;
        // migrateRemindTime parses it on the next scheduleAlarms.
        PrefUtils.putString(context, "remind_time", hour + ":" + (minute < 10 ? "0" + minute : minute));
    }

    /**
     * Base request code for per-reminder alarms: the reminder at index i uses ALARM_ID + i.
     */
    static final int ALARM_ID = 2048;
    private static final int CYCLE_ALARM_ID = 1025;
}
