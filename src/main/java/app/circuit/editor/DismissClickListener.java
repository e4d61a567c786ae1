/*
 * On click, hides the captured view and then asks the captured MainActivity to open the Electrobox
 * app. The clicked view passed in is ignored.
 */
package app.circuit.editor;

import android.view.View;

import com.jallevex.logiccircuitsimulator.MainActivity;

public final class DismissClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final View view;

    public DismissClickListener(MainActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        MainActivity activity = this.activity;
        View view = this.view;
        view.setVisibility(View.GONE);
        activity.openElectroboxApp();
    }
}
