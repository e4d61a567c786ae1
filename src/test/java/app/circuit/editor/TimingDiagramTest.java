/*
 * Robolectric tests that drive the circuit editor through its real views to cover timing diagrams.
 * Before each test, a minimal project file is written, MainActivity is launched, and the project
 * is opened from the recents fragment, keeping the edit fragment that replaces it. The helpers
 * build on one another: openList leads to addDiagram, and addClock with tapOutputPin leads to
 * addClockSignal. record then steps the main looper frame by frame. levels expands a signal's
 * run-length list back to per-sample booleans, so tests can check both the recorded data and the
 * drawn chart. After every click, a helper idles the main looper so posted work runs before the
 * next step.
 */
package app.circuit.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jallevex.logiccircuitsimulator.Finger;
import com.jallevex.logiccircuitsimulator.MainActivity;
import com.jallevex.logiccircuitsimulator.R;
import com.jallevex.logiccircuitsimulator.ui.MelteRoLayout;
import com.jallevex.logiccircuitsimulator.ui.MelteRoListLayout;
import com.jallevex.logiccircuitsimulator.ui.MelteRoView;
import com.jallevex.logiccircuitsimulator.view.BoardView;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.board.controller.SelectionController;
import app.circuit.element2.ClockElement;
import app.circuit.view.Prefs;
import app.meltero.MelteRo;
import app.meltero.Signal;
import app.project.Project;
import app.project.ProjectStorage;
import app.selection.OutputSelection;

