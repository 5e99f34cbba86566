/*
 * Drives MainActivity through Robolectric as a user would, then checks both the screen and the
 * database through a second MyDatabaseHelper built on the same application. Tests seed rows with
 * seedGroup and seedPack before calling start, because the activity builds its list from the
 * database when it is set up. Taps go through click, which drains the main looper so posted work
 * and dialog handlers have run before the next assertion. answerDialog and tapPopupItem act on
 * whichever dialog or popup was shown last. QuizActivityTest also imports the static helpers.
 */
package flashcards.mgdev.com.flashcardsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import java.time.Duration;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import flashcards.mgdev.com.flashcardsapp.db.MyDatabaseHelper;
import flashcards.mgdev.com.flashcardsapp.models.Flashcard;
import flashcards.mgdev.com.flashcardsapp.models.Group;
import flashcards.mgdev.com.flashcardsapp.models.Pack;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The home screen's jobs, run through MainActivity as a user runs them.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Built on the same application context as the activity, so rows seeded here show on start and
     * the activity's writes can be read back here.
     */
    private final MyDatabaseHelper db = new MyDatabaseHelper(RuntimeEnvironment.getApplication());
    private MainActivity activity;

    /**
     * Runs the tasks queued on the main looper, so posted UI work such as dialog button handlers
     * has happened before the caller asserts.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(View view) {
        view.performClick();
        idle();
    }

    /** Types into a field of the latest dialog and presses one of its buttons. */
    static void answerDialog(int fieldId, String text, int button) {
        // Takes the most recently shown AlertDialog, so the previous click must be the one that
        // opened it. A fieldId of 0 skips typing, for confirm dialogs that have no field.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (fieldId != 0) {
            EditText field = dialog.findViewById(fieldId);
            field.setText(text);
        }
        click(dialog.getButton(button));
    }

    /** Taps the item at pos of the QuickAction popup that is showing. */
    static void tapPopupItem(int pos) {
        // The popup's content view is read as a ViewGroup whose children are its items in order,
        // so pos 0 is the first item.
        ViewGroup list = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        click(list.getChildAt(pos));
    }

    /**
     * Gives the view a fixed size of 480 by 1600 pixels and lays it out. List rows are created
     * during layout, so without this getChildAt finds no rows.
     */
    static View laidOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 1600);
        return view;
    }

    /**
     * Lays the list out again on each call, so its rows reflect the latest adapter data and expand
     * state.
     */
    private ExpandableListView list() {
        return (ExpandableListView) laidOut(activity.findViewById(R.id.expand_lv));
    }

    /**
     * Flat positions count group rows and pack rows together. With the first group expanded, 0 is
     * that group and 1 is its first pack.
     */
    private View row(int flatPosition) {
        return list().getChildAt(flatPosition);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private void start() {
        // setup creates, starts and resumes the activity; the looper is then drained so work
        // posted during startup is finished.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
    }

    private int seedGroup(String name) {
        return (int) db.addGroup(new Group(name));
    }

    private int seedPack(int groupId, String name, int cards) {
        int packId = (int) db.addPack(new Pack(groupId, name));
        // Adds cards v0/d0, v1/d1 and so on, with only the first one marked remembered. A pack of
        // 2 therefore shows 1 / 2 on its row.
        for (int i = 0; i < cards; i++) {
            db.addFlashcard(new Flashcard(packId, "v" + i, "d" + i, i == 0));
        }
        return packId;
    }

    @After
    public void tearDown() {
        // Runs tasks still queued by the test's last action before the test ends.
        idle();
    }

    @Test
    public void startShowsEmptyStateDrawerAndVersion() {
        // With nothing seeded, the no-data text is shown. The drawer is laid out before its rows
        // are read, because those rows exist only after layout; the About label keeps its three
        // leading spaces.
        start();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_data_tv).getVisibility());
        assertNotNull(activity.findViewById(R.id.addFab).getAnimation());
        assertEquals("Version: 3.0", text(activity.getWindow().getDecorView(), R.id.versionTv));
        ListView drawer = (ListView) laidOut(activity.findViewById(R.id.left_drawer));
        assertEquals(4, drawer.getCount());
        assertEquals("   About", text(drawer.getChildAt(3), R.id.text1));
    }

    @Test
    public void addGroupThenItsFirstPack() {
        start();

        // Adding a group leads straight into an Add pack dialog for it, so two answers in a row
        // create the group and its first pack. The group is then left expanded, with the new pack
        // at 0 / 0.
        click(activity.findViewById(R.id.addFab));
        answerDialog(R.id.dialog_name_et, "Languages", DialogInterface.BUTTON_POSITIVE);
        assertEquals("Add pack", text(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), R.id.dialog_title_tv));
        answerDialog(R.id.dialog_name_et, "German", DialogInterface.BUTTON_POSITIVE);

        Group group = db.getAllGroups().get(0);
        assertEquals("Languages", group.getName());
        assertEquals("German", db.getAllPacks(group.getId()).get(0).getName());
        assertEquals(View.GONE, activity.findViewById(R.id.no_data_tv).getVisibility());
        assertTrue(list().isGroupExpanded(0));
        assertEquals("Languages", text(row(0), R.id.group_item_word));
        assertEquals("German", text(row(1), R.id.pack_item_word));
        assertEquals("0 / 0", text(row(1), R.id.pack_item_stat));
    }

    @Test
    public void groupOptionsAddPackRenameAndCancelledDelete() {
        // The popup indices used here are 0 to add a pack, 2 to rename and 3 to delete. The
        // negative button on the delete confirmation leaves the group in place.
        int groupId = seedGroup("Languages");
        start();

        click(row(0).findViewById(R.id.group_options_layout));
        tapPopupItem(0);
        answerDialog(R.id.dialog_name_et, "Spanish", DialogInterface.BUTTON_POSITIVE);
        assertEquals("Spanish", db.getAllPacks(groupId).get(0).getName());

        click(row(0).findViewById(R.id.group_options_layout));
        tapPopupItem(2);
        answerDialog(R.id.dialog_name_et, "Words", DialogInterface.BUTTON_POSITIVE);
        assertEquals("Words", db.getAllGroups().get(0).getName());
        assertEquals("Words", text(row(0), R.id.group_item_word));

        click(row(0).findViewById(R.id.group_options_layout));
        tapPopupItem(3);
        answerDialog(0, null, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, db.getAllGroups().size());
    }

    @Test
    public void deleteGroupWithItsPacksAndCards() {
        // Deleting a group also removes its packs and their flashcards, while the other group's
        // pack keeps its 2 cards. The remaining group then moves up to flat position 0.
        int groupId = seedGroup("Languages");
        int packId = seedPack(groupId, "German", 3);
        int otherPack = seedPack(seedGroup("Other"), "Kept", 2);
        start();

        click(row(0).findViewById(R.id.group_options_layout));
        tapPopupItem(3);
        answerDialog(0, null, DialogInterface.BUTTON_POSITIVE);

        assertEquals(1, db.getAllGroups().size());
        assertTrue(db.getAllPacks(groupId).isEmpty());
        assertEquals(0, db.getAllFlashcardsCount(packId));
        assertEquals(2, db.getAllFlashcardsCount(otherPack));
        assertEquals("Other", text(row(0), R.id.group_item_word));
    }

    @Test
    public void packOptionsRenameAndDelete() {
        int groupId = seedGroup("Languages");
        int packId = seedPack(groupId, "German", 2);
        seedPack(groupId, "French", 1);
        start();
        // The group is expanded here so that its first pack is at flat position 1. That pack's
        // stat reads remembered / all, which is 1 / 2 as seeded.
        list().expandGroup(0);
        assertEquals("1 / 2", text(row(1), R.id.pack_item_stat));

        click(row(1).findViewById(R.id.pack_options_layout));
        tapPopupItem(2);
        answerDialog(R.id.dialog_name_et, "Deutsch", DialogInterface.BUTTON_POSITIVE);
        assertEquals("Deutsch", db.getAllPacks(groupId).get(0).getName());
        assertEquals("Deutsch", text(row(1), R.id.pack_item_word));

        click(row(1).findViewById(R.id.pack_options_layout));
        // Deleting German leaves only French, and German's flashcards are gone with it.
        tapPopupItem(3);
        answerDialog(0, null, DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, db.getAllPacks(groupId).size());
        assertEquals("French", db.getAllPacks(groupId).get(0).getName());
        assertEquals(0, db.getAllFlashcardsCount(packId));
    }

    @Test
    public void tapOrFlashcardsOptionOpensThePack() {
        // Both a tap on the pack's main area and item 0 of the pack popup start
        // FlashcardsManagementActivity, with the Pack as a parcelable extra under Pack.KEY.
        int packId = seedPack(seedGroup("Languages"), "German", 1);
        start();
        list().expandGroup(0);

        click(row(1).findViewById(R.id.pack_main_layout));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(FlashcardsManagementActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(packId, ((Pack) opened.getParcelableExtra(Pack.KEY)).getId());

        click(row(1).findViewById(R.id.pack_options_layout));
        tapPopupItem(0);
        opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(FlashcardsManagementActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("German", ((Pack) opened.getParcelableExtra(Pack.KEY)).getName());
    }

    @Test
    public void searchFiltersPacksByNameAndClearingRestores() {
        // Matching is on pack name and ignores case: GER keeps only German, so one group is left,
        // expanded, with two visible rows (the group and its pack). An empty query brings back
        // both groups with all of Languages' packs. The first group stays expanded and the second
        // stays collapsed.
        int languages = seedGroup("Languages");
        seedPack(languages, "German", 0);
        seedPack(languages, "French", 0);
        seedPack(seedGroup("Maths"), "Algebra", 0);
        start();

        SearchView search = activity.findViewById(R.id.searchView);
        search.setQuery("GER", false);
        assertEquals(1, list().getExpandableListAdapter().getGroupCount());
        assertTrue(list().isGroupExpanded(0));
        assertEquals(2, list().getChildCount());
        assertEquals("German", text(row(1), R.id.pack_item_word));

        search.setQuery("", false);
        assertEquals(2, list().getExpandableListAdapter().getGroupCount());
        assertEquals(2, list().getExpandableListAdapter().getChildrenCount(0));
        assertTrue(list().isGroupExpanded(0));
        assertFalse(list().isGroupExpanded(1));
    }

    @Test
    public void drawerItemsOpenTheirScreens() {
        // Drawer entry 0 only closes the drawer and starts nothing. Entries 1, 2 and 3 start
        // ReadyMadeFlashcardsActivity, SettingsActivity without the before-quiz extra, and
        // InfoActivity.
        start();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        ListView menu = (ListView) laidOut(activity.findViewById(R.id.left_drawer));

        // Passing false opens the drawer at once, with no sliding.
        drawer.openDrawer(GravityCompat.START, false);
        click(menu.getChildAt(0));
        // Ends the closing slide, as drawing would.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // computeScroll advances the drawer's closing slide, the step a draw pass would otherwise
        // make.
        drawer.computeScroll();
        idle();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertNull(shadowOf(activity).getNextStartedActivity());

        click(menu.getChildAt(1));
        assertEquals(ReadyMadeFlashcardsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        click(menu.getChildAt(2));
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        assertFalse(settings.hasExtra(SettingsActivity.KEY_BEFORE_QUIZ));
        click(menu.getChildAt(3));
        assertEquals(InfoActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void infoShowsItsTextAndUpGoesHome() {
        // InfoActivity is built on its own. The second child of its content root holds the about
        // text, which includes the version line.
        InfoActivity info = Robolectric.buildActivity(InfoActivity.class).setup().get();

        ViewGroup screen = (ViewGroup) ((ViewGroup) info.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(((TextView) screen.getChildAt(1)).getText().toString().contains("Version: 3.0"));
        assertEquals("About", info.getSupportActionBar().getTitle());
        // The up arrow leads to the parent that the manifest names.
        assertTrue(shadowOf(info).clickMenuItem(android.R.id.home));
        assertEquals(MainActivity.class.getName(), info.getSupportParentActivityIntent().getComponent().getClassName());
    }

    @Test
    public void expandingAGroupWithNoPacksSaysSo() {
        // Expanding a group that has no packs shows a toast naming the group.
        seedGroup("Empty");
        start();

        list().expandGroup(0);

        assertEquals("No packs in group Empty", ShadowToast.getTextOfLatestToast());
    }
}
