/*
 * Binds the drawer's views to a DrawerCallbacks implementation in one constructor pass. Each row
 * gets a small listener that forwards taps. Each settings switch is set from Prefs and shows an on
 * or off label. The theme containers report their style and mark the stored one as selected. Most
 * lookups are null-checked, so a layout may leave those rows out, but the help row, the dark mode
 * switch and text, and all eight theme containers must be present. The snapping and vibration
 * callbacks return whether a change was accepted, and the switch is reset when it was not.
 */
package app.drawer;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import app.circuit.view.Prefs;
import app.circuit.view.TrialState;
import app.ruler.Ruler;

import com.jallevex.logiccircuitsimulator.R;

public class DrawerController
{
    /**
     * The anonymous listeners capture callbacks and root, and keep those references as long as the
     * views keep the listeners.
     */
    public DrawerController(Activity activity, final ViewGroup root, final DrawerCallbacks callbacks)
    {
        View view = root.findViewById(R.id.edit_profile);
        if(view != null) {
            view.setOnClickListener(new EditProfileClickListener(callbacks));
        }
        // Both premium rows get a listener and are then set GONE, and setVisibility(GONE) runs
        // whether or not isPremium returns true.
        view = root.findViewById(R.id.drawer_go_premium);
        if(view != null)
        {
            view.setOnClickListener(new GoPremiumClickListener(callbacks));
            if(!TrialState.isPremium(activity))
            {
                Boolean oldUserCache = TrialState.oldUserCache;
            }
            view.setVisibility(View.GONE);
        }
        view = root.findViewById(R.id.drawer_go_premium_old_user);
        if(view != null)
        {
            view.setOnClickListener(new GoPremiumClickListener(callbacks));
            if(!TrialState.isPremium(activity))
            {
                Boolean oldUserCache = TrialState.oldUserCache;
            }
            view.setVisibility(View.GONE);
        }
        view = root.findViewById(R.id.avatar_frame);
        if(view != null) {
            view.setOnClickListener(new AvatarFrameClickListener(callbacks));
        }
        view = root.findViewById(R.id.electro);
        if(view != null) {
            view.setOnClickListener(new ElectroClickListener(callbacks));
        }
        view = root.findViewById(R.id.drawer_import_project);
        if(view != null) {
            view.setOnClickListener(new ImportProjectClickListener(callbacks));
        }
        view = root.findViewById(R.id.drawer_export_project);
        if(view != null) {
            view.setOnClickListener(new ExportProjectClickListener(callbacks));
        }
        // MenuExportProjectImage
        view = root.findViewById(R.id.drawer_export_project_image);
        // This row gets the same ExportProjectClickListener type as the export row above, not a
        // listener of its own.
        if(view != null) {
            view.setOnClickListener(new ExportProjectClickListener(callbacks));
        }
        // MenuTutorials
        view = root.findViewById(R.id.drawer_tutorials);
        if(view != null) {
            view.setOnClickListener(new TutorialsClickListener(callbacks));
        }
        // MenuHelp
        root.findViewById(R.id.drawer_help).setOnClickListener(new HelpClickListener(callbacks));
        // DarkModeSwitch
        Switch darkModeSwitch = root.findViewById(R.id.dark_mode_swtich);
        // Unlike the rows above, drawer_help, dark_mode_swtich and dark_mode_text are used without
        // null checks, so the layout must contain them.
        final boolean darkMode = Prefs.getDarkMode(activity);
        // The switch is checked before its listener is attached, so restoring the stored value
        // does not call onDarkModeChanged.
        darkModeSwitch.setChecked(darkMode);
        // DarkMode text
        TextView darkModeText = root.findViewById(R.id.dark_mode_text);
        int stringResource = darkMode ? R.string.on : R.string.off;
        darkModeText.setText(stringResource);
        // This listener only forwards the change; the on/off text set above is not refreshed here.
        darkModeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean darkMode)
            {
                callbacks.onDarkModeChanged(darkMode);
            }
        });
        // GridSwitch
        Switch gridSwitch = root.findViewById(R.id.grid_visible_switch);
        if(gridSwitch != null)
        {
            boolean showGrid = Prefs.getShowGrid(activity);
            // As with dark mode, the initial setChecked happens before the listener exists, so no
            // callback fires at startup.
            gridSwitch.setChecked(showGrid);
            ((TextView) root.findViewById(R.id.grid_visible)).setText(showGrid ? R.string.on : R.string.off);
            gridSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isGrid)
                {
                    // Grid changes have no accept result, so the label simply follows the new
                    // switch state.
                    callbacks.onGridVisibleChanged(isGrid);
                    ((TextView) root.findViewById(R.id.grid_visible)).setText(isGrid ? R.string.on : R.string.off);
                }
            });
        }
        // SnapSwitch
        final Switch snapSwitch = root.findViewById(R.id.snap_switch);
        if(snapSwitch != null)
        {
            boolean snapping = Prefs.getEnableSnapping(activity);
            snapSwitch.setChecked(snapping);
            ((TextView) root.findViewById(R.id.snapping_text)).setText(snapping ? R.string.on : R.string.off);
            snapSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean variable)
                {
                    // Example: turning the switch on while the callback returns false shows off
                    // and then unchecks the switch. Turning it off always shows off, whatever the
                    // callback returns.
                    boolean accepted = callbacks.onSnappingChanged(variable);
                    ((TextView) root.findViewById(R.id.snapping_text)).setText(variable && accepted ? R.string.on : R.string.off);
                    // the callback may refuse to enable snapping
                    if(variable && !accepted) {
                        // Unchecking from inside this listener does not fire it again.
                        snapSwitch.setChecked(false);
                    }
                }
            });
        }
        // VibrationSwitch
        final Switch vibrationSwitch = root.findViewById(R.id.vibration_switch);
        if(vibrationSwitch != null)
        {
            boolean vibration = Prefs.getEnableVibration(activity);
            vibrationSwitch.setChecked(vibration);
            ((TextView) root.findViewById(R.id.vibration_text)).setText(vibration ? R.string.on : R.string.off);
            vibrationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean variable)
                {
                    // This uses the same accept-or-revert handling as snapping: the label reads on
                    // only when variable and accepted are both true.
                    boolean accepted = callbacks.onVibrationChanged(variable);
                    ((TextView) root.findViewById(R.id.vibration_text)).setText(variable && accepted ? R.string.on : R.string.off);
                    // the callback may refuse to enable vibration
                    if(variable && !accepted) {
                        // Unchecking from inside this listener does not fire it again.
                        vibrationSwitch.setChecked(false);
                    }
                }
            });
        }
        // LabelsVisibilitySwitch
        Switch labelsSwitch = root.findViewById(R.id.labels_visibility_switch);
        if(labelsSwitch != null)
        {
            boolean showLabels = Prefs.getLabelsVisible(activity);
            labelsSwitch.setChecked(showLabels);
            ((TextView) root.findViewById(R.id.labels_visibility_text)).setText(showLabels ? R.string.on : R.string.off);
            labelsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean variable)
                {
                    // Like the grid switch, labels visibility has no accept result, and the label
                    // mirrors the switch.
                    callbacks.onLabelsVisibilityChanged(variable);
                    ((TextView) root.findViewById(R.id.labels_visibility_text)).setText(variable ? R.string.on : R.string.off);
                }
            });
        }
        // UnitsRadioGroup
        RadioGroup unitsGroup = root.findViewById(R.id.units_radio_group);
        if(unitsGroup != null)
        {
            // Any stored unit other than MM selects the inches button. This check runs before the
            // listener is set, so onUnitsChanged is not called for it.
            unitsGroup.check(Prefs.getUnits(activity) == Ruler.Unit.MM ? R.id.mm_toggle : R.id.inches_toggle);
            unitsGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId)
                {
                    Ruler.Unit units;
                    if(checkedId == R.id.mm_toggle) {
                        units = Ruler.Unit.MM;
                    } else {
                        // Any other id, such as -1 when the group is cleared, returns without
                        // calling back.
                        if(checkedId != R.id.inches_toggle) {
                            return;
                        }
                        units = Ruler.Unit.INCH;
                    }
                    callbacks.onUnitsChanged(units);
                }
            });
        }
        // ThemeContainers
        int selectedTheme = R.id.theme1_container;
        root.findViewById(R.id.theme1_container).setOnClickListener(new ThemeContainerClickListener(callbacks));
        root.findViewById(R.id.theme2_container).setOnClickListener(new ThemeContainerClickListener(callbacks));
        root.findViewById(R.id.theme3_container).setOnClickListener(new ThemeContainerClickListener(callbacks));
        root.findViewById(R.id.theme4_container).setOnClickListener(new ThemeContainerClickListener(callbacks));
        // Each listener maps the tapped container's id to its style through Prefs.
        root.findViewById(R.id.theme5_container).setOnClickListener(new ThemeContainerClickListener(callbacks));
        root.findViewById(R.id.theme6_container).setOnClickListener(new ThemeContainerClickListener(callbacks));
        root.findViewById(R.id.theme7_container).setOnClickListener(new ThemeContainerClickListener(callbacks));
        // The eighth container uses ThemeSelectionClickListener, whose onClick does the same
        // Prefs.styleForTheme lookup as the other containers' listener.
        root.findViewById(R.id.theme8_container).setOnClickListener(new ThemeSelectionClickListener(callbacks));
        // ThemeSelection
        switch(Prefs.getTheme(activity))
        {
            case R.style.AppTheme2:
                selectedTheme = R.id.theme2_container;
                break;
            case R.style.AppTheme3:
                selectedTheme = R.id.theme3_container;
                break;
            case R.style.AppTheme4:
                selectedTheme = R.id.theme4_container;
                break;
            case R.style.AppTheme5:
                selectedTheme = R.id.theme5_container;
                break;
            case R.style.AppTheme6:
                selectedTheme = R.id.theme6_container;
                break;
            case R.style.AppTheme7:
                selectedTheme = R.id.theme7_container;
                break;
            case R.style.AppTheme8:
                selectedTheme = R.id.theme8_container;
                break;
            default:
                break;
        }
        // Only the matching container is marked selected, and nothing here clears the others.
        root.findViewById(selectedTheme).setSelected(true);
    }

    /**
     * Repeats the constructor's premium-row handling but attaches no listeners, so the rows keep
     * the ones set there.
     */
    public void updatePremiumVisibility(Activity activity, ViewGroup root)
    {
        View view = root.findViewById(R.id.drawer_go_premium);
        if(view != null)
        {
            if(!TrialState.isPremium(activity))
            {
                Boolean oldUserCache = TrialState.oldUserCache;
            }
            view.setVisibility(View.GONE);
        }
        view = root.findViewById(R.id.drawer_go_premium_old_user);
        if(view != null)
        {
            if(!TrialState.isPremium(activity))
            {
                Boolean oldUserCache = TrialState.oldUserCache;
            }
            view.setVisibility(View.GONE);
        }
    }
    /**
     * Implemented by the drawer's host; the listeners wired above call these on taps and switch
     * changes.
     */
    public interface DrawerCallbacks
    {
        void onEditProfileClicked();
        void onGoPremiumClicked();
        void onAvatarFrameClicked();
        void onElectroClicked();
        void onImportProjectClicked();
        void onExportProjectClicked();
        void onTutorialsClicked();
        void onHelpClicked();
        void onDarkModeChanged(boolean enabled);
        void onGridVisibleChanged(boolean visible);
        /**
         * Returns whether the host accepted the change; false for an enable request makes the snap
         * switch uncheck itself.
         */
        boolean onSnappingChanged(boolean enabled);
        /**
         * Returns whether the change was accepted; it drives the same revert logic for the
         * vibration switch.
         */
        boolean onVibrationChanged(boolean enabled);
        void onLabelsVisibilityChanged(boolean visible);
        void onUnitsChanged(Ruler.Unit units);
        /**
         * Receives the style returned by Prefs.styleForTheme for the tapped container's id.
         */
        void onThemeSelected(int style);
    }
}
