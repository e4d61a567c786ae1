/*
 * Opens the profile editor panel. Unless there are unsaved changes, it first resets the editor so
 * stale input is cleared. It then locks the drawer closed and fades the panel in over 200 ms.
 */
package app.circuit.editor;

import app.circuit.editor.RecentsFragment.DrawerOwner;

import android.view.View;
import android.view.animation.AlphaAnimation;

import androidx.drawerlayout.widget.DrawerLayout;

public final class ShowPanelRunnable implements Runnable {
    public final DrawerOwner owner;

    public ShowPanelRunnable(DrawerOwner owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        RecentsFragment.ProfileEditor editor = owner.fragment.profileTab;
        if (!editor.changed) {
            editor.reset();
        }

        // Locking the drawer closed keeps it from being swiped open over the panel.
        editor.fragment.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        AlphaAnimation animation = new AlphaAnimation(0.0F, 1.0F);
        animation.setDuration(200L);
        editor.container.setVisibility(View.VISIBLE);
        editor.container.startAnimation(animation);
    }
}
