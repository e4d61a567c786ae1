/*
 * Writes a compound button's checked state straight into one MelteRo's visible flag. The adapter
 * argument is not kept, so nothing else is notified of the change.
 */
package app.drawer;

import android.widget.CompoundButton;

import com.jallevex.logiccircuitsimulator.ui.MelteRoListLayout;

import app.meltero.MelteRo;

public class MelteRoEnabledListener
implements CompoundButton.OnCheckedChangeListener {
    public final MelteRo melteRo;

    public MelteRoEnabledListener(MelteRoListLayout.EntryAdapter entryAdapter, MelteRo melteRo) {
        this.melteRo = melteRo;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        this.melteRo.visible = z;
    }
}
