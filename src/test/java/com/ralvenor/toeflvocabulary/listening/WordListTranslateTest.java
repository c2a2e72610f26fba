/*
 * Robolectric tests for the word lists, text-to-speech and translation, run against a local
 * TranslateServer whose address is stored in PREF_TRANSLATE_URL. Lists open through openMore,
 * which also finishes speech setup, so a tap or a long press can be checked against the last
 * spoken text. A long press on a row shows a dialog sheet. Selecting text and long-pressing it
 * shows a separate popup window, which popup() finds by its close button. As the assertions
 * expect, the server answers with the language code in brackets and then the input's words in
 * reverse order, for example "on the other hand" gives "[hi] hand other the on". A missing network
 * and a failed request both show the no-network line with no output.
 */
package com.ralvenor.toeflvocabulary.listening;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.text.Selection;
import android.text.Spannable;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toolbar;

import com.ralvenor.toeflvocabulary.listening.activity.ConfigTranslateActivity;
import com.ralvenor.toeflvocabulary.listening.activity.LevelActivity;
import com.ralvenor.toeflvocabulary.listening.activity.MainMoreActivity;
import com.ralvenor.toeflvocabulary.listening.activity.SpeakingWritingDetailActivity;
import com.ralvenor.toeflvocabulary.listening.model.LessonType;
import com.ralvenor.toeflvocabulary.listening.model.SpeakingWritingItem;
import com.ralvenor.toeflvocabulary.listening.utils.PrefUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.Locale;

