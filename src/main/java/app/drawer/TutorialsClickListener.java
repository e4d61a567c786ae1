/*
 * Forwards a tap on the drawer's tutorials row to DrawerCallbacks.onTutorialsClicked and does
 * nothing else itself.
 */
package app.drawer;

import android.view.View;

public final class TutorialsClickListener
implements View.OnClickListener {
    public final DrawerController.DrawerCallbacks callbacks;

    public TutorialsClickListener(DrawerController.DrawerCallbacks drawerCallbacks) {
        this.callbacks = drawerCallbacks;
    }

    @Override
    public final void onClick(View view) {
        this.callbacks.onTutorialsClicked();
    }
}
