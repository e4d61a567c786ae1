/*
 * Screen that lists the tutorials in a grid and shows one tutorial as a step-by-step view. On
 * phones, the list and the tutorial area swap visibility. On large screens, the list stays and the
 * tutorial fills a separate scroll area beside it. A tutorial index given to newInstance opens
 * that tutorial at once; otherwise the list shows first, and each grid selection calls
 * showTutorial. isOverlay also handles back: on phones it returns from an open tutorial to the
 * list.
 */
package app.circuit.editor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.activity.ComponentActivity;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;

import app.circuit.view.Prefs;
import app.drawer.TutorialStep;
import app.tutorial.TutorialAdapter;
import app.tutorial.TutorialSteps;

import com.jallevex.logiccircuitsimulator.R;
import com.jallevex.logiccircuitsimulator.ui.RecentsRecyclerView;
import com.jallevex.logiccircuitsimulator.ui.TutorialView2;

import java.util.ArrayList;

public class TutorialsFragment extends BaseScreenFragment {
    /**
     * Wrapper around the list. Its visibility tells isOverlay whether the list or a tutorial is
     * showing.
     */
    public View recyclerContainer;
    /**
     * Phone tutorial area, hidden on large screens. Its first child is the holder that
     * showTutorial fills.
     */
    public ViewGroup tutorialContainer;
    /**
     * Set from Prefs.isTablet in onCreateView. showTutorial reads it to choose the holder, and
     * ColumnUpdater reads it to force a single column.
     */
    public boolean largeScreen;
    /**
     * Large-screen holder for the tutorial view, shown beside the list.
     */
    private ViewGroup tutorialScrollContainer;

