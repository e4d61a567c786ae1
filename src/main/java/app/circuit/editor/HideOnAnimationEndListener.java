/*
 * Animation listener that hides the profile editor's container once the animation finishes, so the
 * animation stays visible until then.
 */
package app.circuit.editor;

import android.view.View;
import android.view.animation.Animation;

public class HideOnAnimationEndListener implements Animation.AnimationListener {
    public final RecentsFragment.ProfileEditor editor;

    public HideOnAnimationEndListener(RecentsFragment.ProfileEditor e) {
        editor = e;
    }

    /**
     * Nothing needs to happen when the animation starts.
     */
    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        editor.container.setVisibility(View.GONE);
    }

    /**
     * Repeats are ignored.
     */
    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
