/*
 * Star button handler for a shared circuit: it flips the item's shareId in the saved likes set,
 * writes the whole set back to the activity's private preferences, and rebinds the row.
 */
package app.circuit.editor;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;

import app.circuits.browse.ProjectBrowser;
import app.circuits.browse.ProjectEntry;

import java.util.HashSet;

public class ToggleStarListener implements View.OnClickListener {
    public final RecentsFragment.SharedTab.SharedAdapter holder;
    public final ProjectEntry item;
    public final int position;

    public ToggleStarListener(RecentsFragment.SharedTab.SharedAdapter sharedAdapter, ProjectEntry entry, int position) {
        this.holder = sharedAdapter;
        this.item = entry;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        Activity activity = holder.tab.recents.getActivity();
        int key = item.shareId;

        HashSet<Integer> likes = ProjectBrowser.getLikes(activity);

        // remove returns false when the id was absent, so it is added instead: likes {3, 7} with
        // key 7 become {3}, and with key 9 become {3, 7, 9}.
        if (!likes.remove(key)) likes.add(key);

        SharedPreferences.Editor editor = activity.getPreferences(Activity.MODE_PRIVATE).edit();

        StringBuilder builder = new StringBuilder();

        // Each id gets a leading space, so {3, 9} is stored as " 3 9", in set iteration order.
        for (int like : likes) {
            builder.append(" ").append(like);
        }

        editor.putString(ProjectBrowser.likesKey, builder.toString());
        editor.apply();

        // Rebinds only this row so that its star shows the new state.
        holder.notifyItemChanged(position);
    }
}
