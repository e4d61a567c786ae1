/*
 * Tests the home screen through its own controls. Setup resets the static caches, accepts the
 * agreement flags and writes two project files; start then launches MainActivity and waits until
 * RecentsFragment lists both. Each test drives one area, the projects list, the drawer, import,
 * the tutorial and learn tabs, the shared gallery, the profile editor or the share dialog, and
 * checks views, stored preferences and files. Background work is waited on with await, which
 * sleeps for real and runs due main-looper tasks without moving the clock, while idle advances the
 * clock for delayed actions.
 */
package app.circuit.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.jallevex.logiccircuitsimulator.MainActivity;
import com.jallevex.logiccircuitsimulator.R;
import com.jallevex.logiccircuitsimulator.ui.CircuitExploreDialog;
import com.jallevex.logiccircuitsimulator.ui.TutorialView2;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.circuit.view.Prefs;
import app.circuits.browse.ProjectBrowser;
import app.circuits.browse.ProjectEntry;
import app.learn.LearnCatalog;
import app.project.Project;
import app.project.ProjectStorage;
import app.tutorial.TutorialSteps;

/**
 * The home screen as the app opens it for a returning user: MainActivity puts RecentsFragment in
 * its container, and each tab is used through its own controls.
 */
@RunWith(RobolectricTestRunner.class)
public class RecentsFragmentTest {

    /**
     * Builds a project file body with the given title and modified time in milliseconds; the
     * circuit is the same switch, lamp and wire each time, and the header gives two elements and
     * one connection. The modified time decides the list order.
     */
    static String project(String name, long modified) {
        return "<project_info name=\"" + name + "\" version=\"0\" modified=\"" + modified + "\""
                + " elements_count=\"2\" connections_count=\"1\" scrollX=\"0.0\" scrollY=\"0.0\" zoom=\"1.0\"/>"
                + "<circuit><create_circuit_strategy x=\"0.0\" y=\"0.0\" id=\"0\" circuit_name=\"" + name + "\" undo_ops_count=\"0\"><commands>"
                + "<create_element_command><create_switch_strategy x=\"2.0\" y=\"6.0\" id=\"1\"/></create_element_command>"
                + "<create_element_command><create_light_strategy x=\"14.0\" y=\"7.0\" id=\"2\"/></create_element_command>"
                + "<create_element_command><create_path_strategy id=\"3\" offsets=\"\"><selectionA><output_selection element_id=\"1\" io_id=\"out\"/></selectionA>"
                + "<selectionB><input_selection element_id=\"2\" io_id=\"in\"/></selectionB></create_path_strategy></create_element_command>"
                + "</commands><node_infos/><inner_links/><time_diagrams/></create_circuit_strategy></circuit>";
    }

    MainActivity activity;
    RecentsFragment recents;
    File dir;

    @Before
    public void returningUserWithTwoProjects() throws Exception {
        // Prefs and the gallery keep what they read in static fields, which outlive a test.
        Prefs.username = null;
        Prefs.avatar = null;
        Prefs.shownOnce = null;
        Prefs.theme = null;
        Prefs.darkMode = Prefs.showGrid = Prefs.labelsVisible = Prefs.enableSnapping = null;
        // A fresh gallery instance, so entries loaded and searched in an earlier test do not carry
        // over.
        ProjectBrowser.instance = new ProjectBrowser();
        ProjectBrowser.likedIds = null;
        ProjectBrowser.showSharedMsg = null;
        ProjectStorage.pendingSave = ProjectStorage.queuedSave = null;
        // Drops listeners left behind by earlier tests' fragments.
        ProjectStorage.listeners.clear();
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("MainActivity", Context.MODE_PRIVATE).edit()
                .putBoolean("eula_accepted", true).putBoolean("eula_accepted2", true).commit();
        dir = new File(ProjectStorage.getProjectsDir(app));
        dir.mkdirs();
        // The file names Old and New differ from the titles, so tests can tell fileName from
        // title; Old's earlier modified time puts it second.
        write("Old", project("Old circuit", 1600000000000L));
        write("New", project("New circuit", 1700000000000L));
    }

    void write(String file, String text) throws Exception {
        try (FileWriter w = new FileWriter(new File(dir, file))) {
            w.write(text);
        }
    }

    /**
     * Launches a new MainActivity and waits until both projects are listed. Called again within a
     * test, it replaces activity and recents, which is how the restart tests make stored values be
     * read again.
     */
    void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        recents = (RecentsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        await(() -> recents.projectsTab.adapter.getItemCount() == 2);
    }

