/*
 * Runs the circuit editing screen. onCreateView inflates the layout and loads the named project
 * file into the BoardView; if loading throws, it uses an empty circuit instead. It then wires
 * listeners for the top controls, the element palette in the bottom sheet, the side drawer, the
 * info balloon and the MelteRo panels. Panels open in a balloon on wide layouts and inside the
 * bottom sheet otherwise; while the sheet is expanded, a balloon request first collapses it and
 * sets a pending flag that the sheet callback acts on once it reports collapsed. Property edits
 * from settings views are pushed as commands onto the board's history, whose counters also decide
 * when saving is enabled and when the project is saved.
 */
package app.circuit.editor;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.documentfile.provider.DocumentFile;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.command.CommandStack;
import app.command.display.DisplayColorCommand;
import app.command.edit.GeneratorPropsCommand;
import app.command.pla.PlaMatrixCommand;
import app.command.text.TextPropsCommand;
import app.command.timer.TimerPropsCommand;
import app.board.controller.AnimationClock;
import app.board.controller.ElementVisibility;
import app.board.controller.SelectionController;
import app.board.controller.Subcircuit;
import app.drawer.BannerCallbacks;
import app.drawer.DrawerController;
import app.drawer.HelpDialog;
import app.drawer.MicPermissionDialog;
import app.circuit.element.CircuitElement;
import app.learn.LearnCatalog;
import app.flow.base.Strategy;
import app.model.strategy.CircuitStrategy;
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
import app.flow.port.NodeInfo;
import app.flow.port.Side;
import app.project.Project;
import app.project.ProjectStorage;
import app.ruler.Ruler;
import app.selection.Selection;
import app.meltero.MelteRo;
import app.circuit.view.ElementResources;
import app.circuit.view.PopupColorHolder;
import app.circuit.view.Prefs;
import app.circuit.view.TimeFormat;
import app.circuit.view.TrialState;

import com.jallevex.logiccircuitsimulator.MainActivity;
import com.jallevex.logiccircuitsimulator.R;
import com.jallevex.logiccircuitsimulator.ui.CircuitExploreDialog;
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
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textfield.TextInputLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * The host talks to this screen through setNavigator, setListener2, handleKey and isOverlay. The
 * host objects it receives are cast to MainActivity wherever activity-level actions are needed,
 * such as dark mode, themes and the electrobox panel.
 */
public class CircuitEditFragment extends BaseScreenFragment {

	public BoardView board;
	public ToolbarContainer toolbar;
	public FrameLayoutCustom bottomSheet;
	/**
	 * permissionsCaution is shown for 20 seconds by the board listener while the microphone
	 * permission is not settled; tapping it asks for the permission.
	 */
	public View background, fab, permissionsCaution; 
	public TextView statusMessage, elapsedTimeText, elapsedFramesText;
	public TopControlsLayout topControls;
	public FrameLayout bottomSheetContent, statusMessageContainer;
	public ViewGroup infoBalloon, melteRoBalloon, elemPopupContainer, exploreContainer;
	
	public CircuitExploreDialog exploreDialog;
	public TextView toolbarProjectName;
	
	public EditText projectNameInput;
	
	public MelteRoLayout melteRoLayout;
	public DrawerLayout drawerLayout;
	
	/**
	 * Cast to MainActivity wherever it is used, so the host passed to setListener2 must be one.
	 */
	public MainHost hostActivity;
	public ActivityHost hostCallbacks;
	
	/**
	 * Both flags are refreshed from the real permission state in onResume and
	 * onRequestPermissionsResult. onSelectionChanged stops showing the caution once
	 * permissionRequestDone is true, and onSimulationStarted stops once micPermissionGranted is
	 * true.
	 */
	public boolean micPermissionGranted, permissionRequestDone;
	
	public Project project;
	
	public View rateUsDialog;
	
	/**
	 * Set to the wall-clock time in milliseconds at the end of onCreateView.
	 */
	public long startTime;
	
	/**
	 * Set when an element of type 50, 39, 40 or 41 is added from the palette. It is cleared when
	 * the info balloon is hidden or when the sheet reports collapsed.
	 */
	public boolean melteRoOpenPending;
	/**
	 * While melteRoRunning is set, every top control and the fab only show a toast, and
	 * tickMelteRo advances the recording. projectLoaded is restored from the saved state, and it
	 * keeps the loading screen from reappearing after the view is recreated.
	 */
	public boolean melteRoRunning, projectLoaded;
	/**
	 * Set only when reading the project file threw. onSaveInstanceState then skips saving the
	 * empty replacement until the history holds an undo or redo item.
	 */
	private boolean projectLoadFailed;
	/**
	 * Set when a balloon was requested while the sheet was expanded. The sheet callback clears the
	 * flag and opens the balloon once the sheet reports collapsed.
	 */
	public boolean insertProjectPending;
	/**
	 * Like insertProjectPending, but it reopens the element info balloon for the selected element
	 * after the sheet collapses.
	 */
	public boolean reopenInfoPending;
	/**
	 * When set, the next IO picked in SELECT_IO mode is added to the open MelteRo layout instead
	 * of becoming a new IC pin.
	 */
	public boolean selectIoPending;
	/**
	 * Read from Prefs.isTablet in onCreateView. It chooses between the info balloon and the bottom
	 * sheet for info, IC setup, MelteRo lists and project insertion.
	 */
	public boolean isWideLayout;
	
	/**
	 * Created on first use by refreshPopup and kept for the fragment's lifetime, so popup views
	 * inflated once are reused across selections.
	 */
	public PopupColorHolder popupViews;
	
	/**
	 * The element states from the last copy or cut, keyed by the original element ids. Paste
	 * clones every entry with a fresh id, so the same clipboard can be pasted many times.
	 */
	public HashMap<Long, Strategy> copiedElements = new HashMap<>();
	/**
	 * The nonzero state of each copied element, keyed by element id. DistanceHitElement and OrGate
	 * are left out.
	 */
	public HashMap<Long, Integer> copiedElementLabels = new HashMap<>();
	
	// bottom sheet state: 3 = expanded, 4 = collapsed
	public int sheetState;
	/**
	 * MM until onCreateView reads the saved unit from Prefs. The drawer's unit setting replaces
	 * it, and buildGridStyle passes it to the ruler.
	 */
	public Ruler.Unit gridUnit = Ruler.Unit.MM;
	/**
	 * Holds status text while the sheet is expanded; the collapse handler writes it back to the
	 * status line.
	 */
	public String savedStatus;
	
	/**
	 * Listener for the IC pin setup panel. Add collapses the sheet and enters SELECT_IO, so the
	 * next IO the user taps reaches onIoSelected, which creates a pin while selectIoPending is
	 * false.
	 */
	public IcSetup.Listener icSetupListener = new IcSetup.Listener() {
		@Override
		public void onHelpRequested() {

			FragmentActivity activity = getActivity();
			if (activity == null) {
				return;
			}

			new HelpDialog(activity, 5).show();
		}
		
		@Override
		public void onAddRequested() {
			collapseSheet();
			board.setSelectionMode(SelectionController.Mode.SELECT_IO);
		}
	};
	
	/**
	 * Listener for the list of projects that can be inserted as integrated circuits.
	 */
	public InsertProjectLayout.Callback insertProjectListener = new InsertProjectLayout.Callback() {
		@Override
		public void onHelpRequested() {
			FragmentActivity activity = getActivity();
			if (activity == null) {
				return;
			}
			new HelpDialog(activity, 5).show();
		}
		
		@Override
		public void onProjectChosen(Project project) {
			// The chosen project's circuit is copied under the board's next element id, so the
			// placed subcircuit cannot clash with ids already on the board.
			Strategy<Subcircuit> strategy = project.circuit.copyWithId(board.getNextElementId());
			board.placeElement(strategy);
			// The toast is skipped when the fragment is detached, but the element is placed and
			// the sheet collapsed either way.
			if (getContext() != null) {
				Toast toast = Toast.makeText(getContext(), R.string.added_element, Toast.LENGTH_SHORT);
				toast.show();
			}
			collapseSheet();
		}
	};
	
	/**
	 * One shared task. postDrawerAction removes and reposts it, so only the last drawer action
	 * requested within the delay runs.
	 */
	public DrawerCloseTask drawerCloseTask = new DrawerCloseTask();
	
	/**
	 * Dims the board and turns the fab while the sheet moves. On collapse it resets the sheet's
	 * content and runs whatever balloon was waiting for the collapse.
	 */
	public BottomSheetBehavior.BottomSheetCallback sheetCallback = new BottomSheetBehavior.BottomSheetCallback() {
		
		public int lastState;
		
		@Override
		public void onSlide(View view, float offset) {
			// A NaN offset would reach setAlpha and setRotation, so it is dropped.
			if (Float.isNaN(offset)) {
				return;
			}
			// Slides reported while the last known state is collapsed are ignored. The dim
			// background and fab rotation follow the sheet only after it has left the collapsed
			// state.
			if (lastState == 4) {
				return;
			}
			// The offset runs from 0 collapsed to 1 expanded. At 0.5 the background is half opaque
			// and the fab is turned 90 degrees; fully expanded it is turned 180.
			background.setVisibility(View.VISIBLE);
			background.setAlpha(offset);
			fab.setRotation(offset * 180f);
			fab.requestLayout();
		}
		
		@Override
		public void onStateChanged(View view, int state) {
			
			// Stored before the checks below, so showStatus sees the new state from here on.
			sheetState = state;
			
			if (state == 4) {
				background.setVisibility(View.GONE);
				// Every sheet panel is hidden, so the next opening starts from a blank sheet and
				// shows only the panel its caller makes visible.
				for (int i = 0; i < bottomSheetContent.getChildCount(); i++) {
					bottomSheetContent.getChildAt(i).setVisibility(View.GONE);
				}
				
				// The status text held in savedStatus while the sheet was expanded is written back
				// to the status line.
				final String status = savedStatus;
				if (sheetState == 3) {
					savedStatus = status;
				} else {
					statusMessage.setText(status);
				}
				
				// showInsertProject and showElementInfo only set these flags while the sheet was
				// expanded. Now that it is collapsed, the balloon they asked for can open.
				if (insertProjectPending) {
					insertProjectPending = false;
					showInsertProject();
				}
				
				if (reopenInfoPending) {
					reopenInfoPending = false;
					CircuitElement element = board.getSelectedElement();
					if (element != null) {
						// Reopens using the selected element's name resource id, which is not
						// always the type that was first requested through selectedElementType.
						showElementInfo(element.getNameResId());
					}
				}
				
				if (melteRoOpenPending) {
					melteRoOpenPending = false;
				}

				board.invalidate();
			}
			
			lastState = state;
			
		}
	};
	/**
	 * An empty subclass: ToolbarHandler declares no methods, so this listener has only whatever
	 * the ToolbarListener interface itself provides.
	 */
	public ToolbarContainer.ToolbarListener toolbarListener = new ToolbarHandler() {
	};

	/** The toolbar's listener: its buttons act on this fragment. */
	public class ToolbarHandler implements ToolbarContainer.ToolbarListener {
		/**
		 * Lets code that holds only the listener reach the enclosing fragment.
		 */
		public final CircuitEditFragment fragment = CircuitEditFragment.this;
	}

