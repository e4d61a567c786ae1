package app.logic.circuit.drawer;

import android.view.View;

import app.circuit.editor.UploadCallbackImpl;
import app.project.Project;

import com.jallevex.logiccircuitsimulator.ui.UploaderLayout;

/**
 * A tap on a project of the share dialog. No server is named anywhere, so nothing is sent: the
 * pick only closes the dialog, as its back arrow does.
 */
public class ProjectClickListener implements View.OnClickListener {
    public final UploaderLayout.ProjectAdapter owner;
    public final Project project;

    public ProjectClickListener(UploaderLayout.ProjectAdapter adapter, Project project) {
        this.owner = adapter;
        this.project = project;
    }

    @Override
    public void onClick(View view) {
        UploaderLayout.UploaderListener listener = this.owner.layout.listener;
        if (listener != null) {
            ((UploadCallbackImpl) listener).host.hideShareDialog();
        }
    }
}
