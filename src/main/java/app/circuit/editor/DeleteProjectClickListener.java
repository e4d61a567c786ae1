/*
 * Deletes one project from the recents list when its delete control is clicked. The constructor
 * keeps the adapter, the row holder and the project. On click, the row's current adapter position
 * is passed to the fragment's selectedProjects before ProjectStorage deletes the stored project.
 */
package app.circuit.editor;

import android.view.View;

import app.project.Project;
import app.project.ProjectStorage;

public class DeleteProjectClickListener implements View.OnClickListener {
    public final RecentsFragment.ProjectsAdapter holder;
    public final RecentsFragment.ProjectHolder item;
    public final Project project;

    public DeleteProjectClickListener(RecentsFragment.ProjectsAdapter holder, RecentsFragment.ProjectHolder item, Project project) {
        this.holder = holder;
        this.item = item;
        this.project = project;
    }

    @Override
    public void onClick(View v) {
        // The position is read at click time rather than construction time, so it reflects where
        // the row sits now.
        holder.fragment.selectedProjects.remove(item.getAdapterPosition());
        ProjectStorage.deleteProject(holder.fragment.getContext(), project);
    }
}
