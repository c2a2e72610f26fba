/*
 * Backs a list of reminder rows, each showing a reminder's time, enabled switch and repeat days,
 * and lets the user toggle, retime, change the days of or delete a reminder. Each edit changes the
 * shared ReminderItem, writes the whole list to the "reminders" preference as a JSON array,
 * redraws, and calls ReminderScheduler.refreshAll so the system alarms match the stored list. The
 * list passed in is held by reference, so the caller sees the same changes and removals.
 */
package com.ralvenor.toeflvocabulary.listening.utils.reminder;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.ralvenor.toeflvocabulary.listening.utils.PrefUtils;
import com.ralvenor.toeflvocabulary.listening.utils.ReminderTimeComparator;

import english.mimosa.toelfvocabulary.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

import org.json.JSONArray;

public class ReminderAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<ReminderItem> reminders;
    /**
     * Time of the last accepted time-picker result, used to drop a second onTimeSet that arrives
     * within one second.
     */
    private long lastClickTime = 0;

    public ReminderAdapter(Context context, ArrayList<ReminderItem> items){
        this.context = context;
        this.reminders = items;
    }

    @Override
    public int getCount() {
        // A null list shows as empty rather than failing.
        return reminders != null ? reminders.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return reminders.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when a reminder is deleted or the list is
        // re-sorted.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are recycled, but every view is re-bound and every listener replaced below on each
        // call, so a reused row never keeps a listener for a different reminder.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.reminder_item, null);
        }
        final TextView time = convertView.findViewById(R.id.select_time);
        final SwitchCompat isSelected = convertView.findViewById(R.id.isSelected);
        final TextView repeat = convertView.findViewById(R.id.select_day);
        final View repeatView = convertView.findViewById(R.id.repeat_layout);
        final ImageView delete = convertView.findViewById(R.id.btn_delete);

        final ReminderItem item = reminders.get(position);

        // Zero-pads each part: hour 7 and minute 5 give "07:05", while 14 and 30 give "14:30".
        String time_str = (item.hour > 9 ? item.hour : "0" + item.hour) + ":" +
                (item.minute > 9 ? item.minute : "0" + item.minute);
        time.setText(time_str);

        isSelected.setChecked(item.enabled);
        String days = "";
        for (int i = 0; i < item.repeatDays.length; i++) {
            if (item.repeatDays[i]) {
                // Index i of repeatDays matches index i of week_simple, and each chosen day is
                // followed by ", ".
                days += context.getResources().getStringArray(R.array.week_simple)[i] + ", ";
            }
        }
        // Drops the trailing ", ", so two chosen days give "A, B"; no chosen days give an empty
        // string.
        repeat.setText(days.length() > 0 ? days.substring(0, days.length() - 2) : days);

        isSelected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The rebind triggered by notifyDataSetChanged below sets the switch from
                // item.enabled, so the stored flag decides what is finally shown.
                isSelected.setChecked(!isSelected.isChecked());

                item.enabled = !item.enabled;
                saveReminders();
                notifyDataSetChanged();
                ReminderScheduler.getInstance().refreshAll(context);
            }
        });

        time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePicker(time, item);
            }
        });

        repeatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRepeatDialog(item);
            }
        });

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteDialog(item);
            }
        });
        return convertView;
    }

    public void saveReminders() {
        JSONArray array = new JSONArray();

        for (ReminderItem r : reminders) {
            array.put(r.toJson());
        }
        PrefUtils.putString(context, "reminders", array.toString());
    }

    private void showTimePicker(final TextView time, final ReminderItem item) {
        Calendar calendar = Calendar.getInstance();

        try {
            calendar.setTimeInMillis(System.currentTimeMillis());
            calendar.set(Calendar.HOUR_OF_DAY, item.hour);
            calendar.set(Calendar.MINUTE, item.minute);
            calendar.set(Calendar.SECOND, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        TimePickerDialog dialog = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // Ignores a callback that comes within 1000 ms of the previous accepted one, so a
                // double delivery does not save and reschedule twice.
                if (System.currentTimeMillis() - lastClickTime < 1000) {
                    return;
                }
                lastClickTime = System.currentTimeMillis();

                item.hour = hourOfDay;
                item.minute = minute;

                // Saves before sorting, so the stored order is the order before the sort. The
                // displayed list is then re-sorted with ReminderTimeComparator, which changes
                // positions and therefore ids.
                saveReminders();
                Collections.sort(reminders, new ReminderTimeComparator());
                notifyDataSetChanged();
                ReminderScheduler.getInstance().refreshAll(context);
            }
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });
        dialog.show();
    }

    public void showRepeatDialog(final ReminderItem item) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.repeat_title_text);
        // Edits a copy so Cancel leaves the reminder's days untouched; only OK assigns the copy
        // back.
        final boolean[] checkedDays = item.repeatDays.clone();
        builder.setMultiChoiceItems(R.array.week, checkedDays, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                // which is the row index in R.array.week and the matching repeatDays index.
                checkedDays[which] = isChecked;

            }
        });
        builder.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                item.repeatDays = checkedDays;
                saveReminders();
                notifyDataSetChanged();
                ReminderScheduler.getInstance().refreshAll(context);
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    private void showDeleteDialog(final ReminderItem item) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.repeat_title_text);
        builder.setMessage(R.string.delete_tip);
        builder.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // ReminderItem does not override equals, so this removes this exact object. The
                // following save and refreshAll cancel the old alarms by the previous count and
                // schedule only those that remain.
                reminders.remove(item);
                saveReminders();
                notifyDataSetChanged();
                ReminderScheduler.getInstance().refreshAll(context);
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }
}