    /**
     * Advances the main looper's clock by ms and runs whatever falls due, including delayed
     * animations and actions.
     */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Lets the background tasks (project loading, saving, gallery search) report back. */
    static void await(BooleanSupplier done) {
        // At most 200 rounds of 20 ms, about four seconds, before the final assertion fails.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            // Runs what the tasks posted without moving the clock, so no frames are drawn meanwhile.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    View view(int id) {
        return recents.getView().findViewById(id);
    }

    String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * A RecyclerView creates rows only when laid out, so the list is measured and laid out at 1080
     * by 4000 px before the holder at position is taken. Calling it again after a change rebinds
     * the rows, which is why tests fetch rows afresh after each click.
     */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * The adapter's own list in display order, so position 0 is the top row.
     */
    Project listed(int position) {
        return recents.projectsTab.adapter.projects.get(position);
    }

    @Test
    public void homeListsTheSavedProjectsNewestFirst() {
        start();
        // With projects present the projects tab shows and the empty-list note is hidden.
        assertEquals(View.VISIBLE, view(R.id.recents_new_container).getVisibility());
        assertEquals(View.GONE, view(R.id.empty_recents).getVisibility());
        // New circuit, modified later, comes first.
        assertEquals("New circuit", text(row(recents.projectsTab.recycler, 0), R.id.project_name));
        assertEquals("Old circuit", text(row(recents.projectsTab.recycler, 1), R.id.project_name));
        // The drawer header counts the projects as the projects string, a colon, a space and the
        // count.
        assertEquals(activity.getString(R.string.projects) + ": 2", text(view(R.id.drawer_profile_info), R.id.projects_count));
    }

    @Test
    public void newProjectOpensTheEditorAndThenAppearsInTheList() {
        start();
        // The FAB starts a new project; 150 ms lets the editor transaction and its delayed work
        // run.
        view(R.id.fab).performClick();
        idle(150);
        CircuitEditFragment editor = (CircuitEditFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // A new project is named after the project string and a counter kept in preferences; this
        // first one takes 0 and the stored counter becomes 1.
        String name = activity.getString(R.string.project) + " 0";
        assertEquals(name, editor.getArguments().getString("project_name"));
        assertEquals(1L, activity.getPreferences(Context.MODE_PRIVATE).getLong("next_project_num", 0));

        editor.getView().findViewById(R.id.save).performClick();
        // The file exists once written, and pendingSave returns to null when the save has
        // finished.
        await(() -> new File(dir, name).exists() && ProjectStorage.pendingSave == null);
        // A back press may only close something inside the editor, so it is repeated, up to five
        // times, until RecentsFragment is back in the container.
        for (int i = 0; i < 5 && !(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof RecentsFragment); i++) {
            activity.onBackPressed();
            idle(50);
        }
        recents = (RecentsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        await(() -> recents.projectsTab.adapter.getItemCount() == 3);
        // The new project is the newest, so it lists first; it is matched by file name.
        assertEquals(name, listed(0).fileName);
    }

    @Test
    public void renameChangesTheTitleAndDeleteRemovesTheProject() throws Exception {
        start();
        // Position 1 holds Old circuit; its more button reveals the rename and delete actions.
        View row = row(recents.projectsTab.recycler, 1);
        row.findViewById(R.id.recent_item_more).performClick();
        row.findViewById(R.id.project_delete_dim_rename).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText input = dialog.findViewById(R.id.edit_text);
        // The rename dialog starts with the current title.
        assertEquals("Old circuit", input.getText().toString());
        input.setText("Renamed");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for the list to show the new title and for the save to finish before the file is
        // read.
        await(() -> "Renamed".equals(listed(1).title) && ProjectStorage.pendingSave == null);
        // Only the title inside changes; the file keeps its name Old.
        assertEquals("Renamed", ProjectStorage.loadProject(new File(dir, "Old"), "Old").title);
        assertEquals("Renamed", text(row(recents.projectsTab.recycler, 1), R.id.project_name));

        // Row 0 is New circuit; the checks right after the click show its file and list entry gone
        // with no confirmation step between.
        row(recents.projectsTab.recycler, 0).findViewById(R.id.project_delete_dim_delete).performClick();
        assertFalse(new File(dir, "New").exists());
        assertEquals(1, recents.projectsTab.adapter.getItemCount());
        assertEquals("Renamed", listed(0).title);
    }

    @Test
    public void drawerHoldsOnlyWhatHomeHandles() {
        start();
        // The board's switches, the units and the exports are the editor's.
        for (int id : new int[] {R.id.grid_visible_switch, R.id.snap_switch, R.id.vibration_switch,
                R.id.labels_visibility_switch, R.id.units_radio_group, R.id.drawer_export_project}) {
            assertNull(view(id));
        }
        assertNotNull(view(R.id.drawer_import_project));
    }

    @Test
    public void drawerImportAddsTheChosenFileToTheList() {
        start();
        // The drawer's import entry opens the system file picker; 350 ms covers the drawer's
        // delayed action.
        view(R.id.drawer_import_project).performClick();
        idle(350);
        org.robolectric.shadows.ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.getAction());

        Uri uri = Uri.parse("content://files/adder.xml");
        // The content resolver hands this project text to whatever opens the URI.
        shadowOf(activity.getContentResolver()).registerInputStream(uri,
                new ByteArrayInputStream(project("Imported adder", 1650000000000L).getBytes(StandardCharsets.UTF_8)));
        // Delivers the picked file as the result of the request that opened the picker.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(uri));
        await(() -> recents.projectsTab.adapter.getItemCount() == 3);
        // Its modified time lies between Old's and New's, so it lists second, behind New circuit.
        assertEquals("Imported adder", listed(1).title);
        // The import is copied into the projects folder under the file name the list reports.
        assertTrue(new File(dir, listed(1).fileName).exists());
    }

    @Test
    public void importOfAFileThatIsNoProjectIsRefused() {
        start();
        Uri uri = Uri.parse("content://files/notes.txt");
        shadowOf(activity.getContentResolver()).registerInputStream(uri,
                new ByteArrayInputStream("just some notes".getBytes(StandardCharsets.UTF_8)));
        // Request code 1 is the import result, here handed a text file's URI directly.
        recents.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(uri));
        idle(100);
        // A toast reports the refusal, and neither the list nor the folder gains an entry.
        assertEquals(activity.getString(R.string.err_import_project), ShadowToast.getTextOfLatestToast());
        assertEquals(2, recents.projectsTab.adapter.getItemCount());
        assertEquals(2, dir.list().length);
    }

