package com.ralvenor.toeflvocabulary.listening;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** The host's part that a phone does and Robolectric leaves out, plus waiting for the main looper. */
public final class TestSupport {
    private TestSupport() {
    }

    /** Call first in each test: what a fresh app process has on a phone. */
    public static void startHost() throws Exception {
        // The authority must match the one the library declares. Without this provider, Picasso
        // has no context when the app loads images.
        Robolectric.setupContentProvider(PicassoProvider.class,
                RuntimeEnvironment.getApplication().getPackageName() + ".com.squareup.picasso");
        // every sound the app names can be played: one second long, prepared at once
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // a new process opens the database anew
        Field instance = ListeningDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Runs the main looper (and background work) until the condition holds, or fails after 10 s. */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // 200 rounds of 50 ms real sleep give 10 s for background threads. The looper clock moves
        // 100 ms per round, 20 s in all.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("condition not reached");
    }

    /** Starts the activity that the intent names, as the system does for startActivity. */
    public static Activity launch(Intent intent) throws Exception {
        // Only explicit intents work here: a missing component throws. A class that is not an
        // Activity fails in asSubclass.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        // Runs work posted during setup before the caller reads any view.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }
}
