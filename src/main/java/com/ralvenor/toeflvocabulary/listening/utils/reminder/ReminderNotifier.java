/*
 * Shows, cancels and snoozes the reminder notification, which always uses notification id 0.
 * showNotification builds it with a tap that opens MainTabActivity and two actions: a snooze
 * broadcast that Receiver routes to snoozeNotification, and an activity that opens
 * SettingReminder. snoozeNotification removes the notification and sets a one-shot alarm ten
 * minutes ahead with the reminder action, so Receiver treats it like a scheduled reminder.
 */
package com.ralvenor.toeflvocabulary.listening.utils.reminder;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.ralvenor.toeflvocabulary.listening.MainTabActivity;
import com.ralvenor.toeflvocabulary.listening.activity.SettingReminder;
import com.ralvenor.toeflvocabulary.listening.utils.DateUtils;
import com.ralvenor.toeflvocabulary.listening.utils.PrefUtils;

import english.mimosa.toelfvocabulary.R;

import java.util.Calendar;

public class ReminderNotifier {
    private Context context;

    public ReminderNotifier(Context context) {
        this.context = context;
    }

    /**
     * Shows the reminder notification with snooze and settings actions.
     */
    public void showNotification() {
        Log.d("vocab.debug", "show");
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

        Intent intent = new Intent(context, MainTabActivity.class);
        PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        builder.setSmallIcon(R.drawable.ic_listening);
        builder.setContentTitle(context.getString(R.string.app_name));
        String notificationText = context.getString(R.string.notification_text);

        // A last_exercise_time of 0 means none was recorded, so the default text stays. From three
        // days on, the text names the day count: an exercise five days ago gives the by-day
        // message filled with "5".
        long endTime = PrefUtils.getLong(context, "last_exercise_time", 0L);
        if (endTime > 0 && DateUtils.daysBetween(endTime, System.currentTimeMillis()) >= 3) {
            notificationText = context.getString(R.string.notification_text_by_day,
                    String.valueOf(DateUtils.daysBetween(endTime, System.currentTimeMillis())));
        }

        builder.setContentText(notificationText);
        builder.setDefaults(Notification.DEFAULT_ALL);
        builder.setContentIntent(resultPendingIntent);

        Intent snooze = new Intent();
        snooze.setAction("com.ralvenor.ieltsvocabulary.listening.reminder.later");
        snooze.putExtra("id", 2048);
        // Its action differs from the reminder alarms' action, so sharing request code 2048 with
        // the first scheduled alarm still yields a separate PendingIntent.
        PendingIntent pSnoozeIntent = PendingIntent.getBroadcast(context, 2048, snooze, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent setting = new Intent(context, SettingReminder.class);
        setting.putExtra("id", 2049);
        setting.putExtra("from_notification", true);
        PendingIntent pSettingIntent = PendingIntent.getActivity(context, 2049, setting, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.addAction(0, context.getString(R.string.snooze), pSnoozeIntent);
        builder.addAction(0, context.getString(R.string.setting), pSettingIntent);
        builder.setPriority(Notification.PRIORITY_HIGH);

        if (manager != null) {
            // Id 0 replaces any earlier reminder notification instead of adding a second one.
            manager.notify(0, builder.build());
        }
    }

    /**
     * Cancels the reminder notification.
     */
    public void cancelNotification() {
        try {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.cancel(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void snoozeNotification() {
        //Cancel the displayed notification.
        NotificationManager mNotificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancel(0);

        //Create a new reminder, 10 minutes later.
        Calendar cal = Calendar.getInstance();
        // Ten minutes is 600,000 ms added to the current time.
        long timeInMillis = cal.getTimeInMillis() + (1000 * 60 * 10);

        Intent intent = new Intent();
        intent.setAction("com.ralvenor.ieltsvocabulary.listening.reminder");
        intent.putExtra("id", ReminderScheduler.ALARM_ID);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The request code sits above the scheduled range ALARM_ID + 0 .. ALARM_ID + count - 1:
        // with three reminders it is 2048 + 3 + 1 = 2052, so the snooze does not replace a daily
        // alarm. A second snooze with the same count replaces the first. cancelAlarms covers only
        // the scheduled range, so it leaves this alarm in place.
        int requestId = ReminderScheduler.ALARM_ID + PrefUtils.getInt(context, "reminders_num", 1) + 1;
        PendingIntent pendingIntentForOneTime = PendingIntent.getBroadcast(context, requestId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.set(AlarmManager.RTC_WAKEUP, timeInMillis, pendingIntentForOneTime);
    }
}