    @Test
    public void tutorialOpensWithItsNumberedSteps() {
        start();
        view(R.id.tutorials_tab).performClick();
        idle(150);
        assertEquals(View.VISIBLE, view(R.id.tutorials_container).getVisibility());
        assertEquals(View.GONE, view(R.id.recents_new_container).getVisibility());
        // One row per entry of TutorialSteps.items.
        assertEquals(TutorialSteps.items.size(), recents.tutorialsTab.adapter.getItemCount());

        // The third tutorial; opening it replaces home with TutorialsFragment.
        row(recents.tutorialsTab.recycler, 2).performClick();
        idle(250);
        TutorialsFragment tutorials = (TutorialsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // The tutorial view sits inside the first child of tutorialContainer.
        TutorialView2 tutorial = (TutorialView2) ((ViewGroup) tutorials.tutorialContainer.getChildAt(0)).getChildAt(0);
        assertEquals(activity.getString(R.string.tut_title_use_generators), tutorial.titleView.getText().toString());
        View step = row(tutorial.recyclerView, 3);
        // Adapter position 3 shows the digit 4: steps are numbered from one.
        assertEquals("4", text(step, R.id.new_tut_digit));
        assertEquals(activity.getString(R.string.tut_use_generators_4), text(step, R.id.new_tut_text));
        // This step shows no connecting line below its number.
        assertEquals(View.GONE, step.findViewById(R.id.new_tut_bottom_line).getVisibility());

        // The back arrow leaves the tutorials screen for home.
        tutorial.findViewById(R.id.tut_back_arrow).performClick();
        idle(100);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof RecentsFragment);
    }

