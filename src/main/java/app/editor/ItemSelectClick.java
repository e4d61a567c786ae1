/*
 * Handles a click on one learn item, with the behaviour chosen by the panel's isTablet flag. On
 * tablets it records the selected index and shows the item's inflated content in the side
 * container. Otherwise it toggles the row between expanded and collapsed and records that state in
 * expandedPositions.
 */
package app.editor;

import android.view.View;

import app.editor.RecentsFragment.LearnPanel.LearnAdapter;
import app.editor.RecentsFragment.LearnPanel.LearnViewHolder;
import app.learn.LearnItem;
import app.render.CircuitXmlHelper;

public class ItemSelectClick implements View.OnClickListener {
    public final int position;

    public final LearnItem view;

    public final LearnAdapter holder;

    public final LearnViewHolder data;

    public ItemSelectClick(LearnAdapter holder,
                           LearnViewHolder data,
                           LearnItem view,
                           int position) {
        this.holder = holder;
        this.data = data;
        this.view = view;
        this.position = position;
    }

    @Override
    public void onClick(View v) {

        LearnAdapter adapter = holder;
        if (adapter.learnPanel.isTablet) {
            adapter.selectedIndex = data.e();
            // Old content is cleared first so the container only ever shows the item just chosen.
            adapter.learnPanel.learnContainer.removeAllViews();
            View content = CircuitXmlHelper.inflateItem(adapter.learnPanel.learnContainer, view);
            adapter.learnPanel.learnContainer.addView(content);
            // The scroll is posted so it runs after the new content is laid out; that returns the
            // reader to the top of the item.
            adapter.learnPanel.scroller.post(new Runnable() {
                @Override
                public void run() {
                    holder.learnPanel.scroller.smoothScrollTo(0, 0);
                }
            });
            holder.a.b();
        } else {
            if (!holder.expandedPositions.contains(position)) {
                data.setExpanded(view, true);
                holder.expandedPositions.add(position);
            } else {
                data.setExpanded(view, false);
                holder.expandedPositions.remove(position);
            }
        }
    }
}
