package app.logic.circuit.drawer;

import com.jallevex.logiccircuitsimulator.ui.UploaderLayout;

import java.util.Comparator;

import app.project.Project;

/**
 * Orders the share dialog's projects most recently modified first, like ProjectNameComparator
 * does for the insert list.
 */
public class ProjectComparator implements Comparator<Project> {
    public ProjectComparator(UploaderLayout.ProjectAdapter adapter) {
    }

    @Override
    public int compare(Project project1, Project project2) {
        return project2.modified.compareTo(project1.modified);
    }
}
