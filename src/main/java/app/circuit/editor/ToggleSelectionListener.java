/*
 * Toggles selection of a project row on click. A zero top padding on the bottom view marks the row
 * as collapsed.
 */
package app.circuit.editor;

import android.view.View;

public class ToggleSelectionListener implements View.OnClickListener {
    public final RecentsFragment.ProjectsAdapter holder;
    public final RecentsFragment.ProjectHolder item;

    public ToggleSelectionListener(RecentsFragment.ProjectsAdapter h, RecentsFragment.ProjectHolder i) {
        holder = h;
        item = i;
    }

    @Override
    public void onClick(View v) {
        // Expanding adds the row's current position to selectedProjects, and collapsing removes
        // it, so the set follows the visible state.
        if (item.bottomView.getPaddingTop() == 0) {
            item.animateBottomView(true);
            holder.fragment.selectedProjects.add(item.getAdapterPosition());
        } else {
            item.animateBottomView(false);
            holder.fragment.selectedProjects.remove(item.getAdapterPosition());
        }
    }
}
