/*
 * Forwards a tap on one project row to the InsertProjectLayout's callback as onProjectChosen with
 * that row's Project. The callback is read at click time, so one set after binding is still used.
 */
package app.drawer;

import android.view.View;

import app.project.Project;

import com.jallevex.logiccircuitsimulator.ui.InsertProjectLayout;

public class ProjectOpenClickListener
implements View.OnClickListener {
    public final InsertProjectLayout.ProjectAdapter owner;
    public final Project project;

    public ProjectOpenClickListener(InsertProjectLayout.ProjectAdapter projectAdapter, Project project) {
        this.owner = projectAdapter;
        this.project = project;
    }

    @Override
    public final void onClick(View view) {
        InsertProjectLayout.Callback callback = this.owner.layout.callback;
        // With no callback set, the tap does nothing.
        if (callback != null) {
            callback.onProjectChosen(this.project);
        }
    }
}
