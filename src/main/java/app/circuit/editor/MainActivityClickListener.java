/*
 * Click handler that casts the recents fragment's mainHost to MainActivity and calls
 * showElectroboxPanel(false).
 */
package app.circuit.editor;

import android.view.View;

import com.jallevex.logiccircuitsimulator.MainActivity;

public final class MainActivityClickListener implements View.OnClickListener {
    public final RecentsFragment owner;

    public MainActivityClickListener(RecentsFragment recentsFragment) {
        owner = recentsFragment;
    }

    @Override
    public final void onClick(View v) {
        ((MainActivity) owner.mainHost).showElectroboxPanel(false);
    }
}
