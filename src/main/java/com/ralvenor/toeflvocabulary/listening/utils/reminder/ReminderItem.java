/*
 * Holds one reminder's time of day, enabled flag and seven repeat-day flags, and converts them to
 * and from the JSON object kept in the "reminders" preference list.
 */
package com.ralvenor.toeflvocabulary.listening.utils.reminder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReminderItem {
    /**
     * -1 marks an unset time; readFromJson turns a missing key into 0, because optInt defaults to
     * 0.
     */
    public int hour = -1, minute = -1;
    public boolean enabled;
    /**
     * Index 0 is Sunday through 6 for Saturday, matching DAY_OF_WEEK minus one in the scheduler.
     */
    public boolean[] repeatDays = new boolean[7];

    public ReminderItem() {
    }

    public ReminderItem(JSONObject jsonObject) {
        readFromJson(jsonObject);
    }

    public void readFromJson(JSONObject jsonObject) {
        if (jsonObject != null) {
            hour = jsonObject.optInt("hour");
            minute = jsonObject.optInt("minute");
            enabled = jsonObject.optBoolean("isSelected");

            JSONArray jsonArray = jsonObject.optJSONArray("repeat");
            if (jsonArray != null) {
                // Copies flags in order. Days past the stored array's length keep their earlier
                // value, and the first non-boolean element stops the copy.
                for (int i = 0; i < jsonArray.length(); i++) {
                    try {
                        repeatDays[i] = jsonArray.getBoolean(i);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        break;
                    }
                }
            }
        }
    }

    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("hour", hour);
            jsonObject.put("minute", minute);
            jsonObject.put("isSelected", enabled);

            JSONArray jsonArray = new JSONArray();
            for (boolean b : repeatDays) {
                jsonArray.put(b);
            }
            jsonObject.put("repeat", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
