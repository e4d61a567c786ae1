/*
 * Comparator that orders projects by modification date, newest first. The adapter passed in is not
 * kept.
 */
package app.circuit.editor;

import java.util.Comparator;

import app.project.Project;

public class ProjectDateComparator implements Comparator {
    public ProjectDateComparator(RecentsFragment.ProjectsAdapter adapter) {}

    @Override
    public int compare(Object o1, Object o2) {
        Project p1 = (Project) o1;
        Project p2 = (Project) o2;
        // The arguments are swapped: if p1 is older than p2, the result is positive, so p1 sorts
        // after p2.
        return p2.modified.compareTo(p1.modified);
    }
}
