/*
 * Application subclass that, at start-up, forces the English locale, publishes itself through a
 * static accessor and initialises AdManager. It also builds, on first request, the single Volley
 * request queue that callers such as the vocabulary translate lookup share.
 */
package com.ralvenor.toeflvocabulary.listening.base;

import android.app.Application;
import android.content.res.Configuration;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.ralvenor.toeflvocabulary.listening.utils.ad.AdManager;

import java.util.Locale;

public class App extends Application {
    /**
     * Assigned in onCreate after the locale is set, so getInstance returns null until then.
     */
    private static App instance = null;
    private RequestQueue requestQueue;

    public static synchronized App getInstance() {
        synchronized (App.class) {
            return instance;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        configureLocale();
        instance = this;
        AdManager.init();
    }

    // one queue for the whole app: each new queue starts its own threads, which are never stopped
    public synchronized RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        return requestQueue;
    }

    private void configureLocale() {
        try {
            Configuration config = getResources().getConfiguration();
            // Overrides the locale on the shared resources configuration; any failure here is only
            // printed, and start-up continues with the device locale.
            config.locale = Locale.ENGLISH;
            getResources().updateConfiguration(config, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
