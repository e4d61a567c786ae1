/*
 * Comparator that orders Project objects by their modified value, largest first.
 */
package app.editor;

import app.project.Project;

import java.util.Comparator;

public class RecentComparator implements Comparator {

    public RecentComparator(RecentsFragment.ProjectsAdapter projectsAdapter) {
    }

    // Newest modification first
    @Override
    public int compare(Object obj1, Object obj2) {
        Project first = (Project)obj1;
        Project second = (Project)obj2;
        // The operands are swapped to reverse natural order: if first.modified is smaller than
        // second's, the result is positive, so first sorts after second.
        return second.modified.compareTo(first.modified);
    }
}
