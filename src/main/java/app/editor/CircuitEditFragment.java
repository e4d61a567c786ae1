/*
 * Runs the circuit editor screen. It inflates the layout and loads the named project from storage,
 * building an empty project when loading fails. It then wires the board view, top controls,
 * element palette, drawer, bottom sheet and info balloon together. Control taps go through
 * topControlsListener into board operations such as copy, paste, delete and selection-mode
 * changes, and board events come back through boardListener to update status text and enabled
 * controls. Property edits made in element info views are pushed as commands onto the board's undo
 * history, and saving state is derived from that history's saved position. When balloonMode is
 * set, panels open in a floating balloon instead of the bottom sheet, and timing-diagram samples
 * are taken on each board time change while melteRoMode is set.
 */
package app.editor;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;

import app.circuit.editor.ActivityHost;
import app.circuit.editor.BaseScreenFragment;
import app.circuit.editor.MainHost;
import app.board.controller.AnimationClock;
import app.board.controller.ElementVisibility;
import app.board.controller.SelectionController;
import app.board.controller.Subcircuit;
import app.circuit.element.CircuitElement;
import app.circuit.element2.AndGate;
import app.circuit.element2.AnyInputNode;
import app.circuit.element2.ClockElement;
import app.circuit.element2.ConnectionGrid;
import app.circuit.element2.DistanceHitElement;
import app.circuit.element2.MatrixShape;
import app.circuit.element2.NandGate;
import app.circuit.element2.NoneInputNode;
import app.circuit.element2.OrGate;
import app.circuit.element2.SelectionGrid;
import app.circuit.element2.SevenSegmentElement;
import app.circuit.element2.TextElement;
import app.circuit.element2.TimerElement;
import app.circuit.view.ElementResources;
import app.circuit.view.Prefs;
import app.circuit.view.TimeFormat;
import app.circuit.view.TrialState;
import app.command.CommandStack;
import app.command.display.DisplayColorCommand;
import app.command.edit.GeneratorPropsCommand;
import app.command.pla.PlaMatrixCommand;
import app.command.text.TextPropsCommand;
import app.command.timer.TimerPropsCommand;
import app.drawer.BannerCallbacks;
import app.drawer.DrawerController;
import app.drawer.HelpDialog;
import app.drawer.MicPermissionDialog;
import app.flow.base.Strategy;
import app.flow.port.NodeInfo;
import app.flow.port.Side;
import app.learn.LearnCatalog;
import app.model.strategy.CircuitStrategy;
import app.project.Project;
import app.project.ProjectStorage;
import app.ruler.Ruler;
import app.selection.Selection;
import app.meltero.MelteRo;
import app.util.link.Link;

import com.jallevex.logiccircuitsimulator.MainActivity;
import com.jallevex.logiccircuitsimulator.R;
import com.jallevex.logiccircuitsimulator.ui.ColorPicker;
import com.jallevex.logiccircuitsimulator.ui.ElementsLayout;
import com.jallevex.logiccircuitsimulator.ui.FrameLayoutCustom;
import com.jallevex.logiccircuitsimulator.ui.IcSetup;
import com.jallevex.logiccircuitsimulator.ui.InsertProjectLayout;
import com.jallevex.logiccircuitsimulator.ui.LoadingScreen;
import com.jallevex.logiccircuitsimulator.ui.NumberPicker;
import com.jallevex.logiccircuitsimulator.ui.PLADialog;
import com.jallevex.logiccircuitsimulator.ui.TextSetup;
import com.jallevex.logiccircuitsimulator.ui.MelteRoLayout;
import com.jallevex.logiccircuitsimulator.ui.MelteRoListLayout;
import com.jallevex.logiccircuitsimulator.ui.TimerSetup;
import com.jallevex.logiccircuitsimulator.ui.ToolbarContainer;
import com.jallevex.logiccircuitsimulator.ui.TopControlsLayout;
import com.jallevex.logiccircuitsimulator.view.BoardView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Objects;

import ui.util.ViewUtils;

/**
 * Fragment whose view fields are assigned in onCreateView. The listener objects declared as fields
 * dereference those views when they fire, so they only work once onCreateView has run.
 */
public class CircuitEditFragment extends BaseScreenFragment {

    public BoardView board;
    public ToolbarContainer toolbarContainer;
    public FrameLayoutCustom bottomSheet;
    public FrameLayout bottomSheetContent;
    public DrawerLayout drawerLayout;
    public TopControlsLayout topControls;
    public TextView projectNameView;
    public ActivityHost callbacks;
    public MainHost activityHost;
    public Project project;
    /**
     * Clipboard filled by copySelection, keyed by the element ids the board returned. Paste makes
     * fresh copies with new ids every time, so the same clipboard can be pasted more than once
     * without id clashes.
     */
    public HashMap<Long, Strategy> copiedElements = new HashMap<>();
    /**
     * Non-zero states of copied elements, keyed by element id. DistanceHitElement and OrGate are
     * skipped. The map is cleared and refilled on every copy and handed to pasteStates together
     * with the fresh copies.
     */
    public HashMap<Long, Integer> copiedElementStates = new HashMap<>();
    /**
     * Ruler unit used by buildGridProperties. It is replaced by the stored preference in
     * onCreateView and by onUnitsChanged, and each of those sets it before rebuilding the grid
     * config.
     */
    public Ruler.Unit gridStyle = Ruler.Unit.MM;
    public IcSetup.Listener icSetupListener = new IcSetup.Listener() {
        @Override
        public void onHelpRequested() {
            Activity activity = f();
            if (activity == null)
                return;

            new HelpDialog(activity, 5).show();
        }

        @Override
        public void onAddRequested() {
            //stay in IO_SELECT mode
            collapseBottomSheet();
            // SELECT_IO makes the next tapped node reach boardListener.onNodeSelected. With
            // awaitingIoSelection false there, the tap adds a new IO entry and reopens the IO
            // setup.
            board.setSelectionMode(SelectionController.Mode.SELECT_IO);
        }
    };
    public InsertProjectLayout.Callback insertProjectListener = new InsertProjectLayout.Callback() {
        @Override
        public void onHelpRequested() {
            Activity activity = f();
            if (activity == null)
                return;

            new HelpDialog(activity, 5).show();
        }

        @Override
        public void onProjectChosen(Project project) {
            // The chosen project's circuit is copied with the board's next element id rather than
            // placed itself, so its id cannot collide with an element already on the board.
            Strategy<Subcircuit> copy = project.circuit.copyWithId(board.getNextElementId());
            board.placeElement(copy);
            // The toast is skipped when j() returns null, but the element is still placed and the
            // sheet still collapsed.
            if (j() != null)
                Toast.makeText(j(), R.string.added_element, Toast.LENGTH_SHORT).show();
            collapseBottomSheet();
        }
    };

    /**
     * Popup area whose tap opens the info view for the selected element's type (listener attached
     * in onCreateView).
     */
    public ViewGroup elemPopupContainer;

    // closes the drawer first and runs the task once it is closed
    public static void postDrawerTask(final CircuitEditFragment editor, final Runnable task) {
        // Removing any pending run first means only the latest request survives rapid taps. The
        // single shared drawerCloseTask holds one pendingAction, which this call overwrites.
        editor.drawerLayout.removeCallbacks(editor.drawerCloseTask);
        editor.drawerCloseTask.pendingAction = task;
        // Both the drawer call and the pending action run together in the same posted run, 300 ms
        // after the request.
        editor.drawerLayout.postDelayed(editor.drawerCloseTask, 300);
    }

    /**
     * One shared instance, so at most one drawer action is waiting at a time.
     */
    public DrawerCloseTask drawerCloseTask = new DrawerCloseTask();

    public class DrawerCloseTask implements Runnable {
        public Runnable pendingAction;

        @Override
        public void run() {
            drawerLayout.c(Gravity.END);
            // pendingAction is left in place after it runs, so it is only replaced by the next
            // postDrawerTask call.
            if (pendingAction != null) {
                pendingAction.run();
            }
        }
    }

    /**
     * Mirrors every bottom sheet state into sheetState, which showStatusMessage reads to stay
     * silent while the sheet is expanded.
     */
    public BottomSheetBehavior.BottomSheetCallback bottomSheetCallback =
            new BottomSheetBehavior.BottomSheetCallback() {

                public int previousState;

                @Override
                public void onStateChanged(View bottomSheet, int newState) {
                    // Recorded before any other handling, so code reached from this callback
                    // already sees the new state.
                    sheetState = newState;
                    if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                        // On collapse every panel inside the sheet is hidden, so the next opener
                        // starts from a blank sheet and makes only its own panel visible.
                        for (int i = 0; i < bottomSheetContent.getChildCount(); i++)
                            bottomSheetContent.getChildAt(i).setVisibility(View.GONE);
                        // Set by showElementInfo in balloon mode when it had to collapse the sheet
                        // first. The info is shown only after the collapse finishes, for whatever
                        // element is selected at that moment. With no selection nothing is shown
                        // and the flag is still cleared.
                        if (reopenInfoOnCollapse) {
                            reopenInfoOnCollapse = false;
                            CircuitElement e = board.getSelectedElement();
                            if (e != null) {
                                showElementInfo(e.getNameResId());
                            }
                        }
                        if (hintPending) {
                            hintPending = false;
                        }
                        // Redraw so the board is repainted once the sheet no longer covers it.
                        board.invalidate();
                    }
                    previousState = newState;
                }

