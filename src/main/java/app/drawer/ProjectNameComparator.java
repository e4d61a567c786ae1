/*
 * Orders Project objects by modified, descending: second is compared with first, so later values
 * sort ahead. The adapter argument is not stored.
 */
package app.drawer;

import com.jallevex.logiccircuitsimulator.ui.InsertProjectLayout;

import java.util.Comparator;

import app.project.Project;

public class ProjectNameComparator implements Comparator
{
    public ProjectNameComparator(InsertProjectLayout.ProjectAdapter preComp) {
    }

    @Override
    public int compare(Object first, Object second) {
        Project project1 = (Project) first;
        return ((Project) second).modified.compareTo(project1.modified);
    }
}
