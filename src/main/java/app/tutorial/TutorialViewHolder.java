/*
 * Looks up the icon, title and description views of one tutorial_item_layout row once, so that
 * TutorialAdapter.onBindViewHolder can fill them without searching the view each time.
 */
package app.tutorial;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jallevex.logiccircuitsimulator.R;

public class TutorialViewHolder extends RecyclerView.ViewHolder
{
    public ImageView icon;
    public TextView description;
    public TextView title;

    public TutorialViewHolder(View v)
    {
        super(v);
        icon = v.findViewById(R.id.tut_drawable);
        title = v.findViewById(R.id.tut_title);
        description = v.findViewById(R.id.tut_descr);
    }
}
