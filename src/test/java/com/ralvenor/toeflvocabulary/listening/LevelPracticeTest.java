/*
 * Robolectric tests that drive the vocabulary practice screens end to end: the level list,
 * presentation cards, the review quiz, the learning mix of cards and quizzes, and the quiz
 * fragment for each question type. Every screen takes its level index from one intent extra, which
 * next checks on each started activity. The helpers read texts and titles, find the current pager
 * fragment and reach the media player's shadow state. The last test also checks each level's
 * choice lists and that an out-of-range level closes.
 */
package com.ralvenor.toeflvocabulary.listening;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Selection;
import android.text.Spannable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.ralvenor.toeflvocabulary.listening.activity.LearningActivity;
import com.ralvenor.toeflvocabulary.listening.activity.LevelActivity;
import com.ralvenor.toeflvocabulary.listening.activity.PresentationActivity;
import com.ralvenor.toeflvocabulary.listening.activity.ReviewActivity;
import com.ralvenor.toeflvocabulary.listening.base.ThingFragment;
import com.ralvenor.toeflvocabulary.listening.data.Learnable;
import com.ralvenor.toeflvocabulary.listening.data.Thing;
import com.ralvenor.toeflvocabulary.listening.encrypt.StringDecryptor;
import com.ralvenor.toeflvocabulary.listening.fragment.MultipleChoiceFragment;
import com.ralvenor.toeflvocabulary.listening.fragment.MultipleChoiceFragment.QuestionType;
import com.ralvenor.toeflvocabulary.listening.fragment.PresentationFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import english.mimosa.toelfvocabulary.R;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LevelPracticeTest {
    private static final String EXTRA = "extra_practice_test_index";
    /**
     * Expected words of each level in list order; its length of four is also the first invalid
     * level index used in the last test.
     */
    private static final String[][] WORDS = {
            {"abandon", "brief", "candid", "diligent", "eager", "rarely"},
            {"analyze", "hypothesis", "evaluate", "significant", "consequently", "infer"},
            {"molecule", "erosion", "photosynthesis", "dormant", "evaporate", "fossil"},
            {"semester", "tuition", "dormitory", "syllabus", "enroll", "deadline"}};
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.startHost();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String title(Activity a) {
        return a.getActionBar().getTitle().toString();
    }

    /**
     * Takes the next activity started from the given one and fails unless it targets the expected
     * class with the expected level; -1 marks a missing extra.
     */
    private static Intent next(Activity from, Class<?> expected, int level) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        assertEquals(level, intent.getIntExtra(EXTRA, -1));
        return intent;
    }

    private Activity openLevel(int index) throws Exception {
        return TestSupport.launch(new Intent(app, LevelActivity.class).putExtra(EXTRA, index));
    }

    private static ThingFragment page(Activity a) {
        return (ThingFragment) a.getFragmentManager().findFragmentById(R.id.viewpager);
    }

    /**
     * Reads the activity's private audioPlayer field and its private player field by reflection to
     * get the MediaPlayer's shadow, whose state shows started, completed or released playback.
     */
    private static ShadowMediaPlayer player(Activity a) {
        return shadowOf((android.media.MediaPlayer) ReflectionHelpers.getField(
                ReflectionHelpers.getField(a, "audioPlayer"), "player"));
    }

    /**
     * Playing means the player is STARTED with the learnable's normal audio URL as its data
     * source.
     */
    private void assertPlays(Activity a, Learnable l) {
        assertEquals(State.STARTED, player(a).getState());
        assertEquals(DataSource.toDataSource(app, Uri.parse(l.getPresentNormalAudioUrl())), player(a).getDataSource());
    }

    /**
     * The ad area must be shown while the banner holds no child or an AdView first.
     */
    private static void assertEmptyAdBanner(Activity a) {
        ViewGroup banner = a.findViewById(R.id.banner_ad);
        assertTrue(a.findViewById(R.id.ad_layout).isShown());
        assertTrue(banner.getChildCount() == 0 || banner.getChildAt(0) instanceof AdView);
    }

    private static List<TextView> choices(View page) {
        ViewGroup grid = page.findViewById(R.id.multiple_choice_layout);
        List<TextView> list = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            list.add(grid.getChildAt(i).findViewById(R.id.card_text));
        }
        return list;
    }

    /**
     * With right true returns the first choice equal to either answer, with right false the first
     * equal to neither; throws if no choice qualifies.
     */
    private static TextView choice(View page, Learnable l, boolean right) {
        for (TextView tv : choices(page)) {
            String s = tv.getText().toString();
            if (right == (s.equals(l.getMtAnswer()) || s.equals(l.getRmtAnswer()))) {
                return tv;
            }
        }
        throw new AssertionError("no such choice");
    }

    /**
     * Assumes a clicked choice's background is a plain ColorDrawable.
     */
    private static int color(View v) {
        return ((ColorDrawable) v.getBackground()).getColor();
    }

    @Test
    public void levelActivityListsWordsAndOpensItsScreens() throws Exception {
        // Clicks each level row on the main tab and checks the level screen it starts: the title
        // from the level string array, and each row with the word in count_tv and its definition
        // in heading_tv.
        Activity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        ListView levels = main.findViewById(R.id.listview);
        String[] names = app.getResources().getStringArray(R.array.level);
        for (int i = 0; i < WORDS.length; i++) {
            levels.performItemClick(levels.getAdapter().getView(i, null, levels), i, i);
            Activity level = TestSupport.launch(next(main, LevelActivity.class, i));
            assertEquals(names[i], title(level));
            ListView list = level.findViewById(R.id.listview);
            assertEquals(WORDS[i].length, list.getAdapter().getCount());
            for (int w = 0; w < WORDS[i].length; w++) {
                View row = list.getAdapter().getView(w, null, list);
                Learnable l = ((Thing) list.getAdapter().getItem(w)).getLearnable();
                assertEquals(WORDS[i][w], text(row, R.id.count_tv));
                assertEquals(l.getPresentDefinitionValue(), text(row, R.id.heading_tv));
            }
        }
        // On level 2 each button and its matching menu item must start the same screen with index
        // 2.
        Activity level = openLevel(2);
        assertEmptyAdBanner(level);
        int[] buttons = {R.id.review_button_layout, R.id.preview_button_layout, R.id.learning_button_layout};
        int[] items = {R.id.item_multiple_choice, R.id.item_preview, R.id.item_learning};
        Class<?>[] screens = {ReviewActivity.class, PresentationActivity.class, LearningActivity.class};
        for (int s = 0; s < screens.length; s++) {
            level.findViewById(buttons[s]).performClick();
            next(level, screens[s], 2);
            assertTrue(shadowOf(level).clickMenuItem(items[s]));
            next(level, screens[s], 2);
        }
        ListView list = level.findViewById(R.id.listview);
        // Row 3 opens the cards at that word, so the title reads 4/6 and the card shows
        // WORDS[2][3], dormant.
        list.performItemClick(list.getAdapter().getView(3, null, list), 3, 3);
        Activity cards = TestSupport.launch(next(level, PresentationActivity.class, 2));
        assertEquals("4/6", title(cards));
        assertEquals("dormant", text(page(cards).getView(), R.id.title_tv));
    }

    @Test
    public void presentationShowsCardsFollowsNextAndListens() throws Exception {
        Activity level = openLevel(0);
        level.findViewById(R.id.preview_button_layout).performClick();
        Activity a = TestSupport.launch(next(level, PresentationActivity.class, 0));
        assertEmptyAdBanner(a);
        View card = page(a).getView();
        assertEquals("1/6", title(a));
        assertEquals("abandon", text(card, R.id.title_tv));
        assertEquals("to leave behind or give up completely", text(card, R.id.description_tv));
        assertEquals("verb", text(card, R.id.pronuncation_tv));
        assertEquals("The crew had to abandon the ship before it sank.", text(card, R.id.explainn_tv));
        // Waits for the first word's automatic playback to finish, so the STARTED state checked
        // next comes from the listen tap.
        TestSupport.idleUntil(() -> player(a).getState() == State.PLAYBACK_COMPLETED);
        card.findViewById(R.id.listen_rl).performClick();
        assertPlays(a, page(a).getThing().getLearnable());

        // The next card plays its word without a tap, so the test waits for STARTED.
        card.findViewById(R.id.next_btn).performClick();
        View second = page(a).getView();
        assertEquals("2/6", title(a));
        assertEquals("brief", text(second, R.id.title_tv));
        assertEquals("adjective", text(second, R.id.pronuncation_tv));
        TestSupport.idleUntil(() -> player(a).getState() == State.STARTED);
        assertPlays(a, page(a).getThing().getLearnable());
    }

    @Test
    public void reviewKeepsPageOnWrongAndMovesHalfASecondAfterRight() throws Exception {
        Activity level = openLevel(1);
        level.findViewById(R.id.review_button_layout).performClick();
        Activity a = TestSupport.launch(next(level, ReviewActivity.class, 1));
        assertEmptyAdBanner(a);
        ThingFragment first = page(a);
        Learnable l = first.getThing().getLearnable();
        assertEquals("1/6", title(a));

        TextView wrong = choice(first.getView(), l, false);
        // A wrong choice turns red, and a second later the first page is still shown.
        wrong.performClick();
        assertEquals(a.getColor(android.R.color.holo_red_light), color(wrong));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertSame(first, page(a));

        TextView right = choice(first.getView(), l, true);
        long clicked = SystemClock.uptimeMillis();
        right.performClick();
        assertEquals(a.getColor(android.R.color.holo_green_light), color(right));
        // Runs the clock to 499 ms after the right tap, where the page must not have changed, then
        // one more millisecond, where it must have moved; the move is due exactly 500 ms after the
        // tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(clicked + 499 - SystemClock.uptimeMillis()));
        assertSame(first, page(a));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals("2/6", title(a));
        assertNotSame(first, page(a));
    }

    @Test
    public void learningShowsTwoCardsThenTheirQuizzes() throws Exception {
        Activity level = openLevel(3);
        level.findViewById(R.id.learning_button_layout).performClick();
        Activity a = TestSupport.launch(next(level, LearningActivity.class, 3));
        assertEmptyAdBanner(a);
        assertEquals("Learning Vocabulary", title(a));
        ViewPager pager = a.findViewById(R.id.viewpager);
        List<String> shown = new ArrayList<>();
        // Pages come in groups of four, two cards then two quizzes on the same words, so a page
        // with p % 4 of 2 or 3 quizzes the word shown at p - 2; for example pages 4 and 5 show
        // cards and pages 6 and 7 quiz them.
        for (int p = 0; p < 12; p++) {
            ThingFragment f = page(a);
            Learnable l = f.getThing().getLearnable();
            if (p % 4 < 2) {
                assertTrue(f instanceof PresentationFragment);
                assertEquals(l.getPresentItemValue(), text(f.getView(), R.id.title_tv));
                f.getView().findViewById(R.id.next_btn).performClick();
            } else {
                assertTrue(f instanceof MultipleChoiceFragment);
                assertEquals(shown.get(p - 2), l.getPresentItemValue());
                choice(f.getView(), l, true).performClick();
            }
            shown.add(l.getPresentItemValue());
            // Page 11 is the last, so after it the pager stays at 11 instead of 12.
            final int nextPage = Math.min(p + 1, 11);
            TestSupport.idleUntil(() -> pager.getCurrentItem() == nextPage);
        }
        // The twelve pages together cover every word of level 3 and no other.
        assertEquals(new HashSet<>(Arrays.asList(WORDS[3])), new HashSet<>(shown));
    }

    @Test
    public void closedScreensReleaseTheirPlayerAndRunNothingLater() throws Exception {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Each screen is closed with work still pending, then after two seconds of clock every
        // collected player must be in END, the released state.
        for (Class<? extends Activity> screen : Arrays.asList(PresentationActivity.class, ReviewActivity.class, LearningActivity.class)) {
            ActivityController<? extends Activity> c = Robolectric.buildActivity(screen, new Intent(app, screen).putExtra(EXTRA, 2)).setup();
            View card = page(c.get()).getView();
            if (screen == PresentationActivity.class) { // closed during the translate delay
                TextView description = card.findViewById(R.id.description_tv);
                Selection.setSelection((Spannable) description.getText(), 0, 4);
                description.performLongClick();
            } else if (screen == ReviewActivity.class) { // closed within half a second of a right answer
                choice(card, page(c.get()).getThing().getLearnable(), true).performClick();
            }
            players.add(player(c.get()));
            c.pause().stop().destroy();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        for (ShadowMediaPlayer p : players) {
            assertEquals(State.END, p.getState());
        }
    }

    @Test
    public void questionTypesAskAndAcceptTheirOwnList() throws Exception {
        Activity a = TestSupport.launch(new Intent(app, ReviewActivity.class).putExtra(EXTRA, 1));
        ViewPager pager = a.findViewById(R.id.viewpager);
        QuestionType[] types = QuestionType.values(); // AUDIO_ITEM, AUDIO_DEFINITION, WORD_ITEM_DEFINITION, WORD_DEFINITION_ITEM
        for (int i = 0; i < types.length; i++) {
            final int p = i;
            // Waits until the review is on page i and its automatic audio has completed before
            // building a fragment of type i for that page's thing.
            TestSupport.idleUntil(() -> pager.getCurrentItem() == p && player(a).getState() == State.PLAYBACK_COMPLETED);
            Thing thing = page(a).getThing();
            Learnable l = thing.getLearnable();
            MultipleChoiceFragment f = MultipleChoiceFragment.newInstance(thing, 0, types[i]);
            a.getFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
            View v = f.getView();
            // The first two types play audio instead of showing a title, and odd indexes prompt
            // with the definition and use the second answer list; for example index 1 shows the
            // audio button, hides the title and expects getRmtAnswer among getRmtChoices.
            boolean audio = i < 2, byWord = i % 2 == 1;
            assertEquals(audio ? View.VISIBLE : View.GONE, v.findViewById(R.id.audio_button).getVisibility());
            assertEquals(audio ? View.GONE : View.VISIBLE, v.findViewById(R.id.title_tv).getVisibility());
            if (!audio) {
                assertEquals(byWord ? l.getPresentDefinitionValue() : l.getPresentItemValue(), text(v, R.id.title_tv));
            }
            String answer = byWord ? l.getRmtAnswer() : l.getMtAnswer();
            HashSet<String> set = new HashSet<>();
            for (TextView tv : choices(v)) {
                set.add(tv.getText().toString());
            }
            // Six distinct labels: the answer plus five others, all from the matching choice list.
            assertEquals(6, set.size());
            assertTrue(set.remove(answer));
            assertTrue(Arrays.asList(byWord ? l.getRmtChoices() : l.getMtChoices()).containsAll(set));
            if (audio) {
                v.findViewById(R.id.audio_button).performClick();
                assertPlays(a, l);
            }
            // checkAnswer rejects the other list's answer and a distractor, but accepts the right
            // answer in upper case with surrounding spaces.
            assertFalse(f.checkAnswer(byWord ? l.getMtAnswer() : l.getRmtAnswer()));
            assertFalse(f.checkAnswer(set.iterator().next()));
            assertTrue(f.checkAnswer(" " + answer.toUpperCase() + " "));
        }
    }

    @Test
    public void levelFilesNeedTheAppKeyAndAnUnreadableLevelCloses() throws Exception {
        for (int i = 0; i < WORDS.length; i++) {
            String text = ListeningUtils.readAssetText("level/level_" + i + ".txt", app);
            // Decrypting each level file with this literal key must throw, while loadLevel still
            // reads it; each loaded word needs at least five choices per list, none equal to that
            // list's answer.
            assertThrows(Exception.class, () -> StringDecryptor.decrypt("ToeflVocab#Lv2k8", text));
            for (Thing t : ListeningDatabase.loadLevel(i, app).getThingArrayList()) {
                Learnable l = t.getLearnable();
                assertTrue(l.getMtChoices().length >= 5 && !Arrays.asList(l.getMtChoices()).contains(l.getMtAnswer()));
                assertTrue(l.getRmtChoices().length >= 5 && !Arrays.asList(l.getRmtChoices()).contains(l.getRmtAnswer()));
            }
        }
        // Index 4 is one past the last level, so the screen shows the error toast and finishes.
        Activity missing = Robolectric.buildActivity(LevelActivity.class,
                new Intent(app, LevelActivity.class).putExtra(EXTRA, WORDS.length)).setup().get();
        assertEquals("Someting wrong", ShadowToast.getTextOfLatestToast());
        assertTrue(missing.isFinishing());
    }
}
