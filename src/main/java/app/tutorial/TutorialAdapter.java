/*
 * RecyclerView adapter that shows tutorial items as icon, title and description rows and tracks
 * one selected row. Taps go through TutorialClickListener, which updates selectedIndex, tells the
 * listener and rebinds every row. The highlight is drawn only on tablets.
 */
package app.tutorial;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.circuit.view.Prefs;

import com.jallevex.logiccircuitsimulator.R;

import java.util.ArrayList;

import ui.util.ViewUtils;

public class TutorialAdapter extends RecyclerView.Adapter
{
    /**
     * Starts empty; getItemCount returns 0 until items are added.
     */
    public ArrayList<TutorialItem> items = new ArrayList();
    /**
     * Adapter position of the highlighted row, starting at the first row.
     */
    public int selectedIndex = 0;
    /**
     * Must be set before any row is tapped, because the click listener calls it without a null
     * check.
     */
    public OnItemSelectedListener listener;

    public TutorialAdapter() {
        super();
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        TutorialViewHolder vh = (TutorialViewHolder)holder;
        TutorialItem tutorialItem = this.items.get(pos);
        // On phones no row is shown as selected, even the one at selectedIndex.
        boolean selected = Prefs.isTablet(vh.itemView.getContext()) && this.selectedIndex == pos;
        vh.icon.setImageResource(tutorialItem.iconRes);
        vh.title.setText(vh.itemView.getContext().getString(tutorialItem.titleRes));
        vh.description.setText(vh.itemView.getContext().getString(tutorialItem.descriptionRes));
        vh.itemView.setSelected(selected);
        // A new listener is made on each bind, capturing this holder and item.
        vh.itemView.setOnClickListener(new TutorialClickListener(this, vh, tutorialItem));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = ViewUtils.inflate2(parent, R.layout.tutorial_item_layout, parent, false);
        return new TutorialViewHolder(view);
    }

    /**
     * Drops the click listener so a recycled view does not keep a reference to an old item.
     */
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        ((TutorialViewHolder)holder).itemView.setOnClickListener(null);
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int idx);
    }
}
