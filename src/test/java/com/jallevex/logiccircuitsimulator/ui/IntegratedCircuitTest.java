/*
 * Robolectric tests that drive the editor through the fixture's save, open, idle and view helpers,
 * after saveProjects stores three projects before each test. Helpers lay views out at a fixed
 * width and click through the UI: insertInner places Inner into Outer from the insert-project
 * list, and openPinSetup, row and rename work the pin setup of Inner. Tests then check the
 * editor's board, the offered project list, the explore dialog, the pin rows and labels, and the
 * help video. row and layOut are called again after clicks because the RecyclerView only has child
 * views and view holders once it has been measured and laid out.
 */
package com.jallevex.logiccircuitsimulator.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.jallevex.logiccircuitsimulator.R;

import java.io.InputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.board.controller.SelectionController;
import app.board.controller.Subcircuit;
import app.drawer.HelpDialog;
import app.flow.port.NodeInfo;
import app.flow.port.Side;
import app.selection.OutputSelection;

/** A saved project inserted as an IC, its pins set up, looked inside, and the setup's help video. */
@RunWith(RobolectricTestRunner.class)
public class IntegratedCircuitTest extends EditorFixture {

    /**
     * One create-switch command with element id 1. Inner and Outer both start from it, so both
     * projects have at least one element.
     */
    static final String SWITCH = "<create_element_command><create_switch_strategy x=\"2.0\" y=\"6.0\" id=\"1\"/></create_element_command>";

    @Before
    public void saveProjects() throws Exception {
        // Inner holds switch 1, light 2 and a path from the switch's out to the light's in, then
        // two nodes, IN on the left and OUT on the right, then links that map IN to the switch
        // output and OUT to the light input.
        save("Inner", SWITCH
                        + "<create_element_command><create_light_strategy x=\"14.0\" y=\"7.0\" id=\"2\"/></create_element_command>"
                        + "<create_element_command><create_path_strategy id=\"3\" offsets=\"\"><selectionA><output_selection element_id=\"1\" io_id=\"out\"/></selectionA>"
                        + "<selectionB><input_selection element_id=\"2\" io_id=\"in\"/></selectionB></create_path_strategy></create_element_command>",
                "<node id=\"IN\" position=\"LEFT\" count_position=\"0\" show_text=\"true\"/><node id=\"OUT\" position=\"RIGHT\" count_position=\"0\" show_text=\"true\"/>",
                "<key>IN</key><value><output_selection element_id=\"1\" io_id=\"out\"/></value>"
                        + "<key>OUT</key><value><input_selection element_id=\"2\" io_id=\"in\"/></value>");
        // Outer is the project the insert tests open, and Empty has no elements; the list test
        // expects neither of them to be offered.
        save("Outer", SWITCH, "", "");
        save("Empty", "", "", "");
    }

    static void layOut(View v) {
        // The width is exact and the height at most 4000, so wrapping content is measured and its
        // children are laid out; without this a RecyclerView has no child views to click or look
        // up.
        v.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        v.layout(0, 0, 800, v.getMeasuredHeight());
    }

    InsertProjectLayout insertInner() throws InterruptedException {
        open("Outer");
        addFromPalette(R.id.ic_element);
        InsertProjectLayout list = (InsertProjectLayout) view(R.id.insert_project_bottom_layout);
        // Waits up to 200 rounds of 20 ms, about four seconds, for the list's AsyncTask to finish,
        // idling the main looper each round so its result reaches the adapter. If the task never
        // finishes, the loop just stops and the later click or asserts fail.
        for (int i = 0; i < 200 && list.loadTask.getStatus() != AsyncTask.Status.FINISHED; i++) {
            Thread.sleep(20);
            idle();
        }
        layOut(list);
        RecyclerView recycler = list.findViewById(R.id.projects_recycler);
        // The only offered project sits in row 0, so this click inserts Inner.
        recycler.getChildAt(0).performClick();
        idle();
        return list;
    }

    @Test
    public void insertsASavedProjectAsIc() throws Exception {
        InsertProjectLayout list = insertInner();
        // The open project and the one with no elements are not offered.
        assertEquals(1, list.projectAdapter.projects.size());
        assertEquals("Inner", list.projectAdapter.projects.get(0).title);
        // Outer's switch plus the inserted IC makes two elements.
        assertEquals(2, editor.board.getElementsCount());
        assertTrue(editor.board.getSelectedElement() instanceof Subcircuit);
    }

    @Test
    public void exploreDialogOpensTheIc() throws Exception {
        insertInner();
        // With the new IC selected, a click on the element popup opens the explore dialog for it.
        view(R.id.elem_popup_container).performClick();
        idle();
        CircuitExploreDialog dialog = editor.exploreDialog;
        assertEquals("Inner", dialog.title.getText().toString());
        assertEquals(View.VISIBLE, view(R.id.explore_container).getVisibility());
        // It covers the editor: only the inner circuit shows.
        assertTrue(dialog.isOpaque());
        // The dialog's first child is a BoardView holding Inner's own two elements, not the outer
        // board.
        com.jallevex.logiccircuitsimulator.view.BoardView inside = (com.jallevex.logiccircuitsimulator.view.BoardView) dialog.getChildAt(0);
        assertEquals(2, inside.getElementsCount());
        // Going back clears editor.exploreDialog and hides the container again.
        dialog.backButton.performClick();
        assertNull(editor.exploreDialog);
        assertEquals(View.GONE, view(R.id.explore_container).getVisibility());
    }

