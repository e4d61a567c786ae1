/*
 * Starts recording a MelteRo diagram from the running circuit. It hides the setup panel, then
 * shows a recording indicator and a stop button. It resets the fragment's tick and time counters,
 * switches the board to interaction mode, starts the simulation and sets the frame time before the
 * first advance. Pressing stop shows a success or failure toast, depending on whether any signals
 * were captured, and ends the mode.
 */
package app.editor;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import app.board.controller.SelectionController;
import app.meltero.MelteRo;

import com.jallevex.logiccircuitsimulator.R;

public class MelteRoRecordClick implements View.OnClickListener {
    public final View panel;

    public final View recordButton;

    public final MelteRo diagram;

    public final CircuitEditFragment owner;

    public MelteRoRecordClick(CircuitEditFragment owner,
                                  View panel,
                                  View recordButton,
                                  MelteRo diagram) {
        this.owner = owner;
        this.panel = panel;
        this.recordButton = recordButton;
        this.diagram = diagram;
    }

    @Override
    public void onClick(View view) {
        // The panel is hidden below once recording begins, so a repeated click after that does
        // nothing.
        if (panel.getVisibility() == View.GONE) return;
        owner.melteRoLayout.setVisibility(View.GONE);
        owner.showStatusMessage(R.string.recording_meltero);

        panel.setVisibility(View.GONE);
        owner.melteRoBalloon
                .findViewById(R.id.meltero_recording_rec)
                .setVisibility(View.VISIBLE);

        recordButton.setVisibility(View.VISIBLE);
        recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = owner.j();
                // When no context comes back the toast is skipped, but the mode still ends.
                if (context != null) {
                    Toast.makeText(context, diagram.signals.isEmpty() ? R.string.recording_meltero_fail : R.string.recording_meltero_success, Toast.LENGTH_SHORT).show();
                }
                owner.endMelteRoMode(diagram, true);
            }
        });


        owner.board.setSelectionMode(SelectionController.Mode.INTERACTION);
        diagram.clearSelection();
        owner.tickCount = 0;
        owner.elapsedTime = 0;
        owner.recordingMelteRo = true;
        owner.board.startSimulation();

        float factor = owner.board.getMelteRoSlowDownFactor();
        // Without this fallback a factor of 0 would make the frame time infinite; with it, 0 gives
        // 16000, and a factor of 4 gives 4000.
        if (factor == 0) factor = 1.0F;
        // 16 ms frame, stretched by the slow-down factor
        diagram.scale = owner.frameTime = 16 * 1000.0F / factor;
        owner.advanceMelteRo();
    }
}