	/** The drawer's callbacks; the runnables they post act on this fragment. */
	public abstract class Callbacks implements DrawerController.DrawerCallbacks {
		/**
		 * The runnables built in onCreateView receive this callbacks object rather than the
		 * fragment, and this field leads them back to it.
		 */
		public final CircuitEditFragment fragment = CircuitEditFragment.this;
	}
	
	/**
	 * Locks the drawer closed again on close, and commits the project name typed in the drawer.
	 */
	public DrawerLayout.DrawerListener drawerListener = new DrawerLayout.SimpleDrawerListener() {
		
		@Override
		public void onDrawerOpened(View drawerView) { }
		
		@Override
		public void onDrawerClosed(View drawerView) {
			drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		
			String newTitle = ((EditText) drawerLayout.findViewById(R.id.project_name)).getText().toString();
			// An empty name is not applied. The reset below then puts the current title back in
			// the field, so clearing the field and closing the drawer leaves the title unchanged.
			if (!TextUtils.isEmpty(newTitle)) {
				project.title = newTitle;
				toolbarProjectName.setText(newTitle);
				projectNameInput.clearFocus();
			}
			
			((EditText) drawerLayout.findViewById(R.id.project_name)).setText(project.title);
			
		}
		
	};
	
	/**
	 * Closes the drawer and runs the action 300 ms after the click. A second request within that
	 * window replaces the first, because the pending task is removed before its action is swapped.
	 */
	public static void postDrawerAction(CircuitEditFragment fragment, Runnable runnable) {
		fragment.drawerLayout.removeCallbacks(fragment.drawerCloseTask);
		DrawerCloseTask task = fragment.drawerCloseTask;
		task.pendingAction = runnable;
		fragment.drawerLayout.postDelayed(task, 300);
	}
	
