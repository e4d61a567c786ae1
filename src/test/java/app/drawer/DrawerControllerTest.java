/*
 * Inflates the drawer layout in a plain Activity, writes settings to its preferences and builds a
 * DrawerController, then checks that the grid switch, theme containers and unit toggle show those
 * settings. The Prefs fields are set to null first, so the values just written are the ones shown.
 * A Defaults host passes snapping and vibration changes to BannerCallbacks, whose boolean answer
 * decides whether a switch keeps its new state, and counts help clicks.
 */
package app.drawer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.jallevex.logiccircuitsimulator.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.circuit.view.Prefs;
import app.ruler.Ruler;

/** The drawer shows the stored settings, and a host may refuse a switch. */
@RunWith(RobolectricTestRunner.class)
public class DrawerControllerTest {

    /** A host that keeps nothing: the defaults every DrawerCallbacks host may fall back on. */
    static class Defaults implements DrawerController.DrawerCallbacks {
        /**
         * Counts onHelpClicked calls so the test can see the drawer's help item reach the host.
         */
        int help;

        public void onEditProfileClicked() {}
        public void onGoPremiumClicked() { BannerCallbacks.onGoPremiumClicked(this); }
        public void onAvatarFrameClicked() {}
        public void onElectroClicked() {}
        public void onImportProjectClicked() { BannerCallbacks.onImportProjectClicked(this); }
        public void onExportProjectClicked() {}
        public void onTutorialsClicked() {}
        public void onHelpClicked() { help++; }
        public void onDarkModeChanged(boolean enabled) {}
        public void onGridVisibleChanged(boolean visible) {}
        /**
         * The returned boolean is the host's verdict; the test shows a refused snapping switch
         * turning back off.
         */
        public boolean onSnappingChanged(boolean enabled) { return BannerCallbacks.onSnappingChanged(this, enabled); }
        public boolean onVibrationChanged(boolean enabled) { return BannerCallbacks.onVibrationChanged(this, enabled); }
        public void onLabelsVisibilityChanged(boolean visible) {}
        public void onUnitsChanged(Ruler.Unit units) {}
        public void onThemeSelected(int style) {}
    }

    @Test
    public void showsStoredSettingsAndUndoesARefusedSwitch() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.getPreferences(Context.MODE_PRIVATE).edit()
                .putBoolean("show_grid", true).putBoolean("enable_snapping", false).putInt("theme", 4).putString("units", "INCH").commit();
        Prefs.showGrid = Prefs.enableSnapping = null;
        Prefs.theme = null;
        Prefs.units = null;
        ViewGroup root = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.drawer_content, null);
        Defaults host = new Defaults();
        new DrawerController(activity, root, host);

        assertTrue(((Switch) root.findViewById(R.id.grid_visible_switch)).isChecked());
        assertEquals(activity.getString(R.string.on), ((TextView) root.findViewById(R.id.grid_visible)).getText().toString());
        // theme 4 marks only its own container as selected.
        assertTrue(root.findViewById(R.id.theme4_container).isSelected());
        assertFalse(root.findViewById(R.id.theme1_container).isSelected());
        // units INCH checks the inches toggle.
        assertTrue(((android.widget.RadioButton) root.findViewById(R.id.inches_toggle)).isChecked());

        Switch snap = root.findViewById(R.id.snap_switch);
        // Turning snapping on is refused through BannerCallbacks.onSnappingChanged here, so the
        // switch reverts and its label reads off.
        snap.setChecked(true);
        assertFalse(snap.isChecked());
        assertEquals(activity.getString(R.string.off), ((TextView) root.findViewById(R.id.snapping_text)).getText().toString());

        root.findViewById(R.id.drawer_help).performClick();
        assertEquals(1, host.help);
    }
}
