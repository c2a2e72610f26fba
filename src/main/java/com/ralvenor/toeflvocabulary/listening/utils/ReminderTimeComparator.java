/*
 * Orders reminder items by time of day, hour first and then minute: 9:05 comes before 9:30, which
 * comes before 10:00.
 */
package com.ralvenor.toeflvocabulary.listening.utils;

import com.ralvenor.toeflvocabulary.listening.utils.reminder.ReminderItem;

import java.util.Comparator;

public class ReminderTimeComparator implements Comparator<ReminderItem> {

    @Override
    public int compare(ReminderItem a, ReminderItem b) {
        if (a.hour != b.hour) {
            return Integer.compare(a.hour, b.hour);
        }
        return Integer.compare(a.minute, b.minute);
    }
}