	/**
	 * Dispatches the top control buttons by view id. It does nothing when the fragment is
	 * detached, and while a MelteRo recording runs every button only shows a toast.
	 */
	public TopControlsLayout.ControlClickListener topControlsListener = new TopControlsLayout.ControlClickListener() {
		
		@Override
		public void onClick(View view) {
			
			final int id = view.getId();
			
			FragmentActivity activity = getActivity();
			if (activity == null) {
				return;
			}
			
			if (melteRoRunning) {

				Toast toast = Toast.makeText(getContext(), R.string.can_perform_while_meltero, Toast.LENGTH_LONG);
				toast.show();
				
			} else if (id == R.id.cut) {
				
				// Removal is attempted only if the copy found something. A cut fails, with its own
				// status, when either step fails.
				boolean ok = copySelection();
				if (ok) {
					ok = board.removeSelection();
				}
				int resId;
				if (ok) {
					resId = R.string.cut_success;
				} else {
					resId = R.string.cut_fail;
				}
				showStatus(resId);
				
			} else if (id == R.id.copy) {
				
				boolean ok = copySelection();
				int resId;
				if (ok) {
					resId = R.string.copy_success;
				} else {
					resId = R.string.copy_fail;
				}
				showStatus(resId);
				
			} else if (id == R.id.paste) {
				
				int resId;
				
				if (copiedElements.isEmpty()) {
					
					resId = R.string.paste_fail;
					
				} else {
					
					// Each stored state is copied again with the board's next id, so repeated
					// pastes create distinct elements. Both maps stay keyed by the original ids.
					HashMap<Long, Strategy> cloned = new HashMap<Long, Strategy>();
					for (Map.Entry<Long, Strategy> e : copiedElements.entrySet()) {
						cloned.put(e.getKey(), e.getValue().copyWithId(board.getNextElementId()));
					}
					// A fresh label map is handed to the board, so changes the board makes to it
					// do not touch copiedElementLabels.
					HashMap<Long, Integer> cloned2 = new HashMap<Long, Integer>();
					for (Map.Entry<Long, Integer> e : copiedElementLabels.entrySet()) {
						cloned2.put(e.getKey(), e.getValue());
					}
					
					FragmentActivity activity2 = getActivity();
					if (activity2 != null && !TrialState.isPremium(activity2)) {
						Boolean isOldUser = TrialState.oldUserCache;
					}

					board.pasteStates(cloned, cloned2);
					resId = R.string.paste_success;
				}
				showStatus(resId);
				
			} else if (id == R.id.delete) {
				
				boolean ok = board.removeSelection();
				int resId;
				if (ok) {
					resId = R.string.delete_success;
				} else {
					resId = R.string.delete_fail;
				}
				showStatus(resId);
				
			} else if (id == R.id.single_select) {
				
				board.setSelectionMode(SelectionController.Mode.SELECT_ELEMENT);
				
			} else if (id == R.id.multi_select) {
				
				// The 300 ms task marks the hint for mode 2 as shown. Switching modes again within
				// that time cancels it, so only the mode the user stays in gets marked.
				board.removeCallbacks(selectionModeTask);
				selectionModeTask.mode = 2;
				board.postDelayed(selectionModeTask, 300);
				board.setSelectionMode(SelectionController.Mode.MULTIPLE_SELECT);
				
			} else if (id == R.id.interact) {
				
				board.removeCallbacks(selectionModeTask);
				selectionModeTask.mode = 3;
				board.postDelayed(selectionModeTask, 300);
				board.setSelectionMode(SelectionController.Mode.INTERACTION);
				
			} else if (id == R.id.connect_mode) {
				
				board.setSelectionMode(SelectionController.Mode.CREATE_PATH_LINK);
				
			} else if (id == R.id.element_info_control) {
				
				// selectedElementType returns -1 when nothing is selected. showElementInfo then
				// only collapses an expanded sheet on wide layouts, or only saves the status text
				// on narrow ones.
				showElementInfo(selectedElementType());
				
				// Usage points add up toward the threshold of 80 that the fab checks before
				// offering the rating prompt.
				TimeFormat.addUsagePoints(activity, 3);
				
			} else if (id == R.id.element_setup_control) {
				
				board.setSelectionMode(SelectionController.Mode.SELECT_ELEMENT);
				
				showIcSetup();
				
				TimeFormat.addUsagePoints(activity, 3);

			} else if (id == R.id.element_meltero) {
				
				board.setSelectionMode(SelectionController.Mode.SELECT_ELEMENT);
				
				// Wide layouts list the diagrams in the balloon with a player callback. Narrow
				// layouts use the sheet's timediagrams panel with a recorder callback. Both read
				// the list from board.getTimeDiagrams().
				if (isWideLayout) {
					ViewGroup container = infoBalloon.findViewById(R.id.info_baloon_content);
					infoBalloon.setVisibility(View.VISIBLE);
					((TextView) infoBalloon.findViewById(R.id.info_baloon_title)).setText(R.string.timediagrams_title);
					container.removeAllViews();
					ArrayList<MelteRo> data = board.getTimeDiagrams();
					MelteRoListLayout listLayout = (MelteRoListLayout) LayoutInflater.from(container.getContext()).inflate(R.layout.timediagrams_dialog, container, false);
					listLayout.setInterface(new MelteRoPlayerCallback(CircuitEditFragment.this, data));
					listLayout.setEntries(data);
					container.addView(listLayout);
				} else {
					// The current message is saved first, so the collapse handler can restore it
					// after the panel title has been shown.
					saveStatusText();
					hideSheetContent();
					ViewGroup content = (ViewGroup) bottomSheetContent.findViewById(R.id.timediagrams);
					content.setVisibility(View.VISIBLE);
					ArrayList<MelteRo> data = board.getTimeDiagrams();
					MelteRoListLayout listLayout = content.findViewById(R.id.timediagrams_list_layout);
					listLayout.setInterface(new MelteRoRecorderCallback(CircuitEditFragment.this, data));
					listLayout.setEntries(data);
					BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
					showStatus(R.string.timediagrams_title);
				}
				
			} else if (id == R.id.rename_element_control) {
				
				CircuitElement element = board.getSelectedElement();
				
				// The field is prefilled with the text element's text or the display name. When
				// that is null it falls back to the title; for a subcircuit, a non-empty title2
				// takes the title's place.
				String label = (element instanceof TextElement) ? ((TextElement)element).text : element.displayName;
				String title = element.title;
				boolean subcircuit = element instanceof Subcircuit;
				if (subcircuit) {
					Subcircuit subcircuit2 = (Subcircuit) element;
					if (!TextUtils.isEmpty(subcircuit2.title2)) {
						title = subcircuit2.title2;
					}
				}

				MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(getContext());
				ViewGroup content = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.node_rename_dialog, null);
				EditText editText = content.findViewById(R.id.edit_text);
				
				editText.setText(label != null ? label : title);
				// The caution is added only when labels are hidden on the board and the element is
				// neither a TextElement nor a Subcircuit.
				if (!board.labelsVisible && !(element instanceof TextElement) && !subcircuit) {
					builder.setMessage(R.string.enter_label_text_caution);
				}
				
				builder.setTitle(R.string.rename_element_label);
				((TextInputLayout) content.findViewById(R.id.hint_layout)).setHint(getContext().getString(R.string.label));
				builder.setView(content);
				// The old label and title are passed along so the save handler has the values the
				// dialog started from.
				builder.setPositiveButton(R.string.save, new RenameCircuitClickListener(CircuitEditFragment.this, editText, label, title, element));
				builder.setNegativeButton(R.string.cancel, new NoOpDismissListener(CircuitEditFragment.this));
				builder.show();
				
			} else if (id == R.id.rotate_element_control) {
				
				// rotateSelection reports through its result whether anything turned, and the
				// status message follows that result.
				boolean ok = board.rotateSelection();
				int resId;
				if (ok) {
					resId = R.string.rotate_success;
				} else {
					resId = R.string.rotate_fail;
				}
				showStatus(resId);
				
			} else if (id == R.id.electrobox_ribbon) {

				((MainActivity) hostActivity).showElectroboxPanel(true);

			}
			
		}
		
	};
	
	/**
	 * Clicking the dimmed background closes an open info balloon. Otherwise it collapses the
	 * sheet.
	 */
	public View.OnClickListener sheetToggleListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			
			if (infoBalloon.getVisibility() == View.VISIBLE) {
				hideInfoBalloon();
			} else {
				BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_COLLAPSED);
			}
			
		}
	};
	
	/**
	 * Board events drive the top controls, the status line, the permission caution, the element
	 * popup and MelteRo ticks.
	 */
	public BoardView.BoardListener boardListener = new BoardView.BoardListener() {
		
		// The mode buttons; only one of them is highlighted at a time.
		public int[] selectionModeIds = new int[] {
			R.id.single_select,
			R.id.multi_select, R.id.interact, R.id.connect_mode
		};
		// Controls that only make sense while selecting; they are enabled for SELECT_ELEMENT and
		// MULTIPLE_SELECT only.
		public int[] editIds = new int[] {
			R.id.cut, R.id.copy, R.id.paste, R.id.delete, R.id.rotate_element_control
		};
		// Enabled only when the selected element has an entry in LearnCatalog.
		public int[] elementInfoIds = new int[] {
			R.id.element_info_control, R.id.rename_element_control
		};
		
		// Hides the permission caution. Each reschedule removes the pending copy first, so the 20
		// seconds count from the latest event.
		public Runnable hideCautionTask = new Runnable() {
			
			@Override
			public void run() {
				permissionsCaution.setVisibility(View.GONE);
			}
		};
		
		@Override
		public void onIoSelected(final Selection selection) {
			
			// After onAddNode, the picked IO goes to the MelteRo layout, and the layout and dimmed
			// background are shown again.
			if (selectIoPending) {
				
				selectIoPending = false;
				
				melteRoLayout.addEntry(selection); 
				melteRoLayout.setVisibility(View.VISIBLE);
				background.setAlpha(1f);
				background.setVisibility(View.VISIBLE);

			} else {
				
				final long elementId = selection.elementId;
				int index;

				ArrayList<NodeInfo> nodeInfos = board.getNodeInfos();

				// Pin names are "IO_" followed by the element id and a counter.
				String prefix = "IO_" + elementId;
				index = 0;

				// find the first free "IO_<id><n>" name
				for (int i = 0; i < nodeInfos.size(); i++) {
					// When a candidate is taken, the counter rises and i is set to -1, so the loop
					// starts over from the first node. It ends only after a full pass finds no
					// match. With id 7 and existing IO_70 and IO_71, the result is IO_72.
					String idCandidate = prefix + index;
					NodeInfo info = nodeInfos.get(i);
					if (Objects.equals(idCandidate, info.id)) {
						index++;
						i = -1;
					}
				}
				
				String name = prefix + index;
				// New pins always go on the left side. Their index is the count of pins already
				// there, so with three left pins the new one gets index 3.
				Side side = Side.LEFT;
				index = 0;
				for (NodeInfo info : nodeInfos) {
					if (info.position == side) {
						index++;
					}
				}

				NodeInfo info = new NodeInfo(name, side, index, true);
				// The node is added to the list getNodeInfos returned, and its selection is stored
				// in getInnerLinks under the new name; showIcSetup then reads both from the board
				// again.
				nodeInfos.add(info);
				board.getInnerLinks().put(name, selection);

				showIcSetup();
			}
			
			// Both paths end in single-select mode, which leaves SELECT_IO.
			board.setSelectionMode(SelectionController.Mode.SELECT_ELEMENT);
			
		}
		
		@Override
		public void onSelectionModeChanged(SelectionController.Mode oldMode, SelectionController.Mode newMode) {

			int resId = 0;
			int topControlsId = 0;
			// Each mode has its own status message and its highlighted button. SELECT_IO
			// highlights none, so topControlsId stays 0.
			switch (newMode) {
				case SELECT_ELEMENT:
					resId = R.string.single_select_mode_activated;
					topControlsId = R.id.single_select;
					break;
				case MULTIPLE_SELECT:
					resId = R.string.multi_select_mode_activated;
					topControlsId = R.id.multi_select;
					break;
				case INTERACTION:
					resId = R.string.interact_mode_activated;
					topControlsId = R.id.interact;
					break;
				case CREATE_PATH_LINK:
					resId = R.string.connect_mode_activated;
					topControlsId = R.id.connect_mode;
					break;
				case SELECT_IO:
					resId = R.string.select_node_mode_activated;
					topControlsId = 0;
					break;
			}
			showStatus(resId);
			topControls.selectControl(topControlsId, selectionModeIds);

			final SelectionController.Mode selectElement = SelectionController.Mode.SELECT_ELEMENT;
			SelectionController.Mode multipleSelect = SelectionController.Mode.MULTIPLE_SELECT;
			boolean value = newMode == selectElement || newMode == multipleSelect;
			// The edit controls change only when the mode enters or leaves the selecting pair.
			// INTERACTION to MULTIPLE_SELECT enables them; SELECT_ELEMENT to MULTIPLE_SELECT makes
			// no call, because both modes are in the pair.
			if (value ^ (oldMode == selectElement || oldMode == multipleSelect)) {
				topControls.setEnabledControls(value, editIds);
			}
			
			// The hint that asks the user to pick a node shows only in SELECT_IO.
			if (newMode == SelectionController.Mode.SELECT_IO) {
				selectNodeMessage.setVisibility(View.VISIBLE);
			} else {
				selectNodeMessage.setVisibility(View.GONE);
			}
			
		}
		
		@Override
		public void onSelectionChanged() {
			
			// Once a permission result or a resume has been seen, selection changes no longer show
			// the caution.
			if (permissionRequestDone) {
				return;
			}
			
			permissionsCaution.setVisibility(View.VISIBLE);
			permissionsCaution.removeCallbacks(hideCautionTask);
			permissionsCaution.postDelayed(hideCautionTask, 20000);
			
			
		}
		
		@Override
		public void onEditStarted() {
			
			// The info and rename controls start disabled and are enabled only if LearnCatalog has
			// an entry for the selected element's name id.
			boolean actionsEnabled = false;
			
			CircuitElement element = board.getSelectedElement();
			if (element != null) {
				int elementName = element.getNameResId();
				if (LearnCatalog.items.get(Integer.valueOf(elementName)) != null) {
					actionsEnabled = true;
				}
			}
			topControls.setEnabledControls(actionsEnabled, elementInfoIds);
			
			// The popup over the selection is rebuilt for the newly selected element.
			refreshPopup();
			
		}
		
		@Override
		public void onEditEnded() {
			// After an edit, the toolbar's save button follows the history counters.
			updateSavingState();
		}
		
		@Override
		public void onSimulationStarted() {
			
			// The caution appears when a simulation starts without the microphone permission, and
			// hides again after 20 seconds.
			if (micPermissionGranted) {
				return;
			}
			
			permissionsCaution.setVisibility(View.VISIBLE);
			permissionsCaution.removeCallbacks(hideCautionTask);
			permissionsCaution.postDelayed(hideCautionTask, 20000);
			
		}
		
		@Override
		public void onSimulationStopped() {
			// The latency texts are recomputed from the board's real-time ratio each time a
			// simulation stops.
			View root = getView();
			if (root != null) {
				updateLatencyInfo((ViewGroup) root);
			}
		}
		
		@Override
		public void onTimeChanged() {
			
			tickMelteRo();
			
		}
		
	};

	/**
	 * Releases the status container's pressed look 100 ms after showStatus set it, so each new
	 * message flashes.
	 */
	public Runnable releasePressTask = new Runnable() {

		@Override
		public void run() {
			statusMessageContainer.setPressed(false);
		}
	};
	public View selectNodeMessage;
	public View elementInfoHint;

	/**
	 * mode is set by the caller right before posting. It becomes the hint id passed to
	 * markHintShown.
	 */
	public class SelectionModeTask implements Runnable {

		public int mode;

		@Override
		public void run() {

			FragmentActivity activity = getActivity();
			if (activity == null) {
				return;
			}
			TimeFormat.markHintShown(activity, mode);
		}
	}
	
	/**
	 * pendingAction is replaced by postDrawerAction. The drawer closes before the action runs.
	 */
	public class DrawerCloseTask implements Runnable {

		public Runnable pendingAction;

		@Override
		public void run() {
			drawerLayout.closeDrawer(Gravity.END);
			Runnable action = pendingAction;
			if (action != null) {
				action.run();
			}
		}
	}
	
	public Runnable hideHintTask = new Runnable() {

		@Override
		public void run() {
			elementInfoHint.setVisibility(View.GONE);
		}
	};
	/**
	 * Applies the project's saved scroll once the board has a positive width. It then removes
	 * itself, so the scroll is restored only once per view.
	 */
	private View.OnLayoutChangeListener layoutListener = new View.OnLayoutChangeListener() {

		@Override
		public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
			if (right - left <= 0) {
				return;
			}
			Project project2 = project;
			float scrollX = project2.scrollX;
			float scrollY = project2.scrollY;
			// A saved zero is skipped, which leaves the board's own starting scroll in place for
			// that axis.
			if (scrollX != 0) {
				board.setScrollXModel(scrollX);
			}
			if (scrollY != 0) {
				board.setScrollYModel(scrollY);
			}
			board.removeOnLayoutChangeListener(this);
		}
	};
	/**
	 * Recording counters advanced by tickMelteRo. frameStep is added to accumulatedTime on every
	 * tick, so with frameStep 0.5, four ticks show 4 frames and 2.0 elapsed.
	 */
	public int frameCount = 0;
	public float accumulatedTime = 0;
	public float frameStep = 0;
	/**
	 * Passed to recordSample on every tick. A selection counts as high only if it resolves, in the
	 * board's current circuit, to an OrGate whose value is true; no circuit, or any other element
	 * type, counts as low.
	 */
	public MelteRo.SelectionFilter melteRoFilter = new MelteRo.SelectionFilter() {

		@Override
		public boolean matches(Selection selection) {

			Subcircuit circuit = board.getCircuit();
			if (circuit == null) {
				return false;
			}

			Object element = selection.resolve(circuit);
			if (!(element instanceof OrGate)) {
				return false;
			}

			return ((OrGate) element).value;
		}
	};
	/**
	 * One shared instance, so a new mode button press can cancel the hint task posted by the
	 * previous one.
	 */
	public SelectionModeTask selectionModeTask = new SelectionModeTask();
	
	/**
	 * Scrolls the palette strip to show that it can scroll. It does so only while the Prefs
	 * counter is below 3, and each run raises the counter, so this happens at most three times.
	 */
	public static void scrollToolbarHint(CircuitEditFragment fragment, View editorRoot) {
		
		Activity activity = fragment.getActivity();
		if (activity == null) {
			return;
		}
		
		if (!(Prefs.getShowScroll(activity) < 3 && fragment.isAdded())) {
			return;
		}
		
		HorizontalScrollView scrollContainer = editorRoot.findViewById(R.id.top_elements_scroll_container);
		if (scrollContainer != null) {
			
			Prefs.incrementShowScroll(activity);
			
			// The strip scrolls 260 pixels toward its end, so the sign flips for right-to-left
			// layouts. The same offset goes to the runnable posted 500 ms later.
			int scrollX = activity.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_LTR ? 260 : -260;
			
			scrollContainer.smoothScrollBy(scrollX, 0);
			
			editorRoot.postDelayed(new HorizontalScrollRunnable(fragment, scrollContainer, scrollX), 500);
		}
		
	}
	
	/**
	 * Creates an empty diagram, appends it to the given list and opens it in the MelteRo layout.
	 */
	public static void addMelteRo(CircuitEditFragment fragment, ArrayList<MelteRo> diagrams) {
		
		fragment.collapseSheet();
		
		int size = diagrams.size();

		String name;
		if (fragment.getContext() != null) {
			name = fragment.getContext().getString(R.string.meltero_title);
		} else {
			// Without a context the string resource cannot be read, so a fixed English base name
			// is used.
			name = "Timing Diagram";
		}
		// The diagram count becomes the suffix, counting up past names in use. With two existing
		// diagrams the name is "Timing Diagram 2".
		ArrayList<String> names = new ArrayList<>();
		for (MelteRo melteRo : diagrams) {
			names.add(melteRo.name);
		}
		name = MelteRoLayout.unusedName(name, size, names);
		
		// The new diagram starts empty. It is added to the list passed in before the layout shows
		// it.
		MelteRo melteRo = new MelteRo(0, name, 0f, new ArrayList<>(), false, 0);
		
		diagrams.add(melteRo);
		
		fragment.collapseSheet();
		
		fragment.melteRoLayout.setMelteRo(melteRo);
		fragment.melteRoLayout.setVisibility(View.VISIBLE);
	}
	
	/**
	 * While the sheet is expanded (state 3), the message is only stored, and the collapse handler
	 * shows it later. Otherwise it is shown at once and the container flashes for 100 ms.
	 */
	public final void showStatus(int resId) {
		if (sheetState == 3) {
			
			savedStatus = statusMessage.getContext().getString(resId);
			
		} else {
			statusMessage.setText(resId);
			statusMessageContainer.setPressed(true);
			statusMessageContainer.postDelayed(releasePressTask, 100);
		}
	}
	
	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	
		final ViewGroup editorRoot = (ViewGroup) inflater.inflate(R.layout.circuit_edit, container, false);

		// The argument is the project's file name inside the projects directory. It must be
		// present, since getArguments is used without a null check.
		final String projectFileName = getArguments().getString("project_name");
		
		board = editorRoot.findViewById(R.id.board);
		toolbar = editorRoot.findViewById(R.id.toolbar);
		bottomSheet = editorRoot.findViewById(R.id.bottom);
		background = editorRoot.findViewById(R.id.bg);
		drawerLayout = editorRoot.findViewById(R.id.drawer_layout);
		topControls = editorRoot.findViewById(R.id.top_controls);

		infoBalloon = editorRoot.findViewById(R.id.info_ballon);
		melteRoBalloon = editorRoot.findViewById(R.id.meltero_ballon);
		melteRoLayout = editorRoot.findViewById(R.id.meltero_container);
		permissionsCaution = editorRoot.findViewById(R.id.permissions_caution);
		elemPopupContainer = editorRoot.findViewById(R.id.elem_popup_container);
		rateUsDialog = editorRoot.findViewById(R.id.rate_us_dialog_container);
		exploreContainer = editorRoot.findViewById(R.id.explore_container);
		
		// Tapping the popup over a Subcircuit opens an explore view of its inner circuit. For
		// other elements it opens the info panel for the selected type.
		elemPopupContainer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				FragmentActivity activity = CircuitEditFragment.this.getActivity();
				if (activity != null) {
					TimeFormat.addUsagePoints(activity, 3);
				}
				
				CircuitElement element = board.getSelectedElement();
				if (element instanceof Subcircuit) {
					
					Subcircuit subcircuitElement = (Subcircuit) element;
					
					final Context context = getContext();
					if (context != null) {
						
						// Only one explore view exists at a time: the container is emptied before
						// a new one is inflated. isOverlay forwards back presses to exploreDialog
						// through goBack.
						exploreContainer.removeAllViews();
						exploreDialog = (CircuitExploreDialog) LayoutInflater.from(context).inflate(R.layout.explore_circuit_layout, null);
						exploreDialog.setListener(new ExploreDialogCloseListener(CircuitEditFragment.this));
						// The inner circuit is read as the connection with id 0 and cast to
						// CircuitStrategy.
						CircuitStrategy circuit = (CircuitStrategy) subcircuitElement.getConnectionById(0L);
						exploreDialog.showCircuit(circuit, buildGridStyle());
						
						exploreContainer.addView(exploreDialog);
						
						exploreContainer.setVisibility(View.VISIBLE);
						
					}
				} else {
					showElementInfo(selectedElementType());
				}
				
			}
		});
		
		// Tapping the caution asks for the microphone permission, and does nothing once it is
		// granted.
		permissionsCaution.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				FragmentActivity activity = getActivity();
				if (activity == null) {
					return;
				}

				if (!micPermissionGranted) {
					requestMicPermission(activity);
				}
			}
		});

		elapsedTimeText = melteRoBalloon.findViewById(R.id.timediagrsm_elapsed_time);
		elapsedFramesText = melteRoBalloon.findViewById(R.id.timediagrsm_elapsed_frames);
		
		selectNodeMessage = editorRoot.findViewById(R.id.select_node_message);
		
		elementInfoHint = editorRoot.findViewById(R.id.element_info_hint_balloon);

		editorRoot.findViewById(R.id.info_baloon_close).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				hideInfoBalloon();
			}
		});

		// The fab is kept above the sheet: its bottom margin is fab_margin plus the visible sheet
		// height. With a height of 800 and a top of 500, 300 pixels show, so the margin grows by
		// 300.
		BottomSheetBehavior.from(bottomSheet).addBottomSheetCallback(sheetCallback);
		bottomSheet.setListener(new FrameLayoutCustom.TopChangeListener() {

			@Override
			public void onTopChanged(int top) {
				CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) fab.getLayoutParams();

				int offset = bottomSheet.getHeight() - bottomSheet.getTop();
				int margin = bottomSheet.getResources().getDimensionPixelSize(R.dimen.fab_margin);
				params.bottomMargin = margin + offset;
				fab.requestLayout();
			}
		});

		Resources.getSystem().getConfiguration();
		
		toolbar.setInterface(toolbarListener);

		// The drawer starts locked closed. The drawer listener locks it again each time it closes.
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		drawerLayout.addDrawerListener(drawerListener);

		topControls.setInterface(topControlsListener);
		topControls.selectControl(R.id.single_select, new int[0]);

		// The four mode buttons are the ones passed to setRippleRemoved.
		topControls.setRippleRemoved(new int[]{
			R.id.single_select,
			R.id.multi_select,
			R.id.interact,
			R.id.connect_mode
		});

		background.setOnClickListener(sheetToggleListener);

		fab = editorRoot.findViewById(R.id.fab);
		// The fab toggles the sheet. While the sheet is collapsed, a first tap only closes an open
		// info balloon; otherwise it opens the palette and may offer the rating prompt.
		fab.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				if (melteRoRunning) {
					Toast toast = Toast.makeText(getContext(), R.string.can_perform_while_meltero, Toast.LENGTH_LONG);
					toast.show();
					return;
				}

				BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);

				int state = behavior.getState();
				// The fab acts only in the expanded (3) and collapsed (4) states. Taps during
				// dragging or settling are ignored.
				if (state == 3) {
					behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
				} else if (state == 4) {
					
					MainHost hostActivity_ = CircuitEditFragment.this.hostActivity;
					if (hostActivity_ != null) {
						MainActivity mainActivity = (MainActivity) hostActivity_;
					}
					
					if (hideInfoBalloon()) {
						return;
					}
					
					saveStatusText();
					hideSheetContent();
					bottomSheetContent.findViewById(R.id.bottom_elements).setVisibility(View.VISIBLE);
					showStatus(R.string.select_element_to_add);
					BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
					
					FragmentActivity activity = CircuitEditFragment.this.getActivity();
					if (activity == null) {
						return;
					}

					boolean rateUsEnabled = true;

					// The prompt is offered only if the user has not rated and has at least 80
					// usage points.
					if (!TimeFormat.hasRated(activity) && TimeFormat.getUsagePoints(activity) >= 80) {
						if (!TrialState.isPremium(activity)) {
							Boolean isOldUser = TrialState.oldUserCache;
						}
					} else {
						rateUsEnabled = false;
					}
					
					if (!rateUsEnabled) {
						return;
					}

					{
						Boolean isOldUser = TrialState.oldUserCache;

						// The prompt fades in from transparent over 200 ms. Ratings of one to four
						// stars share one listener, and five stars has its own.
						rateUsDialog.setAlpha(0);
						rateUsDialog.setVisibility(View.VISIBLE);
						rateUsDialog.animate().alpha(1).setDuration(200).start();

						View.OnClickListener listener = new RateUsListener(CircuitEditFragment.this, activity);
						rateUsDialog.findViewById(R.id.rate_us_1_stars).setOnClickListener(listener);
						rateUsDialog.findViewById(R.id.rate_us_2_stars).setOnClickListener(listener);
						rateUsDialog.findViewById(R.id.rate_us_3_stars).setOnClickListener(listener);
						rateUsDialog.findViewById(R.id.rate_us_4_stars).setOnClickListener(listener);
						rateUsDialog.findViewById(R.id.rate_us_five_stars).setOnClickListener(new RateAppClickListener(CircuitEditFragment.this, activity));
					}
						
				}
			}
		});

		// The starting margin assumes the sheet sits at its peek height, until the top-change
		// listener takes over.
		CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) fab.getLayoutParams();
		Resources editorResources = editorRoot.getResources();
		int offset = editorResources.getDimensionPixelSize(R.dimen.bottom_sheet_peek_height);
		params.bottomMargin = editorResources.getDimensionPixelSize(R.dimen.fab_margin) + offset;

		bottomSheetContent = editorRoot.findViewById(R.id.bottom_sheet_content);
		ElementsLayout elements = editorRoot.findViewById(R.id.bottom_elements);
		// Type 5 enters connect mode. Type 2 opens the project list for inserting an IC. Any other
		// type is placed on the board as a new element.
		elements.setInterface(new ElementsLayout.ElementClickListener() {

			@Override
			public void onElementClick(View view, int elementType) {
				
				if (elementType == 5) {
					
					board.setSelectionMode(SelectionController.Mode.CREATE_PATH_LINK);
					BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_COLLAPSED);
					
				} else if (elementType == 2) {
					
					// Wide layouts use the balloon, which waits for an expanded sheet to collapse
					// first. Narrow layouts reuse the sheet's insert_projects panel.
					if (isWideLayout) {
						showInsertProject();
					} else {
						hideSheetContent();
						ViewGroup content = bottomSheetContent.findViewById(R.id.insert_projects);
						content.setVisibility(View.VISIBLE);
						InsertProjectLayout listLayout = content.findViewById(R.id.insert_project_bottom_layout);
						listLayout.loadProjects(project.fileName);
						listLayout.setInterface(insertProjectListener);
						BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
						statusMessage.setText(R.string.add_ic_title);
						statusMessageContainer.setPressed(true);
						statusMessageContainer.postDelayed(releasePressTask, 100);
					}
					
					FragmentActivity activity = getActivity();
					if (activity != null) {
						TimeFormat.addUsagePoints(activity, 5);
					}
					
				} else {
					
					FragmentActivity activity = getActivity();
					if (activity != null) {

						if (!TrialState.isPremium(activity)) {
							Boolean isOldUser = TrialState.oldUserCache;
						}
						
						board.addElementOfType(elementType);
						
						Toast toast = Toast.makeText(activity, R.string.added_element, Toast.LENGTH_SHORT);
						toast.show();

						Context context = getContext();
						if (context != null) {
							context.getString(ElementResources.elementIdToName.get(elementType));
						}
						
						// After types 50, 39, 40 and 41 are added, their info panel opens at once.
						// fillSettingsView has editors for those types, and melteRoOpenPending is
						// set.
						if (elementType == 50 || elementType == 39 || elementType == 40 || elementType == 41) {
							showElementInfo(elementType);
							statusMessage.setText(LearnCatalog.getTitle(elementType));
							statusMessageContainer.setPressed(true);
							statusMessageContainer.postDelayed(releasePressTask, 100);
							melteRoOpenPending = true;
						}
						
						// Each added element earns 2 usage points, inserting a project 5, and
						// opening info or setup 3.
						TimeFormat.addUsagePoints(activity, 2);
					}
				}
				
			}
		});

		projectNameInput = editorRoot.findViewById(R.id.project_name);
		// When the project name field loses focus, the soft keyboard is hidden.
		projectNameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if (!hasFocus) {

					Fragment dialogFragment = CircuitEditFragment.this;
					View rootView = editorRoot;
					if (dialogFragment.getActivity() != null) {
						InputMethodManager imm = (InputMethodManager) dialogFragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
						if (imm != null) {
							imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
						}
					}
				}
			}
		});

		toolbarProjectName = editorRoot.findViewById(R.id.toolbar_project_name);

		// Drawer entries that open another screen go through postDrawerAction, so the drawer
		// closes before they run. Setting toggles are stored in Prefs and then applied to the
		// board.
		new DrawerController(getActivity(), editorRoot, new Callbacks() {
			
			@Override
			public void onEditProfileClicked() {
				
				postDrawerAction(CircuitEditFragment.this, new ShowDocumentScreenRunnable(this));
				
			}
			
			@Override
			public void onGoPremiumClicked() {
				// Go-premium and import are handled by BannerCallbacks, which receives this
				// callbacks object.
				BannerCallbacks.onGoPremiumClicked(this);
			}

			@Override
			public void onImportProjectClicked() {
				BannerCallbacks.onImportProjectClicked(this);
			}

			@Override
			public void onAvatarFrameClicked() {
				
				postDrawerAction(CircuitEditFragment.this, new OpenDocumentRunnable(this));
				
			}
			
			@Override
			public void onGridVisibleChanged(boolean visible) {
				
				if (CircuitEditFragment.this.getActivity() == null) {
					return;
				}
				
				// The setting is persisted before the board changes, so it survives the next
				// start.
				Prefs.setShowGrid(CircuitEditFragment.this.getActivity(), visible);
				
				board.setGridVisibility(visible);
				board.invalidate();
			}
			
			@Override
			public void onHelpClicked() {

				((MainActivity) hostActivity).showElectroboxPanel(true);
			
			}
			
			@Override
			public void onElectroClicked() {
				
				postDrawerAction(CircuitEditFragment.this, new Runnable() {
					
					@Override
					public void run() {

						MainHost hostActivity = CircuitEditFragment.this.hostActivity;
						if (hostActivity != null) {
							Objects.requireNonNull(hostActivity);
						}
					}
					
				});
				
			}
			
			@Override
			public void onExportProjectClicked() {
				
				postDrawerAction(CircuitEditFragment.this, new OpenDocumentTreeRunnable(this));
				
			}
			
			@Override
			public void onLabelsVisibilityChanged(boolean visible) {
				
				FragmentActivity activity = CircuitEditFragment.this.getActivity();
				if (activity == null) {
					return;
				}
				
				Prefs.setLabelsVisible(activity, visible);
				
				board.setLabelsVisible(visible);
				board.invalidate();
			}
			
			@Override
			public void onDarkModeChanged(boolean darkMode) {
				
				MainHost hostActivity = CircuitEditFragment.this.hostActivity;
				if (hostActivity != null) {
					((MainActivity) hostActivity).setDarkMode(darkMode);
				}
			}
			
			@Override
			public void onTutorialsClicked() {
				
				postDrawerAction(CircuitEditFragment.this, new ShowMainScreenRunnable(this));

			}
			
			@Override
			public void onUnitsChanged(Ruler.Unit gridUnit_) {

				if (CircuitEditFragment.this.getActivity() == null) {
					return;
				}
				
				// The unit is stored in Prefs and in gridUnit before buildGridStyle reads it, and
				// the board gets the rebuilt ruler style.
				Prefs.setUnits(CircuitEditFragment.this.getActivity(), gridUnit_);
				
				gridUnit = gridUnit_;
				board.setGridProperties(buildGridStyle());
				board.invalidate();
			}
			
			// Returns false without changing anything when the fragment is detached; true once the
			// setting is stored and applied.
			@Override
			public boolean onSnappingChanged(boolean enabled) {
				
				FragmentActivity activity = CircuitEditFragment.this.getActivity();
				if (activity == null) {
					return false;
				}
				
				Prefs.setEnableSnapping(activity, enabled);
				board.setSnappingEnabled(enabled);
				
				board.invalidate();
				
				return true;
			}
			
			@Override
			public boolean onVibrationChanged(boolean enabled) {
				
				FragmentActivity activity = CircuitEditFragment.this.getActivity();
				if (activity == null) {
					return false;
				}
				
				Prefs.setEnableVibration(activity, enabled);
				board.setVibrateOnPath(enabled);
				
				return true;
			}
			
			@Override
			public void onThemeSelected(int i) {
				
				MainHost hostActivity = CircuitEditFragment.this.hostActivity;
				if (hostActivity != null) {
					((MainActivity) hostActivity).applyTheme(i);
				}
			}

		});
	
		statusMessage = editorRoot.findViewById(R.id.status_message);
		statusMessageContainer = editorRoot.findViewById(R.id.status_message_container);

		// Read before the first buildGridStyle call below, so the first grid uses the saved unit.
		gridUnit = Prefs.getUnits(getActivity());
		
		editorRoot.findViewById(R.id.scroll_to_origin).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				board.scrollOffScreen();
			}
		});
		
		// Loading failures of any kind are caught.
		try {
			
			File projectFile = new File(ProjectStorage.getProjectsDir(editorRoot.getContext()) + "/" + projectFileName);
			project = ProjectStorage.loadProject(projectFile, projectFileName);
			
		} catch (Throwable tr) {
			// If loading fails, an empty project with the file name as title and circuit name is
			// used. projectLoadFailed keeps it from being written back while it is still
			// unchanged.
			project = new Project();
			projectLoadFailed = true;
			project.fileName = projectFileName;
			project.title = projectFileName;
			project.modified = new Date();
			CircuitStrategy strategy = new CircuitStrategy(0L, 0f, 0f, projectFileName, new ArrayList<>(), new ArrayList<>(), new HashMap<>(), 0, new ArrayList<>());
			project.circuit = strategy;
		}
		
		projectNameInput.setText(project.title);
		toolbarProjectName.setText(project.title);
		
		// A microphone element put on the board (the project opened, the palette, a paste, undo or
		// redo) asks for the permission when it is not held.
		board.sensorCallback = new BoardView.SensorCallback() {

			@Override
			public void onSensorRequested() {
				FragmentActivity activity = getActivity();
				if (activity != null && !TimeFormat.hasMicPermission(activity)) {
					requestMicPermission(activity);
				}
			}
		};
		board.loadCircuitCreator(project.circuit);

		board.setGridProperties(buildGridStyle());
		board.setSnappingEnabled(Prefs.getEnableSnapping(getActivity()));

		board.setVibrateOnPath(Prefs.getEnableVibration(getActivity()));

		board.setLabelsVisible(Prefs.getLabelsVisible(getActivity()));
		board.setListener(boardListener);
		board.setGridVisibility(Prefs.getShowGrid(getActivity()));

		// The zoom is applied now. The scroll waits for layoutListener, which runs once the board
		// has a width.
		board.setScale(project.zoom);

		board.addOnLayoutChangeListener(layoutListener);

		updateLatencyInfo(editorRoot);

		final TextView expandCollapse = editorRoot.findViewById(R.id.expand_collapse);
		expandCollapse.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (topControls.getVisibility() == View.VISIBLE) {
					topControls.setVisibility(View.GONE);
					expandCollapse.setText(R.string.expand);
				} else {
					topControls.setVisibility(View.VISIBLE);
					expandCollapse.setText(R.string.collapse);
				}
			}
		});

		// The welcome message is shown, and onEditStarted is called directly so the info controls
		// and popup match the starting selection.
		showStatus(R.string.welcome);

		boardListener.onEditStarted();

		isWideLayout = Prefs.isTablet(editorRoot.getContext());

		melteRoLayout.setListener(new MelteRoLayout.Callbacks() {

			@Override
			public void onHelp() {
				
				FragmentActivity activity = getActivity();
				if (activity == null) {
					return;
				}
				
				new HelpDialog(activity, 7).show();
				
			}

			@Override
			public void onBack() {

				closeMelteRo();
			}

			// The image export asks the user to pick a folder with request code 2.
			// onActivityResult then writes the diagram as a PNG. If no app can handle the request,
			// a toast appears instead.
			@Override
			public void onExportImage() {

				Fragment fragment = CircuitEditFragment.this;
				Context context = fragment.getContext();
				if (context == null) {
					return;
				}

				try {

					Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
					intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					fragment.startActivityForResult(intent, 2);
				} catch (Throwable ignored) {
					Toast toast = Toast.makeText(context, R.string.no_activity_to_import, Toast.LENGTH_LONG);
					toast.show();
				}
			}

			// Recording setup: the editor panel hides and the recording balloon shows with only
			// its start button visible. The click listener receives both buttons and the diagram.
			@Override
			public void onStartRecording(MelteRo melteRo) {

				melteRoLayout.setVisibility(View.GONE);
				background.setVisibility(View.GONE);

				melteRoBalloon.setVisibility(View.VISIBLE);
				melteRoBalloon.findViewById(R.id.meltero_recording_rec).setVisibility(View.GONE);

				View stopRec = melteRoBalloon.findViewById(R.id.meltero_stop_rec);
				stopRec.setVisibility(View.GONE);
				View startRec = melteRoBalloon.findViewById(R.id.meltero_start_rec);
				startRec.setVisibility(View.VISIBLE);
				startRec.setOnClickListener(new MelteRoRecordClickListener(CircuitEditFragment.this, startRec, stopRec, melteRo));
			}

			// Hides the MelteRo layout and enters SELECT_IO with selectIoPending set. onIoSelected
			// then adds the picked IO to the layout and shows it again.
			@Override
			public void onAddNode() {
				
				melteRoLayout.setVisibility(View.GONE);
				background.setVisibility(View.GONE);
				selectIoPending = true;
				board.setSelectionMode(SelectionController.Mode.SELECT_IO);
			}
		});

		// Each palette entry is made invisible when ElementVisibility.hasSensorType returns true
		// for its number. INVISIBLE keeps the slot, so the rest of the palette does not move.
		if (ElementVisibility.hasSensorType(8)) {
			editorRoot.findViewById(R.id.proximity_element).setVisibility(View.INVISIBLE);
		}

		if (ElementVisibility.hasSensorType(5)) {
			editorRoot.findViewById(R.id.light_sensor_element).setVisibility(View.INVISIBLE);
		}

		if (ElementVisibility.hasSensorType(2)) {
			editorRoot.findViewById(R.id.magnetic_element).setVisibility(View.INVISIBLE);
		}

		if (ElementVisibility.hasSensorType(1)) {
			editorRoot.findViewById(R.id.accelerometer_element).setVisibility(View.INVISIBLE);
			editorRoot.findViewById(R.id.gyroscope_element).setVisibility(View.INVISIBLE);
		}

		if (ElementVisibility.hasSensorType(6)) {
			editorRoot.findViewById(R.id.pressure_sensor_element).setVisibility(View.INVISIBLE);
		}

		startTime = System.currentTimeMillis();

		// Hint 8 is marked one second later. The wasHintShown(8) checks below run before that, so
		// they still see the state from earlier sessions.
		editorRoot.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				
				FragmentActivity activity = getActivity();
				if (activity == null) {
					return;
				}

				TimeFormat.markHintShown(activity, 8);
			}
		}, 1000);

		editorRoot.findViewById(R.id.watch_reward_video_menu_notification);

		LoadingScreen loadingScreen = editorRoot.findViewById(R.id.anim_load_screen);
		boolean projectLoaded = savedInstanceState != null && savedInstanceState.getBoolean("project_loaded");
		this.projectLoaded = projectLoaded;
		// The loading screen shows only the first time the view is created, and only for projects
		// with more than 5 elements and more than 5 connections. The loading preference must be on
		// and hint 8 not yet marked. A project with 6 elements and 5 connections skips it.
		if (project.elementsCount > 5 && project.connectionsCount > 5 && !projectLoaded && getActivity() != null && Prefs.getShowLoading(getActivity()) && !TimeFormat.wasHintShown(getActivity(), 8)) {
			loadingScreen.setVisibility(View.VISIBLE);
			loadingScreen.startLoading(project.title, project.elementsCount, project.connectionsCount, new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					scrollToolbarHint(CircuitEditFragment.this, editorRoot);
				}
			});
		} else if (!TimeFormat.wasHintShown(getActivity(), 8)) {
			editorRoot.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					scrollToolbarHint(CircuitEditFragment.this, editorRoot);
				}
			}, 600);
		}
		// Set after the check, so onSaveInstanceState stores true and a recreated view skips the
		// loading screen.
		this.projectLoaded = true;
		return editorRoot;
	}
	
	/**
	 * When the system says a rationale should be shown, a custom dialog explains the permission
	 * and its dismiss listener carries on. Otherwise the system request runs with code 0. Errors
	 * while building the dialog are swallowed.
	 */
	public final void requestMicPermission(final Activity activity) {
				
		boolean shouldShowRationale = activity.shouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO);
		if (shouldShowRationale) {
			
			try {
				
				final MicPermissionDialog dialog = new MicPermissionDialog(activity, R.layout.mic_perm_dialog_layout);
				dialog.setOnDismissListener(new PermissionDismissListener(this, dialog));
				
				dialog.show();
				
			} catch (Throwable tr) {
			}
			
		} else {
			requestPermissions(new String[] {Manifest.permission.RECORD_AUDIO}, 0);
		}
	}

	@Override
	public void onPause() {
		
		// Pausing stops a running recording without reopening its panel.
		board.onPause();
		
		if (melteRoRunning) {
			stopMelteRoRecording(null, false);
		}
		
		// Removed here and added back in onResume, so only a visible editor is in
		// TrialState.pendingCallbacks.
		TrialState.pendingCallbacks.remove(this);

		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

		// The result arrays are not read. The permission is queried again, so the flags match the
		// real state however the request ended.
		FragmentActivity activity = getActivity();
		if (activity != null) {
			permissionRequestDone = true;
			micPermissionGranted = TimeFormat.hasMicPermission(activity);
		}
	}

	@Override
	public void onResume() {
		FragmentActivity activity = getActivity();
		if (activity != null) {
			permissionRequestDone = true;
			micPermissionGranted = TimeFormat.hasMicPermission(activity);
		}
		board.onResume();

		TrialState.pendingCallbacks.add(this);

		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle bundle) {
		bundle.putBoolean("project_loaded", projectLoaded);
		// The project is saved without a callback whenever state is saved, unless it failed to load
		// and is still unchanged.
		CommandStack stack = board.controller.board.history;
		// Saves unless the project failed to load and its history is still empty.
		if (!projectLoadFailed || !stack.undoItems.isEmpty() || !stack.redoItems.isEmpty()) {
			saveProject(null);
		}
	}

	/**
	 * Closes the topmost overlay and returns true if it closed one. The rating prompt and the
	 * drawer can both close in one call. After those come the expanded sheet, the info balloon,
	 * the MelteRo layout and the explore view, with each later step checked only while nothing has
	 * closed.
	 */
	@Override
	public boolean isOverlay() {
		
		boolean stop = hideRateUs();
		
		if (drawerLayout.isDrawerOpen(Gravity.END)) {
			drawerLayout.closeDrawer(Gravity.END);
			drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

			stop = true;
		}
		
		if (!stop && BottomSheetBehavior.from(bottomSheet).getState() != BottomSheetBehavior.STATE_COLLAPSED) {
			BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_COLLAPSED);

			stop = true;
		}
		
		if (!stop && hideInfoBalloon()) {

			stop = true;
		}
		
		if (!stop && melteRoLayout.getVisibility() == View.VISIBLE) {
			
			closeMelteRo();
			stop = true;
		}
		
		if (!stop) {
			CircuitExploreDialog dialog = exploreDialog;
			if (dialog != null) {
				dialog.goBack();
				stop = true;
			}
		}
		
		// When nothing was closed, a history with any undo or redo items is saved before false is
		// returned.
		if (!stop) {
			CommandStack stack = board.controller.board.history;
			if (!stack.undoItems.isEmpty() || !stack.redoItems.isEmpty()) {
				saveProject(null);
			}
		}
		
		return stop;		
	}

	@Override
	public void handleKey(boolean down, KeyEvent e) {
		
		board.handleVolumeKey(down, e);
		
	}

	@Override
	public void setNavigator(ActivityHost host) {
		hostCallbacks = host;
	}

	@Override
	public void setListener2(MainHost host) {
		hostActivity = host;
	}

	/**
	 * Binds the settings view that LearnCatalog built for a type to the selected element. Each
	 * submit pushes a command holding the old and new values onto the board history, collapses the
	 * sheet and refreshes the popup. If the selection does not match the expected class, no
	 * listener is set.
	 */
	public final void fillSettingsView(int type, View content) {
		
		if (type == 39 || type == 40 || type == 41) {
			
			final CircuitElement element = board.getSelectedElement();
			if (element instanceof MatrixShape) {
				
				final MatrixShape shape = (MatrixShape) element;
				PLADialog viewContainer = (PLADialog) content;
				
				// Both matrices and two flags go to the dialog: the third argument is true for
				// type 41 and the fourth for type 40.
				viewContainer.setArrays(shape.mask, shape.selection, type == 41, type == 40);
				viewContainer.setInteractMode(true);
				viewContainer.setListener(new PLADialog.SubmitListener() {
					
					@Override
					public void onSubmit(boolean[][] mask, boolean[][] selection) {
						
						// All four matrices pass through TimeFormat.copyMatrix before reaching the
						// command: the element's current pair as the old values and the submitted
						// pair as the new.
						PlaMatrixCommand command = new PlaMatrixCommand(TimeFormat.copyMatrix(shape.mask), TimeFormat.copyMatrix(shape.selection), TimeFormat.copyMatrix(mask), TimeFormat.copyMatrix(selection), shape.elementId);
						board.controller.board.history.push(command);
						
						collapseSheet();
						
						refreshPopup();
					}
				});
			}
			
		} else if (type == 50) {
				
			final CircuitElement element = board.getSelectedElement();
			if (element instanceof TextElement) {
				
				final TextElement text = (TextElement) element;
				TextSetup setup = (TextSetup) content;
				
				boolean outlined = text.outlined;
				int textSize = text.textSize;
				String textValue = text.text;
				// The setup's fields are filled directly. refresh runs only when the slider
				// exists, because only then has the setup view been built.
				setup.sizeIndex = textSize;
				setup.text = textValue;
				setup.outline = outlined;
				
				if (setup.slider != null) {
					setup.refresh();
				}

				setup.setListener(new TextSetup.Listener() {

					@Override
					public void onSubmit(int textSize2, String text2, boolean outlined2) {
						
						TextPropsCommand command = new TextPropsCommand(textSize2, outlined2, text2, text.textSize, text.outlined, text.text, text.elementId);
						board.controller.board.history.push(command);
						collapseSheet();
						refreshPopup();
					}
				});
				
			}
			
		} else if (type == 53 || type == 52) {
					
			final CircuitElement element = board.getSelectedElement();
			if (element instanceof TimerElement) {
				
				final TimerElement timer = (TimerElement) element;
				TimerSetup setup = (TimerSetup) content;
				
				View container = setup.findViewById(R.id.timer_setup_interactive_container);
				container.setVisibility(View.VISIBLE);
				setup.setData(timer.periodMillis);
				
				setup.setListener(new TimerSetup.DelayListener() {

					@Override
					public void onDelaySelected(int delaySeconds) {
						
						// The command gets the timer's current periodMillis and the newly picked
						// delay.
						TimerPropsCommand command = new TimerPropsCommand(timer.elementId, timer.periodMillis, delaySeconds);
						board.controller.board.history.push(command);
						collapseSheet();
						refreshPopup();
					}
				});
			}

		} else if (type == 35 || type == 36 || type == 38) {
						
			final CircuitElement selected = board.getSelectedElement();
			
			ViewGroup container = content.findViewById(R.id.led_matrix_color_picker_container);
			container.setVisibility(View.VISIBLE);
			
			final ColorPicker picker = container.findViewById(R.id.color_picker_settings);
			// The shown color comes from ConnectionGrid.index, SevenSegmentElement.value or
			// SelectionGrid.index. Any other selection starts at 0.
			int index = 0;
			if (selected instanceof ConnectionGrid) {
				index = ((ConnectionGrid) selected).index;
			} else if (selected instanceof SevenSegmentElement) {
				index = ((SevenSegmentElement) selected).value;
			} else if (selected instanceof SelectionGrid) {
				index = ((SelectionGrid) selected).index;
			}

			picker.setSelectedColor(index);
			
			// A one-element array lets the listener, which can capture only effectively final
			// locals, record the picked color. It starts at the shown color, which Apply without a
			// pick keeps.
			final int[] colorSelector = {index};
			
			picker.setListener(new ColorPicker.ColorListener() {
				
				@Override
				public void onColorPicked(int color) {
					
					picker.setSelectedColor(color);
					colorSelector[0] = color;
				}
			});
			
			final int initialColor = index;

			container.findViewById(R.id.settings_color_setup_submit).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					
					// The command gets the color that was shown when the panel opened and the last
					// color picked.
					DisplayColorCommand command = new DisplayColorCommand(selected.elementId, initialColor, colorSelector[0]);
					board.controller.board.history.push(command);
					collapseSheet();
					refreshPopup();
				}
			});
			
		} else if (type == 19 || type == 22 || type == 21 || type == 18 || type == 20) {
								
			final CircuitElement element = board.getSelectedElement();
			if (!(element instanceof ClockElement)) {
				return;
			}
									
			final ClockElement clock = (ClockElement) element;
			
			ViewGroup container = (ViewGroup) content.findViewById(R.id.generator_setup_container);
			container.setVisibility(View.VISIBLE);
			
			final NumberPicker picker = container.findViewById(R.id.generator_num_picker);
			
			// The picker offers exactly these 23 frequencies. Its current entry is matched by
			// formatted text, and the submit handler maps the picked position back through the
			// same array, so position 4 gives 2.5.
			final float[] frequencies = {0.5f, 1.0f, 1.25f, 2.0f, 2.5f, 4.0f, 5.0f, 6.25f, 10.0f, 12.5f, 20.0f, 25.0f, 40.0f,
					50.0f, 62.5f, 100.0f, 125.0f, 200.0f, 250.0f, 500.0f, 1000.0f, 2000.0f, 4000.0f};
			ArrayList<String> data = new ArrayList<String>();
			for (int i = 0; i < 23; i++) {
				data.add(ClockElement.formatFrequency(frequencies[i]));
			}
			picker.setOptions(data, ClockElement.formatFrequency(clock.frequency));
			
			View submitView = container.findViewById(R.id.settings_generator_setup_submit);
			submitView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						
						float initialFrequency = clock.frequency;
						float targetFrequency = frequencies[picker.getSelection()];
						
						GeneratorPropsCommand command = new GeneratorPropsCommand(clock.elementId, initialFrequency, targetFrequency);
						board.controller.board.history.push(command);
						
						collapseSheet();
						refreshPopup();
					}
				});

		}
	}
	
	/**
	 * Saves the project and then hides every MelteRo panel. Clearing selectIoPending stops a node
	 * pick started from the closed layout from reaching it later.
	 */
	public final void closeMelteRo() {
		
		background.setVisibility(View.GONE);
		
		saveProjectIfChanged();
		
		melteRoLayout.setVisibility(View.GONE);
		melteRoBalloon.setVisibility(View.GONE);
		melteRoLayout.setMelteRo(null);
		
		selectIoPending = false;
		
		board.invalidate();
	}
	
	/**
	 * Replaces the clipboard with the board's copy of the selection. Labels are rebuilt from
	 * scratch and skip elements whose state is 0. The result is true only if any element state was
	 * copied; labels do not count.
	 */
	public final boolean copySelection() {
		
		copiedElements = board.copySelectionStates();
		
		ArrayList<CircuitElement> selectedElements = board.getSelectedElements();
		copiedElementLabels.clear();
		for (CircuitElement element : selectedElements) {
			
			if (element.state == 0) {
				continue;
			}
			
			if (element instanceof DistanceHitElement) {
				continue;
			}
			if (element instanceof OrGate) {
				continue;
			}
			copiedElementLabels.put(element.elementId, element.state);
		}
		
		return !copiedElements.isEmpty();
	}
	
	/**
	 * Renders the board onto the board background color and writes it as PNG to the chosen
	 * document. Closing the stream and descriptor is left to try-with-resources. Any failure,
	 * including a missing context, shows the export failure status.
	 */
	public final void exportPng(DocumentFile file) {
		
		try {
			
			BoardView view = board;
			Context context = getContext();

			Bitmap bitmap = view.renderCircuitBitmap(context.getColor(R.color.board_background));
			
			try (ParcelFileDescriptor pfd = getContext().getContentResolver().openFileDescriptor(file.getUri(), "w");
					OutputStream fos = new FileOutputStream(pfd.getFileDescriptor())) {
				
				// PNG is lossless, so the quality argument of 100 has no effect on the output.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			}
			
		} catch (Throwable tr) {
			tr.printStackTrace();
			showStatus(R.string.export_fail);
			return;
		}
		
		showStatus(R.string.export_success);
	}
	
	/**
	 * The same as exportPng, but it renders the open MelteRo layout instead of the board.
	 */
	public final void exportMelteRoPng(DocumentFile file) {
		
		try {
			
			MelteRoLayout layout = this.melteRoLayout;
			Context context = getContext();

			Bitmap bitmap = layout.renderToBitmap(context.getColor(R.color.board_background));
			
			try (ParcelFileDescriptor pfd = getContext().getContentResolver().openFileDescriptor(file.getUri(), "w");
					OutputStream fos = new FileOutputStream(pfd.getFileDescriptor())) {
				
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			}
			
		} catch (Throwable tr) {
			tr.printStackTrace();
			showStatus(R.string.export_fail);
			return;
		}
		
		showStatus(R.string.export_success);
	}

	/**
	 * Builds the ruler style from dimension and color resources plus gridUnit. The fragment must
	 * be attached, because Fragment.getResources requires a context.
	 */
	public final Ruler.RulerConfig buildGridStyle() {
		
		int textSize = getResources().getDimensionPixelSize(R.dimen.grid_text_size);
		int strokeWidth = getResources().getDimensionPixelSize(R.dimen.grid_lines_width);
		int textMargin = getResources().getDimensionPixelSize(R.dimen.grid_text_padding);
		
		int textColor = getContext().getColor(R.color.grid_text_color);
		
		int gridLinesColor = getContext().getColor(R.color.grid_lines_color);

		return new Ruler.RulerConfig(textSize, textColor, textMargin, gridLinesColor, strokeWidth, 0, 0, gridUnit);
	}
	
	/**
	 * Returns -1 when nothing is selected and the element's name id otherwise. For AndGate,
	 * AnyInputNode, NandGate and NoneInputNode, having an input pin named "in2" switches the
	 * result to 14, 15, 16 or 17.
	 */
	public final int selectedElementType() {
		
		CircuitElement element = board.getSelectedElement();
		if (element == null) {
			return -1;
		}
		
		int result = element.getNameResId();
		if (element instanceof AndGate) {
			if (element.getInputPin("in2") != null) {
				result = 14;
			}
		} else if (element instanceof AnyInputNode) {
			if (element.getInputPin("in2") != null) {
				result = 15;
			}
		} else if (element instanceof NandGate) {
			if (element.getInputPin("in2") != null) {
				result = 16;
			}
		} else if (element instanceof NoneInputNode) {
			if (element.getInputPin("in2") != null) {
				result = 17;
			}
		}
		
		return result;
	}
	
	/**
	 * Collapses the sheet and also closes the info balloon, so both panel hosts are hidden.
	 */
	public final void collapseSheet() {
		BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_COLLAPSED);
		hideInfoBalloon();
	}
	
	public final void hideSheetContent() {
		for (int i = 0, children = bottomSheetContent.getChildCount(); i < children; i++) {
			bottomSheetContent.getChildAt(i).setVisibility(View.GONE);
		}
	}
	
	/**
	 * Returns whether the balloon was open, so callers such as back handling and the fab can treat
	 * the tap as used. The scroll reset is posted so the next balloon starts at the top.
	 */
	public final boolean hideInfoBalloon() {
		if (infoBalloon.getVisibility() == View.VISIBLE) {
			infoBalloon.setVisibility(View.GONE);
			background.setVisibility(View.GONE);
			final ScrollView scroller = infoBalloon.findViewById(R.id.info_ballon_scroller);
			scroller.post(new Runnable() {
				
				@Override
				public void run() {
					scroller.scrollTo(0, 0);
				}
			});
			if (melteRoOpenPending) {
				melteRoOpenPending = false;
			}
			return true;
		}
		return false;
	}
	
	/**
	 * Returns false when the prompt is not showing. Dismissing it passes minus the current points
	 * minus 240: with 95 points the delta is -335, so an adding counter lands at -240 and must
	 * climb 320 points before the threshold of 80 is reached again.
	 */
	public final boolean hideRateUs() {
		if (rateUsDialog.getVisibility() != View.VISIBLE) {
			return false;
		}
		
		rateUsDialog.setVisibility(View.GONE);

		FragmentActivity activity = getActivity();
		if (activity != null) {
			TimeFormat.addUsagePoints(activity, -TimeFormat.getUsagePoints(activity) - 240);
		}
		
		return true;
	}
	
	public void updateSavingState() {
		
		ToolbarContainer container = toolbar;
		CommandStack stack = board.controller.board.history;
		// Saving is enabled once the history's changeCount differs from capacity, which
		// syncProjectFromBoard sets to changeCount at each save. Demo projects are never enabled.
		container.setSavingEnabled(stack.capacity != stack.changeCount && !ProjectStorage.isDemoProject(project.fileName, container.getContext()));
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Does nothing unless a recording runs. A sample is recorded through melteRoFilter before the
	 * simulation is stepped, so each sample holds the state from before that tick.
	 */
	public final void tickMelteRo() {

		if (!melteRoRunning) {
			return;
		}
		
		frameCount++;
		String elapsedFrameCount = String.valueOf(frameCount);
		
		accumulatedTime += frameStep;
		float elapsedTime = accumulatedTime;
		
		elapsedFramesText.setText(elapsedFrameCount);
		elapsedTimeText.setText(TimeFormat.formatTime(elapsedTime));
		
		melteRoLayout.recordSample(melteRoFilter);
		
		board.tickSimulation();
		
	}

	/**
	 * Saves through saveProject with a SaveSuccessCallback. Demo projects and a detached fragment
	 * are skipped.
	 */
	public final void saveProjectIfChanged() {
		
		Context context = getContext();
		if (context == null) {
			return;
		}
		
		if (ProjectStorage.isDemoProject(project.fileName, context)) {
			return;
		}

		saveProject(new SaveSuccessCallback(this));
	}

	/**
	 * Shows the saving status and copies the board into the project before writing it
	 * asynchronously to the projects directory. Demo projects are never saved. updateSavingState
	 * runs after the sync, so the save button turns off right away.
	 */
	public final void saveProject(ProjectStorage.SaveCallback callback) {
		
		Context context = getContext();
		if (context == null) {
			return;
		}

		if (ProjectStorage.isDemoProject(project.fileName, context)) {
			return;
		}

		showStatus(R.string.saving);
		
		syncProjectFromBoard();
		
		ProjectStorage.saveProjectAsync(project, new File(ProjectStorage.getProjectsDir(context)), callback, null);
		
		updateSavingState();
	}
	
	public final void saveStatusText() {
		savedStatus = statusMessage.getText().toString();
	}
	
	public final void syncProjectFromBoard() {

		BoardView board1 = board;
		CommandStack stack = board1.controller.board.history;
		// This marks the current change count as saved. updateSavingState compares the two
		// counters.
		stack.capacity = stack.changeCount;

		project.elementsCount = board1.getElementsCount();
		project.connectionsCount = board.getConnectionsCount();
		project.circuit = board.getCircuitCreator();
		
		// The circuit takes the project title as its name, so a renamed project is saved under its
		// new name.
		project.circuit.circuitName = project.title;
		
		project.modified = new Date();
		project.version = 0;
		
		project.zoom = board.getScale();
		project.scrollX = board.getScrollXModel();
		project.scrollY = board.getScrollYModel();
	}
	
	/**
	 * On wide layouts, an expanded sheet is collapsed first, and the collapse handler reopens the
	 * info. Otherwise the balloon is filled for the given type, with -1 showing nothing. Narrow
	 * layouts show the info in the sheet's bottom_info panel. Both paths end by binding the type's
	 * settings editor.
	 */
	public final void showElementInfo(int elementType) {
		
		if (isWideLayout) {
			
			if (BottomSheetBehavior.from(bottomSheet).getState() == BottomSheetBehavior.STATE_EXPANDED) {
				reopenInfoPending = true;
				// snapping at peek height and when entering in collapsed state we show the element info
				BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_COLLAPSED);
			} else if (elementType != -1) {

				ViewGroup container = infoBalloon.findViewById(R.id.info_baloon_content);
				infoBalloon.setVisibility(View.VISIBLE);
				int resId = LearnCatalog.getTitle(elementType);
				((TextView) infoBalloon.findViewById(R.id.info_baloon_title)).setText(resId);
				container.removeAllViews();
				View content = LearnCatalog.createView(container, elementType);
				container.addView(content);
				
				fillSettingsView(elementType, content);
			}
			return;
		}
		
		// The status is saved even for -1, before the early return.
		saveStatusText();
		
		if (elementType == -1) {
			return;
		}
				
		hideSheetContent();
		ViewGroup content = (ViewGroup) bottomSheetContent.findViewById(R.id.bottom_info);
		content.setVisibility(View.VISIBLE);
		ViewGroup container = (ViewGroup) content.findViewById(R.id.info_container);
		container.removeAllViews();
		// The view is created against the panel but added to its inner container, which was
		// emptied first.
		View view = LearnCatalog.createView(content, elementType);
		container.addView(view);
		BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
		showStatus(LearnCatalog.getTitle(elementType));
		
		fillSettingsView(elementType, view);
	}
	
	/**
	 * If the sheet is expanded, the request only sets insertProjectPending and collapses the
	 * sheet; the collapse handler calls back here. Otherwise the project list opens in the balloon
	 * and excludes nothing but what loadProjects filters by the current file name.
	 */
	public final void showInsertProject() {
		if (BottomSheetBehavior.from(bottomSheet).getState() == BottomSheetBehavior.STATE_EXPANDED) {
			insertProjectPending = true;
			BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_COLLAPSED);
		} else {
			ViewGroup container = infoBalloon.findViewById(R.id.info_baloon_content);
			infoBalloon.setVisibility(View.VISIBLE);
			((TextView) infoBalloon.findViewById(R.id.info_baloon_title)).setText(R.string.add_ic_title);
			container.removeAllViews();
			InsertProjectLayout setup = (InsertProjectLayout) LayoutInflater.from(container.getContext()).inflate(R.layout.insert_project_layout, container, false);
			setup.setInterface(insertProjectListener);
			setup.loadProjects(project.fileName);
			container.addView(setup);
		}
	}
	
	/**
	 * Shows the IC pin editor, with the board's node list, its inner links and the project title,
	 * in the balloon or in the sheet's setup_io panel.
	 */
	public final void showIcSetup() {
		if (isWideLayout) {
			ViewGroup container = infoBalloon.findViewById(R.id.info_baloon_content);
			infoBalloon.setVisibility(View.VISIBLE);
			((TextView) infoBalloon.findViewById(R.id.info_baloon_title)).setText(R.string.setup_io_title);
			container.removeAllViews();
			IcSetup setupLayout = (IcSetup) LayoutInflater.from(container.getContext()).inflate(R.layout.ic_setup_dialog, container, false);
			setupLayout.setData(board.getNodeInfos(), board.getInnerLinks(), project.title);
			setupLayout.setListener(icSetupListener);
			container.addView(setupLayout);
			
		} else {
			saveStatusText();
			hideSheetContent();
			ViewGroup content = (ViewGroup) bottomSheetContent.findViewById(R.id.setup_io);
			content.setVisibility(View.VISIBLE);
			IcSetup setupLayout = content.findViewById(R.id.ic_setup_layout);
			setupLayout.setData(board.getNodeInfos(), board.getInnerLinks(), project.title);
			setupLayout.setListener(icSetupListener);
			BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
			showStatus(R.string.setup_io_title);
		}
	}
	
	/**
	 * Ends a recording. When showImmediately is true, the diagram opens in the layout and 5 points
	 * are added. If the fragment is detached at that point, the method returns before the mode,
	 * render loop and clock resets below.
	 */
	public final void stopMelteRoRecording(final MelteRo melteRo, boolean showImmediately) {
		
		melteRoBalloon.setVisibility(View.GONE);
		melteRoRunning = false;
		
		if (showImmediately) {
			
			FragmentActivity activity = getActivity();
			if (activity == null) {
				return;
			}
			
			TimeFormat.addUsagePoints(activity, 5);
			
			collapseSheet();
			melteRoLayout.setMelteRo(melteRo);
			melteRoLayout.setVisibility(View.VISIBLE);
		}
		
		board.setSelectionMode(SelectionController.Mode.SELECT_ELEMENT);
		
		BoardView view = board;
		view.renderLoop.keepAlive = false;
		AnimationClock clock = view.clock;
		// The clock is zeroed and unpaused, so the next simulation or recording starts from tick
		// 0.
		clock.tick = 0L;
		clock.paused = false;
		clock.startTime = 0L;
	}

	/**
	 * Rebuilds the popup above the selected element. Color-capable elements get a color popup;
	 * MatrixShape, TextElement, TimerElement, Subcircuit and ClockElement reuse a cached layout.
	 * Other types, no selection or a detached fragment leave the container empty.
	 */
	public final void refreshPopup() {
		
		// The container is emptied first. A cached popup still attached here could not be added
		// again, since a view can have only one parent.
		if (elemPopupContainer.getChildCount() > 0) {
			elemPopupContainer.removeAllViews();
		}
		
		CircuitElement element = board.getSelectedElement();
		
		if (element == null) {
			return;
		}
		
		Context context = getContext();
		View popup = null;
		if (context != null) {
			if (popupViews == null) {
				popupViews = new PopupColorHolder();
			}

			PopupColorHolder viewHolder = popupViews;
			Objects.requireNonNull(viewHolder);
			
			if (element instanceof SelectionGrid) {
				popup = viewHolder.inflatePopupColor(context, ((SelectionGrid) element).index);
				
			} else if (element instanceof SevenSegmentElement) {
				popup = viewHolder.inflatePopupColor(context, ((SevenSegmentElement) element).value);
				
			} else if (element instanceof ConnectionGrid) {
				popup = viewHolder.inflatePopupColor(context, ((ConnectionGrid) element).index);
				
			} else if (element instanceof MatrixShape) {
					
				if (viewHolder.palPopup == null) {
					viewHolder.palPopup = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.elem_popup_pal, null);
				}
				popup = viewHolder.palPopup;
				
			} else if (element instanceof TextElement) {
					
				if (viewHolder.textPopup == null) {
					viewHolder.textPopup = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.elem_popup_text, null);
				}
				popup = viewHolder.textPopup;
				
			} else if (element instanceof TimerElement) {
				
				TimerElement e = (TimerElement) element;
				
				// The timer's periodMillis is multiplied by 1000 before formatting.
				String text = TimeFormat.formatTime(e.periodMillis * 1000);
				
				if (viewHolder.timerPopup == null) {
					viewHolder.timerPopup = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.elem_popup_timer_delayer, null);
				}
				
				TextView t = viewHolder.timerPopup.findViewById(R.id.elem_popup_delayer_text);
				t.setText(text);
				popup = viewHolder.timerPopup;
				
			} else if (element instanceof Subcircuit) {
				
				if (viewHolder.circuitPopup == null) {
					viewHolder.circuitPopup = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.elem_popup_circuit, null);
				}
				popup = viewHolder.circuitPopup;
				
			} else if (element instanceof ClockElement) {
				
				ClockElement e = (ClockElement) element;
				
				String text = ClockElement.formatFrequency(e.frequency);
				
				if (viewHolder.generatorPopup == null) {
					viewHolder.generatorPopup = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.elem_popup_generator, null);
				}
				
				TextView t = viewHolder.generatorPopup.findViewById(R.id.elem_popup_generator_text);
				t.setText(text);
				popup = viewHolder.generatorPopup;
				
			}
		}
		
		if (popup == null) {
			return;
		}
		
		elemPopupContainer.addView(popup);
	}
	
	/**
	 * Request code 1 exports the board as a PNG, code 2 exports the open MelteRo diagram, and code
	 * 0 writes the project as text. A missing result or uri shows export failure, a cancel shows
	 * export cancelled, and a detached fragment returns silently.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		switch (requestCode) {

			case 1: {
				
				if (resultCode == Activity.RESULT_OK) {
					if (data == null) {
						showStatus(R.string.export_fail);
						return;
					}
					
					final Uri dataUri = data.getData();
					if (dataUri == null) {
						showStatus(R.string.export_fail);
						return;
					}
					
					if (getContext() == null) {
						return;
					}

					DocumentFile mainDocument = DocumentFile.fromTreeUri(getContext(), dataUri);
					
					// The file is named after the project title. The MelteRo export appends ": "
					// and the diagram name.
					DocumentFile documentFile = mainDocument.createFile("image/png", project.title);
					if (documentFile == null) {
						showStatus(R.string.export_fail);
						return;
					}
					
					try {
						
						exportPng(documentFile);
						
					} catch (Throwable tr) {
						showStatus(R.string.export_fail);
					}

				} else {
					showStatus(R.string.export_cancel);
				}
				
				break;
			}
			case 2: {
				
				if (resultCode == Activity.RESULT_OK) {

					if (data == null) {
						showStatus(R.string.export_fail);
						return;
					}
					
					final Uri dataUri = data.getData();
					if (dataUri == null) {
						showStatus(R.string.export_fail);
						return;
					}
					
					if (getContext() == null) {
						return;
					}

					DocumentFile mainDocument = DocumentFile.fromTreeUri(getContext(), dataUri);
					
					MelteRo melteRo = melteRoLayout.getMelteRo();
					if (melteRo == null) {
						showStatus(R.string.export_fail);
						return;
					}
					DocumentFile documentFile = mainDocument.createFile("image/png", project.title + ": " + melteRo.name);
					if (documentFile == null) {
						showStatus(R.string.export_fail);
						return;
					}
					
					try {
						
						exportMelteRoPng(documentFile);
						
					} catch (Throwable tr) {
						showStatus(R.string.export_fail);
					}

				} else {
					showStatus(R.string.export_cancel);
				}
				
				break;
			}
			case 0: {

				if (resultCode == Activity.RESULT_OK) {
					if (data == null) {
						showStatus(R.string.export_fail);
						return;
					}

					final Uri dataUri = data.getData();
					if (dataUri == null) {
						showStatus(R.string.export_fail);
						return;
					}

					if (getContext() == null) {
						return;
					}

					DocumentFile mainDocument = DocumentFile.fromTreeUri(getContext(), dataUri);
					
					DocumentFile documentFile;
					documentFile = mainDocument.createFile("text/plain", project.title);
					if (documentFile == null) {
						showStatus(R.string.export_fail);
						return;
					}

					try {
						
						showStatus(R.string.exporting);
						
						// The project is synced before writing, so the export matches the board. A
						// null directory and the document's file descriptor are passed, so the
						// writer targets the chosen file.
						syncProjectFromBoard();
						
						ProjectStorage.saveProjectAsync(project, null, new ExportSuccessCallback(this), getContext().getContentResolver().openFileDescriptor(documentFile.getUri(), "w").getFileDescriptor());

					} catch (Throwable tr) {
						showStatus(R.string.export_fail);
					}

				} else {
					showStatus(R.string.export_cancel);
				}

				break;
			}
		}
	}
	
	/**
	 * Shows the board's real-time ratio and a latency derived from it. A ratio of 2.5 prints "1 :
	 * 2.5" followed by the label. The latency is 16 divided by the ratio: 0.5 gives "32.0ms", and
	 * 0.015625 gives 1024, which is shown as "1.024s".
	 */
	public final void updateLatencyInfo(ViewGroup editorRoot) {
		
		if (getContext() == null) {
			return;
		}
		
		DecimalFormat format = new DecimalFormat("###.##");
		String str = "1 : " + format.format(board.getRealTime()) + " " + getContext().getString(R.string.real_time_info);
		
		((TextView) editorRoot.findViewById(R.id.real_time_info)).setText(str);
		
		TextView latencyView = (TextView) editorRoot.findViewById(R.id.elements_latency_info);
		String prefix = getContext().getString(R.string.latency_info).toUpperCase() + ": ";
		
		float val = 16 / board.getRealTime();

		String unit;
		// From 1000 ms upward the value is shown in seconds. The float is joined to the unit with
		// no space.
		if (val >= 1000) {
			val = val / 1000;
			unit = "s";
		} else {
			unit = "ms";
		}
		
		latencyView.setText(prefix + (val + unit));
		
	}

}
