/*
 * Save callback that shows save_success in the editor when error is null, and save_fail otherwise.
 */
package app.editor;

import app.project.ProjectStorage;

import com.jallevex.logiccircuitsimulator.R;

public final class SaveSuccessCallback implements ProjectStorage.SaveCallback {
    public final CircuitEditFragment owner;

    public SaveSuccessCallback(CircuitEditFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onFailure(Throwable error) {
        this.owner.showStatusMessage(error == null ? R.string.save_success : R.string.save_fail);
    }
}
