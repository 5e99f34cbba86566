/*
 * Drives the pack screen through Robolectric along the path a user takes to reach it. open seeds a
 * group, a pack and its cards through the database helper, taps the pack on the home screen and
 * builds FlashcardsManagementActivity from the intent that tap started. Each test then acts
 * through views and dialogs using the helpers from MainActivityTest, and checks both the rows on
 * screen and the rows read back from the database. The home screen and the captured intent are
 * kept so that a test can return a result to home or rebuild the screen.
 */
package flashcards.mgdev.com.flashcardsapp;

import static flashcards.mgdev.com.flashcardsapp.MainActivityTest.answerDialog;
import static flashcards.mgdev.com.flashcardsapp.MainActivityTest.click;
import static flashcards.mgdev.com.flashcardsapp.MainActivityTest.idle;
import static flashcards.mgdev.com.flashcardsapp.MainActivityTest.laidOut;
import static flashcards.mgdev.com.flashcardsapp.MainActivityTest.tapPopupItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;

import flashcards.mgdev.com.flashcardsapp.db.MyDatabaseHelper;
import flashcards.mgdev.com.flashcardsapp.models.Flashcard;
import flashcards.mgdev.com.flashcardsapp.models.Group;
import flashcards.mgdev.com.flashcardsapp.models.Pack;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The pack screen's jobs, with the screen opened from a tap on the pack in MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class FlashcardsManagementActivityTest {
    /**
     * Built on the test application's context, so the tests seed data and query the stored state
     * directly rather than through the screens.
     */
    private final MyDatabaseHelper db = new MyDatabaseHelper(RuntimeEnvironment.getApplication());
    private MainActivity home;
    private FlashcardsManagementActivity activity;
    private Intent opened;
    private int groupId;
    private int packId;

    /** Seeds a pack with cards and opens it by tapping it on the home screen. */
    private void open(String... cards) {
        groupId = (int) db.addGroup(new Group("Languages"));
        packId = (int) db.addPack(new Pack(groupId, "German"));
        // Arguments come in value, definition pairs, so their count must be even. open("Hund",
        // "dog", "Katze", "cat") adds two unremembered cards, and open() leaves the pack empty.
        for (int i = 0; i < cards.length; i += 2) {
            db.addFlashcard(new Flashcard(packId, cards[i], cards[i + 1], false));
        }
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ExpandableListView groups = (ExpandableListView) laidOut(home.findViewById(R.id.expand_lv));
        groups.expandGroup(0);
        // With the only group expanded, the first pack row found belongs to this pack. Robolectric
        // records the activity the tap starts instead of launching it.
        click(laidOut(groups).findViewById(R.id.pack_main_layout));
        opened = shadowOf(home).getNextStartedActivity();
        activity = Robolectric.buildActivity(FlashcardsManagementActivity.class, opened).setup().get();
        // Runs queued main-looper work so the list is filled before a test reads it.
        idle();
    }

    private ListView list() {
        return (ListView) laidOut(activity.findViewById(R.id.flashcards_lv));
    }

    /**
     * Reads the database rather than the adapter, so the checks see what was actually stored.
     */
    private List<Flashcard> cards() {
        return db.getAllFlashcards(packId);
    }

    @After
    public void tearDown() {
        // Drains any looper tasks a test left pending, such as a delayed search filter.
        idle();
    }

    @Test
    public void showsThePackAndItsCards() {
        open("Hund", "dog", "Katze", "cat");

        assertEquals("German", ((TextView) activity.findViewById(R.id.pack_item_word)).getText().toString());
        assertEquals(2, list().getChildCount());
        assertEquals("Katze", ((TextView) list().getChildAt(1).findViewById(R.id.flashcard_item_word)).getText().toString());
        assertEquals("cat", ((TextView) list().getChildAt(1).findViewById(R.id.flashcard_item_definition)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.no_data_tv).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mark_all_layout).getVisibility());
    }

    @Test
    public void emptyPackShowsEmptyStateWithoutMarkAll() {
        open();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_data_tv).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.mark_all_layout).getVisibility());
    }

    @Test
    public void saveKeepsTheDialogOpenAndSaveAndExitClosesIt() {
        open();

        click(activity.findViewById(R.id.addFab));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText value = dialog.findViewById(R.id.dialog_name_et);
        EditText definition = dialog.findViewById(R.id.dialog_d_et);
        value.setText("Hund");
        definition.setText("dog");
        // The neutral button saves the card and clears both fields but leaves the dialog open for
        // the next card. The positive button saves and then closes the dialog.
        click(dialog.getButton(DialogInterface.BUTTON_NEUTRAL));
        assertTrue(dialog.isShowing());
        assertEquals("", value.getText().toString());
        assertEquals("", definition.getText().toString());
        assertEquals(1, cards().size());

        value.setText("Katze");
        definition.setText("cat");
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertFalse(dialog.isShowing());
        assertEquals("cat", cards().get(1).getDefinition());
        assertEquals(2, list().getChildCount());
        assertEquals(View.GONE, activity.findViewById(R.id.no_data_tv).getVisibility());
    }

    @Test
    public void aCardWithAnEmptyFieldIsRefused() {
        open();

        click(activity.findViewById(R.id.addFab));
        // Only the value field is filled, so the toast appears and nothing is stored.
        answerDialog(R.id.dialog_name_et, "Hund", DialogInterface.BUTTON_POSITIVE);

        assertEquals("Fill in both fields", ShadowToast.getTextOfLatestToast());
        assertTrue(cards().isEmpty());
    }

    @Test
    public void editACardAndMoveItToAnotherPackOfTheGroup() {
        open("Hund", "dog", "Katze", "cat");
        int otherPack = (int) db.addPack(new Pack(groupId, "Animals"));

        click(list().getChildAt(0).findViewById(R.id.flashcard_options_layout));
        // Popup item 0 opens the edit dialog, and item 1 deletes the card.
        tapPopupItem(0);
        answerDialog(R.id.dialog_d_et, "hound", DialogInterface.BUTTON_POSITIVE);
        assertEquals("hound", cards().get(0).getDefinition());
        assertEquals("hound", ((TextView) list().getChildAt(0).findViewById(R.id.flashcard_item_definition)).getText().toString());

        click(list().getChildAt(1).findViewById(R.id.flashcard_options_layout));
        tapPopupItem(0);
        Spinner packs = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.spinner);
        // The pack spinner starts on the card's own pack. Position 1 is Animals, the other pack of
        // the group.
        assertEquals(0, packs.getSelectedItemPosition());
        packs.setSelection(1);
        answerDialog(0, null, DialogInterface.BUTTON_POSITIVE);

        assertEquals(1, cards().size());
        assertEquals(1, list().getChildCount());
        assertEquals("Katze", db.getAllFlashcards(otherPack).get(0).getValue());
    }

    @Test
    public void deleteACardAfterConfirming() {
        open("Hund", "dog", "Katze", "cat");

        click(list().getChildAt(0).findViewById(R.id.flashcard_options_layout));
        tapPopupItem(1);
        // Confirming the delete dialog removes the first card, leaving Katze as the only one.
        answerDialog(0, null, DialogInterface.BUTTON_POSITIVE);

        assertEquals(1, cards().size());
        assertEquals("Katze", cards().get(0).getValue());
        assertEquals(1, list().getChildCount());
    }

    @Test
    public void markOneMarkAllAndTheMarkAllBoxFollows() {
        open("Hund", "dog", "Katze", "cat");
        CheckBox markAll = activity.findViewById(R.id.mark_all_cb);

        // Each checkbox stores its remembered flag at once. The mark-all box turns on only after
        // both cards are checked.
        click(list().getChildAt(0).findViewById(R.id.flashcard_cb));
        assertTrue(cards().get(0).isRemembered());
        assertFalse(markAll.isChecked());
        click(list().getChildAt(1).findViewById(R.id.flashcard_cb));
        assertTrue(markAll.isChecked());

        // Clicking the checked mark-all box clears every card. Clicking it again sets both, so the
        // checked count becomes 2 and the rows redraw as checked.
        click(markAll);
        assertFalse(cards().get(0).isRemembered());
        assertFalse(cards().get(1).isRemembered());
        click(markAll);
        assertEquals(2, db.getCheckedFlashcardsCount(packId));
        assertTrue(((CheckBox) list().getChildAt(1).findViewById(R.id.flashcard_cb)).isChecked());
    }

    @Test
    public void searchFiltersCardsByValueOrDefinitionAfterItsPause() {
        open("Hund", "dog", "Katze", "cat", "Pferd", "horse");
        SearchView search = activity.findViewById(R.id.searchView);

        // Without a submit, the query takes effect only after a pause: the list still holds 3
        // cards right away and 1 after 500 ms of looper time. "CA" matches the definition cat
        // regardless of case, so Katze is the match.
        search.setQuery("CA", false);
        assertEquals(3, list().getCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(1, list().getCount());
        assertEquals("Katze", ((Flashcard) list().getItemAtPosition(0)).getValue());

        // A value can match as well, since the lowercase query finds Pferd.
        search.setQuery("pferd", false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("Pferd", ((Flashcard) list().getItemAtPosition(0)).getValue());

        search.setQuery("", false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(3, list().getCount());
    }

    @Test
    public void upAndBackReturnHomeWithTheCountsUpdated() {
        open("Hund", "dog", "Katze", "cat");
        // Remembers one card of two, which home should then show as 1 / 2.
        click(list().getChildAt(0).findViewById(R.id.flashcard_cb));

        assertTrue(shadowOf(activity).clickMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Handing the result to home makes it reload. Child 1 is the pack row, below the group
        // header at 0.
        shadowOf(home).receiveResult(opened, Activity.RESULT_OK, null);
        ExpandableListView groups = (ExpandableListView) laidOut(home.findViewById(R.id.expand_lv));
        assertEquals("1 / 2", ((TextView) groups.getChildAt(1).findViewById(R.id.pack_item_stat)).getText().toString());

        FlashcardsManagementActivity again = Robolectric.buildActivity(FlashcardsManagementActivity.class, opened)
                .setup().get();
        // Notes the result when the base back handler is reached, as finishing hands it on then.
        int[] resultWhenFinishing = {-2};
        // Because it is registered after setup, the dispatcher asks this callback before earlier
        // ones. It records the result code, disables itself and dispatches again so the remaining
        // back handling still finishes the activity. The start value -2 matches neither RESULT_OK
        // (-1) nor RESULT_CANCELED (0), so it stays -2 only if the callback never ran.
        again.getOnBackPressedDispatcher().addCallback(new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                resultWhenFinishing[0] = shadowOf(again).getResultCode();
                setEnabled(false);
                again.getOnBackPressedDispatcher().onBackPressed();
            }
        });
        again.onBackPressed();
        assertTrue(again.isFinishing());
        assertEquals(Activity.RESULT_OK, resultWhenFinishing[0]);
    }
}