import english.mimosa.toelfvocabulary.R;
import translate.TranslateServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WordListTranslateTest {
    /**
     * Set in setUp for each test; the server is stopped again in tearDown, so each test gets its
     * own instance.
     */
    private Application app;
    private TranslateServer server;

    @Before
    public void setUp() throws Exception {
        TestSupport.startHost();
        app = RuntimeEnvironment.getApplication();
        // Port 0 lets the system pick a free port, which getPort later reports to setUrl.
        server = new TranslateServer(0);
        server.start();
        setUrl(TranslateServer.PATH);
        // Marks US English as available to the text-to-speech shadow, so the speech engine the app
        // creates accepts that language.
        ShadowTextToSpeech.addLanguageAvailability(Locale.US);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void setUrl(String path) {
        // Points the app at the loopback server. The path is a parameter so that one test can send
        // requests to a path that fails.
        PrefUtils.putString(app, "PREF_TRANSLATE_URL", "http://127.0.0.1:" + server.getPort() + path);
    }

    private ListView openMore(LessonType type) throws Exception {
        Activity activity = TestSupport.launch(new Intent(app, MainMoreActivity.class).putExtra("EXTRA_LISTENING_TYPE", type));
        // Calling the init listener with SUCCESS by hand finishes speech setup, so later taps and
        // long presses are spoken and can be read back.
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return activity.findViewById(R.id.listview);
    }

    private static String spoken() {
        return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String row(ListView list, int position, int id) {
        return text(list.getAdapter().getView(position, null, list), id);
    }

    private static void tap(ListView list, int position) {
        // Uses a laid-out child as the clicked view, so the position must be one of the rows
        // currently on screen.
        list.performItemClick(list.getChildAt(position), position, position);
    }

    private static View longPress(ListView list, int position) throws Exception {
        // Keeps the previous latest dialog so that the wait ends only when a new dialog is
        // showing. The sheet's root view is then reached through its input field.
        Dialog before = ShadowDialog.getLatestDialog();
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(position), position, position);
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog().findViewById(R.id.tvInput).getRootView();
    }

    private static View popup() {
        // The popup lives in its own window, so it is found among the window manager's root views
        // by the close button; null means it is closed.
        return WindowManagerGlobal.getInstance().getWindowViews().stream()
                .filter(root -> root.findViewById(R.id.imgClose) != null).findFirst().orElse(null);
    }

    private static View selectAndLongPress(TextView tv, int start, int end) throws Exception {
        // Sets the selection on the text's spannable before the long press, so the popup
        // translates just that span; for example, 3 to 8 in "to leave behind…" selects "leave".
        Selection.setSelection((Spannable) tv.getText(), start, end);
        tv.performLongClick();
        TestSupport.idleUntil(() -> popup() != null);
        return popup();
    }

    private static String title(View view) {
        return ((Toolbar) view.getRootView().findViewById(R.id.toolbar)).getTitle().toString();
    }

    private static void assertSheet(View sheet, String input, String language, String output) throws Exception {
        // The output arrives asynchronously, so the test waits for non-empty output before
        // checking input, language, output and that both the no-network line and the progress bar
        // are hidden.
        TestSupport.idleUntil(() -> !text(sheet, R.id.tvOutput).isEmpty());
        assertEquals(input, text(sheet, R.id.tvInput));
        assertEquals(language, text(sheet, R.id.tvOutputLanguage));
        assertEquals(output, text(sheet, R.id.tvOutput));
        assertEquals(View.GONE, sheet.findViewById(R.id.tvNoNetwork).getVisibility());
        assertEquals(View.GONE, sheet.findViewById(R.id.progressBar).getVisibility());
    }

    private ListView openList(LessonType type, String title, String first, String last) throws Exception {
        ListView list = openMore(type);
        assertEquals(title, title(list));
        // Every list in the test data has six rows; checking the first and last row texts pins
        // both ends of the adapter.
        assertEquals(6, list.getCount());
        assertEquals(first, row(list, 0, R.id.count_tv));
        assertEquals(last, row(list, 5, R.id.count_tv));
        return list;
    }

    @Test
    public void mostCommonWordsListShowsRowsAndSpeaksTap() throws Exception {
        tap(openList(LessonType.MOST_COMMON_WORDS, "Most common words", "analyze", "indicate"), 2);
        assertEquals("hypothesis", spoken());
    }

    @Test
    public void mostCommonPhrasesListShowsRowsAndSpeaksTap() throws Exception {
        tap(openList(LessonType.MOST_COMMON_PHRASES, "Most common phrases", "as a result", "in other words"), 2);
        assertEquals("on the other hand", spoken());
    }

    @Test
    public void voca5000ListShowsWordTypeDefinitionAndSpeaksTap() throws Exception {
        // VOCA rows show the word, two spaces and its word type in parentheses, with the
        // definition on a second line.
        ListView list = openList(LessonType.VOCA_5000_WORDS, "5000 TOEFL words", "accumulate  ( verb )", "predominantly  ( adverb )");
        assertEquals("Definition: to gather or collect over time", row(list, 0, R.id.heading_tv));
        tap(list, 1);
        assertEquals("adequate", spoken());
    }

    @Test
    public void longPressSpeaksAndShowsTranslationSheetWithLanguageLink() throws Exception {
        View sheet = longPress(openMore(LessonType.MOST_COMMON_PHRASES), 2);
        assertEquals("on the other hand", spoken());
        assertSheet(sheet, "on the other hand", "Hindi", "[hi] hand other the on");

        ListView words = openMore(LessonType.VOCA_5000_WORDS);
        View sheet2 = longPress(words, 3);
        assertEquals("deteriorate", spoken());
        assertSheet(sheet2, "deteriorate", "Hindi", "[hi] deteriorate");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The language option closes the sheet's dialog and opens ConfigTranslateActivity from the
        // list's own activity.
        sheet2.findViewById(R.id.tvOption).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(ConfigTranslateActivity.class.getName(),
                shadowOf((Activity) words.getContext()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cardPopupTranslatesSelectedWordAndCloses() throws Exception {
        Activity level = TestSupport.launch(new Intent(app, LevelActivity.class).putExtra("extra_practice_test_index", 0));
        ListView list = level.findViewById(R.id.listview);
        list.performItemClick(list.getChildAt(0), 0, 0);
        Activity card = TestSupport.launch(shadowOf(level).getNextStartedActivity());
        TextView description = card.findViewById(R.id.description_tv);
        assertEquals("to leave behind or give up completely", description.getText().toString());
        // Characters 3 to 8 of the description are "leave", so the popup is expected to translate
        // that single word.
        View popup = selectAndLongPress(description, 3, 8);
        assertSheet(popup, "leave", "Hindi", "[hi] leave");
        popup.findViewById(R.id.imgClose).performClick();
        TestSupport.idleUntil(() -> popup() == null);
    }

    @Test
    public void speakingWritingDetailShowsItemAndTranslatesOrClosesWithoutOne() throws Exception {
        Intent intent = new Intent(app, SpeakingWritingDetailActivity.class).putExtra("EXTRA_SPEAKING_WRITING_INDEX",
                new SpeakingWritingItem("Campus Topic", "Describe your campus.", "My campus is quiet."));
        Activity activity = TestSupport.launch(intent);
        assertEquals("Campus Topic", title(activity.getWindow().getDecorView()));
        TextView transcript = activity.findViewById(R.id.transcript_tv);
        assertEquals("Describe your campus.\n\n======>>>> Answer <<<<======\n\nMy campus is quiet.", transcript.getText().toString());
        // The start is found with indexOf so that the five-character selection covers exactly
        // "quiet" in the combined transcript.
        int start = transcript.getText().toString().indexOf("quiet");
        View popup = selectAndLongPress(transcript, start, start + 5);
        assertSheet(popup, "quiet", "Hindi", "[hi] quiet");
        popup.findViewById(R.id.imgClose).performClick();
        TestSupport.idleUntil(() -> popup() == null);

        // Launched without the item extra, the detail activity finishes at once.
        assertTrue(TestSupport.launch(new Intent(app, SpeakingWritingDetailActivity.class)).isFinishing());
    }

    @Test
    public void chosenLanguageIsStoredShownAgainAndAskedOfServer() throws Exception {
        Spinner spinner = TestSupport.launch(new Intent(app, ConfigTranslateActivity.class)).findViewById(R.id.spinnerOut);
        assertEquals("Hindi", spinner.getSelectedItem());
        // Picking French stores the code "fr" and the name "French". The code is written
        // asynchronously, so the test waits for it before reading the name.
        spinner.setSelection(((ArrayAdapter<String>) spinner.getAdapter()).getPosition("French"));
        TestSupport.idleUntil(() -> "fr".equals(PrefUtils.getString(app, "PREF_TRANSLATE_CODE", "")));
        assertEquals("French", PrefUtils.getString(app, "PREF_TRANSLATE_LANGUAGE", ""));

        Spinner again = TestSupport.launch(new Intent(app, ConfigTranslateActivity.class)).findViewById(R.id.spinnerOut);
        // A new configuration screen reads the stored language back as its selection.
        assertEquals("French", again.getSelectedItem());

        View sheet = longPress(openMore(LessonType.MOST_COMMON_WORDS), 0);
        // The sheet then shows French and asks the server for "fr", showing that the stored code
        // reaches the request.
        assertSheet(sheet, "analyze", "French", "[fr] analyze");
    }

    @Test
    public void withoutNetworkSheetShowsNoNetworkLineAndAsksNothing() throws Exception {
        // With no active network, the sheet shows the no-network line. The sleep and idle give any
        // stray request time to land, and the output must stay empty.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        View sheet = longPress(openMore(LessonType.MOST_COMMON_WORDS), 0);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("analyze", text(sheet, R.id.tvInput));
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.tvNoNetwork).getVisibility());
        assertEquals(View.GONE, sheet.findViewById(R.id.progressBar).getVisibility());
        assertTrue(text(sheet, R.id.tvOutput).isEmpty());
    }

    @Test
    public void serverErrorShowsNoNetworkLineAndStopsProgress() throws Exception {
        // The changed path makes the request fail. The app then logs an onErrorResponse line under
        // app.debug, which the wait watches for before checking the sheet.
        setUrl(TranslateServer.PATH + "#");
        View sheet = longPress(openMore(LessonType.VOCA_5000_WORDS), 0);
        TestSupport.idleUntil(() -> ShadowLog.getLogsForTag("app.debug").stream().anyMatch(l -> l.msg.startsWith("onErrorResponse")));
        assertEquals("accumulate", text(sheet, R.id.tvInput));
        assertTrue(text(sheet, R.id.tvOutput).isEmpty());
        assertEquals(View.GONE, sheet.findViewById(R.id.progressBar).getVisibility());
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.tvNoNetwork).getVisibility());
    }

    @Test
    public void extensionHintShowsOnlyTheFirstTime() throws Exception {
        // For each of the two list types, the first open shows the "Extension translate" hint. A
        // second open shows no new dialog, so the same hint is still the latest one.
        for (LessonType type : new LessonType[]{LessonType.MOST_COMMON_WORDS, LessonType.VOCA_5000_WORDS}) {
            openMore(type);
            AlertDialog hint = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(hint.isShowing());
            assertEquals("Extension translate", shadowOf(hint).getTitle().toString());
            openMore(type);
            assertSame(hint, ShadowAlertDialog.getLatestAlertDialog());
        }
    }
}
