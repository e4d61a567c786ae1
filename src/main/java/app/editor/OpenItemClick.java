/*
 * Handles a click on a project row by passing the project's file name and true to the fragment's
 * openProject.
 */
package app.editor;

import android.view.View;

import app.editor.RecentsFragment.ProjectsAdapter;
import app.project.Project;

public class OpenItemClick implements View.OnClickListener {
    public final Project project;

    public final ProjectsAdapter owner;

    public OpenItemClick(ProjectsAdapter owner, Project project) {
        this.owner = owner;
        this.project = project;
    }

    @Override
    public void onClick(View view) {
        String fileName = project.fileName;
        owner.fragment.openProject(fileName, true);
    }
}
