/*
 * Holds the drawer callbacks given at construction and, on each click of the view it is set on,
 * calls their import-project handler; the clicked view is not used.
 */
package app.drawer;

import android.view.View;

/** Drawer entry tap: forwards to DrawerCallbacks.onImportProjectClicked (like TutorialsClickListener). */
public final class ImportProjectClickListener
implements View.OnClickListener {
    public final DrawerController.DrawerCallbacks callbacks;

    public ImportProjectClickListener(DrawerController.DrawerCallbacks drawerCallbacks) {
        this.callbacks = drawerCallbacks;
    }

    @Override
    public final void onClick(View view) {
        this.callbacks.onImportProjectClicked();
    }
}
