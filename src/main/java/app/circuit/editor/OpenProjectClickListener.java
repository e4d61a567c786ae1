/*
 * Opens a project from the recents list when clicked. It passes the project's file name and true
 * to the fragment's openProject.
 */
package app.circuit.editor;

import android.view.View;

import app.project.Project;

public class OpenProjectClickListener implements View.OnClickListener {
    public final RecentsFragment.ProjectsAdapter holder;
    public final Project project;

    public OpenProjectClickListener(RecentsFragment.ProjectsAdapter h, Project p) {
        holder = h;
        project = p;
    }

    @Override
    public void onClick(View v) {
        // The project is found by its file name, not its title, which the user can rename freely.
        String name = project.fileName;
        holder.fragment.openProject(name, true);
    }
}
