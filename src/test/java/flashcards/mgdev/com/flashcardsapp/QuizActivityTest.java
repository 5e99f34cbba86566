/*
 * Plays a pack end to end. play seeds one group and pack, then taps the pack's play area on a real
 * MainActivity, which gives the intent for SettingsActivity in before-quiz mode. startQuiz chooses
 * the range and repeat radio buttons and the speaker switch, presses the action button and builds
 * QuizActivity from the intent that settings started. The quiz holds one ViewPagerFragment per
 * card plus a StatisticsViewFragment, which cardPages and statisticsPage find through the fragment
 * manager. The controllers are kept in fields so tests can pause, restart or recreate the
 * activities.
 */
package flashcards.mgdev.com.flashcardsapp;

import static flashcards.mgdev.com.flashcardsapp.MainActivityTest.answerDialog;
import static flashcards.mgdev.com.flashcardsapp.MainActivityTest.click;
import static flashcards.mgdev.com.flashcardsapp.MainActivityTest.idle;
import static flashcards.mgdev.com.flashcardsapp.MainActivityTest.laidOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import flashcards.mgdev.com.flashcardsapp.db.MyDatabaseHelper;
import flashcards.mgdev.com.flashcardsapp.models.Flashcard;
import flashcards.mgdev.com.flashcardsapp.models.Group;
import flashcards.mgdev.com.flashcardsapp.models.Pack;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

/**
 * Playing a pack: the play button, the before-quiz settings, the quiz pages and the statistics page.
 */
@RunWith(RobolectricTestRunner.class)
public class QuizActivityTest {
    /**
     * Used both to seed cards and to read back what the quiz saved, on the same application as the
     * activities.
     */
    private final MyDatabaseHelper db = new MyDatabaseHelper(RuntimeEnvironment.getApplication());
    /**
     * Kept so a test can pause, stop and later restart the home screen around a quiz.
     */
    private ActivityController<MainActivity> homeController;
    /**
     * Set by startQuiz; used for configuration changes and recreation.
     */
    private ActivityController<QuizActivity> quizController;
    private MainActivity home;
    /**
     * Set by play and used later to read the pack's cards back or delete them.
     */
    private int packId;

    /** Seeds a pack, remembered cards first, and taps its play area on the home screen. */
    private Intent play(int remembered, String... cards) {
        int groupId = (int) db.addGroup(new Group("Languages"));
        packId = (int) db.addPack(new Pack(groupId, "German"));
        // Cards come as value, definition pairs, so cards.length must be even, and the first
        // remembered pairs are marked remembered. For example, play(1, "Hund", "dog", "Katze",
        // "cat") marks Hund remembered (i / 2 = 0 < 1) and Katze not (i / 2 = 1).
        for (int i = 0; i < cards.length; i += 2) {
            db.addFlashcard(new Flashcard(packId, cards[i], cards[i + 1], i / 2 < remembered));
        }
        homeController = Robolectric.buildActivity(MainActivity.class).setup();
        home = homeController.get();
        ((ExpandableListView) home.findViewById(R.id.expand_lv)).expandGroup(0);
        // The group is expanded first, so the pack row exists at flat position 1 when tapPlay
        // looks for it.
        return tapPlay();
    }

    private Intent tapPlay() {
        // Lays the list out again so the pack row is present. The result is null when the tap
        // starts no activity, as happens for an empty pack.
        ExpandableListView groups = (ExpandableListView) laidOut(home.findViewById(R.id.expand_lv));
        click(groups.getChildAt(1).findViewById(R.id.play_layout));
        return shadowOf(home).getNextStartedActivity();
    }

