/*
 * A toolbar whose undo, redo, save, settings and back buttons act on the CircuitEditFragment,
 * reached by casting the listener to ToolbarHandler, so setInterface must receive a ToolbarHandler
 * before any tap. While a MelteRo run is active, undo and redo are refused with a toast. Otherwise
 * they change the board's command history and report the result through showStatus, refreshing the
 * popup on success. The set...Enabled methods let the owner reflect the current state: the Control
 * buttons are recolored only when their flag really changes, while settings uses the standard View
 * enabled flag.
 */
package com.jallevex.logiccircuitsimulator.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;

import app.circuit.editor.CircuitEditFragment;
import app.circuit.editor.CircuitEditFragment.ToolbarHandler;
import app.command.CommandStack;
import app.command.base.UndoableAction;

import com.jallevex.logiccircuitsimulator.R;

import java.util.ArrayList;

public class ToolbarContainer extends LinearLayout {

    /**
     * Has no methods; every click handler casts it to ToolbarHandler, so any other implementation
     * throws ClassCastException on a tap.
     */
    public interface ToolbarListener {
    }

    public Control redoButton;
    public Control saveButton;
    public Control settingsButton;
    public Control undoButton;
    public ToolbarListener listener;

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        this.undoButton = findViewById(R.id.undo);
        this.redoButton = findViewById(R.id.redo);
        this.saveButton = findViewById(R.id.save);
        this.settingsButton = findViewById(R.id.settings);
        this.saveButton.setOnClickListener(new OnClickListener() {
            @Override
           public void onClick(View view) {
               ((ToolbarHandler)listener).fragment.saveProjectIfChanged();
            }
        });
        this.undoButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                CircuitEditFragment editFragment = ((ToolbarHandler) listener).fragment;
                if (editFragment.melteRoRunning) {
                    Toast.makeText(editFragment.getContext(), R.string.can_perform_while_meltero, Toast.LENGTH_LONG).show();
                } else if (editFragment.board.controller.board.undoLast()) {
                    editFragment.showStatus(R.string.undo_success);
                    editFragment.refreshPopup();
                } else {
                    editFragment.showStatus(R.string.undo_fail);
                }
            }
        });
        this.redoButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                CircuitEditFragment editFragment = ((ToolbarHandler) listener).fragment;
                boolean redone = true;
                if (editFragment.melteRoRunning) {
                    Toast.makeText(editFragment.getContext(), R.string.can_perform_while_meltero, Toast.LENGTH_LONG).show();
                } else {
                    // Redo takes the last element of redoItems as the top of the stack. If adding
                    // it to undoItems reports false, it goes back on the redo list. If action.redo
                    // fails, it is put back on the redo list and removed again from the end of the
                    // undo list, so a failed redo leaves both lists as they were. Only a
                    // successful redo notifies the board.
                    CommandStack commandStack = editFragment.board.controller.board.history;
                    if (!commandStack.redoItems.isEmpty()) {
                        // move the last undone action back to the undo stack and apply it again
                        ArrayList redoStack = commandStack.redoItems;
                        UndoableAction action = (UndoableAction) redoStack.remove(redoStack.size() - 1);
                        if (!commandStack.undoItems.add(action)) {
                            commandStack.redoItems.add(action);
                            redone = false;
                        } else if (action.redo(commandStack.owner)) {
                            commandStack.notifyBoardChanged();
                        } else {
                            commandStack.redoItems.add(action);
                            ArrayList undoStack = commandStack.undoItems;
                            undoStack.remove(undoStack.size() - 1);
                            redone = false;
                        }
                    } else {
                        redone = false;
                    }
                    if (redone) {
                        editFragment.showStatus(R.string.redo_success);
                        editFragment.refreshPopup();
                    } else {
                        editFragment.showStatus(R.string.redo_fail);
                    }
                }
            }
        });
        this.settingsButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                CircuitEditFragment editFragment = ((ToolbarHandler) listener).fragment;
                // The drawer is unlocked before it is opened, so once open it also responds to the
                // user's swipes.
                editFragment.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                editFragment.drawerLayout.openDrawer(Gravity.END);
            }
        });
        findViewById(R.id.back_arrow).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                CircuitEditFragment editFragment = ((ToolbarHandler) listener).fragment;
                // Back goes to the activity only when the fragment is not shown as an overlay and
                // is still attached to an activity.
                if (!editFragment.isOverlay() && editFragment.getActivity() != null) {
                    editFragment.getActivity().onBackPressed();
                }
            }
        });
    }

    public ToolbarContainer(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public void setInterface(ToolbarListener toolbarPresenter) {
        this.listener = toolbarPresenter;
    }

    /**
     * Compares first, so updateColors runs only when the flag really changes; the same holds for
     * redo and save below.
     */
    public void setUndoEnabled(boolean undoEnabled) {
        if (this.undoButton.enabled != undoEnabled) {
            this.undoButton.enabled = undoEnabled;
            this.undoButton.updateColors();
        }
    }

    public void setRedoEnabled(boolean redoEnabled) {
        if (this.redoButton.enabled != redoEnabled) {
            this.redoButton.enabled = redoEnabled;
            this.redoButton.updateColors();
        }
    }

    public void setSavingEnabled(boolean savingEnabled) {
        if (this.saveButton.enabled != savingEnabled) {
            this.saveButton.enabled = savingEnabled;
            this.saveButton.updateColors();
        }
    }

    public void setSettingsEnabled(boolean settingsEnabled) {
        this.settingsButton.setEnabled(settingsEnabled);
    }
}
