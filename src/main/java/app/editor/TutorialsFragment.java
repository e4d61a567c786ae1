/*
 * Shows the list of tutorials and, when asked, one tutorial's steps. B inflates the layout and
 * sets up a TutorialAdapter whose item clicks call showTutorial; an id taken from the arguments in
 * f_3 opens that tutorial at once. On large screens, per Prefs.isTablet, a tutorial goes into an
 * inline container and the list stays visible; on other screens the list and a full holder swap
 * visibility. isOverlay reads the same id and these visibilities to handle a back press, undoing
 * the swap on small screens.
 */
package app.editor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.activity.ComponentActivity;

import app.circuit.editor.ActivityHost;
import app.circuit.editor.BaseScreenFragment;
import app.circuit.editor.MainHost;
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
     * Holder for a full tutorial on small screens; showTutorial puts the tutorial view into its
     * first child.
     */
    public ViewGroup tutorialHolder;

    /**
     * Whether this view is visible is how isOverlay tells that the list, not a tutorial, is
     * showing.
     */
    public View listContainer;

    public boolean isLargeScreen;

    /**
     * Inline container used by showTutorial on large screens.
     */
    private ViewGroup tutorialContainer;

    public TutorialsFragment() {
    }


    @Override
    public View B(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.tutorials_fragment, container, false);


        RecentsRecyclerView recycler = view.findViewById(R.id.tutorials_recycler);
        this.tutorialHolder = (ViewGroup)view.findViewById(R.id.tutorials_container);
        ViewGroup tutorialContainer = (ViewGroup)view.findViewById(R.id.tutorials_tutorial_container);
        // showTutorial reads this field and isLargeScreen, so both must be set before the id check
        // below.
        this.tutorialContainer = tutorialContainer;
        this.listContainer = view.findViewById(R.id.tutorials_recycler_container);
        ScrollView scroller = (ScrollView)view.findViewById(R.id.tutorial_scroller);
        // isLargeScreen decides where showTutorial puts a tutorial, and whether going back swaps
        // the views.
        this.isLargeScreen = Prefs.isTablet(container.getContext());
        // Large screens never use the holder; the view with id tutorials_tutorial_container_scroll
        // is shown in its place.
        if (this.isLargeScreen) {
            this.tutorialHolder.setVisibility(View.GONE);
            view.findViewById(R.id.tutorials_tutorial_container_scroll).setVisibility(View.VISIBLE);
        }
        TutorialAdapter adapter;
        (adapter = new TutorialAdapter()).listener = new TutorialAdapter.OnItemSelectedListener() {

            @Override
            public void onItemSelected(int position) {
                TutorialsFragment.this.showTutorial(position);
            }
        };
        adapter.items = TutorialSteps.items;

        recycler.setAdapter(adapter);
        ViewGroup holderContent = (ViewGroup)this.tutorialHolder.getChildAt(0);
        int tutorialId;
        // With no arguments the id is -1. The key begins with a space, so whoever writes it must
        // use the same string; if the bundle lacks the key, Bundle.getInt returns 0 and tutorial 0
        // opens.
        if (this.f_3 == null) {
            tutorialId = -1;
        } else {
            tutorialId = this.f_3.getInt(" tutorial_id");
        }

        // Any id other than -1 goes to showTutorial. On large screens that call fills the inline
        // container, and the list stays.
        if (tutorialId != -1) {
            this.showTutorial(tutorialId);
        } else {
            // With no id, the list shows and the holder hides; on large screens the holder was
            // already hidden above.
            this.listContainer.setVisibility(View.VISIBLE);
            this.tutorialHolder.setVisibility(View.GONE);
        }

        container.getContext().getResources().getDimensionPixelSize(R.dimen.tutorials_min_width);
        // f() can return null, in which case the click is ignored.
        view.findViewById(R.id.back_arrow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ComponentActivity activity = TutorialsFragment.this.f();
                if (activity != null) {
                    activity.onBackPressed();
                }

            }
        });
        return view;
    }

    /**
     * Back-press hook. It returns false when the screen was opened for a fixed id or the list is
     * already visible; otherwise, on small screens, it brings back the list and returns true. On a
     * phone: opened with -1, tapping tutorial 2 hides the list; the first back returns true and
     * shows the list, and the second back returns false.
     */
    @Override
    public boolean isOverlay() {
        int tutorialId;
        if (this.f_3 == null) {
            tutorialId = -1;
        } else {
            tutorialId = this.f_3.getInt(" tutorial_id");
        }

        if (tutorialId != -1) {
            return false;
        }

        if (this.listContainer.getVisibility() == View.VISIBLE) {
            return false;
        }

        // showTutorial never hides the list on large screens, so no swap is needed there.
        if (!this.isLargeScreen) {
            this.listContainer.setVisibility(View.VISIBLE);
            this.tutorialHolder.setVisibility(View.GONE);
        }

        return true;
    }

    @Override
    public void setNavigator(ActivityHost host) {
    }

    @Override
    public void setListener2(MainHost listener) {

    }

    /**
     * Builds the tutorial view for tutorialId and puts it in the container that suits the screen;
     * ids 0 to 8 have step lists.
     */
    public final void showTutorial(int tutorialId) {
        // On large screens the tutorial goes into the inline container beside the list.
        ViewGroup holder = this.tutorialContainer;
        // On small screens the list gives way to the holder, and the view goes into the holder's
        // first child, which must be a ViewGroup.
        if (!this.isLargeScreen) {
            this.listContainer.setVisibility(View.GONE);
            this.tutorialHolder.setVisibility(View.VISIBLE);
            holder = (ViewGroup)this.tutorialHolder.getChildAt(0);
        }
            // Any earlier tutorial view is removed, so the new one replaces it.
            holder.removeAllViews();
            // Inflated unattached; it is added at the end, once its title, steps and back arrow
            // are set.
            TutorialView2 tutorialView = (TutorialView2) LayoutInflater.from(holder.getContext()).inflate(R.layout.tutorial_view_layout2, holder, false);
            int titleRes = TutorialSteps.titleResAt(tutorialId);
            // Each TutorialStep is built from a drawable, 0, and a string resource.
            ArrayList<TutorialStep> steps = new ArrayList<>();
            // An id outside 0 to 8 matches no case and leaves steps empty, so the view gets only
            // its title.
            switch (tutorialId) {
                case 0:
                    steps.add(new TutorialStep(R.drawable.ic_tut_1_1, 0, R.string.tut_create_proj_1));
                    steps.add(new TutorialStep(R.drawable.ic_tut_1_2, 0, R.string.tut_create_proj_2));
                    steps.add(new TutorialStep(R.drawable.ic_tut_1_3, 0, R.string.tut_create_proj_3));
                    steps.add(new TutorialStep(R.drawable.ic_tut_1_4, 0, R.string.tut_create_proj_4));
                    steps.add(new TutorialStep(R.drawable.ic_tut_1_5, 0, R.string.tut_create_proj_5));
                    break;
                case 1:
                    steps.add(new TutorialStep(R.drawable.ic_tut_2_1, 0, R.string.tut_create_trigger_1));
                    steps.add(new TutorialStep(R.drawable.ic_tut_2_2, 0, R.string.tut_create_trigger_2));
                    steps.add(new TutorialStep(R.drawable.ic_tut_2_3, 0, R.string.tut_create_trigger_3));
                    steps.add(new TutorialStep(R.drawable.ic_tut_2_4, 0, R.string.tut_create_trigger_4));
                    steps.add(new TutorialStep(R.drawable.ic_tut_1_5, 0, R.string.tut_create_trigger_5));
                    break;
                case 2:
                    steps.add(new TutorialStep(R.drawable.ic_tut_3_1, 0, R.string.tut_use_generators_1));
                    steps.add(new TutorialStep(R.drawable.ic_tut_3_2, 0, R.string.tut_use_generators_2));
                    steps.add(new TutorialStep(R.drawable.ic_tut_3_3, 0, R.string.tut_use_generators_3));
                    steps.add(new TutorialStep(R.drawable.ic_tut_3_4, 0, R.string.tut_use_generators_4));
                    break;
                case 3:
                    steps.add(new TutorialStep(R.drawable.ic_tut_4_1, 0, R.string.tut_selection_modes_1));
                    steps.add(new TutorialStep(R.drawable.ic_tut_4_2, 0, R.string.tut_selection_modes_2));
                    steps.add(new TutorialStep(R.drawable.ic_tut_4_3, 0, R.string.tut_selection_modes_3));
                    steps.add(new TutorialStep(R.drawable.ic_tut_2_3, 0, R.string.tut_selection_modes_4));
                    break;
                case 4:
                    steps.add(new TutorialStep(R.drawable.ic_tut_5_1, 0, R.string.tut_import_1));
                    steps.add(new TutorialStep(R.drawable.ic_tut_5_2, 0, R.string.tut_import_2));
                    steps.add(new TutorialStep(R.drawable.ic_tut_5_3, 0, R.string.tut_import_3));
                    break;
                case 5:
                    steps.add(new TutorialStep(R.drawable.ic_tut_6_1, 0, R.string.tut_grid_1));
                    steps.add(new TutorialStep(R.drawable.ic_tut_6_2, 0, R.string.tut_grid_2));
                    steps.add(new TutorialStep(R.drawable.ic_tut_6_3, 0, R.string.tut_grid_3));
                    break;
                case 6:
                    steps.add(new TutorialStep(R.drawable.ic_tut_7_1, 0, R.string.tut_styling_1));
                    steps.add(new TutorialStep(R.drawable.ic_tut_7_2, 0, R.string.tut_styling_2));
                    break;
                case 7:
                    steps.add(new TutorialStep(R.drawable.ic_tut_4_3, 0, R.string.tut_selection_modes_3));
                    steps.add(new TutorialStep(R.drawable.ic_tut_8_1, 0, R.string.tut_interactive));
                    break;
                case 8:
                    steps.add(new TutorialStep(R.drawable.ic_tut_9_1, 0, R.string.tut_cut_1));
                    steps.add(new TutorialStep(R.drawable.ic_tut_9_2, 0, R.string.tut_cut_2));
                    steps.add(new TutorialStep(R.drawable.ic_tut_9_3, 0, R.string.tut_cut_3));
                    // Case 8 is the last case, so leaving the switch needs no break.
                    steps.add(new TutorialStep(R.drawable.ic_tut_9_4, 0, R.string.tut_cut_4));
            }
            tutorialView.setTutorial(titleRes, steps);
            // This arrow inside the tutorial view behaves like the screen's own back arrow,
            // calling onBackPressed when f() returns an activity.
            tutorialView.findViewById(R.id.tut_back_arrow).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View clicked) {
                    ComponentActivity activity = TutorialsFragment.this.f();
                    if (activity != null) {
                        activity.onBackPressed();
                    }

                }
            });
            holder.addView(tutorialView);
    }
}