                @Override
                public void onSlide(View bottomSheet, float slideOffset) {
                    if (Float.isNaN(slideOffset))
                        return;
                    int previousState = this.previousState;
                }
            };

    /**
     * Dispatches every top-control tap by view id. Edit actions pick a success or failure message,
     * mode controls only switch the board's selection mode, and info, setup and diagram controls
     * open their panels.
     */
    public TopControlsLayout.ControlClickListener topControlsListener =
            new TopControlsLayout.ControlClickListener() {
                @Override
                public void onClick(View view) {
                    int controlId = view.getId();
                    // Stays 0 for mode switches and panel openers, and only a non-zero id reaches
                    // showStatusMessage at the end.
                    int messageId = 0;
                    SelectionController.Mode selectModeToSet =
                            SelectionController.Mode.SELECT_ELEMENT;

                    Activity activity = f();
                    if (activity == null)
                        return;

                    // While melteRoMode is set, every control, including mode switches, is
                    // refused with a toast.
                    if (melteRoMode) {
                        Toast.makeText(j(), R.string.can_perform_while_meltero,
                                Toast.LENGTH_LONG).show();
                        return;
                    }

                    if (controlId == R.id.cut) {
                        // The && short-circuits. When copySelection finds nothing to copy,
                        // removeSelection is never called and the cut reports failure, so a cut
                        // never deletes elements that did not reach the clipboard.
                        messageId = copySelection() &&
                                board.removeSelection() ?
                                R.string.cut_success : R.string.cut_fail;
                    }
                    else if (controlId == R.id.copy) {
                        messageId = copySelection()
                                ? R.string.copy_success : R.string.copy_fail;
                    }
                    else if (controlId == R.id.paste) {
                        if (copiedElements.isEmpty()) {
                            messageId = R.string.paste_fail;
                        } else {
                            // Each entry gets a fresh id from the board but stays keyed by its old
                            // id. That lets pasteStates pair it with the states stored under the
                            // same old ids.
                            HashMap<Long, Strategy> copy = new HashMap<>();
                            for (HashMap.Entry<Long, Strategy> e : copiedElements.entrySet()) {
                                Strategy newEl = e.getValue().copyWithId(
                                        board.getNextElementId());
                                copy.put(e.getKey(), newEl);
                            }
                            // The states go into a new map, so the board never receives the
                            // clipboard's own map and later copies cannot change what was pasted.
                            HashMap<Long, Integer> states = new HashMap<>();
                            for (HashMap.Entry<Long, Integer> e2 : copiedElementStates.entrySet()) {
                                states.put(e2.getKey(), e2.getValue());
                            }
                            Activity current = f();
                            if (current != null && !TrialState.isPremium(current)) {
                                // the cached trial flag is read but not acted upon
                                Boolean oldUser = TrialState.oldUserCache;
                            }
                            board.pasteStates(copy, states);
                            messageId = R.string.paste_success;
                        }
                    }
                    else if (controlId == R.id.delete) {
                        messageId = board.removeSelection() ?
                                R.string.delete_success : R.string.delete_fail;
                    }
                    else if (controlId == R.id.single_select) {
                        board.setSelectionMode(selectModeToSet);
                    }
                    else if (controlId == R.id.multi_select) {
                        board.removeCallbacks(idleTask);
                        idleTask.run();
                        board.postDelayed(idleTask, 300);
                        board.setSelectionMode(SelectionController.Mode.MULTIPLE_SELECT);
                    }
                    else if (controlId == R.id.interact) {
                        board.removeCallbacks(idleTask);
                        idleTask.run();
                        board.postDelayed(idleTask, 300);
                        board.setSelectionMode(SelectionController.Mode.INTERACTION);
                    }
                    else if (controlId == R.id.connect_mode) {
                        board.setSelectionMode(SelectionController.Mode.CREATE_PATH_LINK);
                    }
                    else if (controlId == R.id.element_info_control) {
                        // With no selection getSelectedElementType returns -1. showElementInfo
                        // then does nothing in sheet mode, but in balloon mode it still collapses
                        // an expanded sheet.
                        int id = getSelectedElementType();
                        showElementInfo(id);
                        TimeFormat.logEvent(activity, 3);
                    }
                    else if (controlId == R.id.element_meltero) {
                        board.setSelectionMode(selectModeToSet);
                        // In balloon mode the diagram list fills the info balloon, and the method
                        // returns before the sheet, the status message or the final messageId
                        // check are reached.
                        if (balloonMode) {
                            ViewGroup content = infoBalloon
                                    .findViewById(R.id.info_baloon_content);
                            infoBalloon.setVisibility(View.VISIBLE);
                            TextView title = infoBalloon
                                    .findViewById(R.id.info_baloon_title);
                            title.setText(R.string.timediagrams_title);
                            content.removeAllViews();
                            ArrayList<MelteRo> dia = board.getTimeDiagrams();
                            MelteRoListLayout l =
                                    (MelteRoListLayout) ViewUtils.inflate2(content,
                                            R.layout.timediagrams_dialog,
                                            content,
                                            false);
                            // The callback and the list receive the same list object from
                            // getTimeDiagrams.
                            l.setInterface(new BalloonMelteRoCallback(CircuitEditFragment.this, dia));
                            l.setEntries(dia);
                            content.addView(l);
                            return;
                        }
                        // Other panels are hidden first, so only the timing-diagram panel is
                        // visible when the sheet opens.
                        hideBottomSheetContent();
                        ViewGroup settingsSheet = bottomSheetContent
                                .findViewById(R.id.timediagrams);
                        settingsSheet.setVisibility(View.VISIBLE);
                        ArrayList<MelteRo> dia = board.getTimeDiagrams();
                        MelteRoListLayout l =
                                settingsSheet.findViewById(R.id.timediagrams_list_layout);
                        l.setInterface(new SheetMelteRoCallback(CircuitEditFragment.this, dia));
                        l.setEntries(dia);
                        BottomSheetBehavior.from(
                                bottomSheet).L(
                                BottomSheetBehavior.STATE_EXPANDED);
                        showStatusMessage(R.string.timediagrams_title);
                    }
                    else if (controlId == R.id.rename_element_control) {
                        // renaming is not handled by this control
                    }
                    else if (controlId == R.id.rotate_element_control) {
                        // rotateSelection's boolean result chooses between the success and failure
                        // message.
                        messageId = board.rotateSelection() ?
                                R.string.rotate_success : R.string.rotate_fail;
                    }
                    else if (controlId == R.id.element_setup_control) {
                        board.setSelectionMode(selectModeToSet);
                        // showIoSetup chooses between the balloon and the bottom sheet based on
                        // balloonMode.
                        showIoSetup();
                        TimeFormat.logEvent(activity, 3);
                    }
                    // Mode switches leave messageId at 0. Their status text comes from
                    // boardListener.onModeChanged instead.
                    if (messageId != 0) {
                        showStatusMessage(messageId);
                    }
                }
            };

    /**
     * Collapses any panel and opens the new diagram in melteRoLayout. The title number is the
     * list size before the add, so with two diagrams the new one ends in " 2". A fixed English
     * title is used when there is no context.
     */
    public static void addMelteRo(final CircuitEditFragment editor, final ArrayList<MelteRo> timeDiagrams) {
        // The sheet is collapsed both before and after the new diagram is created. Because
        // collapseBottomSheet also hides the info balloon, no panel stays open over melteRoLayout.
        editor.collapseBottomSheet();
        int page = timeDiagrams.size();
        String title = (editor.j() != null ? editor.j().getString(R.string.meltero_title) : "Timing Diagram") + " " + page;
        for (MelteRo t : timeDiagrams) {
            Objects.equals(title, t.name);
        }
        // The new diagram starts with an empty entry list and zero numeric fields. It is appended
        // to the caller's list before melteRoLayout shows it.
        MelteRo newEl = new MelteRo(0, title, 0, new ArrayList<>(), false, 0);
        timeDiagrams.add(newEl);
        editor.collapseBottomSheet();
        editor.melteRoLayout.setMelteRo(newEl);
        editor.melteRoLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Receives board callbacks. The three id arrays group top controls so each event can
     * highlight, enable or disable one group without touching the others.
     */
    public BoardView.BoardListener boardListener = new BoardView.BoardListener() {
        // Mutually exclusive mode controls. Exactly one of them is highlighted by onModeChanged,
        // except in SELECT_IO.
        int[] selectionModeIds = new int[]{
                R.id.single_select,
                R.id.multi_select,
                R.id.interact,
                R.id.connect_mode,
        };
        // Controls that only make sense while selecting. onModeChanged toggles them when a select
        // mode is entered or left.
        int[] editActionIds = new int[] {
                R.id.cut,
                R.id.copy,
                R.id.paste,
                R.id.delete,
                R.id.rotate_element_control,
        };
        // Controls enabled by onEditStarted only when the selected element has a LearnCatalog
        // entry.
        int[] elementActionIds = new int[] {
                R.id.element_info_control,
                R.id.rename_element_control,
        };

        @Override
        public void onNodeSelected(Selection link) {
            if (!awaitingIoSelection) {
                //io mode selection: add a new input named after the element
                ArrayList<NodeInfo> infos = board.getNodeInfos();
                // Finds the first free index for ids of the form "IO_" + elementId + index by
                // rescanning from the start after each clash. For element 7 with "IO_70" and
                // "IO_71" present, index ends at 2 and the new id is "IO_72".
                int index = 0;
                String prefix = "IO_" + link.elementId;
                int size = infos.size();
                for (int i = 0; i < size; i++) {
                    String id = prefix + index;
                    if (Objects.equals(id, infos.get(i).id)) {
                        index++;
                        i = -1;
                        continue;
                    }
                }
                // Counts the existing LEFT nodes and passes that count as the new node's third
                // argument. With three LEFT nodes, the new one receives 3.
                int count = 0;
                for (NodeInfo info : infos) {
                    if (info.position == Side.LEFT) {
                        count++;
                    }
                }
                NodeInfo info = new NodeInfo(prefix + index, Side.LEFT, count, true);
                infos.add(info);

                // The inner links map stores the tapped link under the same id as the new node, so
                // the node and its link share one key.
                board.getInnerLinks().put(
                        prefix + index, link);
                showIoSetup();
            } else {
                // onAddSignalRequested sets the flag. It is cleared before the entry is added, so
                // the next node selection returns to the IO branch.
                awaitingIoSelection = false;
                //time diagram selection
                melteRoLayout.addEntry(link);

                melteRoLayout.setVisibility(View.VISIBLE);
            }
            // Both branches end in SELECT_ELEMENT, so each node selection is one-shot and needs a
            // new request for the next node.
            SelectionController.Mode oldMode = SelectionController.Mode.SELECT_ELEMENT;
            board.setSelectionMode(oldMode);
        }

        @Override
        public void onModeChanged(SelectionController.Mode oldMode, SelectionController.Mode newMode) {
            int messageId = 0;
            int controlToSelect = 0;
            switch (newMode) {
                case SELECT_ELEMENT:
                    messageId = R.string.single_select_mode_activated;
                    controlToSelect = R.id.single_select;
                    break;
                case MULTIPLE_SELECT:
                    messageId = R.string.multi_select_mode_activated;
                    controlToSelect = R.id.multi_select;
                    break;
                case CREATE_PATH_LINK:
                    messageId = R.string.connect_mode_activated;
                    controlToSelect = R.id.connect_mode;
                    break;
                case INTERACTION:
                    messageId = R.string.interact_mode_activated;
                    controlToSelect = R.id.interact;
                    break;
                case SELECT_IO:
                    messageId = R.string.select_node_mode_activated;
                    break;
            }
            showStatusMessage(messageId);
            topControls.selectControl(controlToSelect, selectionModeIds);

            // For example, SELECT_ELEMENT to MULTIPLE_SELECT leaves the edit actions alone, while
            // SELECT_ELEMENT to INTERACTION disables them and the reverse move enables them.
            boolean sel1 = (newMode == SelectionController.Mode.SELECT_ELEMENT ||
                    newMode == SelectionController.Mode.MULTIPLE_SELECT);
            boolean sel2 = (oldMode == SelectionController.Mode.SELECT_ELEMENT ||
                    oldMode == SelectionController.Mode.MULTIPLE_SELECT);
            // edit actions change state only when entering or leaving a select mode
            if (sel1 ^ sel2) {
                topControls.setEnabledControls(sel1, editActionIds);
            }
            // The "select a node" hint is visible only in SELECT_IO and hidden by any other mode
            // change.
            if (newMode == SelectionController.Mode.SELECT_IO) {
                selectNodeMessage.setVisibility(View.VISIBLE);
            } else {
                selectNodeMessage.setVisibility(View.GONE);
            }
        }

        @Override
        public void onSelectionChanged() {
        }

        @Override
        public void onEditStarted() {
            // Info and rename are enabled only when the selected element's name resource has an
            // entry in LearnCatalog.items. With nothing selected, both are disabled. onCreateView
            // also calls this once to set the starting state.
            CircuitElement elementType = board.getSelectedElement();
            boolean enabled = false;
            if (elementType != null) {
                int elId = elementType.getNameResId();
                enabled = LearnCatalog.items.get(elId) != null;
            }
            topControls.setEnabledControls(enabled, elementActionIds);
        }

        @Override
        public void onEditEnded() {
            // Any finished edit may move the history position, so the save button is recomputed
            // from the history.
            updateSaveButton();
        }

        @Override
        public void onSimulationStarted() {

        }

        @Override
        public void onSimulationStopped() {
            // When E is not null, it is cast and passed to updateRealTimeInfo to refresh the
            // real-time and latency text.
            View view = E;
            if (view != null) {
                updateRealTimeInfo((ViewGroup) view);
            }
        }

        @Override
        public void onTimeChanged() {
            // Every board time change is forwarded. advanceMelteRo itself returns at once unless
            // melteRoMode is set.
            advanceMelteRo();
        }
    };

    /**
     * Posted 100 ms after setPressed(true), so each status message gives the container a short
     * pressed flash.
     */
    public Runnable releaseStatusPressTask = new Runnable() {
        @Override
        public void run() {
            statusMessageContainer.setPressed(false);
        }
    };

    /**
     * Hides the element info hint balloon when run.
     */
    public Runnable hideHintTask = new Runnable() {
        @Override
        public void run() {
            elementInfoHint.setVisibility(View.GONE);

        }
    };

    public class NoOpTask implements Runnable {
        @Override
        public void run() {

        }
    }

    public NoOpTask idleTask = new NoOpTask();

    /**
     * Counters advanced by advanceMelteRo. tickCount counts ticks, and elapsedTime grows by
     * frameTime per tick, so 10 ticks at a frameTime of 0.02 give 0.2.
     */
    public int tickCount = 0;
    public float elapsedTime = 0;
    public float frameTime = 0;

    public DrawerLayout.DrawerListener drawerListener = new DrawerLayout.SimpleDrawerListener() {

        // Locks the drawer closed and copies a non-empty project_name field into project.title and
        // the toolbar. The field is then reset to project.title, so an emptied field restores the
        // previous title instead of clearing it.
        @Override
        public void d(View drawerView) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            String statusMessage = ((EditText) drawerLayout.findViewById(R.id.project_name)).getText().toString();
            if (!TextUtils.isEmpty(statusMessage)) {
                project.title = statusMessage;
                CircuitEditFragment.this.projectNameView.setText(statusMessage);
            }
            ((EditText) drawerLayout.findViewById(R.id.project_name)).setText(project.title);
        }
        @Override
        public void c(View drawerView) {
        }
    };
    /**
     * Last state reported to bottomSheetCallback. showStatusMessage compares it with
     * STATE_EXPANDED.
     */
    public int sheetState;
    /**
     * reopenInfoOnCollapse defers showElementInfo until the sheet has collapsed. melteRoMode makes
     * top controls refuse actions and lets advanceMelteRo record.
     */
    public boolean reopenInfoOnCollapse, melteRoMode;
    /**
     * True between onAddSignalRequested and the next node selection, which is then added to the
     * timing diagram instead of creating an IO node.
     */
    public boolean awaitingIoSelection;
    /**
     * Accepts a selection only when it resolves in the board's current circuit to an OrGate whose
     * output flag is true. With no circuit loaded, nothing is sampled.
     */
    public MelteRo.SelectionFilter melteRoFilter = new MelteRo.SelectionFilter() {
        @Override
        public boolean matches(Selection s) {
            Subcircuit c = board.getCircuit();
            if (c == null)
                return false;
            Link l = s.resolve(c);
            if (!(l instanceof OrGate)) {
                return false;
            }
            OrGate g = (OrGate) l;
            return g.output;
        }
    };
    /**
     * infoBalloon hosts info, IO setup, insert-project and diagram lists in balloon mode.
     * melteRoBalloon holds the recording controls and elapsed counters.
     */
    public ViewGroup infoBalloon, melteRoBalloon;
    public TextView elapsedTimeView, elapsedFramesView;
    /**
     * Shows and edits the open timing diagram, and is the source for diagram image export.
     */
    public MelteRoLayout melteRoLayout;
    public View selectNodeMessage, rateUsDialog;
    public TextView statusMessage;
    /**
     * Flashed via setPressed whenever a status message is set.
     */
    public FrameLayout statusMessageContainer;
    public View elementInfoHint;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        f();
    }

    /**
     * Set in onCreateView from Prefs.isTablet. When true, info, IO setup, insert-project and
     * diagram lists open inside infoBalloon instead of the bottom sheet.
     */
    public boolean balloonMode;

    /**
     * Set after adding element types 50, 39, 40 or 41, and cleared when the info balloon hides or
     * the sheet collapses.
     */
    public boolean hintPending;

    /**
     * Read from the saved instance state. A recreated fragment with this flag set does not show
     * the loading screen again.
     */
    public boolean projectLoaded;
    /**
     * True only when onCreateView fell back to an empty project. H then skips saving while the
     * undo and redo stacks are both empty.
     */
    private boolean projectLoadFailed;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.circuit_edit1, container, false);

        // This file name locates the project under the projects directory and also titles the
        // empty fallback project.
        String fileName = this.f_3.getString("project_name");

        board = view.findViewById(R.id.board);
        toolbarContainer = view.findViewById(R.id.toolbar);
        bottomSheet = view.findViewById(R.id.bottom);
        drawerLayout = view.findViewById(R.id.drawer_layout);

        topControls = view.findViewById(R.id.top_controls);

        infoBalloon = view.findViewById(R.id.info_ballon);
        melteRoBalloon = view.findViewById(R.id.meltero_ballon);
        melteRoLayout = view.findViewById(R.id.meltero_container);
        elemPopupContainer = view.findViewById(R.id.elem_popup_container);

        rateUsDialog = view.findViewById(R.id.rate_us_dialog_container);

        ViewGroup exploreContainer = view.findViewById(R.id.explore_container);

        elemPopupContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Activity a = f();
                if (a != null) {
                    TimeFormat.logEvent(a, 3);
                }
                // For a Subcircuit the tap only logs the event and opens no info view.
                if (board.getSelectedElement() instanceof Subcircuit)
                    return;
                int id = getSelectedElementType();
                showElementInfo(id);
            }
        });

        elapsedTimeView = melteRoBalloon.findViewById(R.id.timediagrsm_elapsed_time);
        elapsedFramesView = melteRoBalloon.findViewById(R.id.timediagrsm_elapsed_frames);

        selectNodeMessage = view.findViewById(R.id.select_node_message);

        elementInfoHint = view.findViewById(R.id.element_info_hint_balloon);

        View closeBtn = view.findViewById(R.id.info_baloon_close);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideInfoBalloon();
            }
        });

        BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);

        behavior.C(bottomSheetCallback);

        bottomSheet.setListener(new FrameLayoutCustom.TopChangeListener() {
            @Override
            public void onTopChanged(int newTop) {
            }
        });

        Resources.getSystem().getConfiguration();

        // The drawer starts locked closed, and the drawer listener locks it again each time d
        // runs.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        drawerLayout.a(drawerListener);
        topControls.setInterface(topControlsListener);
        topControls.selectControl(R.id.single_select, new int[0]);
        topControls.setRippleRemoved(new int[]{R.id.single_select,
                R.id.multi_select,
                R.id.interact,
                R.id.connect_mode});
        bottomSheetContent = view.findViewById(R.id.bottom_sheet_content);

        ElementsLayout e1 = view.findViewById(R.id.bottom_elements);
        // Palette taps: type 5 switches straight to connect mode, type 2 opens the list of
        // projects to insert, and any other type adds that element to the board.
        e1.setInterface(new ElementsLayout.ElementClickListener() {
            @Override
            public void onElementClick(View view, int type) {

                if (type == 5) {
                    //instantly use it, add into connection mode
                    board.setSelectionMode(SelectionController.Mode.CREATE_PATH_LINK);
                    BottomSheetBehavior.from(bottomSheet).L(BottomSheetBehavior.STATE_COLLAPSED);
                } else {
                    if (type == 2) {
                        if (balloonMode) {
                            // In balloon mode, when x equals STATE_EXPANDED, the sheet is given
                            // STATE_COLLAPSED instead of the balloon being opened.
                            if (BottomSheetBehavior.from(bottomSheet).x != BottomSheetBehavior.STATE_EXPANDED) {
                                ViewGroup content = infoBalloon
                                        .findViewById(R.id.info_baloon_content);
                                infoBalloon.setVisibility(View.VISIBLE);
                                TextView title = infoBalloon
                                        .findViewById(R.id.info_baloon_title);
                                title.setText(R.string.add_ic_title);
                                content.removeAllViews();
                                InsertProjectLayout l =
                                        (InsertProjectLayout)
                                                LayoutInflater.from(content.getContext())
                                                        .inflate(R.layout.insert_project_layout,
                                                                content,
                                                                false);
                                l.setInterface(insertProjectListener);
                                l.loadProjects(project.fileName);
                                content.addView(l);
                            } else {
                                BottomSheetBehavior.from(bottomSheet).L(
                                        BottomSheetBehavior.STATE_COLLAPSED);
                            }
                        } else {
                            hideBottomSheetContent();
                            ViewGroup settingsSheet = bottomSheetContent
                                    .findViewById(R.id.insert_projects);
                            settingsSheet.setVisibility(View.VISIBLE);
                            InsertProjectLayout l =
                                    settingsSheet.findViewById(R.id.insert_project_bottom_layout);
                            l.loadProjects(project.fileName);
                            l.setInterface(insertProjectListener);
                            BottomSheetBehavior.from(bottomSheet)
                                    .L(BottomSheetBehavior.STATE_EXPANDED);
                            // The text is set directly here, bypassing showStatusMessage's
                            // sheetState check.
                            statusMessage.setText(R.string.add_ic_title);
                            statusMessageContainer.setPressed(true);
                            statusMessageContainer.postDelayed(releaseStatusPressTask, 100);
                        }
                        Activity activity = CircuitEditFragment.this.f();
                        if (activity != null) {
                            TimeFormat.logEvent(activity, 5);
                        }
                        return;
                    }
                    Activity activity = CircuitEditFragment.this.f();
                    if (activity == null)
                        return;

                    if (!TrialState.isPremium(activity)) {
                        // the cached trial flag is read but not acted upon
                        Boolean oldUser = TrialState.oldUserCache;
                    }
                    // The element is added before the permission check below, so a refused
                    // microphone permission does not remove it.
                    board.addElementOfType(type);
                    Toast.makeText(activity, R.string.added_element, Toast.LENGTH_SHORT).show();
                    Context c = j();
                    if (c != null) {
                        int strRes = ElementResources.elementIdToName.get(type);
                        c.getString(strRes);
                    }
                    // These types have editable info views, text for 50 and the MatrixShape
                    // variants that setupInfoDialog handles for 39 to 41. Their info opens right
                    // after the add, and hintPending is set.
                    if (type == 50 ||
                            type == 39 ||
                            type == 40 ||
                            type == 41
                    ) {
                        showElementInfo(type);
                        statusMessage.setText(LearnCatalog.getTitle(type));
                        statusMessageContainer.setPressed(true);
                        statusMessageContainer.postDelayed(releaseStatusPressTask, 100);
                        hintPending = true;
                    }
                    TimeFormat.logEvent(activity, 2);
                    // this element needs the record audio permission
                    if (type == 65) {
                        // When the permission is missing, the rationale dialog is shown if Android
                        // asks for one, and otherwise the system request runs with request code 0.
                        if (!TimeFormat.hasRecordPermission(activity)) {
                            if (activity.shouldShowRequestPermissionRationale(
                                    Manifest.permission.RECORD_AUDIO)) {
                                // A failure while building or showing the dialog is caught,
                                // leaving the element on the board with no prompt.
                                try {
                                    MicPermissionDialog dlg = new MicPermissionDialog(activity,
                                            R.layout.mic_perm_dialog_layout);
                                    dlg.setOnDismissListener(new PermissionDismissListener(CircuitEditFragment.this, dlg));
                                    dlg.show();
                                } catch (Throwable t) {
                                }
                            } else {
                                requestPermissions(
                                        new String[]{Manifest.permission.RECORD_AUDIO},
                                        0);
                            }
                        }
                    }
                }
            }
        });

        projectNameView = view.findViewById(R.id.toolbar_project_name);
        // Drawer actions that open other screens go through postDrawerTask, while settings toggles
        // apply to Prefs and the board at once.
        new DrawerController(f(), (ViewGroup) view, new DrawerController.DrawerCallbacks() {

            @Override
            public void onGoPremium() {
                BannerCallbacks.onGoPremium(this);
            }

            @Override
            public void onImportProject() {
                BannerCallbacks.onImportProject(this);
            }

            @Override
            public void onOpenRecents() {
                postDrawerTask(CircuitEditFragment.this, new OpenRecentsTask(this));
            }

            @Override
            public void onNewCircuit() {
                postDrawerTask(CircuitEditFragment.this, new ShowNewCircuitTask(this));
            }

            @Override
            public void onImportFolder() {
                postDrawerTask(CircuitEditFragment.this, new ImportFolderTask(this));
            }

            @Override
            public void onImportFolderRetry() {
                postDrawerTask(CircuitEditFragment.this, new ImportFolderRetryTask(this));
            }

            @Override
            public void onHostActionRequested() {
                postDrawerTask(CircuitEditFragment.this, new Runnable() {
                    @Override
                    public void run() {
                        MainHost host = activityHost;
                        if (host != null) {
                            Objects.requireNonNull(host);
                        }
                    }
                });
            }

            @Override
            public void onHelp() {
                BannerCallbacks.onHelp(this);
            }

            @Override
            public void onGridVisibilityChanged(boolean b) {
                // Each settings callback stores the value in Prefs and applies it to the board.
                // When f() returns null, nothing changes.
                if (CircuitEditFragment.this.f() == null)
                    return;

                Prefs.setShowGrid(CircuitEditFragment.this.f(), b);
                board.setGridVisibility(b);
                board.invalidate();
            }

            @Override
            public void onThemeChanged(int theme) {
                MainHost host = activityHost;
                if (host != null) {
                    ((MainActivity) host).applyTheme(theme);
                }
            }

            @Override
            public void onDarkModeChanged(boolean enableDarkMode) {
                MainHost host = activityHost;
                if (host != null) {
                    ((MainActivity) host).setDarkMode(enableDarkMode);
                }
            }

            @Override
            public void onUnitsChanged(Ruler.Unit unit) {
                if (CircuitEditFragment.this.f() == null)
                    return;

                Prefs.setUnits(CircuitEditFragment.this.f(), unit);
                // gridStyle must be set before buildGridProperties, which reads it into the new
                // ruler config.
                gridStyle = unit;
                board.setGridProperties(buildGridProperties());
                board.invalidate();

            }

            @Override
            public void onLabelsVisibilityChanged(boolean b) {
                Activity a = CircuitEditFragment.this.f();
                if (a == null)
                    return;

                Prefs.setLabelsVisible(a, b);
                board.setLabelsVisible(b);
                board.invalidate();
            }

            // Returns false when f() is null, reporting to the drawer that snapping was not
            // changed.
            @Override
            public boolean onSnappingChanged(boolean b) {
                Activity a = CircuitEditFragment.this.f();
                if (a == null)
                    return false;

                Prefs.setEnableSnapping(a, b);
                board.setSnappingEnabled(b);
                board.invalidate();
                return true;
            }

            @Override
            public boolean onVibrationChanged(boolean b) {
                Activity a = CircuitEditFragment.this.f();
                if (a == null)
                    return false;

                Prefs.setEnableVibration(a, b);
                board.setVibrateOnPath(b);
                return true;
            }
        });

        statusMessage = view.findViewById(R.id.status_message);
        statusMessageContainer = view.findViewById(R.id.status_message_container);

        // Read before buildGridProperties is called during board setup below.
        gridStyle = Prefs.getUnits(f());

        View originBtn = view.findViewById(R.id.scroll_to_origin);
        originBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                board.scrollOffScreen();
            }
        });

        // Any failure while loading, including a missing file, gives a new empty project titled
        // after the file name. It is written only when saveProject runs, and saving state skips it
        // until it is changed.
        try {
            project = ProjectStorage.loadProject(new File(ProjectStorage.getProjectsDir(view.getContext()) + "/" + fileName), fileName);
        } catch (Throwable t) {
            // start with an empty project when loading fails
            project = new Project();
            projectLoadFailed = true;
            project.fileName = fileName;
            project.title = fileName;
            project.modified = new Date();
            // The empty fallback circuit has id 0, position 0,0, the file name as its name, and
            // empty collections.
            project.circuit = new CircuitStrategy(0L, 0.0F, 0.0F, fileName,
                    new ArrayList<>(),
                    new ArrayList<>(),
                    new HashMap<>(),
                    0,
                    new ArrayList<>());
        }

        projectNameView.setText(project.title);
        // The circuit is loaded first, and grid, preferences, listener and zoom are applied to the
        // board afterwards.
        board.loadCircuitCreator(project.circuit);
        board.setGridProperties(buildGridProperties());
        board.setSnappingEnabled(Prefs.getEnableSnapping(f()));
        board.setVibrateOnPath(Prefs.getEnableVibration(f()));
        board.setLabelsVisible(Prefs.getLabelsVisible(f()));
        board.setListener(boardListener);
        board.setGridVisibility(Prefs.getShowGrid(f()));
        // Uses the zoom that prepareProjectForSave stored, so a reopened project keeps its scale.
        board.setScale(project.zoom);

        // restore the saved scroll position once the board has a width
        board.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Waits for a layout with real width. A stored scroll of exactly 0 is left unset,
                // keeping the board's own starting offset on that axis.
                if (right - left > 0) {
                    float scrollX = project.scrollX, scrollY = project.scrollY;
                    if (scrollX != 0) {
                        board.setScrollXModel(scrollX);
                    }
                    if (scrollY != 0) {
                        board.setScrollYModel(scrollY);
                    }
                    // Removed after the first sized layout, so later layouts never reset the
                    // user's scroll.
                    board.removeOnLayoutChangeListener(this);
                }
            }
        });

        // Fills the real-time and latency labels from the board's current real-time ratio.
        updateRealTimeInfo((ViewGroup) view);

        final TextView expandCollapse = view.findViewById(R.id.expand_collapse);
        // Toggles the top controls. The label names the action the next tap will perform: "expand"
        // while they are hidden, "collapse" while shown.
        expandCollapse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int newId;
                if (topControls.getVisibility() == View.VISIBLE) {
                    topControls.setVisibility(View.GONE);
                    newId = R.string.expand;
                } else {
                    topControls.setVisibility(View.VISIBLE);
                    newId = R.string.collapse;
                }
                expandCollapse.setText(newId);
            }
        });

        showStatusMessage(R.string.welcome);

        // Sets the starting enabled state of the info and rename controls from the current
        // selection.
        boardListener.onEditStarted();

        // Assigned after the listeners above are attached but before any of them can fire from a
        // user tap.
        balloonMode = Prefs.isTablet(view.getContext());

        melteRoLayout.setListener(new MelteRoLayout.Callbacks() {
            @Override
            public void onAddSignalRequested() {
                //import selected

                melteRoLayout.setVisibility(View.GONE);

                //importing mode
                awaitingIoSelection = true;
                // awaitingIoSelection is set before SELECT_IO, so the next node tap takes the
                // diagram branch of onNodeSelected.
                board.setSelectionMode(SelectionController.Mode.SELECT_IO);
            }

            @Override
            public void onRecordRequested(MelteRo t) {
                melteRoLayout.setVisibility(View.GONE);
                // Only the start button is visible at first. MelteRoRecordClick gets both the
                // start and stop views for the diagram t.
                melteRoBalloon.setVisibility(View.VISIBLE);
                final View recordingView = melteRoBalloon
                        .findViewById(R.id.meltero_recording_rec);
                recordingView.setVisibility(View.GONE);
                View stopRecView = melteRoBalloon
                        .findViewById(R.id.meltero_stop_rec);
                stopRecView.setVisibility(View.GONE);
                View recView = melteRoBalloon
                        .findViewById(R.id.meltero_start_rec);
                recView.setVisibility(View.VISIBLE);
                recView.setOnClickListener(new MelteRoRecordClick(CircuitEditFragment.this,
                        recView,
                        stopRecView,
                        t));
            }

            @Override
            public void onExportRequested() {
                //export selected
                Context c = j();
                if (c == null) {
                    return;
                }
                try {
                    // Request code 2 routes the chosen tree to the diagram image branch of
                    // onActivityResult. If no activity can handle the intent, the caught exception
                    // leads to a toast.
                    Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    CircuitEditFragment.this.startActivityForResult(intent, 2);
                } catch (Throwable t) {
                    Toast.makeText(c,
                            R.string.no_activity_to_import,
                            Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onCloseRequested() {
                hideMelteRo();
            }

            @Override
            public void onHelpRequested() {
                Activity a = CircuitEditFragment.this.f();
                if (a == null)
                    return;

                new HelpDialog(a, 7).show();
            }
        });

        // Palette entries for sensor elements are made INVISIBLE, not GONE, so they keep their
        // place in the layout. The accelerometer check hides the gyroscope entry as well.
        if (ElementVisibility.isHidden(Sensor.TYPE_PROXIMITY)) {
            view.findViewById(R.id.proximity_element).setVisibility(View.INVISIBLE);
        }
        if (ElementVisibility.isHidden(Sensor.TYPE_LIGHT)) {
            view.findViewById(R.id.light_sensor_element).setVisibility(View.INVISIBLE);
        }
        if (ElementVisibility.isHidden(Sensor.TYPE_MAGNETIC_FIELD)) {
            view.findViewById(R.id.magnetic_element).setVisibility(View.INVISIBLE);
        }
        if (ElementVisibility.isHidden(Sensor.TYPE_ACCELEROMETER)) {
            view.findViewById(R.id.accelerometer_element).setVisibility(View.INVISIBLE);
            view.findViewById(R.id.gyroscope_element).setVisibility(View.INVISIBLE);
        }
        if (ElementVisibility.isHidden(Sensor.TYPE_PRESSURE)) {
            view.findViewById(R.id.pressure_sensor_element).setVisibility(View.INVISIBLE);
        }

        // Runs a second later, so the wasShown checks for 8 below still see the value from before
        // this screen opened.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                Activity a = CircuitEditFragment.this.f();
                if (a == null)
                    return;

                TimeFormat.markShown(a, 8);
            }
        }, 1000);

        view.findViewById(R.id.watch_reward_video_menu_notification);

        LoadingScreen screen = view.findViewById(R.id.anim_load_screen);
        projectLoaded = savedInstanceState != null && savedInstanceState.getBoolean("project_loaded");
        // The loading screen shows only for a project with more than 5 elements and more than 5
        // connections, on a first creation, when Prefs allow it and 8 was not yet marked. Six and
        // six qualify, six and five do not. Otherwise the scroll hint runs after 600 ms if 8 is
        // still unmarked.
        if (project.elementsCount > 5 && project.connectionsCount > 5 && !projectLoaded &&
                f() != null &&
                Prefs.getShowLoading(f()) &&
                !TimeFormat.wasShown(f(), 8)) {
            screen.setVisibility(View.VISIBLE);
            screen.startLoading(project.title, project.elementsCount, project.connectionsCount, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    scrollTopElementsHint(CircuitEditFragment.this, view);
                }
            });
        } else if (!TimeFormat.wasShown(f(), 8)){
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollTopElementsHint(CircuitEditFragment.this, view);
                }
            }, 600);
        }
        // Set after the check, so the saved instance state tells the next creation that the
        // loading decision was already made.
        projectLoaded = true;
        return view;
    }

    // briefly scrolls the top elements bar to hint that it can be scrolled
    public static void scrollTopElementsHint(final CircuitEditFragment editor, final View view) {
        // Runs only while Prefs.getShowScroll is below 3, s is not null and k_2 is true. The count
        // is incremented on each run, so a fresh count of 0 allows three runs. It scrolls 260 px
        // and posts ScrollBackTask with the same distance after 500 ms.
        Activity a = editor.f();
        if (a == null) {
            return;
        }
        if (Prefs.getShowScroll(a) < 3 && editor.s != null && editor.k_2) {

            HorizontalScrollView topScroller = view.findViewById(R.id.top_elements_scroll_container);
            if (topScroller != null) {
                Prefs.incrementShowScroll(a);
                Configuration c = a.getResources().getConfiguration();
                int move = 260;
                // Any direction other than LTR reverses the distance, so the bar scrolls by -260
                // there.
                boolean rtl = c.getLayoutDirection() != View.LAYOUT_DIRECTION_LTR;
                if (rtl) {
                    move = -move;
                }
                topScroller.smoothScrollBy(move, 0);
                view.postDelayed(new ScrollBackTask(editor, topScroller, move), 500);
            }
        }
    }

    public final void hideMelteRo() {
        // Saves through saveProject unless j() is null or the file is a demo project, then hides
        // both diagram views, clears the open diagram and cancels any pending signal selection.
        Context context = j();
        if (context != null
                && !ProjectStorage.isDemoProject(project.fileName, context)) {
            saveProject(new SaveSuccessCallback(this));
        }
        melteRoLayout.setVisibility(View.GONE);
        melteRoBalloon.setVisibility(View.GONE);
        melteRoLayout.setMelteRo(null);
        awaitingIoSelection = false;
        board.invalidate();
    }

    public final boolean copySelection() {
        // Replaces the whole clipboard with the board's copy of the selection, then rebuilds the
        // states map. If three selected elements include one with state 0, at most two states are
        // stored. Returns false when the board copied nothing.
        copiedElements = board.copySelectionStates();
        ArrayList<CircuitElement> sel = board.getSelectedElements();
        copiedElementStates.clear();
        for (CircuitElement e: sel) {
            if (e.state == 0) {
                continue;
            }
            if (e instanceof DistanceHitElement) {
                continue;
            }
            if (e instanceof OrGate) {
                continue;
            }
            copiedElementStates.put(e.elementId, e.state);
        }
        return !copiedElements.isEmpty();
    }

    @Override
    public void E() {
        board.onPause();
        if (melteRoMode) {
            endMelteRoMode(null, false);
        }
        TrialState.pendingCallbacks.remove(this);
        C = true;
    }

    @Override
    public void G() {

        f();

        board.onResume();

        TrialState.pendingCallbacks.add(this);
        C = true;
    }

    @Override
    public boolean isOverlay() {
        boolean result = false;
        if (rateUsDialog.getVisibility() == View.VISIBLE) {
            rateUsDialog.setVisibility(View.GONE);
            result = true;
        }
        // When n(Gravity.END) is true, the drawer gets c(Gravity.END) and is locked closed again.
        if (drawerLayout.n(Gravity.END)) {
            drawerLayout.c(Gravity.END);
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            result = true;
        }
        if (!result && BottomSheetBehavior.from(
                bottomSheet).x != BottomSheetBehavior.STATE_COLLAPSED) {
            BottomSheetBehavior.from(
                    bottomSheet).L(BottomSheetBehavior.STATE_COLLAPSED);
            result = true;
        }

        if (!result && hideInfoBalloon()) {
            result = true;
        }
        if (!result && melteRoLayout.getVisibility() == View.VISIBLE) {
            hideMelteRo();
            result = true;
        }
        if (!result) {
            CommandStack h = board.controller.editor.history;
            if (!h.undoStack.isEmpty() || !h.redoStack.isEmpty()) {
                saveProject(null);
            }
        }

        return result;
    }

    @Override
    public void handleKey(boolean down, KeyEvent e) {
       // Key events are forwarded to the board's volume-key handling with their up or down flag.
       board.handleVolumeKey(down, e);
    }

    @Override
    public void onConfigurationChanged(Configuration c) {
        C = true;
    }

    public final boolean hideInfoBalloon() {
        // Returns true only if the balloon was visible. The scroll reset is posted after hiding,
        // so the next content opened in the balloon starts at the top.
        boolean result = false;
        if (infoBalloon.getVisibility() == View.VISIBLE) {
            infoBalloon.setVisibility(View.GONE);
            final ScrollView s = infoBalloon
                    .findViewById(R.id.info_ballon_scroller);
            s.post(new Runnable() {
                @Override
                public void run() {
                    s.scrollTo(0, 0);
                }
            });
            result = true;
            if (hintPending) {
                hintPending = false;
            }
        }
        return result;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        if (requestCode == 1) {
            // board image export
            if (resultCode == Activity.RESULT_OK) {
                if (resultData == null) {
                    showStatusMessage(R.string.export_fail);
                    return;
                }
                Uri uri = resultData.getData();
                if (uri == null) {
                    showStatusMessage(R.string.export_fail);
                    return;
                }

                Context c = j();
                // When j() is null the method returns without any status message.
                if (c == null) {
                    return;
                }
                b.j.a.a_2 parent = b.j.a.a_2.b(j(), uri);
                parent = parent.a("image/png", project.title);
                if (parent == null) {
                    showStatusMessage(R.string.export_fail);
                    return;
                }
                try {
                    exportBoardImage(parent);
                } catch (Throwable t) {
                    showStatusMessage(R.string.export_fail);
                }
            } else {
                showStatusMessage(R.string.export_cancel);
            }
        } else if (requestCode == 0) {
            // project text export
            if (resultCode == Activity.RESULT_OK) {
                if (resultData == null) {
                    showStatusMessage(R.string.export_fail);
                    return;
                }
                Uri uri = resultData.getData();
                if (uri == null) {
                    showStatusMessage(R.string.export_fail);
                    return;
                }
                Context c = j();
                if (c == null) {
                    return;
                }
                b.j.a.a_2 parent = b.j.a.a_2.b(j(), uri);
                parent = parent.a("text/plain", project.title);
                if (parent == null) {
                    showStatusMessage(R.string.export_fail);
                    return;
                }
                try {
                    showStatusMessage(R.string.exporting);
                    // prepareProjectForSave runs first so the exported text matches the board. It
                    // also moves the history's saved position to the current one, which turns the
                    // save button off.
                    prepareProjectForSave();
                    // Passes null for the directory, the success callback, and a descriptor opened
                    // with mode "w" on the chosen document.
                    ProjectStorage.saveProjectAsync(project,
                            null,
                            new ExportSuccessCallback(CircuitEditFragment.this),
                            j().getContentResolver()
                                    .openFileDescriptor(((b.j.a.b_2) parent).b, "w")
                                    .getFileDescriptor());

                } catch (Throwable t) {
                    showStatusMessage(R.string.export_fail);
                }
            } else {
                showStatusMessage(R.string.export_cancel);
            }
        } else if (requestCode == 2) {
            // time diagram image export
            if (resultCode == Activity.RESULT_OK) {
                if (resultData == null) {
                    showStatusMessage(R.string.export_fail);
                    return;
                }
                Uri uri = resultData.getData();
                if (uri == null) {
                    showStatusMessage(R.string.export_fail);
                    return;
                }
                Context c = j();
                if (c == null) {
                    return;
                }
                b.j.a.a_2 parent = b.j.a.a_2.b(j(), uri);
                MelteRo MelteRo =
                        melteRoLayout.getMelteRo();
                if (MelteRo == null) {
                    showStatusMessage(R.string.export_fail);
                    return;
                }
                // The name joins the project title and the open diagram's name, for example
                // "Adder: Timing Diagram 0". Without an open diagram the export fails early.
                parent = parent.a("image/png",
                        project.title + ": " + MelteRo.name);
                if (parent == null) {
                    showStatusMessage(R.string.export_fail);
                    return;
                }
                try {
                    exportMelteRoImage(parent);
                } catch (Throwable t) {
                    showStatusMessage(R.string.export_fail);
                }
            } else {
                showStatusMessage(R.string.export_cancel);
            }
        }
    }

    public final void exportBoardImage(b.j.a.a_2 parent) {
        // Renders the board on the board_background color and writes it as PNG. try-with-resources
        // closes the stream and descriptor even if compress throws. Any failure, including a null
        // context, prints the trace and shows export_fail, and the success message appears only
        // after the write.
        try {
            Context context = j();
            Object lock = b.g.c.a_2.a;
            Bitmap bitmap = board.renderCircuitBitmap(context.getColor(R.color.board_background));
            try (ParcelFileDescriptor pfd = j().getContentResolver()
                         .openFileDescriptor(((b.j.a.b_2) parent).b, "w");
                 OutputStream fos = new FileOutputStream(pfd.getFileDescriptor())) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            }
        } catch (Throwable th) {
            th.printStackTrace();
            showStatusMessage(R.string.export_fail);
            return;
        }
        showStatusMessage(R.string.export_success);
    }

    public final void exportMelteRoImage(b.j.a.a_2 parent) {
        // Same flow as exportBoardImage, but the bitmap comes from melteRoLayout, the open timing
        // diagram.
        try {
            Context context = j();
            Object lock = b.g.c.a_2.a;
            Bitmap bitmap = melteRoLayout.renderToBitmap(context.getColor(R.color.board_background));
            OutputStream fos = new FileOutputStream(
                    j().getContentResolver()
                            .openFileDescriptor(((b.j.a.b_2) parent).b, "w")
                            .getFileDescriptor());
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.close();
        } catch (Throwable th) {
            th.printStackTrace();
            showStatusMessage(R.string.export_fail);
            return;
        }
        showStatusMessage(R.string.export_success);
    }

    /**
     * Stores projectLoaded for onCreateView and saves the project, subject to saveProject's demo
     * and context checks, unless it failed to load and is still unchanged.
     */
    @Override
    public void H(Bundle outState) {
        outState.putBoolean("project_loaded", projectLoaded);
        CommandStack h = board.controller.editor.history;
        // For example, a fallback project with empty undo and redo stacks is not written, while a
        // single edit makes it saved like any loaded project.
        if (!projectLoadFailed || !h.undoStack.isEmpty() || !h.redoStack.isEmpty()) {
            saveProject(null);
        }
    }

    public final void saveProject(ProjectStorage.SaveCallback callback) {
        // Returns with no status message when j() is null or the file is a demo project. Otherwise
        // prepareProjectForSave sets savedPosition to position before the async save starts, so
        // the updateSaveButton call at the end disables saving.
        Context context = j();
        if (context == null)
            return;
        if (ProjectStorage.isDemoProject(project.fileName, context))
            return;
        showStatusMessage(R.string.saving);
        prepareProjectForSave();
        ProjectStorage.saveProjectAsync(
                project,
                new File(ProjectStorage.getProjectsDir(context)),
                callback,
                null
        );
        updateSaveButton();
    }

    public void updateSaveButton() {
        // Saving is enabled only when the history position differs from the saved position and the
        // project is not a demo. After an edit followed by an undo back to the saved point, both
        // match and the button turns off.
        ToolbarContainer view = toolbarContainer;
        CommandStack history = board.controller.editor.history;
        boolean changed = history.savedPosition != history.position;
        boolean allow = changed
                && !ProjectStorage.isDemoProject(project.fileName, view.getContext());
        view.setSavingEnabled(allow);
    }

    public final void prepareProjectForSave() {
        // Copies counts, circuit, zoom and scroll from the board into the project and marks the
        // history saved. The stored counts are what onCreateView later compares with 5 to decide
        // on the loading screen.
        BoardView b = board;
        CommandStack history = b.controller.editor.history;
        history.savedPosition = history.position;
        project.elementsCount = b.getElementsCount();
        project.connectionsCount = board.getConnectionsCount();
        project.circuit = board.getCircuitCreator();
        // The circuit name follows the project title, so a title edited in the drawer reaches the
        // saved circuit.
        project.circuit.circuitName = project.title;
        project.modified = new Date();
        project.version = 0;
        project.zoom = board.getScale();
        project.scrollX = board.getScrollXModel();
        project.scrollY = board.getScrollYModel();
    }

    public final void showElementInfo(int elementType) {
        // In balloon mode, when the behavior's x is STATE_EXPANDED, reopenInfoOnCollapse is set
        // and the sheet is given STATE_COLLAPSED, so the info opens later from
        // bottomSheetCallback. Otherwise the info view fills the balloon. In sheet mode it
        // replaces the info panel and the sheet is given STATE_EXPANDED. A type of -1 opens
        // nothing.
        if (balloonMode) {
            if (BottomSheetBehavior.from(
                    bottomSheet).x == BottomSheetBehavior.STATE_EXPANDED) {
                reopenInfoOnCollapse = true;
                BottomSheetBehavior.from(
                        bottomSheet).L(BottomSheetBehavior.STATE_COLLAPSED);
                return;
            } else {
                //info
                if (elementType != -1) {
                    ViewGroup content = infoBalloon.findViewById(R.id.info_baloon_content);
                    infoBalloon.setVisibility(View.VISIBLE);
                    int id = LearnCatalog.getTitle(elementType);
                    TextView title = infoBalloon.findViewById(R.id.info_baloon_title);
                    title.setText(id);
                    content.removeAllViews();
                    View dialog = LearnCatalog.createView(content, elementType);
                    content.addView(dialog);
                    // Wires editable types to undoable commands after the view exists in the
                    // balloon.
                    setupInfoDialog(elementType, dialog);
                } else {
                    return;
                }
            }
            return;
        }
        if (elementType != -1) {
            hideBottomSheetContent();
            ViewGroup settingsSheet = bottomSheetContent.findViewById(R.id.bottom_info);
            settingsSheet.setVisibility(View.VISIBLE);

            ViewGroup child = settingsSheet.findViewById(R.id.info_container);
            child.removeAllViews();
            View dialog = LearnCatalog.createView(settingsSheet, elementType);
            child.addView(dialog);
            BottomSheetBehavior.from(bottomSheet).L(BottomSheetBehavior.STATE_EXPANDED);
            showStatusMessage(LearnCatalog.getTitle(elementType));
            setupInfoDialog(elementType, dialog);
        }
    }

    // wires the editable controls of an element's info view to undoable commands
    public final void setupInfoDialog(int elementId, View dialog) {
        // Types 39 to 41 apply only to a MatrixShape. 41 and 40 set the third and fourth setArrays
        // flags.
        if (elementId == 39 ||
                elementId == 40 ||
                elementId == 41
        ) {
            CircuitElement e = board.getSelectedElement();
            if (e instanceof MatrixShape) {
                final MatrixShape m = (MatrixShape) e;
                PLADialog p = (PLADialog) dialog;
                p.setArrays(m.mask,
                        m.selection,
                        elementId == 41,
                        elementId == 40);
                p.setInteractMode(true);
                p.setListener(new PLADialog.SubmitListener() {
                    @Override
                    public void onSubmit(boolean[][] arr1, boolean[][] arr2) {
                        // The old arrays are read from m when the user submits, not when the
                        // dialog opened, and stored encoded next to the new ones so the command
                        // can restore either.
                        PlaMatrixCommand move = new PlaMatrixCommand(
                                TimeFormat.encode(m.mask),
                                TimeFormat.encode(m.selection),
                                TimeFormat.encode(arr1),
                                TimeFormat.encode(arr2),
                                m.elementId
                        );
                        board.controller.editor.history.push(move);
                        collapseBottomSheet();
                    }
                });
            }

        } else if (elementId == 50) {
            CircuitElement e = board.getSelectedElement();
            if (e instanceof TextElement) {
                TextElement el = (TextElement) e;
                TextSetup dialogText = (TextSetup) dialog;
                // The dialog is seeded from the element. applyValues runs only when its content
                // view already exists.
                dialogText.size = el.textSize;
                dialogText.text = el.text;
                dialogText.outlined = el.outlined;
                if (dialogText.contentView != null) {
                    dialogText.applyValues();
                }
                dialogText.setListener(new TextSetup.Listener() {

                    @Override
                    public void onSubmit(int size, String text, boolean annotate) {
                        // New values come first, then the element's current size, outline and text
                        // read at submit time, which the command keeps for undo.
                        TextPropsCommand move = new TextPropsCommand(size,
                                annotate,
                                text,
                                el.textSize,
                                el.outlined,
                                el.text,
                                el.elementId);
                        board.controller.editor.history.push(move);
                        collapseBottomSheet();
                    }
                });
            }
        } else if (elementId == 35 ||
                elementId == 36 ||
                elementId == 38) {
            CircuitElement e = board.getSelectedElement();
            ViewGroup pickerContainer = dialog
                    .findViewById(R.id.led_matrix_color_picker_container);
            pickerContainer.setVisibility(View.VISIBLE);
            ColorPicker picker = pickerContainer.findViewById(R.id.color_picker_settings);
            // The old color is read once, when the dialog is built, from index, value or index
            // depending on the element class, and 0 for any other class.
            final int oldColor = e instanceof ConnectionGrid ?
                    ((ConnectionGrid) e).index :
                    e instanceof SevenSegmentElement ?
                            ((SevenSegmentElement) e).value :
                            e instanceof SelectionGrid ?
                                    ((SelectionGrid) e).index : 0;
            picker.setSelectedColor(oldColor);
            // Single-slot array so the anonymous listener can update it. If the user submits
            // without picking, it is still 0 and the command sets color 0.
            final int[] picked = new int[1];
            picker.setListener(new ColorPicker.ColorListener() {
                @Override
                public void onColorPicked(int c) {
                    picker.setSelectedColor(c);
                    picked[0] = c;
                }
            });
            View button = pickerContainer.findViewById(R.id.settings_color_setup_submit);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DisplayColorCommand move = new DisplayColorCommand(e.elementId, oldColor, picked[0]);
                    board.controller.editor.history.push(move);
                    collapseBottomSheet();
                }
            });
        } else if (elementId == 53 || elementId == 52) {
            CircuitElement e = board.getSelectedElement();
            if (e instanceof TimerElement) {
                TimerElement timer = (TimerElement) e;
                TimerSetup setup = (TimerSetup) dialog;
                dialog.findViewById(R.id.timer_setup_interactive_container)
                        .setVisibility(View.VISIBLE);
                setup.setData(timer.periodSeconds);
                final TimerElement element = timer;
                setup.setListener(new TimerSetup.DelayListener() {
                    @Override
                    public void onDelaySelected(int delay) {
                        // The old period is read from the element at submit time and stored with
                        // the chosen delay for undo.
                        TimerPropsCommand move = new TimerPropsCommand(element.elementId,
                                element.periodSeconds,
                                delay);
                        board.controller.editor.history.push(move);
                        collapseBottomSheet();
                    }
                });
            }
        } else if (
                elementId == 19 ||
                        elementId == 22 ||
                        elementId == 21 ||
                        elementId == 18 ||
                        elementId == 20
        ) {
            CircuitElement e = board.getSelectedElement();
            if (!(e instanceof ClockElement))
                return;
            final ClockElement clock = (ClockElement) e;
            ViewGroup clockContainer = dialog
                    .findViewById(R.id.generator_setup_container);
            clockContainer.setVisibility(View.VISIBLE);
            final NumberPicker numberPicker = clockContainer
                    .findViewById(R.id.generator_num_picker);
            // Fixed frequency choices. The picker's selected index maps straight into this array,
            // so options must stay in the same order as the strings built below.
            final float[] values = new float[] {
                0.5f,
                1.0f,
                1.25f,
                2.0f,
                2.5f,
                4.0f,
                5.0f,
                6.25f,
                10.0f,
                12.5f,
                20.0f,
                25.0f,
                40.0f,
                50.0f,
                62.5f,
                100f,
                125f,
                200f,
                250f,
                500f,
                1000f,
                2000f,
                4000f,
            };
            ArrayList<String> opts = new ArrayList<>();
            for (int i = 0; i < values.length; i++) {
                opts.add(ClockElement.formatFrequency(values[i]));
            }
            // The current frequency is formatted the same way as the options, so it can be matched
            // to one of them as the starting choice.
            numberPicker.setOptions(opts,
                    ClockElement.formatFrequency(clock.frequency));
            View button = clockContainer.findViewById(R.id.settings_generator_setup_submit);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GeneratorPropsCommand move = new GeneratorPropsCommand(clock.elementId,
                            clock.frequency,
                            values[numberPicker.getSelection()]);
                    board.controller.editor.history.push(move);
                    collapseBottomSheet();
                }
            });
        }
    }

    public final void collapseBottomSheet() {
        // Collapses the sheet and hides the info balloon, so one call closes whichever panel is
        // open in either mode.
        BottomSheetBehavior.from(bottomSheet).L(BottomSheetBehavior.STATE_COLLAPSED);
        hideInfoBalloon();
    }

    public final void hideBottomSheetContent() {
        // Hides every child panel, so the caller can then show exactly one.
        for (int i = 0; i < bottomSheetContent.getChildCount(); i++)
            bottomSheetContent.getChildAt(i).setVisibility(View.GONE);
    }

    public final void showIoSetup() {
        // Balloon mode inflates a fresh IcSetup each time. Sheet mode reuses the one in the
        // setup_io panel. Both receive the board's node infos, inner links and the project title.
        if (balloonMode) {
            ViewGroup content = infoBalloon.findViewById(R.id.info_baloon_content);
            infoBalloon.setVisibility(View.VISIBLE);
            TextView title = infoBalloon.findViewById(R.id.info_baloon_title);
            title.setText(R.string.setup_io_title);
            content.removeAllViews();
            IcSetup l =
                    (IcSetup)
                            LayoutInflater.from(content.getContext())
                                    .inflate(R.layout.ic_setup_dialog,
                                            content,
                                            false);
            l.setData(board.getNodeInfos(), board.getInnerLinks(), project.title);
            l.setListener(icSetupListener);
            content.addView(l);
            return;
        }
        hideBottomSheetContent();
        ViewGroup settingsSheet = bottomSheetContent.findViewById(R.id.setup_io);
        settingsSheet.setVisibility(View.VISIBLE);
        IcSetup icSetup = settingsSheet.findViewById(R.id.ic_setup_layout);
        icSetup.setData(board.getNodeInfos(), board.getInnerLinks(), project.title);
        icSetup.setListener(icSetupListener);
        BottomSheetBehavior.from(bottomSheet).L(BottomSheetBehavior.STATE_EXPANDED);
        showStatusMessage(R.string.setup_io_title);
    }

    /**
     * With show false the diagram stays hidden. With show true it is reopened in
     * melteRoLayout. If f() returns null while show is true, the method returns before the
     * selection mode and clock are reset.
     */
    public final void endMelteRoMode(final MelteRo MelteRo, boolean show) {
        // The balloon is hidden and melteRoMode cleared before the f() check, so recording stops
        // even when the method returns early.
        melteRoBalloon.setVisibility(View.GONE);
        melteRoMode = false;
        if (show) {
            Activity a = f();
            if (a == null)
                return;
            TimeFormat.logEvent(a, 5);
            collapseBottomSheet();
            melteRoLayout.setMelteRo(MelteRo);
            melteRoLayout.setVisibility(View.VISIBLE);
        }
        // Selection returns to single select, renderLoop.active is cleared and the clock's start,
        // running and elapsed fields are zeroed, so the next run starts from zero.
        SelectionController.Mode oldMode = SelectionController.Mode.SELECT_ELEMENT;
        board.setSelectionMode(oldMode);
        BoardView view = board;
        view.renderLoop.active = false;
        AnimationClock clock = view.clock;
        clock.startTime = 0L;
        clock.running = false;
        clock.elapsed = 0L;
    }

    //called from BoardListener.onTimeChanged
    public final void advanceMelteRo() {
        // Only runs while melteRoMode is set. Otherwise board time changes leave the counters
        // alone.
        if (!melteRoMode)
            return;

        // After three ticks, elapsedFramesView shows "3".
        tickCount++;
        elapsedTime += frameTime;
        String timeStr;

        timeStr = String.valueOf(tickCount);
        elapsedFramesView.setText(timeStr);
        timeStr = TimeFormat.formatTime(elapsedTime);

        elapsedTimeView.setText(timeStr);
        // The sample is recorded before tickSimulation, so each sample holds the state from before
        // this tick. melteRoFilter decides which links are sampled.
        melteRoLayout.recordSample(melteRoFilter);
        board.tickSimulation();
    }

    public final void updateRealTimeInfo(ViewGroup view) {
        if (j() == null)
            return;

        // "###.##" prints at most two decimals, so a real-time ratio of 2.5 gives "1 : 2.5"
        // followed by the localized label.
        DecimalFormat df = new DecimalFormat("###.##");

        String timeHint = "1 : " + df.format(board.getRealTime()) + " " +
                j().getString(R.string.real_time_info);

        TextView realTime = view.findViewById(R.id.real_time_info);
        realTime.setText(timeHint);

        TextView latency1 = view.findViewById(R.id.elements_latency_info);
        String tag = j().getString(R.string.latency_info).toUpperCase();
        String value = tag + ": ";

        int ElementSize_MINIMUM = ElementResources.reservedA;

        // Latency is 16 divided by the ratio, in ms, and switches to seconds from 1000: a ratio of
        // 2.5 gives "6.4ms", a ratio of 0.008 gives 2000 and then "2.0s".
        float f = 16 / board.getRealTime();
        String timeUnit = "ms";
        if (f >= 1000) {
            f /= 1000;
            timeUnit = "s";
        }
        value += f + timeUnit;
        latency1.setText(value);
    }

    public final void showStatusMessage(int resId) {
        // Suppressed while sheetState is STATE_EXPANDED, so messages do not appear over an open
        // sheet.
        if (sheetState == BottomSheetBehavior.STATE_EXPANDED)
            return;

        statusMessage.setText(resId);
        statusMessageContainer.setPressed(true);
        statusMessageContainer.postDelayed(releaseStatusPressTask, 100);
    }

    // gates with a third input report a separate type
    public final int getSelectedElementType() {
        // Returns -1 with no selection, and otherwise the element's name resource id. An AndGate
        // with an "in2" pin reports 14, so a three-input gate gets its own info view.
        CircuitElement e = board.getSelectedElement();
        if (e == null) {
            return -1;
        }
        int type = e.getNameResId();
        if (e instanceof AndGate) {
            if (e.getInputPin("in2") != null) {
                type = 14;
            }
        } else if (e instanceof AnyInputNode) {
            if (e.getInputPin("in2") != null) {
                type = 15;
            }
        } else if (e instanceof NandGate) {
            if (e.getInputPin("in2") != null) {
                type = 16;
            }
        } else if (e instanceof NoneInputNode &&
                e.getInputPin("in2") != null) {
            type = 17;
        }
        return type;
    }

    public final Ruler.RulerConfig buildGridProperties() {
        // Sizes come from dimension resources via r() and colors via j(). The config captures
        // gridStyle at call time, so it has to be rebuilt after every unit change.
        Context context = j();
        int textSize = r().getDimensionPixelSize(R.dimen.grid_text_size);

        int linesWidth = r().getDimensionPixelSize(R.dimen.grid_lines_width);

        int padding = r().getDimensionPixelSize(R.dimen.grid_text_padding);

        Object lock = b.g.c.a_2.a;
        int textColor = context.getColor(R.color.grid_text_color);
        int linesColor = j().getColor(R.color.grid_lines_color);
        return new Ruler.RulerConfig(
                textSize,
                textColor,
                padding,
                linesColor,
                linesWidth,
                0,
                0,
                gridStyle
        );
    }

    @Override
    public void setNavigator(ActivityHost navigator) {
        // Stores the navigator given by the host for later use by this fragment.
        this.callbacks = navigator;
    }

    @Override
    public void setListener2(MainHost activityHost) {
        // Host used by the theme and dark mode callbacks. Those callbacks skip their work while it
        // is null.
        this.activityHost = activityHost;
    }

}