/**
 * Timing diagrams as the editor joins them: the diagram list, a signal picked from a pin, recording
 * a running clock, the chart, its PNG export and the project file.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class TimingDiagramTest {

    static final String NAME = "Clock";
    /**
     * An empty circuit with no elements, connections or time diagrams, saved under NAME before
     * each test so every test starts from the same project.
     */
    static final String PROJECT = "<project_info name=\"Clock\" version=\"0\" modified=\"1700000000000\""
            + " elements_count=\"0\" connections_count=\"0\" scrollX=\"0.0\" scrollY=\"0.0\" zoom=\"1.0\" share_id=\"0\"/>"
            + "<circuit><create_circuit_strategy x=\"0.0\" y=\"0.0\" id=\"0\" circuit_name=\"Clock\" undo_ops_count=\"0\"><commands>"
            + "</commands><node_infos/><inner_links/><time_diagrams/></create_circuit_strategy></circuit>";

    MainActivity activity;
    CircuitEditFragment editor;
    File projectFile;

    @Before
    public void openEditor() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Prefs fields are static and outlive a single test in the same JVM, so they are cleared
        // here before the activity is built.
        Prefs.theme = null;
        Prefs.darkMode = Prefs.showGrid = Prefs.labelsVisible = Prefs.enableSnapping = null;
        // commit writes synchronously, so both flags are stored before buildActivity runs below.
        app.getSharedPreferences("MainActivity", Context.MODE_PRIVATE).edit()
                .putBoolean("eula_accepted", true).putBoolean("eula_accepted2", true).commit();
        File dir = new File(ProjectStorage.getProjectsDir(app));
        dir.mkdirs();
        projectFile = new File(dir, NAME);
        try (FileWriter w = new FileWriter(projectFile)) {
            w.write(PROJECT);
        }
        // setup() takes the activity through create, start and resume, so its fragment container
        // already holds the recents fragment.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecentsFragment recents = (RecentsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // openProject swaps the container's fragment; only after idle() does the same container id
        // return the CircuitEditFragment that the cast below requires.
        recents.openProject(NAME, false);
        idle();
        editor = (CircuitEditFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * Runs every task now due on the main looper; clicks post their work there, so helpers call
     * this after each action.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    View view(int id) {
        return editor.getView().findViewById(id);
    }

    MelteRoLayout layout() {
        return (MelteRoLayout) view(R.id.meltero_container);
    }

    MelteRoListLayout openList() {
        view(R.id.element_meltero).performClick();
        idle();
        return (MelteRoListLayout) view(R.id.timediagrams_list_layout);
    }

    /**
     * Relies on a new diagram being appended, taking the last entry of the board's list as the one
     * just created.
     */
    MelteRo addDiagram() {
        openList().findViewById(R.id.meltero_add).performClick();
        idle();
        ArrayList<MelteRo> diagrams = editor.board.getTimeDiagrams();
        return diagrams.get(diagrams.size() - 1);
    }

    ClockElement addClock() {
        view(R.id.fab).performClick();
        idle();
        view(R.id.generator_element_05).performClick();
        idle();
        // The board selects what it adds, so the selected element is the new clock; the cast fails
        // if that palette button made anything else.
        return (ClockElement) editor.board.getSelectedElement();
    }

    /** Taps the board on the clock's output pin, as a finger would. */
    void tapOutputPin(ClockElement clock) {
        BoardView board = editor.board;
        // Board-unit position of the clock's node; the assertion checks that hit-testing there
        // finds an output pin and not the body, so the tap really picks a pin.
        float x = clock.element.node.posX;
        float y = clock.element.node.posY;
        assertTrue(board.controller.board.findElementAt((int) x, (int) y) instanceof OutputSelection);
        // Board units to view pixels: unit times scale times unitSize minus scroll, e.g. posX 3,
        // scale 1, unitSize 40, scrollX 20 gives 100.
        float sx = x * board.getScale() * board.unitSize - board.getScrollX();
        float sy = y * board.getScale() * board.unitSize - board.getScrollY();
        long t = SystemClock.uptimeMillis();
        // Down and up at one point, 50 ms apart, form a tap rather than a drag.
        board.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, sx, sy, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, sx, sy, 0));
        idle();
    }

    Signal addClockSignal(MelteRo diagram) {
        ClockElement clock = addClock();
        // Puts the diagram layout into add-signal mode first, so the pin tap that follows adds a
        // signal instead of only selecting.
        layout().findViewById(R.id.meltero_layout_add_node).performClick();
        idle();
        tapOutputPin(clock);
        return diagram.signals.get(diagram.signals.size() - 1);
    }

    /** Records until the diagram holds the given number of samples, then stops. */
    void record(MelteRo diagram, int samples) {
        // Opens the recording view, then starts recording.
        layout().findViewById(R.id.meltero_layout_new).performClick();
        idle();
        view(R.id.meltero_start_rec).performClick();
        // Each idleFor advances the clock by one 16 ms frame; the loop ends when selectedCount
        // reaches samples or after 4 × samples frames, so a recording that never fills cannot hang
        // (400 samples: at most 1600 frames, 25.6 s).
        for (int i = 0; i < 4 * samples && diagram.selectedCount < samples; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        view(R.id.meltero_stop_rec).performClick();
        idle();
    }

    /** The sample levels a signal's run-length list stands for. */
    static ArrayList<Boolean> levels(Signal signal) {
        ArrayList<Boolean> levels = new ArrayList<>();
        boolean level = false;
        // The first entry is the length of the opening low run, and each later entry is one less
        // than its run, hence the +1; levels alternate from low. Example: [2, 1, 0] gives
        // F,F,T,T,F.
        for (int i = 0; i < signal.selectedIndices.size(); i++) {
            int count = signal.selectedIndices.get(i) + (i == 0 ? 0 : 1);
            for (int n = 0; n < count; n++) {
                levels.add(level);
            }
            level = !level;
        }
        return levels;
    }

    /** The row view of the first item of a list, after the list has laid out. */
    static View row(RecyclerView list) {
        // A RecyclerView binds holders only once measured and laid out; without this,
        // findViewHolderForAdapterPosition finds nothing.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1000, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(0).itemView;
    }

    /** Types a name into the open rename dialog and presses its positive button. */
    static void confirm(String name) {
        // Rename and delete prompts are appcompat dialogs; a null name leaves the text field as it
        // is, which the delete confirmations use.
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        if (name != null) {
            ((EditText) dialog.findViewById(R.id.edit_text)).setText(name);
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void diagramIsAddedFromTheList() {
        MelteRo diagram = addDiagram();
        assertEquals(1, editor.board.getTimeDiagrams().size());
        assertEquals(View.VISIBLE, layout().getVisibility());
        // The first diagram is named after the title string with suffix 0.
        assertEquals(activity.getString(R.string.meltero_title) + " 0",
                ((TextView) layout().findViewById(R.id.meltero_layout_time_diagram_name)).getText().toString());
        assertTrue(layout().getMelteRo() == diagram);

        MelteRoListLayout list = openList();
        assertEquals(1, list.adapter.getItemCount());
        assertEquals(View.GONE, list.findViewById(R.id.meltero_empty).getVisibility());

        // A name already in use is skipped.
        diagram.name = activity.getString(R.string.meltero_title) + " 1";
        assertEquals(activity.getString(R.string.meltero_title) + " 2", addDiagram().name);
    }

    @Test
    public void signalIsAddedFromAPin() {
        MelteRo diagram = addDiagram();
        Signal signal = addClockSignal(diagram);
        assertEquals(1, diagram.signals.size());
        assertTrue(signal.selection instanceof OutputSelection);
        // The signal refers to the clock by element id, resolved through the board's circuit.
        assertTrue(editor.board.getCircuit().getElement(signal.selection.elementId) instanceof ClockElement);
        assertEquals(View.VISIBLE, layout().getVisibility());
        assertEquals(1, layout().adapter.getItemCount());
        // The chart container appears once a signal exists; the signal deletion test checks that
        // it is GONE again afterwards.
        assertEquals(View.VISIBLE, layout().findViewById(R.id.meltero_layout_time_view_container).getVisibility());
    }

    @Test
    public void recordingARunningClockFillsTheSignal() {
        MelteRo diagram = addDiagram();
        Signal signal = addClockSignal(diagram);
        record(diagram, 400);

        ArrayList<Boolean> levels = levels(signal);
        assertEquals(diagram.selectedCount, levels.size());
        assertEquals(400, diagram.selectedCount);
        // The clock flips once per 1500/16 frames: runs of 93 or 94 samples after the first.
        assertTrue(signal.selectedIndices.size() >= 4);
        // Skips the first and last runs, which recording start and stop may cut short.
        for (int i = 1; i < signal.selectedIndices.size() - 1; i++) {
            int run = signal.selectedIndices.get(i) + 1;
            assertTrue("run " + run, run == 93 || run == 94);
        }
        assertFalse(levels.get(0));
        // The first run fills indices 0 to selectedIndices.get(0) minus 1, so this index lies
        // inside the second run, which must be high.
        assertTrue(levels.get(signal.selectedIndices.get(0) + 1));
        // Recording stops: the diagram is shown again and the board is back to selecting.
        assertEquals(View.VISIBLE, layout().getVisibility());
        // Recording ends with the board back in element selection mode.
        assertEquals(SelectionController.Mode.SELECT_ELEMENT, editor.board.controller.mode);
        assertEquals(activity.getString(R.string.recording_meltero_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void recordingWithoutSignalsIsRefused() {
        addDiagram();
        layout().findViewById(R.id.meltero_layout_new).performClick();
        idle();
        assertEquals(activity.getString(R.string.no_entries_nothing_to_record), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, layout().getVisibility());
    }

    @Test
    public void chartDrawsTheLevels() {
        MelteRo diagram = addDiagram();
        Signal signal = addClockSignal(diagram);
        record(diagram, 400);

        MelteRoView chart = (MelteRoView) layout().findViewById(R.id.meltero_layout_time_view);
        int width = 1000;
        // Two entry heights, enough for the one signal row.
        int height = chart.entryHeight * 2;
        chart.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        chart.draw(new Canvas(bitmap));

        ArrayList<Boolean> levels = levels(signal);
        // Plot width after a label gutter of 1.1 × labelWidth, split into columnCount equal
        // columns.
        float column = (width - chart.labelWidth * 1.1f) / chart.columnCount;
        // The test expects the high trace at 20% of the entry height and the low trace at 80%.
        int high = (int) (0.2f * chart.entryHeight);
        int low = (int) (chart.entryHeight - 0.2f * chart.entryHeight);
        // Middle of the second run (high) and of the third run (low).
        int second = signal.selectedIndices.get(0) + (signal.selectedIndices.get(1) + 1) / 2;
        // The third run starts at g0+g1+1; with g2 93 that is 143+47 = 190.
        int third = signal.selectedIndices.get(0) + signal.selectedIndices.get(1) + 1 + (signal.selectedIndices.get(2) + 1) / 2;
        assertTrue(levels.get(second));
        assertFalse(levels.get(third));
        // The pixel column at the centre of that sample's chart column.
        int x2 = (int) (chart.labelWidth * 1.1f + (second + 0.5f) * column);
        int x3 = (int) (chart.labelWidth * 1.1f + (third + 0.5f) * column);
        assertEquals(signal.color, bitmap.getPixel(x2, high));
        assertTrue(bitmap.getPixel(x2, low) != signal.color);
        assertEquals(signal.color, bitmap.getPixel(x3, low));
        assertTrue(bitmap.getPixel(x3, high) != signal.color);
    }

    @Test
    public void exportWritesAPng() throws Exception {
        MelteRo diagram = addDiagram();
        addClockSignal(diagram);
        record(diagram, 200);

        // Export, beside the other buttons on the phone, asks for a folder.
        Finger.tap(layout().exportButton);
        // Export first launches a folder-tree picker, seen here as the next started activity.
        assertEquals(android.content.Intent.ACTION_OPEN_DOCUMENT_TREE, shadowOf(activity).getNextStartedActivity().getAction());
        android.content.Intent folder = new CircuitEditFragmentTest().pickFolder();
        // The picked folder is handed straight to the fragment as the result for request code 2.
        editor.onActivityResult(2, Activity.RESULT_OK, folder);
        idle();
        // The exported file sits in the picked folder's root, named project name, ": ", diagram
        // name.
        File png = new File(CircuitEditFragmentTest.Folder.root, NAME + ": " + diagram.name);
        byte[] bytes = java.nio.file.Files.readAllBytes(png.toPath());
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        assertNotNull(bitmap);
        // The image is 4000 pixels wide, independent of the on-screen chart size.
        assertEquals(4000, bitmap.getWidth());
        assertEquals(activity.getString(R.string.export_success),
                ((TextView) view(R.id.status_message)).getText().toString());
    }

    @Test
    public void diagramSurvivesSaveAndLoad() throws Exception {
        MelteRo diagram = addDiagram();
        Signal signal = addClockSignal(diagram);
        record(diagram, 200);
        ((android.widget.Switch) layout().findViewById(R.id.meltero_layout_show_pins)).setChecked(true);

        view(R.id.save).performClick();
        String saved = activity.getString(R.string.save_success);
        // Waits for the save success message for at most 100 rounds of 50 ms; sleeping lets work
        // off the main thread finish, and idling lets its posted result reach the view.
        for (int i = 0; i < 100 && !saved.equals(((TextView) view(R.id.status_message)).getText().toString()); i++) {
            Thread.sleep(50);
            idle();
        }
        // Reads the file back through storage, apart from the editor's in-memory board.
        Project loaded = ProjectStorage.loadProject(projectFile, NAME);
        MelteRo back = loaded.circuit.timeDiagrams.get(0);
        assertEquals(diagram.name, back.name);
        assertEquals(diagram.selectedCount, back.selectedCount);
        // A zero delta demands the exact scale.
        assertEquals(diagram.scale, back.scale, 0f);
        // Set by the show-pins switch in the layout above; the list row's switch sets the same
        // flag.
        assertTrue(back.visible);
        Signal backSignal = back.signals.get(0);
        assertEquals(signal.name, backSignal.name);
        assertEquals(signal.color, backSignal.color);
        assertEquals(signal.selectedIndices, backSignal.selectedIndices);
        // The signal's pin reference must point to the same ids after reloading.
        assertTrue(signal.selection.hasSameIds(backSignal.selection));
    }

    @Test
    public void diagramListRenamesShowsPinsAndDeletes() {
        MelteRo diagram = addDiagram();
        MelteRoListLayout list = openList();
        View row = row((RecyclerView) list.findViewById(R.id.meltero_list_recycler));
        row.findViewById(R.id.meltero_rename).performClick();
        idle();
        // An empty name is not accepted and the default name stays.
        confirm("");
        assertEquals(activity.getString(R.string.meltero_title) + " 0", diagram.name);
        row.findViewById(R.id.meltero_rename).performClick();
        idle();
        confirm("Bus");
        assertEquals("Bus", diagram.name);

        ((android.widget.Switch) row.findViewById(R.id.meltero_show_pins)).setChecked(true);
        assertTrue(diagram.visible);

        row.findViewById(R.id.meltero_delete).performClick();
        idle();
        // Delete asks for confirmation; no text is typed.
        confirm(null);
        assertTrue(editor.board.getTimeDiagrams().isEmpty());
        // The empty-list placeholder returns once no diagram remains.
        assertEquals(View.VISIBLE, list.findViewById(R.id.meltero_empty).getVisibility());
    }

    @Test
    public void signalIsRenamedRecolouredAndDeleted() {
        MelteRo diagram = addDiagram();
        Signal signal = addClockSignal(diagram);
        // Position 0 of the entries list is the clock signal's row.
        View row = row((RecyclerView) layout().findViewById(R.id.meltero_layout_entries_rv));

        row.findViewById(R.id.meltero_edit_entry_name).performClick();
        idle();
        confirm("clk");
        assertEquals("clk", signal.name);

        row.findViewById(R.id.timingdiagram_color_entry_color).performClick();
        idle();
        // The colour picker is a framework AlertDialog, unlike the appcompat rename dialogs.
        AlertDialog picker = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        // The third colour option sets accent_3 and closes the picker.
        picker.findViewById(R.id.color3_container).performClick();
        idle();
        assertEquals(activity.getColor(R.color.accent_3), signal.color);
        assertFalse(picker.isShowing());

        // Laid out and looked up afresh, so the delete click goes to the holder now bound at
        // position 0.
        row = row((RecyclerView) layout().findViewById(R.id.meltero_layout_entries_rv));
        row.findViewById(R.id.timingdiagram_delete_entry).performClick();
        idle();
        confirm(null);
        assertTrue(diagram.signals.isEmpty());
        assertEquals(0, layout().adapter.getItemCount());
        // With no signals left, the chart container is hidden.
        assertEquals(View.GONE, layout().findViewById(R.id.meltero_layout_time_view_container).getVisibility());
    }
}
