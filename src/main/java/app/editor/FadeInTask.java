/*
 * Runnable that reveals the recents fragment's profile panel: it fills the profile when the avatar
 * has not changed, sets the drawer lock mode, and fades the panel in.
 */
package app.editor;

import android.view.View;
import android.view.animation.AlphaAnimation;

public final class FadeInTask implements Runnable {
    public final RecentsFragment.RecentsTask owner;

    public FadeInTask(RecentsFragment.RecentsTask owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        RecentsFragment.ProfilePanel panel = this.owner.fragment.profileSection;
        if (!panel.avatarChanged) {
            panel.showProfile();
        }

        panel.fragment.drawerLayout.setDrawerLockMode(1);
        AlphaAnimation animation;
        (animation = new AlphaAnimation(0.0F, 1.0F)).setDuration(200L);
        panel.root.setVisibility(View.VISIBLE);
        panel.root.startAnimation(animation);
    }
}
