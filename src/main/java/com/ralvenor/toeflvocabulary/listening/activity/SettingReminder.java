/*
 * Lists the user's reminder times and lets the user add new ones. onCreate reads the "reminders"
 * preference as a JSON array, sorts the items by time and binds them to a ReminderAdapter. The add
 * button builds an item with every day selected and asks for a time. The chosen time then adds,
 * re-sorts, saves and reschedules the reminders before the repeat-days dialog opens. Opening the
 * screen cancels the reminder notification, and leaving it after a notification launch starts
 * MainTabActivity if that is not already running.
 */
package com.ralvenor.toeflvocabulary.listening.activity;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TimePicker;

import com.ralvenor.toeflvocabulary.listening.MainTabActivity;
import com.ralvenor.toeflvocabulary.listening.base.BaseActivity;
import com.ralvenor.toeflvocabulary.listening.utils.PrefUtils;
import com.ralvenor.toeflvocabulary.listening.utils.reminder.ReminderAdapter;
import com.ralvenor.toeflvocabulary.listening.utils.reminder.ReminderItem;
import com.ralvenor.toeflvocabulary.listening.utils.reminder.ReminderNotifier;
import com.ralvenor.toeflvocabulary.listening.utils.reminder.ReminderScheduler;
import com.ralvenor.toeflvocabulary.listening.utils.ReminderTimeComparator;

import english.mimosa.toelfvocabulary.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;

public class SettingReminder extends BaseActivity {
    private FloatingActionButton addButton;
    private ListView reminderList;
    private ReminderAdapter reminderAdapter;

    /**
     * Sorted list handed to reminderAdapter. After each change the adapter is notified and asked
     * to save.
     */
    ArrayList<ReminderItem> reminders = null;
    /**
     * New item built by the add button and passed to showTimePicker.
     */
    private ReminderItem editingReminder;

    /**
     * Set when the screen was opened from a reminder notification; decides whether leaving it
     * starts MainTabActivity.
     */
    private boolean fromNotification = false;

    /**
     * Time of the last accepted time pick, in milliseconds, used to drop a repeated onTimeSet
     * within one second.
     */
    private long lastPickTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        fromNotification = getIntent().getBooleanExtra("from_notification", false);

        findViews();
        setupList();

        ReminderNotifier notifier = new ReminderNotifier(this);
        // Opening this screen removes the reminder notification.
        notifier.cancelNotification();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_remind_time_setting;
    }

    /**
     * Views are looked up in findViews, called from onCreate, instead of here.
     */
    @Override
    public void initViews() {

    }

    @Override
    public void initData() {

    }

    private void findViews() {
        addButton = findViewById(R.id.btn_add);
        reminderList = findViewById(R.id.reminder_list);
    }

    private void setupList() {
        String reminderStr = PrefUtils.getString(this, "reminders", "");
        reminders = new ArrayList<ReminderItem>();
        // An empty or non-array preference is skipped, leaving the list empty. On a JSON error the
        // list keeps the items parsed before it.
        if (reminderStr.contains("[")) {
            try {
                JSONArray jsonArray = new JSONArray(reminderStr);
                for (int i = 0; i < jsonArray.length(); i++) {
                    reminders.add(new ReminderItem(jsonArray.getJSONObject(i)));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Sorting here and after each add keeps the list in ReminderTimeComparator order.
        Collections.sort(reminders, new ReminderTimeComparator());
        reminderAdapter = new ReminderAdapter(this, reminders);
        reminderList.setAdapter(reminderAdapter);

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editingReminder = new ReminderItem();
                // All seven repeatDays start true, so a new reminder has every day selected until
                // the user changes it in the repeat dialog.
                editingReminder.repeatDays[0] = true;
                editingReminder.repeatDays[1] = true;
                editingReminder.repeatDays[2] = true;
                editingReminder.repeatDays[3] = true;
                editingReminder.repeatDays[4] = true;
                editingReminder.repeatDays[5] = true;
                editingReminder.repeatDays[6] = true;
                editingReminder.enabled = true;

                showTimePicker(editingReminder);
            }
        });
    }

    private void showTimePicker(final ReminderItem item) {
        Calendar currentTime = Calendar.getInstance();
        TimePickerDialog timePickerDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // Example: a pick accepted at 10000 ms sets lastPickTime. A second callback at
                // 10400 ms is only 400 ms later, so it returns without adding a duplicate.
                if (System.currentTimeMillis() - lastPickTime < 1000) {
                    // picked a time right before, ignore.
                    return;
                } else {
                    lastPickTime = System.currentTimeMillis();
                }

                item.hour = hourOfDay;
                item.minute = minute;

                // This is the only place the item is added, so cancelling the picker leaves the
                // list unchanged.
                reminders.add(item);
                Collections.sort(reminders, new ReminderTimeComparator());
                reminderAdapter.notifyDataSetChanged();
                reminderAdapter.saveReminders();
                // Scheduling is refreshed for all reminders only after the list is saved.
                ReminderScheduler.getInstance().refreshAll(SettingReminder.this);

                reminderAdapter.showRepeatDialog(item);
            }
        }, currentTime.get(Calendar.HOUR_OF_DAY), currentTime.get(Calendar.MINUTE), true);

        timePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });

        timePickerDialog.show();
    }

    @Override
    public void initListeners() {
        getSupportActionBar().setTitle(getString(R.string.remind_time_setting));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Only a notification launch while MainTabActivity is not running starts it, so
            // finishing here still leaves the main screen to return to.
            if (fromNotification) {
                if (MainTabActivity.isRunning) {
                } else {
                    Intent intent = new Intent(this, MainTabActivity.class);
                    startActivity(intent);
                }
            }
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key gets the same handling as the home arrow and is consumed by returning true.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (fromNotification) {
                if (MainTabActivity.isRunning) {
                } else {
                    Intent intent = new Intent(this, MainTabActivity.class);
                    startActivity(intent);
                }
            }
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
