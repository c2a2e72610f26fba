/*
 * Context wrapper over the application context. It adds FLAG_ACTIVITY_NEW_TASK to every intent
 * started through it, which Android requires when an activity is started from a non-activity
 * context.
 */
package com.ralvenor.toeflvocabulary.listening.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

@SuppressLint("NewApi")
public class NewTaskContextWrapper extends ContextWrapper {

    public NewTaskContextWrapper(Context base) {
        super(base.getApplicationContext());
    }

    private static void addNewTaskFlag(Intent intent) {
        if (intent != null) {
            // Adds the flag only when it is missing; null intents are skipped.
            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) == 0) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
        }
    }

    private static void addNewTaskFlags(Intent[] intents) {
        if (intents != null) {
            for (Intent intent : intents) {
                addNewTaskFlag(intent);
            }
        }
    }

    @Override
    public void startActivity(Intent intent) {
        addNewTaskFlag(intent);
        super.startActivity(intent);
    }

    @Override
    public void startActivity(Intent intent, Bundle options) {
        addNewTaskFlag(intent);
        // Below Jelly Bean this overload does not forward the call, so nothing is started.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            super.startActivity(intent, options);
        }
    }

    @Override
    public void startActivities(Intent[] intents) {
        addNewTaskFlags(intents);
        // Below Honeycomb the intents get the flag but are not started.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            super.startActivities(intents);
        }
    }

    @Override
    public void startActivities(Intent[] intents, Bundle options) {
        addNewTaskFlags(intents);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            super.startActivities(intents, options);
        }
    }
}
