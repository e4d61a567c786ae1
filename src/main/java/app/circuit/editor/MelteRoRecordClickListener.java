/*
 * Starts recording a MelteRo diagram when the record control is clicked. The click hides the
 * player layout and the record view, shows a recording status and indicator, and reveals a stop
 * button. It then resets the fragment's frame counters, puts the board in interaction mode, starts
 * the simulation and runs the first tick. The stop button's handler reports whether any signals
 * were captured and ends recording through the fragment.
 */
package app.circuit.editor;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.jallevex.logiccircuitsimulator.R;

import app.board.controller.SelectionController;
import app.meltero.MelteRo;

public class MelteRoRecordClickListener implements View.OnClickListener {
    public final CircuitEditFragment owner;
    public final View view;
    public final View stopButton;
    public final MelteRo diagram;

    public MelteRoRecordClickListener(CircuitEditFragment f, View v, View s, MelteRo d) {
        owner = f;
        view = v;
        stopButton = s;
        diagram = d;
    }

    @Override
    public void onClick(View v) {
        // The record view is set to GONE below, so this check ignores clicks once recording has
        // begun.
        if (view.getVisibility() == View.GONE) {
            return;
        }

        owner.melteRoLayout.setVisibility(View.GONE);
        owner.showStatus(R.string.recording_meltero);
        view.setVisibility(View.GONE);
        owner.melteRoBalloon.findViewById(R.id.meltero_recording_rec).setVisibility(View.VISIBLE);
        stopButton.setVisibility(View.VISIBLE);
        stopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context c = owner.getContext();
                // The toast is skipped when the fragment has no context, but stopMelteRoRecording
                // still runs.
                if (c != null) {
                    // A recording with no captured signals is reported as a failure, even though
                    // recording is still stopped.
                    int resId = diagram.signals.isEmpty()
                            ? R.string.recording_meltero_fail
                            : R.string.recording_meltero_success;
                    Toast.makeText(c, resId, Toast.LENGTH_SHORT).show();
                }
                owner.stopMelteRoRecording(diagram, true);
            }
        });

        CircuitEditFragment p = owner;
        MelteRo d = diagram;
        // Interaction mode lets the user drive inputs while signals are recorded.
        p.board.setSelectionMode(SelectionController.Mode.INTERACTION);
        d.clearSelection();
        // Counters are reset before the simulation starts, so the first tick starts from frame 0
        // and zero elapsed time.
        p.frameCount = 0;
        p.accumulatedTime = 0.0F;
        p.melteRoRunning = true;
        p.board.startSimulation();
        float v2 = p.board.getMelteRoSlowDownFactor();
        // A slow-down factor of 0 is treated as 1, which keeps the division below finite.
        if (v2 == 0.0F) {
            v2 = 1.0F;
        }

        // The step is 16000 divided by the factor: a factor of 2 gives 8000, 0.5 gives 32000, and
        // 1 gives 16000.
        p.frameStep = 16 * 1000.0F / v2;
        // The diagram's scale is set to the same step, so its time axis matches the recording
        // frame step.
        d.scale = p.frameStep;
        p.tickMelteRo();
    }
}
