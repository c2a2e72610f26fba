/*
 * Robolectric tests for the more-menu flows that leave the app: store entries, speaking pages, the
 * rate dialog, the promote dialog and the own-app banner. setUp makes startActivity fail for any
 * intent that no installed activity accepts, and it installs a single handler for https view
 * intents. With that setup, store links fall back to the web store page; a test adds market or
 * mailto handlers through installHandler to see the app switch to those. assertOpened consumes
 * started intents in order and checks their action and data. Speaking pages are compared by their
 * text against a fresh inflation of the expected layout.
 */
package com.ralvenor.toeflvocabulary.listening;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toolbar;

import com.ralvenor.toeflvocabulary.listening.activity.MainMoreActivity;
import com.ralvenor.toeflvocabulary.listening.helper.AdPrefs;
import com.ralvenor.toeflvocabulary.listening.model.LessonType;
import com.ralvenor.toeflvocabulary.listening.utils.PrefUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import english.mimosa.toelfvocabulary.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MoreMenuTest {
    /**
     * Prefix of the web store page; a package id is appended to build the fallback link expected
     * when no market handler is installed.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.startHost();
        // as on a phone: startActivity throws when no installed app takes the intent
        shadowOf(app).checkActivities(true);
        installHandler(Intent.ACTION_VIEW, "https");
    }

    /**
     * Registers a fake activity that accepts the action with the default category and the given
     * data scheme. The component's package comes from the scheme, so each scheme gets its own
     * handler activity.
     */
    private void installHandler(String action, String scheme) throws Exception {
        ComponentName handler = new ComponentName("handler." + scheme, "Handler");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(handler);
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(handler, filter);
    }

    /**
     * Opens MainMoreActivity for one lesson type, carrying the same extra that the main tab's more
     * entries put in their intents.
     */
    private Activity more(LessonType type) throws Exception {
        return TestSupport.launch(new Intent(app, MainMoreActivity.class).putExtra("EXTRA_LISTENING_TYPE", type));
    }

    private Activity startApp() throws Exception {
        return TestSupport.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /**
     * Consumes the next started intent and checks both its action and its full data string, so a
     * second start needs a second call.
     */
    private static void assertOpened(Activity activity, String action, String uri) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(action, intent.getAction());
        assertEquals(uri, intent.getDataString());
    }

    /**
     * Collects text depth-first, adding each TextView's text plus a newline; views that are
     * neither text nor groups add nothing. For example, a layout holding TextViews "A" and "B"
     * yields "A\nB\n". The TextView check runs first, so buttons count as text and are not
     * searched for children.
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            sb.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return sb.toString();
    }

    /**
     * Comparing text with a freshly inflated copy of the expected layout proves which page fills
     * main_frame without relying on view ids; the toolbar title must match too.
     */
    private static void assertPage(Activity activity, int layout, String title) {
        View page = LayoutInflater.from(activity).inflate(layout, null);
        assertEquals(texts(page), texts(activity.findViewById(R.id.main_frame)));
        assertEquals(title, ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
    }

    @Test
    public void storeEntriesOpenStorePageOrBrowserAndReturn() throws Exception {
        // With only the https handler, a store entry opens the web store page and the activity
        // finishes straight away.
        Activity noStore = more(LessonType.TED_TUBE_APPS);
        assertOpened(noStore, Intent.ACTION_VIEW, STORE + "com.example.videolessons");
        assertTrue(noStore.isFinishing());

        // Once a market handler exists, each of the three entries opens its market link. The null
        // check that follows shows that no web page is started as well.
        installHandler(Intent.ACTION_VIEW, "market");
        LessonType[] types = {LessonType.TED_TUBE_APPS, LessonType.IELTS_COMPLETE_APPS, LessonType.IELTS_LISTEN_APPS};
        String[] ids = {"com.example.videolessons", "com.example.examprep", "com.example.listeningprep"};
        for (int i = 0; i < types.length; i++) {
            Activity activity = more(types[i]);
            assertOpened(activity, Intent.ACTION_VIEW, "market://details?id=" + ids[i]);
            assertNull(shadowOf(activity).getNextStartedActivity());
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void speakingPagesShowTheirContentAndTitle() throws Exception {
        Activity intro = more(LessonType.INTRO_PART_1);
        // Intro part 1 first shows a list dialog of nine sections; choosing position 3 must show
        // that section's layout and title.
        AlertDialog sections = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(sections.isShowing());
        assertEquals(9, shadowOf(sections).getAdapter().getCount());
        shadowOf(sections).clickOnItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertPage(intro, R.layout.fragment_intro_3, "2018: Teacher, School...");

        Activity latest = more(LessonType.INTRO_PART_1);
        // Cancelling the section dialog without a choice leaves the latest page shown, with its
        // own title.
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertPage(latest, R.layout.fragment_intro_lasted, "2019: Latest");

        assertPage(more(LessonType.CROSS_QUESTION), R.layout.fragment_cross_questions, app.getString(R.string.cross_questions));
        assertPage(more(LessonType.SELF_PRACTICE_QUESTION), R.layout.fragment_self_practice,
                app.getString(R.string.self_practice_questions));
    }

    /**
     * Opens the rate dialog and gives it a star rating. Rate stays disabled until a star is
     * picked. After rating, the main buttons are gone and the stars are disabled, so the choice is
     * fixed before the caller checks the follow-up layout.
     */
    private Dialog rateDialog(Activity activity, int star) {
        shadowOf(activity).clickMenuItem(R.id.item_rate);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(dialog.findViewById(R.id.rate_rate).isEnabled());
        dialog.findViewById(star).performClick();
        assertTrue(dialog.findViewById(R.id.rate_rate).isEnabled());
        dialog.findViewById(R.id.rate_rate).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, dialog.findViewById(R.id.rate_layout_main_buttons).getVisibility());
        assertFalse(dialog.findViewById(R.id.rate_1_value_1).isEnabled());
        return dialog;
    }

    @Test
    public void rateUnderFourStarsSendsFeedbackMail() throws Exception {
        Activity activity = startApp();
        shadowOf(activity).clickMenuItem(R.id.item_rate);
        Dialog cancelled = ShadowDialog.getLatestDialog();
        // Cancel closes the dialog without rating, and a later menu click still opens a working
        // dialog.
        cancelled.findViewById(R.id.rate_cancel).performClick();
        assertFalse(cancelled.isShowing());

        // Three stars lead to the feedback layout, not the review one. With no mail handler
        // installed, send starts nothing and a toast says the link could not be opened.
        Dialog dialog = rateDialog(activity, R.id.rate_1_value_3);
        assertEquals(app.getString(R.string.rate_it_is_ok), ((TextView) dialog.findViewById(R.id.rate_main_tip)).getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.rate_layout_feedback).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.rate_layout_review).getVisibility());
        dialog.findViewById(R.id.rate_feedback_send).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(app.getString(R.string.message_couldNotOpenUrl), ShadowToast.getTextOfLatestToast());

        // After a mailto handler is installed, a one-star rating with typed text must send that
        // text in the mail intent.
        installHandler(Intent.ACTION_SENDTO, "mailto");
        dialog = rateDialog(activity, R.id.rate_1_value_1);
        ((TextView) dialog.findViewById(R.id.edit_text)).setText("More listening tests, please");
        dialog.findViewById(R.id.rate_feedback_send).performClick();
        // peekNextStartedActivity leaves the intent queued, so assertOpened can still consume and
        // check the same mail intent.
        Intent mail = shadowOf(activity).peekNextStartedActivity();
        assertEquals("More listening tests, please", mail.getStringExtra(Intent.EXTRA_TEXT));
        assertOpened(activity, Intent.ACTION_SENDTO, "mailto:feedback@example.com");
        assertFalse(dialog.isShowing());
        // PREF_RATE_STATUS holds 11 once feedback has been sent; the 0 default stands for never
        // set.
        assertEquals(11, PrefUtils.getInt(app, "PREF_RATE_STATUS", 0));
    }

    @Test
    public void rateFourStarsOpensThisAppsStorePage() throws Exception {
        installHandler(Intent.ACTION_VIEW, "market");
        Activity activity = startApp();
        Dialog dialog = rateDialog(activity, R.id.rate_1_value_4);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.rate_layout_review).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.rate_layout_feedback).getVisibility());
        // Four stars only show the review layout; the status stays unset until the user taps
        // review.
        assertEquals(0, PrefUtils.getInt(app, "PREF_RATE_STATUS", 0));
        dialog.findViewById(R.id.rate_review_rate).performClick();
        // Review opens this app's own market page, and the status is then set to 11 just as for
        // feedback.
        assertOpened(activity, Intent.ACTION_VIEW, "market://details?id=english.mimosa.toelfvocabulary");
        assertFalse(dialog.isShowing());
        assertEquals(11, PrefUtils.getInt(app, "PREF_RATE_STATUS", 0));
    }

    @Test
    public void promoteDialogOpensPromotedAppInStoreOrBrowser() throws Exception {
        Activity activity = startApp();
        shadowOf(activity).clickMenuItem(R.id.item_more_apps);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Without a market handler, the promote button closes the dialog and opens the promoted
        // app's web store page.
        dialog.findViewById(R.id.btSetting).performClick();
        assertFalse(dialog.isShowing());
        assertOpened(activity, Intent.ACTION_VIEW, STORE + "com.example.promotedapp");

        installHandler(Intent.ACTION_VIEW, "market");
        shadowOf(activity).clickMenuItem(R.id.item_more_apps);
        // The second menu click shows the same dialog object again, so the saved reference can be
        // clicked once more.
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btSetting).performClick();
        assertOpened(activity, Intent.ACTION_VIEW, "market://details?id=com.example.promotedapp");
    }

    @Test
    public void ownAppBannerShowsAnotherAppAndOpensItsStorePage() throws Exception {
        installHandler(Intent.ACTION_VIEW, "market");
        // Before any self-ad data is stored, the banner container has no children.
        LinearLayout empty = startApp().findViewById(R.id.self_ad);
        assertEquals(0, empty.getChildCount());

        String icon = "android.resource://english.mimosa.toelfvocabulary/drawable/ic_download_apps";
        // Stores two apps: the first has this app's own package and the second is another app, so
        // the banner has only one valid choice.
        AdPrefs.setSelfAd(app, "[{\"package\":\"english.mimosa.toelfvocabulary\",\"app_name\":\"TOEFL Vocabulary\","
                + "\"market_url\":\"" + STORE + "english.mimosa.toelfvocabulary\",\"app_icon\":\"" + icon + "\"},"
                + "{\"package\":\"com.example.grammar\",\"app_name\":\"Grammar Drill\",\"app_des\":\"Practice tenses\","
                + "\"market_url\":\"" + STORE + "com.example.grammar\",\"app_icon\":\"" + icon + "\",\"action\":\"Install\"}]");
        ActivityController<MainTabActivity> controller = Robolectric.buildActivity(MainTabActivity.class).setup();
        Activity activity = controller.get();
        LinearLayout banner = activity.findViewById(R.id.self_ad);
        // Across eight pause/resume cycles the banner always holds one child showing the other
        // app, never this app itself.
        for (int i = 0; i < 8; i++) {
            controller.pause().resume();
            assertEquals(1, banner.getChildCount());
            assertEquals("Grammar Drill", ((TextView) banner.findViewById(R.id.title)).getText().toString());
        }
        assertEquals("Practice tenses", ((TextView) banner.findViewById(R.id.url)).getText().toString());
        // With a market handler installed, tapping the banner opens the other app's market page.
        banner.getChildAt(0).performClick();
        assertOpened(activity, Intent.ACTION_VIEW, "market://details?id=com.example.grammar");
    }
}
