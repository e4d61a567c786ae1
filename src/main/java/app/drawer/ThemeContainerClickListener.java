/*
 * Turns a tap on a theme container into onThemeSelected, with the style looked up from the tapped
 * view's id through Prefs.styleForTheme.
 */
package app.drawer;

import android.view.View;

import app.circuit.view.Prefs;

public final class ThemeContainerClickListener
implements View.OnClickListener {
    public final DrawerController.DrawerCallbacks callbacks;

    public ThemeContainerClickListener(DrawerController.DrawerCallbacks drawerCallbacks) {
        this.callbacks = drawerCallbacks;
    }

    @Override
    public final void onClick(View view) {
        this.callbacks.onThemeSelected(Prefs.styleForTheme(view.getId()));
    }
}
