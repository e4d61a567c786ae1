/*
 * Handles a tap on one tutorial row. It records the holder's current adapter position as selected,
 * reports the item's own position field to the adapter's listener, then rebinds all rows so the
 * highlight moves.
 */
package app.tutorial;

import android.view.View;

public class TutorialClickListener
implements View.OnClickListener {
    public final TutorialAdapter adapter;
    public final TutorialViewHolder holder;
    public final TutorialItem item;

    public TutorialClickListener(TutorialAdapter adapter2, TutorialViewHolder viewHolder, TutorialItem tutorialItem) {
        this.adapter = adapter2;
        this.holder = viewHolder;
        this.item = tutorialItem;
    }

    @Override
    public final void onClick(View view) {
        // getAdapterPosition can return NO_POSITION (-1) while the row is being removed; then no
        // row matches selectedIndex.
        this.adapter.selectedIndex = this.holder.getAdapterPosition();
        this.adapter.listener.onItemSelected(this.item.position);
        this.adapter.notifyDataSetChanged();
    }
}
