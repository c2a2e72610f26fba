package com.ralvenor.toeflvocabulary.listening;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toolbar;

import com.ralvenor.toeflvocabulary.listening.utils.PrefUtils;
import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import english.mimosa.toelfvocabulary.R;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of starting the app (README: "Start"), not a test: Robolectric creates base.App,
 * resolves the launcher intent as a phone's home screen would and prints the first screen.
 * -Dtranslate.url=... points the app's translate calls at the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    /**
     * Makes no assertions. It starts whatever activity the manifest marks as launcher, then prints
     * the toolbar title, both tab labels and every row of the level list.
     */
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String translateUrl = System.getProperty("translate.url");
        // The translate URL is stored only when the property is given, and before the activity
        // starts, so the app reads it from the beginning.
        if (translateUrl != null) {
            PrefUtils.putString(app, "PREF_TRANSLATE_URL", translateUrl);
        }
        // a phone creates the manifest's providers; Robolectric leaves that to the host
        Robolectric.setupContentProvider(PicassoProvider.class, app.getPackageName() + ".com.squareup.picasso");
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class is resolved from the launcher intent, so changing the manifest's launcher
        // changes what starts here.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Runs pending main-thread work, such as the pager's fragment setup, before any views are
        // read.
        shadowOf(activity.getMainLooper()).idle();

        // The launcher layout must contain a framework Toolbar, both tabs and the level listview,
        // or the lookups below fail.
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        System.out.println("Toolbar: " + toolbar.getTitle());
        System.out.println("Tabs: " + ((TextView) activity.findViewById(R.id.tab_levels)).getText()
                + " | " + ((TextView) activity.findViewById(R.id.tab_more)).getText());
        ListView list = activity.findViewById(R.id.listview);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is built with getView and no recycled view, so rows print without a layout
            // pass.
            android.view.View row = adapter.getView(i, null, list);
            System.out.println("  " + ((TextView) row.findViewById(R.id.count_tv)).getText()
                    + ((TextView) row.findViewById(R.id.title_tv)).getText());
        }
    }
}