    @Test
    public void tutorialsScreenWithoutATutorialSwapsBackToItsListOnBack() {
        start();
        // Index -1 opens the tutorials list with no tutorial shown.
        activity.replaceFragment(TutorialsFragment.newInstance(-1));
        idle(50);
        TutorialsFragment tutorials = (TutorialsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // With only the list shown, there is nothing for back to close.
        assertFalse(tutorials.isOverlay());
        // Tapping the ninth row shows a tutorial in place of the list.
        row((RecyclerView) tutorials.getView().findViewById(R.id.tutorials_recycler), 8).performClick();
        assertEquals(View.GONE, tutorials.recyclerContainer.getVisibility());
        assertEquals(View.VISIBLE, tutorials.tutorialContainer.getVisibility());

        // The first call swaps the list back in and reports true; the next finds nothing left and
        // reports false.
        assertTrue(tutorials.isOverlay());
        assertEquals(View.VISIBLE, tutorials.recyclerContainer.getVisibility());
        assertEquals(View.GONE, tutorials.tutorialContainer.getVisibility());
        assertFalse(tutorials.isOverlay());
    }

    @Test
    public void learnPageOpensInPlaceAndCloses() {
        start();
        view(R.id.learning_tab).performClick();
        idle(150);
        RecyclerView list = (RecyclerView) view(R.id.learning_recycler);
        // Each learn row has a header that toggles its page open and shut.
        View header = row(list, 0).findViewById(R.id.header);
        header.performClick();
        View item = row(list, 0);
        ViewGroup page = item.findViewById(R.id.container);
        assertEquals(View.VISIBLE, item.findViewById(R.id.container_container).getVisibility());
        // Opening inflates exactly one page, from the layout of the first visible LearnCatalog
        // item.
        assertEquals(1, page.getChildCount());
        assertEquals(LearnCatalog.getVisibleItems().get(0).layoutRes, page.getChildAt(0).getSourceLayoutResId());

        // A second tap hides the container again.
        header.performClick();
        assertEquals(View.GONE, item.findViewById(R.id.container_container).getVisibility());
    }

    @Test
    public void gallerySearchNarrowsTheList() {
        start();
        view(R.id.shared_tab).performClick();
        RecentsFragment.SharedTab.SharedAdapter gallery = recents.sharedTab.adapter;
        // The full gallery lists 159 entries once loaded.
        await(() -> gallery.getItemCount() == 159);
        ((EditText) view(R.id.search_edit)).setText("half add");
        // Search runs in the background, so the list narrows once its results arrive.
        await(() -> gallery.getItemCount() < 159);
        for (ProjectEntry entry : gallery.items) {
            // Every result contains both words of the query, ignoring case.
            assertTrue(entry.title, entry.title.toLowerCase().contains("half") && entry.title.toLowerCase().contains("add"));
        }
        ((EditText) view(R.id.search_edit)).setText("no circuit is called this");
        await(() -> gallery.getItemCount() == 0);
        // An empty result shows the no-results note.
        assertEquals(View.VISIBLE, view(R.id.empty_search_results_text).getVisibility());
    }

    @Test
    public void galleryLikeIsKeptAndDownloadAddsAProject() {
        start();
        view(R.id.shared_tab).performClick();
        idle(150);
        RecentsFragment.SharedTab.SharedAdapter gallery = recents.sharedTab.adapter;
        await(() -> gallery.getItemCount() == 159);
        RecyclerView list = recents.sharedTab.recycler;
        ProjectEntry entry = gallery.items.get(0);
        // The like count before the tap, read as text.
        String likes = text(row(list, 0), R.id.share_item_standard_likes);

        row(list, 0).findViewById(R.id.like_button).performClick();
        View liked = row(list, 0);
        assertEquals(View.VISIBLE, liked.findViewById(R.id.shared_like_image).getVisibility());
        // The count rises by one and the filled like image shows.
        assertEquals(String.valueOf(Long.parseLong(likes) + 1), text(liked, R.id.share_item_standard_likes));
        // Likes are kept as one string of share ids, each after a space, so a single like is a
        // space and the id.
        assertEquals(" " + entry.shareId, activity.getPreferences(Context.MODE_PRIVATE).getString("likes", ""));

        // Downloading saves the entry as a project and switches to the projects tab, where it tops
        // the list with its share id kept.
        row(list, 0).findViewById(R.id.download_button).performClick();
        await(() -> recents.projectsTab.adapter.getItemCount() == 3);
        assertEquals(entry.title, listed(0).title);
        assertEquals(entry.shareId, listed(0).shareId);
        assertEquals(View.VISIBLE, view(R.id.recents_new_container).getVisibility());
        // The gallery row then marks the download as done.
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.download_ok).getVisibility());
    }

    @Test
    public void galleryCircuitOpensForALookInsideAndBackClosesIt() {
        start();
        view(R.id.shared_tab).performClick();
        idle(150);
        await(() -> recents.sharedTab.adapter.getItemCount() == 159);
        // Tapping the second row opens a CircuitExploreDialog inside the explore container.
        row(recents.sharedTab.recycler, 1).performClick();
        ViewGroup explore = (ViewGroup) view(R.id.explore_on_phone_container);
        assertEquals(View.VISIBLE, explore.getVisibility());
        assertTrue(explore.getChildAt(0) instanceof CircuitExploreDialog);

        // Back closes it: the container is hidden and emptied, so the dialog is not kept.
        assertTrue(recents.isOverlay());
        assertEquals(View.GONE, explore.getVisibility());
        assertEquals(0, explore.getChildCount());
    }

    @Test
    public void profileNameIsKept() {
        start();
        // The avatar opens the profile editor; 350 ms lets it appear.
        view(R.id.avatar_frame).performClick();
        idle(350);
        assertEquals(View.VISIBLE, view(R.id.profile_info_container).getVisibility());
        ((EditText) view(R.id.change_name)).setText("Ada");
        // OK stores the name, closes the editor and shows the name in the drawer header.
        view(R.id.ok).performClick();
        idle(250);
        assertEquals(View.GONE, view(R.id.profile_info_container).getVisibility());
        assertEquals("Ada", text(view(R.id.drawer_profile_info), R.id.profile_name));

        // Clearing the cached name makes the next start read it from storage, as a new process
        // would.
        Prefs.username = null;
        start();
        assertEquals("Ada", text(view(R.id.drawer_profile_info), R.id.profile_name));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pickedAvatarIsKeptAfterARestart() throws Exception {
        start();
        // An 8 by 8 all-red image saved as a PNG in the cache folder serves as the picked picture.
        Bitmap face = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        face.eraseColor(Color.RED);
        File image = new File(activity.getCacheDir(), "face.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            face.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        view(R.id.avatar_frame).performClick();
        idle(350);
        // Request code 0 delivers the picked image while the profile editor is open; OK then keeps
        // it.
        recents.onActivityResult(0, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        view(R.id.ok).performClick();
        idle(250);

        // A new process reads the avatar from its file again.
        Prefs.avatar = null;
        start();
        ImageView shown = view(R.id.drawer_profile_info).findViewById(R.id.avatar);
        // The top-left pixel of the shown avatar is still red after the reload.
        assertEquals(Color.RED, ((BitmapDrawable) shown.getDrawable()).getBitmap().getPixel(0, 0));
    }

    @Test
    public void shareDialogListsTheProjectsAndClosesOnAPick() {
        start();
        view(R.id.shared_tab).performClick();
        // The share button opens a dialog listing the local projects, newest first as on home.
        view(R.id.share_fab).performClick();
        assertEquals(View.VISIBLE, view(R.id.share_dialog_container).getVisibility());
        RecyclerView list = (RecyclerView) view(R.id.upload_recycler);
        // The list loads in the background.
        await(() -> list.getAdapter().getItemCount() == 2);
        View first = row(list, 0);
        assertEquals("New circuit", text(first, R.id.project_name));
        first.performClick();
        assertEquals(View.GONE, view(R.id.share_dialog_container).getVisibility());
    }

    @Test
    public void dismissedElectroboxTipStaysHidden() {
        start();
        // The tip card shows on a first start.
        assertEquals(View.VISIBLE, view(R.id.electrobox_container).getVisibility());
        view(R.id.electrobox_close).performClick();
        assertEquals(View.GONE, view(R.id.electrobox_container).getVisibility());
        // Clearing the cached value makes the restart read the dismissal from storage.
        Prefs.shownOnce = null;
        start();
        assertEquals(View.GONE, view(R.id.electrobox_container).getVisibility());
    }

    @Test
    public void backClosesTheProfileEditorThenTheDrawerBeforeLeaving() {
        start();
        view(R.id.avatar_frame).performClick();
        idle(350);
        // Opens the drawer at once, without animation, over the open profile editor.
        recents.drawerLayout.openDrawer(android.view.Gravity.START, false);
        // The first call closes the profile editor, the inner of the two, and reports true.
        assertTrue(recents.isOverlay());
        idle(250);
        assertEquals(View.GONE, view(R.id.profile_info_container).getVisibility());
        // The second call starts closing the drawer.
        assertTrue(recents.isOverlay());
        // The drawer slides shut as it is drawn; nothing draws here, so its scroll is stepped by hand.
        for (int i = 0; i < 3; i++) {
            idle(400);
            recents.drawerLayout.computeScroll();
        }
        assertFalse(recents.drawerLayout.isDrawerOpen(android.view.Gravity.START));
        // With both closed, there is nothing left for back to handle.
        assertFalse(recents.isOverlay());
    }
}
