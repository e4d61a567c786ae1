/*
 * Handles a project row's delete click. It removes the row's adapter position from the fragment's
 * selected positions, then calls ProjectStorage.deleteProject with the fragment's j() result and
 * the project.
 */
package app.editor;

import android.view.View;

import app.editor.RecentsFragment.ProjectViewHolder;
import app.editor.RecentsFragment.ProjectsAdapter;
import app.project.Project;
import app.project.ProjectStorage;

public class DeleteItemClick implements View.OnClickListener {
    public final Project project;

    public final ProjectViewHolder item;

    public final ProjectsAdapter owner;

    public DeleteItemClick(ProjectsAdapter owner, ProjectViewHolder item, Project project) {
        this.owner = owner;
        this.item = item;
        this.project = project;
    }

    @Override
    public void onClick(View view) {
        owner.fragment.selectedPositions.remove(item.e());
        ProjectStorage.deleteProject(owner.fragment.j(), project);
    }
}
