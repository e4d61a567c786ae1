/*
 * Hands the result of a project save to the editor fragment, which shows the chosen string as its
 * status.
 */
package app.circuit.editor;

import com.jallevex.logiccircuitsimulator.R;

import app.project.ProjectStorage;

public final class SaveSuccessCallback implements ProjectStorage.SaveCallback {
    public final CircuitEditFragment fragment;

    public SaveSuccessCallback(CircuitEditFragment mainScreen) {
        this.fragment = mainScreen;
    }

    /**
     * Shows save_success when the save reports no error, save_fail otherwise.
     */
    @Override
    public final void onFailure(Throwable th) {
        this.fragment.showStatus(th == null ? R.string.save_success : R.string.save_fail);
    }
}
