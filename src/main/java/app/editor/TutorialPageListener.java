/*
 * Tutorial-list listener for the recents screen. On tablets it shows the chosen tutorial inline in
 * the panel's container; on other screens it switches the recents fragment to the tab at that
 * position.
 */
package app.editor;

import android.view.LayoutInflater;

import app.circuit.editor.TutorialsFragment;
import app.tutorial.TutorialAdapter;
import app.tutorial.TutorialSteps;

import com.jallevex.logiccircuitsimulator.R;
import com.jallevex.logiccircuitsimulator.ui.TutorialView2;

public class TutorialPageListener implements TutorialAdapter.OnItemSelectedListener {

    public final RecentsFragment.TutorialPanel host;

    public TutorialPageListener(RecentsFragment.TutorialPanel tutorialPanel, RecentsFragment fragment2) {
        this.host = tutorialPanel;
    }

    @Override
    public void onItemSelected(int i) {
        RecentsFragment.TutorialPanel host = this.host;
        if (host.isTablet) {
            // Clearing the container first leaves only one tutorial view in it at a time.
            host.tutorialContainer.removeAllViews();
            // The view is inflated unattached and added only after setTutorial has given it its
            // title and steps.
            TutorialView2 tutorialView2 = (TutorialView2) LayoutInflater.from(this.host.tutorialContainer.getContext())
                    .inflate(R.layout.tutorial_view_layout2, this.host.tutorialContainer, false);
            tutorialView2.setTutorial(TutorialSteps.titleResAt(i),
                    TutorialsFragment.getTutorialSteps(i));
            this.host.tutorialContainer.addView(tutorialView2);
        } else {
            RecentsFragment.selectTab(host.fragment, i, true);
        }
    }
}
