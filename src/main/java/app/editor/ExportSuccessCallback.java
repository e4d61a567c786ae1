/*
 * Save callback that reports the outcome of an export through the owning editor fragment's
 * showStatusMessage.
 */
package app.editor;

import app.project.ProjectStorage;

import com.jallevex.logiccircuitsimulator.R;

public class ExportSuccessCallback implements ProjectStorage.SaveCallback {

    public final CircuitEditFragment owner;

    public ExportSuccessCallback(CircuitEditFragment circuitEditFragment) {
        this.owner = circuitEditFragment;
    }

    @Override
    public void onFailure(Throwable error) {
        // A null error means the export succeeded, so success and failure are both reported from
        // this one method.
        owner.showStatusMessage(error == null ? R.string.export_success : R.string.export_fail);
    }
}
