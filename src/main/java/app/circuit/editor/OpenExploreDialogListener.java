/*
 * Click handler for one shared-circuit row. It loads the row's project from its raw resource,
 * inflates an explore view that shows the circuit with a grid ruler, and places it in the side
 * container on large screens or in the full-screen phone container otherwise. It then hides the
 * soft keyboard. On large screens it also moves the adapter's selection to this row. Containers,
 * the screen-size flag and resources are all reached through the adapter's tab.
 */
package app.circuit.editor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import app.circuits.browse.ProjectEntry;
import app.project.Project;
import app.project.ProjectStorage;
import app.ruler.Ruler;
import app.circuit.view.Prefs;

import com.jallevex.logiccircuitsimulator.R;
import com.jallevex.logiccircuitsimulator.ui.CircuitExploreDialog;
import com.google.android.material.snackbar.Snackbar;

public class OpenExploreDialogListener implements View.OnClickListener {
    /**
     * Adapter whose tab holds the containers and the screen-size flag, and whose selectedPosition
     * this listener updates.
     */
    public final RecentsFragment.SharedTab.SharedAdapter holder;
    public final RecentsFragment.SharedTab.SharedHolder container;
    public final ProjectEntry circuit;
    /**
     * Adapter position captured when the listener was made; used for the selection and for
     * rebinding rows.
     */
    public final int position;


    public OpenExploreDialogListener(RecentsFragment.SharedTab.SharedAdapter sharedAdapter,
                               RecentsFragment.SharedTab.SharedHolder shared,
                               ProjectEntry item, int position) {
        this.holder = sharedAdapter;
        this.container = shared;
        this.circuit = item;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // Any failure, including loading the project, ends in a short snackbar. A throwable with
        // no message shows its class name.
        try {
            Context ctx = this.container.itemView.getContext();

            Project project = ProjectStorage.loadProjectFromStream(
                ctx.getResources().openRawResource(circuit.rawResId),
                circuit.title
            );

            // Inflated with no root, so layout attributes from the XML root are dropped; the
            // explicit MATCH_PARENT params passed to addView below take their place.
            CircuitExploreDialog dialog = (CircuitExploreDialog) LayoutInflater.from(holder.tab.recents.getContext()).inflate(
                R.layout.explore_circuit_layout,
                (ViewGroup) null
            );

            dialog.setListener(new CircuitExploreDialog.ExploreListener() {
                @Override
                public boolean onBack() {
                    // On large screens back is reported as unhandled; on phones hideExplorePhone
                    // decides, and its result is returned.
                    if (holder.tab.isLargeScreen) {
                        return false;
                    } else {
                        return RecentsFragment.SharedTab.hideExplorePhone(holder.tab);
                    }
                }
            });

            int textSize = holder.tab.recents.getResources().getDimensionPixelSize(R.dimen.grid_text_size);
            int strokeWidth = holder.tab.recents.getResources().getDimensionPixelSize(R.dimen.grid_lines_width);
            int padding = holder.tab.recents.getResources().getDimensionPixelSize(R.dimen.grid_text_padding);

            int gridTextColor = holder.tab.recents.getContext()
                    .getColor(R.color.grid_text_color);
            int gridLinesColor = holder.tab.recents.getContext()
                    .getColor(R.color.grid_lines_color);

            // The ruler takes the three sizes and two colors read above, plus the unit preference
            // from the tab's activity.
            dialog.showCircuit(
                project.circuit,
                new Ruler.RulerConfig(
                    textSize, gridTextColor, padding, gridLinesColor, strokeWidth, 0, 0,
                    Prefs.getUnits(holder.tab.recents.getActivity())
                )
            );

            // The peek label is hidden in both layouts.
            dialog.findViewById(R.id.peek_label).setVisibility(View.GONE);

            if (holder.tab.isLargeScreen) {
                // Rebinding the old and new rows moves the highlight: with 2 selected, tapping 5
                // rebinds 2 and 5, while a negative old value has no row to rebind.
                int oldPosition = holder.selectedPosition;
                holder.selectedPosition = position;

                if (oldPosition >= 0) {
                    holder.notifyItemChanged(oldPosition);
                }

                holder.notifyItemChanged(position);

                // Resets the boards of the view being replaced before it is removed; the cast
                // expects child 0 to be an explore view.
                if (holder.tab.exploreContainer.getChildCount() > 0) {
                    ((CircuitExploreDialog) holder.tab.exploreContainer.getChildAt(0)).resetBoards();
                }

                holder.tab.exploreContainer.removeAllViews();

                holder.tab.exploreContainer.addView(
                    dialog,
                    new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                );

                // Side-pane styling: grid shown, back button hidden, title flat and centered.
                dialog.gridVisible = true;
                dialog.backButton.setVisibility(View.GONE);
                dialog.findViewById(R.id.title_container).setElevation(0f);
                dialog.title.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

                holder.tab.exploreContainer.setVisibility(View.VISIBLE);
            } else {

                // The phone layout replaces whatever the full-screen container held and paints
                // both the title bar and the dialog with the board background color.
                holder.tab.explorePhoneContainer.removeAllViews();
                holder.tab.explorePhoneContainer.addView(
                    dialog,
                    new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                );
                holder.tab.explorePhoneContainer.setVisibility(View.VISIBLE);

                dialog.findViewById(R.id.title_container).setBackgroundColor(
                        dialog.getContext().getColor(R.color.board_background)
                );
                dialog.setBackgroundColor(dialog.getContext().getColor(R.color.board_background));
            }

            // Uses the side container's window token in both branches.
            InputMethodManager im = (InputMethodManager) holder.tab.exploreContainer.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(holder.tab.exploreContainer.getWindowToken(), 0);
        } catch (Throwable ex) {
            String message = ex.getMessage();
            if (message == null) {
                message = ex.toString();
            }
            // The snackbar is shown on the tab's fab container.
            Snackbar.make(holder.tab.fabContainer, message, Snackbar.LENGTH_SHORT)
                .show();
        }
    }
}
