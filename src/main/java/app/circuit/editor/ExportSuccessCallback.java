package app.circuit.editor;

import com.jallevex.logiccircuitsimulator.R;

import app.project.ProjectStorage;

/**
 * Shows the export_success message in the owning fragment's status area.
 */
public class ExportSuccessCallback implements ProjectStorage.SaveCallback {
    public final CircuitEditFragment owner;

    public ExportSuccessCallback(CircuitEditFragment f) {
        owner = f;
    }

    @Override
    public void onFailure(Throwable err) {
        owner.showStatus(R.string.export_success);
    }
}
