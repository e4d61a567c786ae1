/*
 * Toggles a project row's selection, using the bottom view's top padding as the state. Padding 0
 * means unselected, so the click shows the bottom part and adds the row's position to the
 * fragment's selected positions. Any other padding hides it and removes the position.
 */
package app.editor;

import android.view.View;

import app.editor.RecentsFragment.ProjectViewHolder;
import app.editor.RecentsFragment.ProjectsAdapter;

public class ToggleSelectClick implements View.OnClickListener {
    public final ProjectsAdapter owner;

    public final ProjectViewHolder item;

    public ToggleSelectClick(ProjectsAdapter owner, ProjectViewHolder item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        if (item.bottomView.getPaddingTop() == 0) {
            item.setBottomVisible(true);
            owner.fragment.selectedPositions.add(item.e());
        } else {
            item.setBottomVisible(false);
            owner.fragment.selectedPositions.remove(item.e());
        }
    }
}
