/*
 * Base for editor tests. save writes a project file into the app's projects folder. open marks the
 * terms as accepted, clears cached Prefs, builds MainActivity, asks the home fragment to open the
 * named project and keeps the editor that takes its place. open must come before view,
 * addFromPalette and openPage, because they look up ids inside the editor's view. Between steps,
 * idle runs the main looper's pending tasks, up to a limit.
 */
package com.jallevex.logiccircuitsimulator.ui;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.jallevex.logiccircuitsimulator.MainActivity;
import com.jallevex.logiccircuitsimulator.R;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.circuit.editor.CircuitEditFragment;
import app.circuit.editor.RecentsFragment;
import app.circuit.view.Prefs;
import app.project.ProjectStorage;

/** Opens a project in the editor the way the app does: MainActivity, recents, then the editor. */
abstract class EditorFixture {

    MainActivity activity;
    CircuitEditFragment editor;

    /**
     * The header always claims 2 elements and 1 connection, whatever the arguments hold; name,
     * commands, pins and links are written into the XML without escaping, so they must already be
     * valid markup.
     */
    static void save(String name, String commands, String pins, String links) throws IOException {
        Context app = RuntimeEnvironment.getApplication();
        File dir = new File(ProjectStorage.getProjectsDir(app));
        dir.mkdirs();
        try (FileWriter w = new FileWriter(new File(dir, name))) {
            w.write("<project_info name=\"" + name + "\" version=\"0\" modified=\"1700000000000\" elements_count=\"2\""
                    + " connections_count=\"1\" scrollX=\"0.0\" scrollY=\"0.0\" zoom=\"1.0\" share_id=\"0\"/><circuit>"
                    + "<create_circuit_strategy x=\"0.0\" y=\"0.0\" id=\"0\" circuit_name=\"" + name + "\" undo_ops_count=\"0\">"
                    + "<commands>" + commands + "</commands><node_infos>" + pins + "</node_infos><inner_links>" + links
                    + "</inner_links><time_diagrams/></create_circuit_strategy></circuit>");
        }
    }

    void open(String name) {
        Context app = RuntimeEnvironment.getApplication();
        // Prefs caches what it read in static fields, which outlive a test's fresh preferences.
        Prefs.theme = null;
        // showGrid, labelsVisible and enableSnapping are cleared too, so board settings cached by
        // an earlier test do not carry over.
        Prefs.darkMode = Prefs.showGrid = Prefs.labelsVisible = Prefs.enableSnapping = null;
        app.getSharedPreferences("MainActivity", Context.MODE_PRIVATE).edit()
                .putBoolean("eula_accepted", true).putBoolean("eula_accepted2", true).commit();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecentsFragment recents = (RecentsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // The editor replaces the home fragment in fragment_container, so the container is read
        // again after idle.
        recents.openProject(name, false);
        idle();
        editor = (CircuitEditFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** Runs the tasks due now; bounded, since a running clock element keeps posting frames. */
    static void idle() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Stops when nothing is due or after 500 tasks, so a test may continue with tasks still
        // queued.
        for (int i = 0; i < 500 && !looper.isIdle(); i++) {
            looper.runOneTask();
        }
    }

    View view(int id) {
        return editor.getView().findViewById(id);
    }

    void addFromPalette(int paletteId) {
        // Each click is followed by idle, so the palette entry exists before it is clicked and the
        // new element is placed and selected before the test goes on.
        view(R.id.fab).performClick();
        idle();
        view(paletteId).performClick();
        idle();
    }

    /** Opens the selected element's page from its popup, as a tap on the popup does. */
    View openPage() {
        view(R.id.elem_popup_container).performClick();
        idle();
        // The page is the first child of info_container; callers cast it to the page type they
        // expect for the element.
        return ((ViewGroup) view(R.id.info_container)).getChildAt(0);
    }
}