    IcSetup openPinSetup() {
        // Inner is opened so the board starts with its IN and OUT nodes and their links.
        open("Inner");
        view(R.id.element_setup_control).performClick();
        idle();
        IcSetup setup = (IcSetup) view(R.id.ic_setup_layout);
        layOut(setup);
        return setup;
    }

    IcSetup.NodeHolder row(IcSetup setup, int i) {
        layOut(setup);
        // Returns null for a row that is not bound, so the setup is laid out again first.
        return (IcSetup.NodeHolder) setup.inputsRecycler.findViewHolderForAdapterPosition(i);
    }

    @Test
    public void pinsAreAddedTurnedAndRemoved() {
        IcSetup setup = openPinSetup();
        assertEquals(2, setup.nodes.size());
        assertEquals("Inner", setup.nameText.getText().toString());

        // IN starts on the left; one click moves it to TOP, and its label moves from the left
        // strip to the top strip.
        row(setup, 0).positionContainer.performClick();
        assertEquals(Side.TOP, setup.nodes.get(0).position);
        assertEquals(1, setup.topLabels.getChildCount());
        assertEquals(0, setup.leftLabels.getChildCount());

        // Deleting the row removes both the node and its inner link, leaving only OUT.
        row(setup, 0).deleteButton.performClick();
        assertEquals(1, editor.board.getNodeInfos().size());
        assertFalse(editor.board.getInnerLinks().containsKey("IN"));

        // The add button only puts the board in SELECT_IO; the test then stands in for the user's
        // pick by calling the listener with switch 1's output.
        setup.addButton.performClick();
        assertEquals(SelectionController.Mode.SELECT_IO, editor.board.controller.mode);
        editor.boardListener.onIoSelected(new OutputSelection(1, "out"));
        idle();
        NodeInfo added = editor.board.getNodeInfos().get(1);
        assertEquals("IO_10", added.id);
        assertEquals(1, setup.leftLabels.getChildCount());
        assertTrue(editor.board.getInnerLinks().containsKey("IO_10"));
    }

    AlertDialog rename(IcSetup setup, int i, String name) {
        row(setup, i).editButton.performClick();
        // The edit click shows the rename prompt, which is the latest dialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_text)).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        return dialog;
    }

    @Test
    public void renameKeepsTheLinkAndRefusesATakenName() {
        IcSetup setup = openPinSetup();
        // Row 1 is OUT and IN is already taken by row 0, so the rename is refused with a toast, a
        // different dialog is latest afterwards, and OUT keeps its id.
        AlertDialog first = rename(setup, 1, "IN");
        assertEquals(activity.getString(R.string.node_name_err), ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog() != first);
        assertEquals("OUT", setup.nodes.get(1).id);

        // A free name is accepted: the node id, the link key and the right-hand label all become
        // Q, and the OUT key is gone.
        rename(setup, 1, "Q");
        assertEquals("Q", setup.nodes.get(1).id);
        assertTrue(editor.board.getInnerLinks().containsKey("Q"));
        assertFalse(editor.board.getInnerLinks().containsKey("OUT"));
        assertEquals("Q", ((TextView) setup.rightLabels.getChildAt(0)).getText().toString());
    }

    @Test
    public void helpButtonOpensItsVideo() throws Exception {
        IcSetup setup = openPinSetup();
        setup.findViewById(R.id.io_setup_help_button).performClick();
        idle();
        HelpDialog help = (HelpDialog) ShadowDialog.getLatestDialog();
        VideoView video = help.findViewById(R.id.help_dialog_video);
        // The video is expected as the app's raw help_setup resource, addressed by package name
        // and resource id.
        assertEquals("android.resource://" + activity.getPackageName() + "/" + R.raw.help_setup,
                shadowOf(video).getVideoURIString());
        assertEquals(activity.getString(R.string.setup_help),
                ((TextView) help.findViewById(R.id.help_dialog_subtitle)).getText().toString());
        byte[] head = new byte[8];
        try (InputStream in = activity.getResources().openRawResource(R.raw.help_setup)) {
            // Reads the resource's first eight bytes; read must return all eight for the check
            // below.
            assertEquals(8, in.read(head));
        }
        // Bytes 4 to 7 hold the ftyp box type that starts an MP4 file, so the raw resource is a
        // real video.
        assertArrayEquals("ftyp".getBytes(), java.util.Arrays.copyOfRange(head, 4, 8));
        // Continue dismisses the help dialog.
        help.findViewById(R.id.help_dialog_continue).performClick();
        assertFalse(help.isShowing());
    }
}
