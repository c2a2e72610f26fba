/*
 * Robolectric tests that walk from the main tab screen through the More tab's conversation list
 * into the player activity. A local HttpServer on a free loopback port serves the audio and counts
 * requests, and setUp points conversation row 1 at it. The tests check that the first open
 * downloads the file into the app's files directory, records its path and plays it, and that a
 * later open plays that file with no new request or dialog. They also check that with no network a
 * dialog appears and nothing is fetched, and that destroying the player mid-download leaves its
 * MediaPlayer ended. The helpers reach that MediaPlayer by reflection through the activity's
 * audioPlayer.player fields, then read its state from the Robolectric shadow.
 */
package com.ralvenor.toeflvocabulary.listening.activity;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toolbar;

import com.ralvenor.toeflvocabulary.listening.ListeningDatabase;
import com.ralvenor.toeflvocabulary.listening.MainTabActivity;
import com.ralvenor.toeflvocabulary.listening.TestSupport;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import english.mimosa.toelfvocabulary.R;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ConversationPlayerTest {
    /**
     * Response body for every request: its length is sent as the fixed Content-Length, and the
     * downloaded file must match it byte for byte.
     */
    private static final byte[] AUDIO = "ID3 conversation one".getBytes();
    /**
     * Incremented by each handler call, so a value of 1 proves a single download and 0 proves no
     * request was made.
     */
    private final AtomicInteger requests = new AtomicInteger();
    private HttpServer server;
    private Application app;
    private SQLiteDatabase db;

    @Before
    public void setUp() throws Exception {
        TestSupport.startHost();
        app = RuntimeEnvironment.getApplication();
        // Port 0 lets the system pick a free port, which is read back through
        // getAddress().getPort() when the URL is built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/conversation_1.mp3", exchange -> {
            requests.incrementAndGet();
            exchange.sendResponseHeaders(200, AUDIO.length);
            exchange.getResponseBody().write(AUDIO);
            exchange.close();
        });
        server.start();
        // Rewrites row 1's audio URL so the app downloads from this server; the tests open list
        // position 0 and expect it to be this row.
        db = ListeningDatabase.getInstance(app).getWritableDatabase();
        db.execSQL("UPDATE conversation SET audio = 'http://127.0.0.1:" + server.getAddress().getPort()
                + "/conversation_1.mp3' WHERE _id = 1");
    }

    @After
    public void tearDown() {
        // A delay of 0 stops at once without waiting for open exchanges.
        server.stop(0);
    }

    @Test
    public void conversationDownloadsOnceAndPlays() throws Exception {
        ListView list = openConversationList();
        // Nothing is downloaded yet, so both of the first two rows show the online icon.
        assertEquals(Arrays.asList(R.drawable.icons_conversation_online, R.drawable.icons_conversation_online), icons(list));
        Activity player = open(list);
        assertEquals("Asking About a Late Assignment", ((Toolbar) player.findViewById(R.id.toolbar)).getTitle());
        // One caption row is expected per line of the row's content column, and the next line pins
        // that count at 5.
        assertEquals(Arrays.asList(column("content").split("\n")), captions(player));
        assertEquals(5, captions(player).size());

        // Playback starts only after the asynchronous download, so the looper is run until the
        // player reaches STARTED.
        TestSupport.idleUntil(() -> state(player) == ShadowMediaPlayer.State.STARTED);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The same button toggles playback: the first tap pauses and the second resumes.
        player.findViewById(R.id.play_button).performClick();
        assertEquals(ShadowMediaPlayer.State.PAUSED, state(player));
        player.findViewById(R.id.play_button).performClick();
        assertEquals(ShadowMediaPlayer.State.STARTED, state(player));
        File file = new File(app.getFilesDir(), "conversation_1.mp3");
        assertEquals(1, requests.get());
        assertArrayEquals(AUDIO, Files.readAllBytes(file.toPath()));
        // downloadedUrl holds the file's absolute path, and a later open reads it to skip the
        // download.
        assertEquals(file.getAbsolutePath(), column("downloadedUrl"));
        // A file URI as the source shows that the player plays the local copy, not the server URL.
        assertEquals(Uri.fromFile(file), shadowOf(media(player)).getSourceUri());
        assertEquals("00:00:01", ((TextView) player.findViewById(R.id.duration_tv)).getText().toString());
        player.finish();

        list = openConversationList();
        // The first row now shows the offline icon because downloadedUrl is set, while the second
        // row is unchanged.
        assertEquals(Arrays.asList(R.drawable.icons_conversation_offline, R.drawable.icons_conversation_online), icons(list));
        // Counts the dialogs shown so far, so any dialog opened by the second open changes the
        // count.
        int dialogs = ShadowDialog.getShownDialogs().size();
        Activity again = open(list);
        assertEquals("no progress dialog", dialogs, ShadowDialog.getShownDialogs().size());
        TestSupport.idleUntil(() -> state(again) == ShadowMediaPlayer.State.STARTED);
        assertEquals(Uri.fromFile(file), shadowOf(media(again)).getSourceUri());
        // The counter is still 1, so the second open sent no request.
        assertEquals(1, requests.get());
    }

    @Test
    public void withoutNetworkNoDownloadShowsNoInternetDialog() throws Exception {
        // With no active network info, the app sees no connection.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        Activity player = open(openConversationList());
        // Runs the work posted on the main looper so that the no-internet dialog gets shown.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Settings", ((TextView) dialog.findViewById(R.id.btSetting)).getText().toString());
        assertEquals(0, requests.get());
        assertEquals("", column("downloadedUrl"));
        // The player was never given a source, so it stays IDLE.
        assertEquals(ShadowMediaPlayer.State.IDLE, state(player));
    }

    @Test
    public void closingDuringDownloadReleasesPlayerAndIgnoresTheAnswer() throws Exception {
        // Holds the slow handler's reply until the activity has been destroyed.
        CountDownLatch answer = new CountDownLatch(1);
        server.createContext("/slow.mp3", exchange -> {
            requests.incrementAndGet();
            try {
                answer.await();
            } catch (InterruptedException e) {
                // HttpHandler.handle only declares IOException, so the interruption is wrapped.
                throw new RuntimeException(e);
            }
            exchange.sendResponseHeaders(200, AUDIO.length);
            exchange.getResponseBody().write(AUDIO);
            exchange.close();
        });
        db.execSQL("UPDATE conversation SET audio = 'http://127.0.0.1:" + server.getAddress().getPort()
                + "/slow.mp3' WHERE _id = 1");
        ListView list = openConversationList();
        list.performItemClick(list.getChildAt(0), 0, 0);
        // Built through a controller rather than TestSupport.launch so the test can drive pause,
        // stop and destroy itself.
        ActivityController<ListenConversationActivity> c = Robolectric.buildActivity(ListenConversationActivity.class,
                shadowOf((Activity) list.getContext()).getNextStartedActivity()).setup();
        // Waits until the request has reached the server, so the download is in flight when the
        // activity is destroyed.
        TestSupport.idleUntil(() -> requests.get() == 1);
        c.pause().stop().destroy();
        answer.countDown();
        File file = new File(app.getFilesDir(), "conversation_1.mp3");
        // The download still finishes and writes the whole file after the activity is gone.
        TestSupport.idleUntil(() -> file.length() == AUDIO.length);
        // Gives the background work time to post its completion before the main looper runs it.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        // END shows that the player was released on destroy and that the late answer did not
        // restart it.
        assertEquals(ShadowMediaPlayer.State.END, state(c.get()));
    }

    /** From the app's start: the More tab, then its conversation entry. */
    private ListView openConversationList() throws Exception {
        Activity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        main.findViewById(R.id.tab_more).performClick();
        main.findViewById(R.id.mTextView1).performClick();
        Activity more = TestSupport.launch(shadowOf(main).getNextStartedActivity());
        // Idles so the list adapter has laid out its rows before getChildAt is used.
        shadowOf(Looper.getMainLooper()).idle();
        return more.findViewById(R.id.listview);
    }

    private static Activity open(ListView list) throws Exception {
        list.performItemClick(list.getChildAt(0), 0, 0);
        // The list's activity recorded the intent it started, and TestSupport.launch brings that
        // activity up.
        return TestSupport.launch(shadowOf((Activity) list.getContext()).getNextStartedActivity());
    }

    private static List<Integer> icons(ListView list) {
        List<Integer> out = new ArrayList<>();
        // Reads only the first two rows, so the list must have at least two laid-out children.
        for (int i = 0; i < 2; i++) {
            ImageView icon = list.getChildAt(i).findViewById(R.id.item_image);
            // getCreatedFromResId gives the drawable's resource id, which can be compared with
            // R.drawable constants.
            out.add(shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
        return out;
    }

    private static List<String> captions(Activity player) {
        ListView list = player.findViewById(R.id.caption_list_view);
        List<String> out = new ArrayList<>();
        // Counts only laid-out children, so the expected 5 captions rely on every row being
        // attached.
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(R.id.caption)).getText().toString());
        }
        return out;
    }

    private String column(String name) {
        // Reads a single column of row _id 1, the row that setUp points at the local server.
        try (Cursor c = db.rawQuery("SELECT " + name + " FROM conversation WHERE _id = 1", null)) {
            c.moveToFirst();
            return c.getString(0);
        }
    }

    private static MediaPlayer media(Activity player) {
        try {
            // getDeclaredField sees only fields declared on that exact class, so both names must
            // match the activity's field and the audio player's field.
            Field audio = player.getClass().getDeclaredField("audioPlayer");
            audio.setAccessible(true);
            Object audioPlayer = audio.get(player);
            Field media = audioPlayer.getClass().getDeclaredField("player");
            media.setAccessible(true);
            return (MediaPlayer) media.get(audioPlayer);
        } catch (ReflectiveOperationException e) {
            // A reflection failure becomes an AssertionError, so the test fails instead of
            // throwing a checked exception.
            throw new AssertionError(e);
        }
    }

    private static ShadowMediaPlayer.State state(Activity player) {
        return shadowOf(media(player)).getState();
    }
}
