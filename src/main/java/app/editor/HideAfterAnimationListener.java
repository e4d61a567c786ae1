/*
 * Sets the profile panel's root view to GONE only when an animation ends, so the view stays on
 * screen for the whole animation. Start and repeat events do nothing.
 */
package app.editor;

import android.view.View;
import android.view.animation.Animation;

import app.editor.RecentsFragment.ProfilePanel;

public class HideAfterAnimationListener implements Animation.AnimationListener {
    public final ProfilePanel dialog;

    public HideAfterAnimationListener(ProfilePanel dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        dialog.root.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
