/*
 * Exercises the circuit editor on a 360 by 640 dp phone. Setup writes one small project file into
 * the projects folder, starts MainActivity and opens that project through RecentsFragment, so
 * every test begins in a live CircuitEditFragment. Tests drive the editor through its views, step
 * Robolectric's paused main looper with idle and settle, and poll with awaitStatus for results
 * that come back from background saves. A small DocumentsProvider over a temp folder lets the
 * export paths write real files that are then read back.
 */
package app.circuit.editor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.DocumentsProvider;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.documentfile.provider.DocumentFile;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import com.jallevex.logiccircuitsimulator.Finger;
import com.jallevex.logiccircuitsimulator.MainActivity;
import com.jallevex.logiccircuitsimulator.R;
import com.jallevex.logiccircuitsimulator.view.BoardView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import app.circuit.element.CircuitElement;
import app.circuit.element2.DistanceHitElement;
import app.circuit.view.ElementResources;
import app.circuit.view.Prefs;
import app.project.Project;
import app.project.ProjectStorage;

/**
 * The editor screen as the app opens it on a phone: MainActivity (a returning user) shows the
 * recents screen, which opens a saved project in CircuitEditFragment.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class CircuitEditFragmentTest {

    /**
     * Used both as the project's file name and as the title inside it, so tests open it by this
     * name and expect it in the toolbar.
     */
    static final String NAME = "Lamp";
    /**
     * A saved project as ProjectStorage reads it: a header with its counts, then the circuit as
     * its command history, which makes a switch (id 1), a lamp (id 2) and a wire (id 3) from the
     * switch's out to the lamp's in. Tests rely on these two elements, one connection and three
     * undoable commands.
     */
    static final String PROJECT = "<project_info name=\"Lamp\" version=\"0\" modified=\"1700000000000\""
            + " elements_count=\"2\" connections_count=\"1\" scrollX=\"0.0\" scrollY=\"0.0\" zoom=\"1.0\" share_id=\"0\"/>"
            + "<circuit><create_circuit_strategy x=\"0.0\" y=\"0.0\" id=\"0\" circuit_name=\"Lamp\" undo_ops_count=\"0\"><commands>"
            + "<create_element_command><create_switch_strategy x=\"2.0\" y=\"6.0\" id=\"1\"/></create_element_command>"
            + "<create_element_command><create_light_strategy x=\"14.0\" y=\"7.0\" id=\"2\"/></create_element_command>"
            + "<create_element_command><create_path_strategy id=\"3\" offsets=\"\"><selectionA><output_selection element_id=\"1\" io_id=\"out\"/></selectionA>"
            + "<selectionB><input_selection element_id=\"2\" io_id=\"in\"/></selectionB></create_path_strategy></create_element_command>"
            + "</commands><node_infos/><inner_links/><time_diagrams/></create_circuit_strategy></circuit>";

    ActivityController<MainActivity> controller;
    MainActivity activity;
    CircuitEditFragment editor;
    File projectFile;

    /**
     * Runs before each test and leaves editor pointing at the fragment that shows the Lamp
     * project.
     */
    @Before
    public void openEditor() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Prefs caches what it read in static fields, which outlive a test's fresh preferences.
        Prefs.theme = null;
        Prefs.darkMode = Prefs.showGrid = Prefs.labelsVisible = Prefs.enableSnapping = null;
        // Clears save work an earlier test may have left in these static fields, so saves here
        // start with none pending.
        ProjectStorage.pendingSave = ProjectStorage.queuedSave = null;
        // Marks both agreement flags as accepted so MainActivity opens on the home screen, as for
        // a returning user, and findFragmentById below finds RecentsFragment.
        app.getSharedPreferences("MainActivity", Context.MODE_PRIVATE).edit()
                .putBoolean("eula_accepted", true).putBoolean("eula_accepted2", true).commit();
        File dir = new File(ProjectStorage.getProjectsDir(app));
        dir.mkdirs();
        // Written into the same folder ProjectStorage lists, under the name openProject is given
        // below.
        projectFile = new File(dir, NAME);
        try (FileWriter w = new FileWriter(projectFile)) {
            w.write(PROJECT);
        }
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        RecentsFragment recents = (RecentsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // Opening replaces the container's fragment; idling lets that transaction run before the
        // editor is fetched from the same container.
        recents.openProject(NAME, false);
        idle();
        editor = (CircuitEditFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** Ends the activity, so later tests' app-wide changes (night mode) do not reach it. */
    @After
    public void close() {
        controller.pause().stop().destroy();
    }

    /**
     * Runs what is already due on the main looper without moving its clock, so delayed actions
     * stay pending; settle is for those.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the bottom sheet and the delayed drawer actions settle. */
    static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /**
     * Looks ids up only under the editor fragment's root view.
     */
    View view(int id) {
        return editor.getView().findViewById(id);
    }

    String status() {
        return ((TextView) view(R.id.status_message)).getText().toString();
    }

    /** Waits for the background save that ProjectStorage runs, and for its callback. */
    String awaitStatus(int resId) throws InterruptedException {
        String wanted = activity.getString(resId);
        for (int i = 0; i < 100 && !wanted.equals(status()); i++) {
            Thread.sleep(50);
            idle();
        }
        return status();
    }

    /**
     * Opens the element sheet with the FAB, checks that it is shown and fully expanded before
     * picking, then clicks the palette entry with the given id.
     */
    void addFromPalette(int paletteId) {
        Finger.tap(view(R.id.fab));
        settle();
        assertEquals(View.VISIBLE, view(R.id.bottom_elements).getVisibility());
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, BottomSheetBehavior.from(view(R.id.bottom)).getState());
        view(paletteId).performClick();
        // The FAB, above the open sheet, collapses it again; while it is open, status messages wait.
        Finger.tap(view(R.id.fab));
        settle();
    }

    @Test
    public void opensTheSavedProject() {
        assertEquals(NAME, ((TextView) view(R.id.toolbar_project_name)).getText().toString());
        // A positive width shows the title was laid out, not only set.
        assertTrue(view(R.id.toolbar_project_name).getWidth() > 0);
        // Two elements and one connection, matching the counts in PROJECT.
        assertEquals(2, editor.board.getElementsCount());
        assertEquals(1, editor.board.getConnectionsCount());
    }

    /** Goes back to the home screen and opens the named project in a new editor. */
    void openFromHome(String name) {
        // Popping the editor brings RecentsFragment back into the container, whose openProject
        // then puts a new editor there; settle lets the transaction and delayed work finish.
        activity.getSupportFragmentManager().popBackStackImmediate();
        ((RecentsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container)).openProject(name, false);
        settle();
        editor = (CircuitEditFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Test
    public void demosOpenWithEveryElementInView() throws Exception {
        // The demos are stored under their translated titles, which the loop then uses as the
        // names to open.
        ProjectStorage.addDemoProjects(activity);
        for (int title : new int[]{R.string.button_demo_project_title, R.string.led_matrix_demo_project_title,
                R.string.rgb_demo_project_title, R.string.zero_f_counter_demo_project_title}) {
            openFromHome(activity.getString(title));
            BoardView board = editor.board;
            int[] boardAt = new int[2], sheetAt = new int[2];
            board.getLocationInWindow(boardAt);
            view(R.id.bottom).getLocationInWindow(sheetAt);
            // The model area the board shows above the collapsed sheet.
            float k = board.scale * board.unitSize;
            // The bottom edge stops where the sheet begins, measured from the board's top in
            // window coordinates, so an element hidden under the collapsed sheet fails the check.
            RectF shown = new RectF(board.getScrollX() / k, board.getScrollY() / k,
                    (board.getScrollX() + board.getWidth()) / k, (board.getScrollY() + sheetAt[1] - boardAt[1]) / k);
            for (CircuitElement e : board.controller.board.elements) {
                // DistanceHitElement instances are exempt; for all others a failure message names
                // the demo and the element id.
                assertTrue(activity.getString(title) + " " + e.elementId, e instanceof DistanceHitElement
                        || shown.contains(e.boundLeft, e.boundBottom, e.boundRight, e.boundTop));
            }
        }
    }

    @Test
    public void openingAProjectWithADecibelMeterAsksForTheMicrophone() throws Exception {
        // No permission has been requested yet, so the request checked below comes from opening
        // this project.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        // Copies a packaged project into the projects folder as Meter, next to Lamp.
        try (InputStream meter = activity.getResources().openRawResource(R.raw.s38)) {
            Files.copy(meter, new File(projectFile.getParentFile(), "Meter").toPath());
        }
        openFromHome("Meter");
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void anUnreadableProjectIsNotSavedOverWhenStateIsSaved() throws Exception {
        File broken = new File(projectFile.getParentFile(), "Broken");
        // Text that is no project, so opening it cannot load a circuit.
        Files.write(broken.toPath(), "not a project".getBytes());
        openFromHome("Broken");
        // Triggers the save of instance state; ten rounds of sleeping 50 ms and idling then give
        // any background write and its callback time to finish before the file is compared.
        controller.saveInstanceState(new Bundle());
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            idle();
        }
        assertEquals("not a project", new String(Files.readAllBytes(broken.toPath())));
    }

    @Test
    public void paletteAddsAnElement() {
        addFromPalette(R.id.and_element);
        // The two saved elements plus the one just added.
        assertEquals(3, editor.board.getElementsCount());
    }

    @Test
    public void toolbarUndoRedoAndSave() throws Exception {
        addFromPalette(R.id.and_element);
        Finger.tap(view(R.id.undo));
        // Undo removes only the added element, and redo brings it back.
        assertEquals(2, editor.board.getElementsCount());
        Finger.tap(view(R.id.redo));
        assertEquals(3, editor.board.getElementsCount());

        Finger.tap(view(R.id.save));
        assertEquals(activity.getString(R.string.save_success), awaitStatus(R.string.save_success));
        // Reading the file back shows the save wrote the three-element board, not only that it
        // reported success.
        Project saved = ProjectStorage.loadProject(projectFile, NAME);
        assertEquals(3, saved.elementsCount);
        // A save that can't be written says so.
        projectFile.delete();
        projectFile.mkdir();
        Finger.tap(view(R.id.undo));
        Finger.tap(view(R.id.save));
        assertEquals(activity.getString(R.string.save_fail), awaitStatus(R.string.save_fail));
    }

    @Test
    public void undoAndRedoPastTheHistoryReportFailure() {
        // Nothing has been undone yet, so there is nothing to redo.
        view(R.id.redo).performClick();
        assertEquals(activity.getString(R.string.redo_fail), status());
        // The saved project is its history: three commands made the switch, the lamp and the wire.
        for (int i = 0; i < 3; i++) {
            view(R.id.undo).performClick();
            assertEquals(activity.getString(R.string.undo_success), status());
        }
        // Three undos empty the board: the wire leaves no element behind, and the lamp and switch
        // go one each.
        assertEquals(0, editor.board.getElementsCount());
        // A fourth undo has no command left.
        view(R.id.undo).performClick();
        assertEquals(activity.getString(R.string.undo_fail), status());
    }

    @Test
    public void settingsOpenTheDrawerWithOnlyWhatTheEditorHandles() {
        Finger.tap(view(R.id.settings));
        // The drawer slides in as the frames are drawn.
        DrawerLayout drawer = (DrawerLayout) view(R.id.drawer_layout);
        View window = activity.getWindow().getDecorView();
        // Each round draws the window into this bitmap and moves the clock one 16 ms frame, up to
        // 100 rounds or 1.6 s, stopping once the end drawer reports open.
        Bitmap frame = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 100 && !drawer.isDrawerOpen(Gravity.END); i++) {
            window.draw(new Canvas(frame));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        assertTrue(drawer.isDrawerOpen(Gravity.END));
        // Importing a project is home's; the editor's drawer has no such entry.
        assertNull(view(R.id.drawer_import_project));
        assertNotNull(view(R.id.drawer_export_project));
    }

    @Test
    public void paletteEntriesHaveTheirOwnWords() {
        // Maps each palette entry's view id to an element type; the loop reads only the keys.
        SparseIntArray types = ElementResources.elementIdToType;
        HashSet<String> words = new HashSet<>();
        for (int i = 0; i < types.size(); i++) {
            TextView entry = (TextView) view(types.keyAt(i));
            // Ids with no view in this layout are skipped.
            if (entry != null) {
                // HashSet.add returns false for text already seen, which fails with the repeated
                // words in the message.
                assertTrue(entry.getText() + " names two entries", words.add(entry.getText().toString()));
            }
        }
    }

    @Test
    public void everyRatingButtonIsTapped() {
        int[] stars = {R.id.rate_us_1_stars, R.id.rate_us_2_stars, R.id.rate_us_3_stars, R.id.rate_us_4_stars, R.id.rate_us_five_stars};
        for (int star : stars) {
            // The prompt comes back once the app is used enough again and no rating is recorded.
            activity.getPreferences(Context.MODE_PRIVATE).edit().putInt("usage_points", 80).putBoolean("rated", false).commit();
            Finger.tap(view(R.id.fab));
            settle();
            assertEquals(View.VISIBLE, view(R.id.rate_us_dialog_container).getVisibility());
            // Any star closes the dialog and records rated as true, which the next round resets.
            Finger.tap(view(star));
            settle();
            assertEquals(View.GONE, view(R.id.rate_us_dialog_container).getVisibility());
            assertTrue(activity.getPreferences(Context.MODE_PRIVATE).getBoolean("rated", false));
            // Closes the sheet the earlier FAB tap opened, so each round starts from the same
            // state.
            Finger.tap(view(R.id.fab));
            settle();
        }
        // Five stars go on to the store.
        assertEquals("market", shadowOf(activity).getNextStartedActivity().getData().getScheme());
    }

    @Test
    public void drawerSettingsAreKept() {
        // All three start on; each is turned off.
        view(R.id.grid_visible_switch).performClick();
        view(R.id.snap_switch).performClick();
        view(R.id.labels_visibility_switch).performClick();
        assertFalse(editor.board.gridVisible);
        assertFalse(editor.board.snappingEnabled);
        assertFalse(editor.board.labelsVisible);
        // The grid row's summary text follows its switch.
        assertEquals(activity.getString(R.string.off), ((TextView) view(R.id.grid_visible)).getText().toString());
        // Picks the third theme; settle lets the choice be applied and stored.
        view(R.id.theme3_container).performClick();
        settle();

        java.util.Map<String, ?> prefs = activity.getPreferences(Context.MODE_PRIVATE).getAll();
        assertEquals(false, prefs.get("show_grid"));
        assertEquals(false, prefs.get("enable_snapping"));
        assertEquals(false, prefs.get("labels_visible"));
        // The theme is stored as the number 3, and Prefs.getTheme maps it back to AppTheme3.
        assertEquals(3, prefs.get("theme"));
        assertEquals(R.style.AppTheme3, Prefs.getTheme(activity));
    }

    @Test
    public void darkModeIsKept() {
        view(R.id.dark_mode_swtich).performClick();
        settle();
        // The switch starts off, so one click stores true; the false default makes the check fail
        // if nothing was written.
        assertTrue(activity.getPreferences(Context.MODE_PRIVATE).getBoolean("dark_mode", false));
    }

    @Test
    public void missingSensorsAreHiddenInThePalette() {
        // Robolectric's device has no sensors, so MainActivity lists them all as missing.
        assertEquals(View.INVISIBLE, view(R.id.proximity_element).getVisibility());
        assertEquals(View.INVISIBLE, view(R.id.pressure_sensor_element).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.and_element).getVisibility());
    }

    @Test
    public void backClosesTheOpenSheetBeforeLeaving() {
        // isOverlay answers true while the sheet is open and closes it, as the back key would;
        // after settle there is nothing left for it to close.
        view(R.id.fab).performClick();
        idle();
        assertTrue(editor.isOverlay());
        settle();
        assertFalse(editor.isOverlay());
    }

    /** A folder the SAF picker hands back: documents are files of a temp dir, read-only if asked. */
    public static class Folder extends DocumentsProvider {
        /**
         * Set by the tests before an export runs, since Robolectric builds the provider instance
         * from the class.
         */
        static File root;
        static boolean readOnly;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public boolean isChildDocument(String parentId, String documentId) {
            return true;
        }

        @Override
        public Cursor queryRoots(String[] projection) {
            return null;
        }

        @Override
        public Cursor queryDocument(String documentId, String[] projection) {
            return null;
        }

        @Override
        public Cursor queryChildDocuments(String parentId, String[] projection, String sortOrder) {
            return null;
        }

        @Override
        public String createDocument(String parentId, String mimeType, String displayName) {
            return displayName;
        }

        @Override
        public ParcelFileDescriptor openDocument(String documentId, String mode, CancellationSignal signal) throws FileNotFoundException {
            // In read-only mode the requested mode is replaced by r, so the file must already
            // exist to open, and writes through the descriptor fail.
            return ParcelFileDescriptor.open(new File(root, documentId), ParcelFileDescriptor.parseMode(readOnly ? "r" : mode));
        }
    }

    /**
     * Points Folder at a fresh temp folder, registers it under the authority test.folder with
     * MANAGE_DOCUMENTS guarding reads and writes, and returns what a folder picker would: an
     * intent whose data is a tree URI on document id root. The id root names no file; documents
     * are only created beneath it.
     */
    Intent pickFolder() throws Exception {
        Folder.root = Files.createTempDirectory("export").toFile();
        ProviderInfo info = new ProviderInfo();
        info.authority = "test.folder";
        info.exported = true;
        info.grantUriPermissions = true;
        info.readPermission = Manifest.permission.MANAGE_DOCUMENTS;
        info.writePermission = Manifest.permission.MANAGE_DOCUMENTS;
        Robolectric.buildContentProvider(Folder.class).create(info);
        return new Intent().setData(DocumentsContract.buildTreeDocumentUri("test.folder", "root"));
    }

    @Test
    public void exportWritesAPngAndTheProjectFile() throws Exception {
        Intent folder = pickFolder();
        // Request code 1 exports the board picture; unlike the project export below, its success
        // message is already set after a single idle.
        editor.onActivityResult(1, Activity.RESULT_OK, folder);
        idle();
        byte[] png = Files.readAllBytes(new File(Folder.root, NAME).toPath());
        assertTrue(png.length > 8);
        // A PNG file begins with the byte 0x89 followed by the letters PNG.
        assertEquals((byte) 0x89, png[0]);
        assertEquals('P', png[1]);
        assertEquals(activity.getString(R.string.export_success), status());

        // The project export creates a document of the same name, so the picture is deleted first
        // and the file loaded back holds only what that export wrote.
        new File(Folder.root, NAME).delete();
        // Request code 0 exports the project file itself, which finishes in the background, hence
        // awaitStatus.
        editor.onActivityResult(0, Activity.RESULT_OK, folder);
        assertEquals(activity.getString(R.string.export_success), awaitStatus(R.string.export_success));
        Project exported = ProjectStorage.loadProject(new File(Folder.root, NAME), NAME);
        assertNotNull(exported.circuit);
        // Same two elements as PROJECT: the export writes the current board.
        assertEquals(2, exported.elementsCount);
    }

    @Test
    public void exportReportsCancelAndMissingFolder() throws Exception {
        // A cancelled picker reports cancel, and an OK result whose intent carries no folder URI
        // reports failure.
        editor.onActivityResult(1, Activity.RESULT_CANCELED, null);
        assertEquals(activity.getString(R.string.export_cancel), status());
        editor.onActivityResult(0, Activity.RESULT_OK, new Intent());
        assertEquals(activity.getString(R.string.export_fail), status());
        // A file that can't be written reports the failure too.
        editor.onActivityResult(1, Activity.RESULT_CANCELED, null);
        // No provider serves the authority test.missing, so opening this document fails.
        editor.exportPng(DocumentFile.fromSingleUri(activity, Uri.parse("content://test.missing/board.png")));
        assertEquals(activity.getString(R.string.export_fail), status());
        // So does a project file whose background write fails.
        Intent folder = pickFolder();
        Folder.readOnly = true;
        // With readOnly set the r open needs the file to exist, so the failure comes from writing
        // the project, not from opening the document.
        new File(Folder.root, NAME).createNewFile();
        editor.onActivityResult(0, Activity.RESULT_OK, folder);
        assertEquals(activity.getString(R.string.export_fail), awaitStatus(R.string.export_fail));
    }
}
