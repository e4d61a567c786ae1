/*
 * Hides the electro tip view when it is clicked and records in the activity's preferences that the
 * tip should no longer be shown. It also resets the static Prefs.shownOnce flag in the same click.
 */
package app.circuit.editor;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;

import app.circuit.view.Prefs;

public final class DismissElectroTipListener implements View.OnClickListener {
    public final View view;
    public final Activity activity;

    public DismissElectroTipListener(View view, Activity a) {
        this.view = view;
        activity = a;
    }

    @Override
    public final void onClick(View v) {
        view.setVisibility(View.GONE);
        // Mode 0 is MODE_PRIVATE, so the key lives in this activity's own preference file.
        SharedPreferences p = activity.getPreferences(0);
        SharedPreferences.Editor edit = p.edit();
        edit.putBoolean("electro", false);
        // apply() writes the change in the background and does not report failure.
        edit.apply();

        Prefs.shownOnce = false;
    }
}
