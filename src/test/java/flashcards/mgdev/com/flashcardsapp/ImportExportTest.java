/*
 * Exercises export, import and the ready-made packs against real files in Robolectric's external
 * storage folder. setUp makes AsyncTasks run on the calling thread and seeds one group, whose id
 * the import screen must receive. startHome can grant both storage permissions before building the
 * home screen. The folder and file helpers drive ImportActivity's spinner and list by name, and
 * answerStorageRequest feeds back a permission result the way the system screen would, so export
 * can be tested under both answers.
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

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import flashcards.mgdev.com.flashcardsapp.db.ExportPack;
import flashcards.mgdev.com.flashcardsapp.db.MyDatabaseHelper;
import flashcards.mgdev.com.flashcardsapp.models.Flashcard;
import flashcards.mgdev.com.flashcardsapp.models.Group;
import flashcards.mgdev.com.flashcardsapp.models.Pack;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * Export of a pack to a text file, import of a text file as a pack, and the ready-made packs.
 */
@RunWith(RobolectricTestRunner.class)
public class ImportExportTest {
    /**
     * Lists both permissions in this order, and answerStorageRequest sends one result per name in
     * the same order.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private final MyDatabaseHelper db = new MyDatabaseHelper(RuntimeEnvironment.getApplication());
    private MainActivity home;
    private int groupId;

    @Before
    public void setUp() {
        // Runs the app's AsyncTasks at once; their results still arrive through the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Every test starts with this one group, and openImport expects its id on the import
        // intent.
        groupId = (int) db.addGroup(new Group("Languages"));
    }

    @After
    public void tearDown() {
        idle();
    }

    /**
     * When granted is false nothing is granted, so export has to ask for permission first.
     */
    private void startHome(boolean granted) {
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        }
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ExpandableListView) home.findViewById(R.id.expand_lv)).expandGroup(0);
    }

    /**
     * Once the group is expanded, row 0 is its header and the packs follow from row 1.
     */
    private View homeRow(int position) {
        return ((ExpandableListView) laidOut(home.findViewById(R.id.expand_lv))).getChildAt(position);
    }

    /**
     * Creates any missing folders under the storage root and writes the text as UTF-8, replacing
     * any file already there.
     */
    private static File write(String folder, String name, String content) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        dir.mkdirs();
        File file = new File(dir, name);
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /** Opens the import screen from the group's options, as a user does. */
    private ImportActivity openImport() {
        // Popup item 1 of the group's options opens the import screen.
        click(homeRow(0).findViewById(R.id.group_options_layout));
        tapPopupItem(1);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(groupId, intent.getIntExtra(ImportActivity.KEY_GROUP_ID, -1));
        return Robolectric.buildActivity(ImportActivity.class, intent).setup().get();
    }

    /**
     * Selecting a folder in the spinner moves into it, and idle lets the screen refresh. A name
     * that is not offered fails the test with that name, rather than leaving the screen where it
     * was.
     */
    private static void enterFolder(ImportActivity screen, String name) {
        Spinner folders = screen.findViewById(R.id.directory_spinner);
        for (int i = 0; i < folders.getCount(); i++) {
            if (name.equals(folders.getItemAtPosition(i))) {
                folders.setSelection(i);
                idle();
                return;
            }
        }
        throw new AssertionError("no folder " + name);
    }

    private static void tapFile(ImportActivity screen, String name) {
        ListView files = (ListView) laidOut(screen.findViewById(R.id.file_lv));
        for (int i = 0; i < files.getCount(); i++) {
            if (name.equals(files.getItemAtPosition(i))) {
                // Index i serves as both the position and the child index. This holds while the
                // short list shows all its rows starting from the first.
                files.performItemClick(files.getChildAt(i), i, i);
                idle();
                return;
            }
        }
        throw new AssertionError("no file " + name);
    }

    @Test
    public void exportWritesThePackAndItImportsBack() throws Exception {
        // Hund is remembered, and the third card's value contains the export's arrow.
        int packId = (int) db.addPack(new Pack(groupId, "German"));
        db.addFlashcard(new Flashcard(packId, "Hund", "dog", true));
        db.addFlashcard(new Flashcard(packId, "Katze", "cat", false));
        db.addFlashcard(new Flashcard(packId, "a->b", "arrow", false));
        startHome(true);

        click(homeRow(1).findViewById(R.id.pack_options_layout));
        // Popup item 1 of the pack's options exports it.
        tapPopupItem(1);
        File exported = new File(ExportPack.getExportFile(), "German.txt");
        // Each line is the value, three spaces, the arrow, three spaces, then the definition. The
        // card whose value holds an arrow is not written, so only two lines remain, and the toast
        // names the export folder.
        assertEquals(List.of("Hund   ->   dog", "Katze   ->   cat"), Files.readAllLines(exported.toPath()));
        assertTrue(ShadowToast.getTextOfLatestToast().contains(ExportPack.getExportFile().getPath()));

        ImportActivity screen = openImport();
        // The export folder sits directly under the storage root, which is where the import screen
        // starts.
        enterFolder(screen, "My exported flashcards");
        tapFile(screen, "German.txt");

        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // Index 1 is used because the original German pack is still at 0.
        Pack imported = db.getAllPacks(groupId).get(1);
        assertEquals("German", imported.getName());
        List<Flashcard> cards = db.getAllFlashcards(imported.getId());
        assertEquals(2, cards.size());
        assertEquals("Katze", cards.get(1).getValue());
        assertEquals("cat", cards.get(1).getDefinition());
        // The remembered flag is not carried over: home shows 0 / 2 for the new pack at row 2,
        // after the header and the original pack.
        shadowOf(home).receiveResult(new Intent(home, ImportActivity.class), Activity.RESULT_OK, null);
        assertEquals("0 / 2", ((TextView) homeRow(2).findViewById(R.id.pack_item_stat)).getText().toString());
    }

    /** Answers the storage request the way the system's permission screen does. */
    private void answerStorageRequest(int result) {
        Intent request = shadowOf(home).getNextStartedActivity();
        // The extras use the names Activity reads from a permission result, with one result per
        // requested name.
        shadowOf(home).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", STORAGE)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result, result}));
        idle();
    }

    @Test
    public void exportWaitsForTheStorageAnswer() {
        int packId = (int) db.addPack(new Pack(groupId, "German"));
        db.addFlashcard(new Flashcard(packId, "Hund", "dog", false));
        startHome(false);
        File exported = new File(ExportPack.getExportFile(), "German.txt");

        click(homeRow(1).findViewById(R.id.pack_options_layout));
        tapPopupItem(1);
        // Without the grant, export asks with request code 1021 and writes nothing. A denial keeps
        // it that way, while a grant on the second tap lets the export write the file.
        assertEquals(1021, shadowOf(home).getLastRequestedPermission().requestCode);
        answerStorageRequest(PackageManager.PERMISSION_DENIED);
        assertFalse(exported.exists());

        click(homeRow(1).findViewById(R.id.pack_options_layout));
        tapPopupItem(1);
        answerStorageRequest(PackageManager.PERMISSION_GRANTED);
        assertTrue(exported.exists());
    }

    @Test
    public void importBrowsesFoldersAndSkipsLinesWithoutAnArrow() throws Exception {
        // A second group gives the group spinner a choice, yet the screen still preselects
        // position 0.
        db.addGroup(new Group("Other"));
        // Only the eins and drei lines are kept: the second line has no arrow and the third has
        // two, so drei -> three becomes card 1. notes.md is not a .txt file, so decks lists no
        // files.
        write("decks/more", "Words.txt", "eins -> one\nno arrow here\nzwei -> two -> three\ndrei -> three\n");
        write("decks", "notes.md", "eins -> one\n");
        startHome(true);
        ImportActivity screen = openImport();
        TextView path = screen.findViewById(R.id.path_tv);
        String root = Environment.getExternalStorageDirectory().getPath();
        assertEquals(root, path.getText().toString());
        assertEquals(0, ((Spinner) screen.findViewById(R.id.group_spinner)).getSelectedItemPosition());

        enterFolder(screen, "decks");
        assertEquals(root + "/decks", path.getText().toString());
        assertEquals(0, ((ListView) screen.findViewById(R.id.file_lv)).getCount());
        enterFolder(screen, "more");
        // The undo button goes up one level, back to decks.
        click(screen.findViewById(R.id.undo_btn));
        assertEquals(root + "/decks", path.getText().toString());
        enterFolder(screen, "more");
        tapFile(screen, "Words.txt");

        Pack imported = db.getAllPacks(groupId).get(0);
        // The pack takes its name from the file, without .txt.
        assertEquals("Words", imported.getName());
        List<Flashcard> cards = db.getAllFlashcards(imported.getId());
        assertEquals(2, cards.size());
        assertEquals("drei", cards.get(1).getValue());
        assertEquals("three", cards.get(1).getDefinition());

        // Started without a group id, the screen offers the groups and imports into the first.
        ImportActivity plain = Robolectric.buildActivity(ImportActivity.class).setup().get();
        enterFolder(plain, "decks");
        enterFolder(plain, "more");
        tapFile(plain, "Words.txt");
        // That import also lands in groupId, which now holds two packs.
        assertEquals(2, db.getAllPacks(groupId).size());
    }

    private static View packRow(ExpandableListView list, String name) {
        // Scans only the visible rows. Group headers have no pack word view, which is why null is
        // checked.
        laidOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView word = list.getChildAt(i).findViewById(R.id.pack_item_word);
            if (word != null && name.equals(word.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no pack " + name);
    }

    @Test
    public void readyMadePacksListSearchAndImportIntoANewOrAnExistingGroup() {
        ReadyMadeFlashcardsActivity screen = Robolectric.buildActivity(ReadyMadeFlashcardsActivity.class).setup().get();
        idle();
        ExpandableListView list = screen.findViewById(R.id.expand_lv_2);
        SearchView search = screen.findViewById(R.id.searchView2);
        // Filtering with OL keeps only the group holding Colours, whose stat shows its card count
        // of 3. Clearing the query shows Basics and Animals with 4 cards each.
        search.setQuery("OL", false);
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
        assertEquals("German", list.getExpandableListAdapter().getGroup(0));
        assertEquals("3", ((TextView) packRow(list, "Colours").findViewById(R.id.pack_item_stat)).getText().toString());
        search.setQuery("", false);
        assertEquals("4", ((TextView) packRow(list, "Basics").findViewById(R.id.pack_item_stat)).getText().toString());
        assertEquals("4", ((TextView) packRow(list, "Animals").findViewById(R.id.pack_item_stat)).getText().toString());

        click(packRow(list, "Colours"));
        Spinner groups = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.spinner2);
        assertEquals("Languages", groups.getItemAtPosition(0));
        // Position 1 is not the existing Languages group: saving there creates a second group
        // named German. The typed name Farben replaces the pack's own name.
        groups.setSelection(1);
        answerDialog(R.id.dialog_name_et2, "Farben", DialogInterface.BUTTON_POSITIVE);
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        Group category = db.getAllGroups().get(1);
        assertEquals("German", category.getName());
        Pack colours = db.getAllPacks(category.getId()).get(0);
        assertEquals("Farben", colours.getName());
        assertEquals("rot", db.getAllFlashcards(colours.getId()).get(0).getValue());
        assertEquals(3, db.getAllFlashcardsCount(colours.getId()));

        // Left on position 0 and confirmed unchanged, Basics goes into Languages under its own
        // name with all 4 cards, and no group is added.
        click(packRow(list, "Basics"));
        answerDialog(0, null, DialogInterface.BUTTON_POSITIVE);
        Pack basics = db.getAllPacks(groupId).get(0);
        assertEquals("Basics", basics.getName());
        assertEquals(4, db.getAllFlashcardsCount(basics.getId()));
        assertEquals(2, db.getAllGroups().size());
    }

    @Test
    public void theReadyMadeScreenCanBeUsedOrLeftWhileItLoads() {
        List<Runnable> loading = new ArrayList<>();
        // Queues the loading tasks instead of running them, so the test decides when each load
        // finishes.
        ShadowPausedAsyncTask.overrideExecutor(loading::add);
        ReadyMadeFlashcardsActivity screen = Robolectric.buildActivity(ReadyMadeFlashcardsActivity.class).setup().get();
        assertTrue(screen.pd.isShowing());
        // Backs out of the progress dialog and searches before the data arrives. Once the task
        // runs and its result is delivered, a new query still finds the Colours group.
        screen.pd.onBackPressed();
        SearchView search = screen.findViewById(R.id.searchView2);
        search.setQuery("OL", false);
        loading.remove(0).run();
        idle();
        search.setQuery("Colo", false);
        assertEquals(1, ((ExpandableListView) screen.findViewById(R.id.expand_lv_2)).getExpandableListAdapter().getGroupCount());

        ActivityController<ReadyMadeFlashcardsActivity> left = Robolectric.buildActivity(ReadyMadeFlashcardsActivity.class).setup();
        ProgressDialog dialog = left.get().pd;
        // Destroying the screen while it loads dismisses its progress dialog. Running the pending
        // load afterwards must not throw.
        left.pause().stop().destroy();
        assertFalse(dialog.isShowing());
        loading.remove(0).run();
    }
}
