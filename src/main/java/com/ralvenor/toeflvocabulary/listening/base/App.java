package com.ralvenor.toeflvocabulary.listening.base;

import android.app.Application;
import android.content.res.Configuration;

import com.ralvenor.toeflvocabulary.listening.utils.ad.AdManager;

import java.util.Locale;

public class App extends Application {
    private static App instance = null;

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

    private void configureLocale() {
        try {
            Configuration config = getResources().getConfiguration();
            config.locale = Locale.ENGLISH;
            getResources().updateConfiguration(config, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
