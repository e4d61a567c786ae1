/*
 * Responds to a tutorial pick: on large screens it replaces the side container's content with a
 * TutorialView2 for that position's title and steps, otherwise it switches the recents screen to
 * that position's tab.
 */
package app.circuit.editor;

import android.view.LayoutInflater;

import app.tutorial.TutorialAdapter;
import app.tutorial.TutorialSteps;

import com.jallevex.logiccircuitsimulator.R;
import com.jallevex.logiccircuitsimulator.ui.TutorialView2;

public class TutorialPageListener implements TutorialAdapter.OnItemSelectedListener {
    public final RecentsFragment.TutorialsTab host;

    public TutorialPageListener(RecentsFragment.TutorialsTab tutorialsTab, RecentsFragment recentsFragment) {
        this.host = tutorialsTab;
    }

    @Override
    public void onItemSelected(int position) {
        if (host.isLargeScreen) {
            host.tutorialContainer.removeAllViews();
            // Inflating against the container without attaching gives the view layout params from
            // that parent before addView below attaches it.
            TutorialView2 tutorialView = (TutorialView2) LayoutInflater.from(host.tutorialContainer.getContext())
                    .inflate(
                            R.layout.tutorial_view_layout2,
                            host.tutorialContainer,
                            false);

            tutorialView.setTutorial(
                    TutorialSteps.titleResAt(position),
                    TutorialsFragment.getTutorialSteps(position)
            );

            host.tutorialContainer.addView(tutorialView);
        } else {
            RecentsFragment.selectTab(host.recents, position, true);
        }
    }
}
