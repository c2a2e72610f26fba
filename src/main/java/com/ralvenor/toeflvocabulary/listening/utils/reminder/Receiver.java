package com.ralvenor.toeflvocabulary.listening.utils.reminder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralvenor.toeflvocabulary.listening.utils.PrefUtils;

import java.util.Calendar;

/**
 * Handles boot and clock broadcasts plus the app's own reminder, snooze and daily cycle actions.
 */
public class Receiver extends BroadcastReceiver {
    /**
     * Receives broadcasts from the system or from the reminder alarms.
     * This method checks which of the actions happened and reschedules alarms or displays things accordingly.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action == null) {
            return;
        }

        //After boot, a time or time zone change, or the daily cycle alarm, re-schedule the alarms.
        if (action.equals(Intent.ACTION_BOOT_COMPLETED) ||
                action.equals(Intent.ACTION_TIME_CHANGED) ||
                action.equals(Intent.ACTION_TIMEZONE_CHANGED) ||
                action.equals("com.ralvenor.ieltsvocabulary.listening.reminder.cycle")) {
            // Cancels and re-arms every reminder alarm from the saved list, which also re-arms the
            // next daily cycle alarm.
            ReminderScheduler.getInstance().refreshAll(context);
        }


        //When a reminder alarm fires, show the notification if today is one of the remind days
        if (action.endsWith("com.ralvenor.ieltsvocabulary.listening.reminder")) {
            String repeat = PrefUtils.getString(context, "remind_day", "0,1,2,3,4,5,6");
            if (repeat != null) {
                // The days are single digits 0 to 6, so a substring match is exact; on a Tuesday
                // it looks for "2".
                if (repeat.contains(getToday(context) + "")) {
                    ReminderNotifier notifier = new ReminderNotifier(context);
                    notifier.showNotification();
                }
            } else {
                ReminderNotifier notifier = new ReminderNotifier(context);
                notifier.showNotification();
            }

        } else if (action.endsWith("com.ralvenor.ieltsvocabulary.listening.reminder.later")) {
            ReminderNotifier notifier = new ReminderNotifier(context);
            notifier.snoozeNotification();
        }
    }

    /**
     * DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so subtracting 1 gives the 0 to 6 used in
     * "remind_day" and repeatDays.
     */
    public int getToday(Context context) {
        Calendar cal = Calendar.getInstance();
        return cal.get(Calendar.DAY_OF_WEEK) - 1;
    }
}
