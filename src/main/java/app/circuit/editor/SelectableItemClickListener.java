/*
 * Click handler for one learn list item, with different behaviour by layout. On large screens it
 * marks the row as selected and replaces the side container's content with the item's inflated
 * view. It then scrolls to the top and rebinds the whole list so the highlight moves. Otherwise it
 * toggles the row's expanded state and records it in the adapter's expanded collection.
 */
package app.circuit.editor;

import android.view.View;

import app.circuit.editor.RecentsFragment.LearnTab;
import app.learn.LearnItem;
import app.render.CircuitXmlHelper;

public class SelectableItemClickListener implements View.OnClickListener {
    public final LearnTab.LearnAdapter holder;
    public final LearnTab.LearnHolder callbacks;
    public final LearnItem item;
    public final int position;

    public SelectableItemClickListener(LearnTab.LearnAdapter holder, LearnTab.LearnHolder callbacks, LearnItem item, int position) {
        this.holder = holder;
        this.callbacks = callbacks;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (holder.owner.isLargeScreen) {
            // getAdapterPosition is read at click time, so the selection follows the row's current
            // place in the list.
            holder.selectedPosition = callbacks.getAdapterPosition();
            holder.owner.learnContainer.removeAllViews();
            View tutorialView = CircuitXmlHelper.inflateItem(holder.owner.learnContainer, item);
            holder.owner.learnContainer.addView(tutorialView);
            // Posted so the scroll runs after the new content has been laid out.
            holder.owner.scroller.post(new Runnable() {
                @Override
                public void run() {
                    holder.owner.scroller.smoothScrollTo(0, 0);
                }
            });
            holder.notifyDataSetChanged();
        } else {
            // The expanded collection is keyed by the position captured when this listener was
            // created.
            if (!holder.expanded.contains(position)) {
                callbacks.setExpanded(item, true);
                holder.expanded.add(position);
            } else {
                callbacks.setExpanded(item,false);
                holder.expanded.remove(position);
            }
        }
    }
}
