package app.circuit.editor;

import com.jallevex.logiccircuitsimulator.R;

import app.project.ProjectStorage;

public final class SaveSuccessCallback implements ProjectStorage.SaveCallback {
    public final CircuitEditFragment fragment;

    public SaveSuccessCallback(CircuitEditFragment mainScreen) {
        this.fragment = mainScreen;
    }

    /**
     * Shows the save_success status whenever this runs; th is not used.
     */
    @Override
    public final void onFailure(Throwable th) {
        this.fragment.showStatus(R.string.save_success);
    }
}
