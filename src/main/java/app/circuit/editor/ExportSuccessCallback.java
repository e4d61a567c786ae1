package app.circuit.editor;

import com.jallevex.logiccircuitsimulator.R;

import app.project.ProjectStorage;

/**
 * Shows the export's result in the owning fragment's status area: export_success when the save
 * reports no error, export_fail otherwise.
 */
public class ExportSuccessCallback implements ProjectStorage.SaveCallback {
    public final CircuitEditFragment owner;

    public ExportSuccessCallback(CircuitEditFragment f) {
        owner = f;
    }

    @Override
    public void onFailure(Throwable err) {
        owner.showStatus(err == null ? R.string.export_success : R.string.export_fail);
    }
}