    /**
     * The index is stored under the exact key " tutorial_id", leading space included, and every
     * reader here uses the same key. -1 means no tutorial is preselected.
     */
    public static TutorialsFragment newInstance(final int tutorialIndex) {
        final Bundle args = new Bundle();
        args.putInt(" tutorial_id", tutorialIndex);
        final TutorialsFragment fragment = new TutorialsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns true only when it consumed a back step. Opened on tutorial 2, it returns false at
     * once. With the list visible, it returns false. On a phone with a tutorial open, it restores
     * the list and returns true.
     */
    @Override
    public boolean isOverlay() {
        final Bundle arguments = getArguments();
        int tutorialIndex = -1;
        // With no bundle the index stays -1. A non-null bundle without the key yields 0, the first
        // tutorial, not -1.
        if (arguments != null) tutorialIndex = arguments.getInt(" tutorial_id");
        if (tutorialIndex != -1) {
            return false;
        }
        // The list is already showing, so there is nothing to step back to within this screen.
        if (recyclerContainer.getVisibility() == View.VISIBLE) {
            return false;
        }
        if (!largeScreen) {
            // Go back from the open tutorial to the list instead of
            // leaving the screen.
            recyclerContainer.setVisibility(View.VISIBLE);
            tutorialContainer.setVisibility(View.GONE);
        }
        return true;
    }

    @Override
    public void setNavigator(ActivityHost navigator) {
    }

    @Override
    public void setListener2(final MainHost listener) {
    }

    /**
     * On large screens it fills the separate scroll area and keeps the list. Otherwise it hides the
     * list. Either way it replaces whatever the holder showed, so at most one tutorial view is
     * attached.
     */
    public final void showTutorial(final int tutorialIndex) {
        final ViewGroup holder;
        if (largeScreen) {
            holder = tutorialScrollContainer;
        } else {
            // Phone layout: hide the list and show the tutorial area, whose first child serves as
            // the holder.
            recyclerContainer.setVisibility(View.GONE);
            tutorialContainer.setVisibility(View.VISIBLE);
            holder = (ViewGroup) tutorialContainer.getChildAt(0);
        }
        holder.removeAllViews();
        // Inflated with attachToRoot false so it gets the holder's layout params, then added
        // explicitly at the end.
        final TutorialView2 tutorialView = (TutorialView2) LayoutInflater.from(holder.getContext())
                .inflate(R.layout.tutorial_view_layout2, holder, false);
        // The title and the steps come from the same index. An index outside 0 to 8 yields an
        // empty step list.
        tutorialView.setTutorial(TutorialSteps.titleResAt(tutorialIndex), TutorialsFragment.getTutorialSteps(tutorialIndex));
        // The tutorial's own back arrow calls onBackPressed, so it takes the same route as the
        // system back key.
        tutorialView.findViewById(R.id.tut_back_arrow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ComponentActivity activity = getActivity();
                if (activity != null) activity.onBackPressed();
            }
        });
        holder.addView(tutorialView);
    }

    /**
     * Builds a fresh list on each call. Tutorials 0 to 8 get five, five, four, four, three, three,
     * two, two and four steps. Any other index, including -1, gives an empty list. Some steps
     * reuse another tutorial's picture or text, and every step passes 0 as its middle argument.
     */
    public static ArrayList<TutorialStep> getTutorialSteps(final int index) {
        final ArrayList<TutorialStep> steps = new ArrayList<>();
        if (index == 0) {
            steps.add(new TutorialStep(R.drawable.ic_tut_1_1, 0, R.string.tut_create_proj_1));
            steps.add(new TutorialStep(R.drawable.ic_tut_1_2, 0, R.string.tut_create_proj_2));
            steps.add(new TutorialStep(R.drawable.ic_tut_1_3, 0, R.string.tut_create_proj_3));
            steps.add(new TutorialStep(R.drawable.ic_tut_1_4, 0, R.string.tut_create_proj_4));
            steps.add(new TutorialStep(R.drawable.ic_tut_1_5, 0, R.string.tut_create_proj_5));
        } else if (index == 1) {
            steps.add(new TutorialStep(R.drawable.ic_tut_2_1, 0, R.string.tut_create_trigger_1));
            steps.add(new TutorialStep(R.drawable.ic_tut_2_2, 0, R.string.tut_create_trigger_2));
            steps.add(new TutorialStep(R.drawable.ic_tut_2_3, 0, R.string.tut_create_trigger_3));
            steps.add(new TutorialStep(R.drawable.ic_tut_2_4, 0, R.string.tut_create_trigger_4));
            steps.add(new TutorialStep(R.drawable.ic_tut_1_5, 0, R.string.tut_create_trigger_5));
        } else if (index == 2) {
            steps.add(new TutorialStep(R.drawable.ic_tut_3_1, 0, R.string.tut_use_generators_1));
            steps.add(new TutorialStep(R.drawable.ic_tut_3_2, 0, R.string.tut_use_generators_2));
            steps.add(new TutorialStep(R.drawable.ic_tut_3_3, 0, R.string.tut_use_generators_3));
            steps.add(new TutorialStep(R.drawable.ic_tut_3_4, 0, R.string.tut_use_generators_4));
        } else if (index == 3) {
            steps.add(new TutorialStep(R.drawable.ic_tut_4_1, 0, R.string.tut_selection_modes_1));
            steps.add(new TutorialStep(R.drawable.ic_tut_4_2, 0, R.string.tut_selection_modes_2));
            steps.add(new TutorialStep(R.drawable.ic_tut_4_3, 0, R.string.tut_selection_modes_3));
            steps.add(new TutorialStep(R.drawable.ic_tut_2_3, 0, R.string.tut_selection_modes_4));
        } else if (index == 4) {
            steps.add(new TutorialStep(R.drawable.ic_tut_5_1, 0, R.string.tut_import_1));
            steps.add(new TutorialStep(R.drawable.ic_tut_5_2, 0, R.string.tut_import_2));
            steps.add(new TutorialStep(R.drawable.ic_tut_5_3, 0, R.string.tut_import_3));
        } else if (index == 5) {
            steps.add(new TutorialStep(R.drawable.ic_tut_6_1, 0, R.string.tut_grid_1));
            steps.add(new TutorialStep(R.drawable.ic_tut_6_2, 0, R.string.tut_grid_2));
            steps.add(new TutorialStep(R.drawable.ic_tut_6_3, 0, R.string.tut_grid_3));
        } else if (index == 6) {
            steps.add(new TutorialStep(R.drawable.ic_tut_7_1, 0, R.string.tut_styling_1));
            steps.add(new TutorialStep(R.drawable.ic_tut_7_2, 0, R.string.tut_styling_2));
        } else if (index == 7) {
            steps.add(new TutorialStep(R.drawable.ic_tut_4_3, 0, R.string.tut_selection_modes_3));
            steps.add(new TutorialStep(R.drawable.ic_tut_8_1, 0, R.string.tut_interactive));
        } else if (index == 8) {
            steps.add(new TutorialStep(R.drawable.ic_tut_9_1, 0, R.string.tut_cut_1));
            steps.add(new TutorialStep(R.drawable.ic_tut_9_2, 0, R.string.tut_cut_2));
            steps.add(new TutorialStep(R.drawable.ic_tut_9_3, 0, R.string.tut_cut_3));
            steps.add(new TutorialStep(R.drawable.ic_tut_9_4, 0, R.string.tut_cut_4));
        }
        return steps;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater,
                             @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {
        final View root = inflater.inflate(R.layout.tutorials_fragment, container, false);
        final RecentsRecyclerView recycler = root.findViewById(R.id.tutorials_recycler);
        tutorialContainer = root.findViewById(R.id.tutorials_container);
        tutorialScrollContainer = root.findViewById(R.id.tutorials_tutorial_container);
        recyclerContainer = root.findViewById(R.id.tutorials_recycler_container);
        final ScrollView scroller = root.findViewById(R.id.tutorial_scroller);
        final TutorialAdapter adapter = new TutorialAdapter();
        // The screen size is read before the tutorial is shown below, because showTutorial and
        // ColumnUpdater both depend on it.
        largeScreen = Prefs.isTablet(container.getContext());
        // Large screens hide the phone tutorial area and show the scroll area beside the list.
        if (largeScreen) {
            tutorialContainer.setVisibility(View.GONE);
            root.findViewById(R.id.tutorials_tutorial_container_scroll).setVisibility(View.VISIBLE);
        }
        // A grid click passes its adapter position straight to showTutorial. So the order of
        // TutorialSteps.items must match the indices used by getTutorialSteps and titleResAt.
        adapter.listener = new TutorialAdapter.OnItemSelectedListener() {
            @Override
            public void onItemSelected(final int position) {
                showTutorial(position);
            }
        };
        adapter.items = TutorialSteps.items;
        recycler.setAdapter(adapter);
        final ViewGroup holder = (ViewGroup) tutorialContainer.getChildAt(0);
        final Bundle arguments = getArguments();
        // Uses the same -1 default as isOverlay for a missing bundle.
        final int tutorialIndex = arguments == null ? -1 : arguments.getInt(" tutorial_id");
        // Opened on a given tutorial, it shows that tutorial right away; otherwise it starts on
        // the list with the phone tutorial area hidden.
        if (tutorialIndex != -1) {
            showTutorial(tutorialIndex);
        } else {
            recyclerContainer.setVisibility(View.VISIBLE);
            tutorialContainer.setVisibility(View.GONE);
        }
        // Minimum column width in pixels. ColumnUpdater divides the measured width by it, so 700
        // px at 300 px gives two columns.
        final int minWidth = container.getContext().getResources()
                .getDimensionPixelSize(R.dimen.tutorials_min_width);
        // Starts with one column. The real count is set once the recycler reports its width to the
        // listener.
        final GridLayoutManager manager = new GridLayoutManager(getContext(), 1);
        recycler.setLayoutManager(manager);
        recycler.setListener(new TutorialsColumnListener(this, recycler, minWidth, manager, adapter));
        // The top back arrow also goes through the activity's back handling, so on phones it first
        // returns from a tutorial to the list.
        root.findViewById(R.id.back_arrow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final ComponentActivity activity = getActivity();
                if (activity != null) activity.onBackPressed();
            }
        });
        return root;
    }
}
