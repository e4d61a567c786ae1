package app.drawer;

import com.jallevex.logiccircuitsimulator.ui.InsertProjectLayout;

import java.util.Comparator;

import app.project.Project;

public class ProjectNameComparator implements Comparator
{
    public ProjectNameComparator(InsertProjectLayout.ProjectAdapter preComp) {
    }

    @Override
    public int compare(Object obj1, Object obj2) {
        Project project1 = (Project) obj1;
        // Orders by modified with the arguments swapped, so the most recently modified project
        // comes first. Names play no part.
        return ((Project) obj2).modified.compareTo(project1.modified);
    }
}
