package app.drawer;

import app.ruler.Ruler;

/**
 * Default bodies of the DrawerCallbacks entries that a host leaves alone (written for this build
 * from their callers). They get only the callbacks object, no context, so they store nothing; an
 * entry that asks for acceptance is refused, and the drawer switch goes back off.
 */
public final class BannerCallbacks {

    private BannerCallbacks() {
    }

    /** The go-premium entry is hidden; nothing buys or unlocks anything. */
    public static void onGoPremiumClicked(DrawerController.DrawerCallbacks callbacks) {
    }

    public static void onImportProjectClicked(DrawerController.DrawerCallbacks callbacks) {
    }

    public static void onExportProjectClicked(DrawerController.DrawerCallbacks callbacks) {
    }

    public static void onGridVisibleChanged(DrawerController.DrawerCallbacks callbacks, boolean visible) {
    }

    public static void onLabelsVisibilityChanged(DrawerController.DrawerCallbacks callbacks, boolean visible) {
    }

    public static boolean onSnappingChanged(DrawerController.DrawerCallbacks callbacks, boolean enabled) {
        return false;
    }

    public static boolean onVibrationChanged(DrawerController.DrawerCallbacks callbacks, boolean enabled) {
        return false;
    }

    public static void onUnitsChanged(DrawerController.DrawerCallbacks callbacks, Ruler.Unit units) {
    }
}