    /** Goes through the before-quiz settings with the given options and returns the started quiz. */
    private QuizActivity startQuiz(Intent settingsIntent, int rangeButton, int repeatButton, boolean speaker) {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, settingsIntent).setup().get();
        // The radio buttons are clicked so the screen's own listeners see the choice, while the
        // switch is set directly.
        click(settings.findViewById(rangeButton));
        click(settings.findViewById(repeatButton));
        ((Switch) settings.findViewById(R.id.mySwitch)).setChecked(speaker);
        click(settings.findViewById(R.id.actionButton));
        // The action button both finishes settings and starts the quiz; the quiz controller is
        // kept for later configuration changes.
        assertTrue(settings.isFinishing());
        Intent quiz = shadowOf(settings).getNextStartedActivity();
        quizController = Robolectric.buildActivity(QuizActivity.class, quiz).setup();
        idle();
        return quizController.get();
    }

    private static List<View> cardPages(QuizActivity quiz) {
        List<View> pages = new ArrayList<>();
        // Lists the card pages the fragment manager holds. Where there are several, tests compare
        // them as sets, because their order is not relied upon.
        for (Fragment f : quiz.getSupportFragmentManager().getFragments()) {
            if (f instanceof ViewPagerFragment) {
                pages.add(f.getView());
            }
        }
        return pages;
    }

    private static View statisticsPage(QuizActivity quiz) {
        for (Fragment f : quiz.getSupportFragmentManager().getFragments()) {
            if (f instanceof StatisticsViewFragment) {
                return f.getView();
            }
        }
        // Null when no statistics fragment has been created.
        return null;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @After
    public void tearDown() {
        idle();
        // Language availability on ShadowTextToSpeech is set through a static method, so it is
        // reset to keep one test's Locale.UK from reaching the next.
        ShadowTextToSpeech.reset();
    }

    @Test
    public void playOpensTheBeforeQuizSettingsAndGoStartsTheQuiz() {
        Intent settingsIntent = play(1, "Hund", "dog", "Katze", "cat");
        assertEquals(SettingsActivity.class.getName(), settingsIntent.getComponent().getClassName());
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, settingsIntent).setup().get();
        assertEquals("Go", ((TextView) settings.findViewById(R.id.actionButton)).getText().toString());
        assertEquals(View.GONE, settings.findViewById(R.id.path_ll).getVisibility());

        QuizActivity quiz = startQuiz(settingsIntent, R.id.range_2_rb, R.id.repeat_1_rb, false);

        Intent started = quiz.getIntent();
        assertEquals(1, started.getIntExtra(SettingsActivity.KEY_OPTION_1, -1));
        assertEquals(0, started.getIntExtra(SettingsActivity.KEY_OPTION_2, -1));
        assertEquals(2, started.getIntExtra(MainActivity.FC_ALL_KEY, 0));
        assertEquals(packId, ((Pack) started.getParcelableExtra(Pack.KEY)).getId());
        assertEquals("1 / 2", text(quiz.getWindow().getDecorView(), R.id.progressTv));
        Set<String> shownFirst = new HashSet<>();
        for (View page : cardPages(quiz)) {
            shownFirst.add(text(page, R.id.fragment_tv1));
        }
        assertEquals(Set.of("dog", "cat"), shownFirst);
    }

    @Test
    public void onePagePerCardValueFirstThenStatisticsWhereSwipingStops() {
        QuizActivity quiz = startQuiz(play(0, "Hund", "dog", "Katze", "cat", "Pferd", "horse"),
                R.id.range_1_rb, R.id.repeat_1_rb, false);
        CustomViewPager pager = quiz.findViewById(R.id.view_pager);
        TextView progress = quiz.findViewById(R.id.progressTv);

        assertEquals(4, pager.getAdapter().getCount());
        Set<String> values = new HashSet<>();
        for (View page : cardPages(quiz)) {
            values.add(text(page, R.id.fragment_tv1) + " -> " + text(page, R.id.hint));
        }
        assertEquals(Set.of("Hund -> dog", "Katze -> cat", "Pferd -> horse"), values);

        pager.setCurrentItem(1);
        assertEquals("2 / 3", progress.getText().toString());
        // One ACTION_DOWN event serves both checks, so only the current page decides the result.
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0);
        assertTrue(pager.onTouchEvent(down));
        pager.setCurrentItem(3);
        assertEquals("", progress.getText().toString());
        assertFalse(pager.onTouchEvent(down));
    }

    @Test
    public void uncheckedOnlyPlaysTheUncheckedCards() {
        QuizActivity quiz = startQuiz(play(1, "Hund", "dog", "Katze", "cat"), R.id.range_1_rb, R.id.repeat_2_rb, false);

        List<View> pages = cardPages(quiz);
        assertEquals(1, pages.size());
        assertEquals("Katze", text(pages.get(0), R.id.fragment_tv1));
        assertEquals("1 / 1", text(quiz.getWindow().getDecorView(), R.id.progressTv));
    }

    @Test
    public void aPageTogglesItsHintSavesTheBoxAndEditsTheCard() {
        QuizActivity quiz = startQuiz(play(0, "Hund", "dog"), R.id.range_1_rb, R.id.repeat_1_rb, false);
        View page = cardPages(quiz).get(0);
        assertEquals(View.GONE, page.findViewById(R.id.speaker_iv).getVisibility());

        click(page.findViewById(R.id.hint_layout));
        assertEquals(View.GONE, page.findViewById(R.id.znak_zapyt).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.hint).getVisibility());
        click(page.findViewById(R.id.hint_layout));
        assertEquals(View.VISIBLE, page.findViewById(R.id.znak_zapyt).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.hint).getVisibility());

        click(page.findViewById(R.id.fragment_cb));
        assertTrue(db.getAllFlashcards(packId).get(0).isRemembered());

        click(page.findViewById(R.id.edit_iv));
        answerDialog(R.id.dialog_name_et, "der Hund", DialogInterface.BUTTON_POSITIVE);
        assertEquals("der Hund", db.getAllFlashcards(packId).get(0).getValue());
        assertTrue(db.getAllFlashcards(packId).get(0).isRemembered());
        assertEquals("der Hund", text(page, R.id.fragment_tv1));
    }

    @Test
    public void theSpeakerReadsTheHiddenSide() {
        // The UK locale must be made available to the shadow engine before the quiz starts, so
        // that the language check in onInit succeeds.
        ShadowTextToSpeech.addLanguageAvailability(Locale.UK);
        QuizActivity quiz = startQuiz(play(0, "Hund", "dog"), R.id.range_1_rb, R.id.repeat_1_rb, true);
        // The engine reports that it is ready, as Android's would.
        shadowOf(quiz.speaker).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals(Locale.UK, shadowOf(quiz.speaker).getCurrentLanguage());
        View page = cardPages(quiz).get(0);

        click(page.findViewById(R.id.speaker_iv));

        // With range 1 showing Hund, the speaker reads the definition dog, the side behind the
        // hint.
        assertEquals("dog", shadowOf(quiz.speaker).getLastSpokenText());
    }

    @Test
    public void anUnavailableSpeakerLanguageSaysSoAndTurnsTheSpeakerOff() {
        QuizActivity quiz = startQuiz(play(0, "Hund", "dog"), R.id.range_1_rb, R.id.repeat_1_rb, true);
        shadowOf(quiz.speaker).getOnInitListener().onInit(TextToSpeech.SUCCESS);

        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertFalse(quiz.isSpeakerActive());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(quiz).getBoolean(SettingsActivity.KEY_OPTION_4, true));
        idle();
        assertEquals(View.GONE, cardPages(quiz).get(0).findViewById(R.id.speaker_iv).getVisibility());
    }

    @Test
    public void statisticsCountTheCardsAndEachRestartButtonDoesWhatItSays() {
        QuizActivity quiz = startQuiz(play(1, "Hund", "dog", "Katze", "cat"), R.id.range_1_rb, R.id.repeat_1_rb, false);
        ((CustomViewPager) quiz.findViewById(R.id.view_pager)).setCurrentItem(2);
        View stats = statisticsPage(quiz);
        assertEquals("German", text(stats, R.id.stat_pack_name));
        assertEquals("2", text(stats, R.id.stat_fc_count1));
        assertEquals("1", text(stats, R.id.stat_fc_count2));

        click(stats.findViewById(R.id.buttonOnceAgainOnlyUnchecked));
        Intent again = shadowOf(quiz).getNextStartedActivity();
        assertEquals(1, again.getIntExtra(SettingsActivity.KEY_OPTION_2, -1));
        assertTrue(quiz.isFinishing());

        // The restart intent is built into a new QuizActivity, which plays Katze alone, so
        // statistics is page 1. After Katze is ticked the unchecked count is 0, and the same
        // button only shows a toast and leaves the quiz open. The once-again-all button restarts
        // with KEY_OPTION_2 = 0.
        QuizActivity second = Robolectric.buildActivity(QuizActivity.class, again).setup().get();
        idle();
        View page = cardPages(second).get(0);
        assertEquals("Katze", text(page, R.id.fragment_tv1));
        click(page.findViewById(R.id.fragment_cb));
        ((CustomViewPager) second.findViewById(R.id.view_pager)).setCurrentItem(1);
        stats = statisticsPage(second);
        assertEquals("0", text(stats, R.id.stat_fc_count2));
        click(stats.findViewById(R.id.buttonOnceAgainOnlyUnchecked));
        assertEquals("No unchecked flashcards left to repeat", ShadowToast.getTextOfLatestToast());
        assertFalse(second.isFinishing());

        click(stats.findViewById(R.id.buttonOnceAgainAll));
        again = shadowOf(second).getNextStartedActivity();
        assertEquals(QuizActivity.class.getName(), again.getComponent().getClassName());
        assertEquals(0, again.getIntExtra(SettingsActivity.KEY_OPTION_2, -1));
        assertTrue(second.isFinishing());
    }

    @Test
    public void noUncheckedCardsForUncheckedOnlyOrNoCardsAtAllIsRefused() {
        Intent settingsIntent = play(1, "Hund", "dog");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, settingsIntent).setup().get();
        click(settings.findViewById(R.id.repeat_2_rb));
        click(settings.findViewById(R.id.actionButton));
        assertEquals("No flashcards match these options", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(settings).getNextStartedActivity());
        assertFalse(settings.isFinishing());

        db.deleteAllFlashcards(packId);
        home.setUpExpLV();
        assertNull(tapPlay());
        assertEquals("This pack has no flashcards", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backHomeAfterTheQuizShowsTheNewCountsAndRefusesUncheckedOnly() {
        Intent settingsIntent = play(0, "Hund", "dog", "Katze", "cat");
        // Home is paused and stopped as it would be while the quiz covers it, then restarted and
        // resumed below.
        homeController.pause().stop();
        QuizActivity quiz = startQuiz(settingsIntent, R.id.range_1_rb, R.id.repeat_1_rb, false);
        for (View page : cardPages(quiz)) {
            click(page.findViewById(R.id.fragment_cb));
        }

        homeController.restart().resume();
        // Android draws the next frame; the rows are not laid out again by hand.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View row = ((ExpandableListView) home.findViewById(R.id.expand_lv)).getChildAt(1);
        // Both cards were ticked in the quiz, so the row now reads 2 / 2, and unchecked-only is
        // refused below because no card is left unchecked.
        assertEquals("2 / 2", text(row, R.id.pack_item_stat));

        click(row.findViewById(R.id.play_layout));
        Intent again = shadowOf(home).getNextStartedActivity();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, again).setup().get();
        click(settings.findViewById(R.id.repeat_2_rb));
        click(settings.findViewById(R.id.actionButton));
        assertEquals("No flashcards match these options", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(settings).getNextStartedActivity());
    }

    @Test
    public void turningThePhoneKeepsTheQuizWhereItIs() {
        QuizActivity quiz = startQuiz(play(0, "Hund", "dog", "Katze", "cat"), R.id.range_1_rb, R.id.repeat_1_rb, false);
        ((CustomViewPager) quiz.findViewById(R.id.view_pager)).setCurrentItem(1);
        Configuration landscape = new Configuration(quiz.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // Width and height are swapped to match a turned screen.
        landscape.screenWidthDp = quiz.getResources().getConfiguration().screenHeightDp;
        landscape.screenHeightDp = quiz.getResources().getConfiguration().screenWidthDp;

        quizController.configurationChange(landscape);
        idle();

        assertSame(quiz, quizController.get());
        assertEquals(1, ((CustomViewPager) quiz.findViewById(R.id.view_pager)).getCurrentItem());
        assertEquals("2 / 2", text(quiz.getWindow().getDecorView(), R.id.progressTv));

        // Made anew by the system, as after another change or a restore, the quiz is still there.
        quizController.recreate();
        idle();
        quiz = quizController.get();
        assertEquals(1, ((CustomViewPager) quiz.findViewById(R.id.view_pager)).getCurrentItem());
        assertEquals("2 / 2", text(quiz.getWindow().getDecorView(), R.id.progressTv));
        assertEquals(2, cardPages(quiz).size());
        assertEquals("German", text(statisticsPage(quiz), R.id.stat_pack_name));
    }
}
