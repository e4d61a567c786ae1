/*
 * Keeps the app's user settings in static fields that act as a process-wide cache over an
 * Activity's private SharedPreferences. Each getter reads its key only while its field is null and
 * returns the cached value after that. Each setter or increment writes the key with apply() and
 * then overwrites the field, so later getters never reread storage. The avatar follows the same
 * pattern but is backed by a PNG under the app's files directory. When no avatar can be decoded, a
 * placeholder is drawn and saved instead.
 */
package app.circuit.view;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.jallevex.logiccircuitsimulator.R;

import app.ruler.Ruler;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class Prefs {

    /**
     * Null until getAvatar or saveAvatar fills it, then shared by every caller.
     */
    public static Bitmap avatar;
    public static String username, lastMessage;
    /**
     * Boxed types throughout, so null means the value has not been loaded yet.
     */
    public static Long lastSeen, goPremiumClosedTimes;
    /**
     * Once loaded, theme holds a style resource id, not the stored 1–8 number.
     */
    public static Integer theme, launchTimes, showScroll;
    public static Ruler.Unit units;
    public static Boolean darkMode,
            showGrid,
            labelsVisible,
            enableSnapping,
            enableVibration,
            shownOnce,
            showLoading,
            eulaAccepted,
            eulaAccepted2;
    
    /**
     * Returns the cache if it is set, else decodes avatar/avatar.png, else builds a default.
     * Decoding errors are swallowed, so a missing or broken file falls through to the default.
     */
    public static Bitmap getAvatar(Context context) {
        if(avatar == null)
            try {
                avatar = BitmapFactory.decodeFile(context.getFilesDir() + "/avatar/avatar.png");
            } catch (Throwable ignored) {}
    
        // BitmapFactory.decodeFile returns null when the file is absent or undecodable, which
        // leads here.
        if(avatar == null) {
            int size = context.getResources().getDimensionPixelSize(R.dimen.profile_edit_change_size);
            Drawable ic_user = context.getDrawable(R.drawable.ic_user);

            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // The icon is half the square and shifted by a quarter, so it sits centred: for size
            // 200 it spans 50..150 on both axes.
            ic_user.setBounds(0, 0,  size / 2, size / 2);
            canvas.translate(size / 4, size / 4);
            canvas.drawColor(Color.TRANSPARENT);

            ic_user.draw(canvas);
    
            // Cached before saving, so the placeholder is still returned if writing it to disk
            // fails.
            avatar = bitmap;
            saveAvatar(context, bitmap);
        }
        
        return avatar;
    }
    
    /**
     * Returns -1 when nothing is stored, so the first incrementLaunchTimes stores 0.
     */
    public static int getLaunchTimes(Activity activity) {
        if(launchTimes == null) {
            // getPreferences uses a file named after the calling Activity class. Once the field is
            // filled, the cached value is returned whichever Activity asks.
            SharedPreferences prefs = activity.getPreferences(Context.MODE_PRIVATE);
            launchTimes = prefs.getInt("launch_times", -1);
        }
        return launchTimes;
    }
    
    public static String getUsername(Activity activity) {
        if(username == null) {
            SharedPreferences prefs = activity.getPreferences(Context.MODE_PRIVATE);
            // With nothing stored, the fallback is the app's localized user string.
            username = prefs.getString("username", activity.getString(R.string.user));
        }
        return username;
    }
    
    public static int getShowScroll(Activity activity) {
        if(showScroll == null) {
            SharedPreferences prefs = activity.getPreferences(Context.MODE_PRIVATE);
            showScroll = prefs.getInt("show_scroll", 0);
        }
        return showScroll;
    }
    
    /**
     * Maps the stored number to a style: 2–8 pick AppTheme2–AppTheme8, while 1 (the default) and
     * any other value pick AppTheme.
     */
    public static int getTheme(Activity activity) {
        if(theme == null) {
            SharedPreferences prefs = activity.getPreferences(Context.MODE_PRIVATE);
            // The field briefly holds the stored number as the switch selector and is then
            // overwritten with the style id.
            switch (theme = prefs.getInt("theme", 1)) {
                case 2:
                    theme = R.style.AppTheme2;
                    break;
                case 3:
                    theme = R.style.AppTheme3;
                    break;
                case 4:
                    theme = R.style.AppTheme4;
                    break;
                case 5:
                    theme = R.style.AppTheme5;
                    break;
                case 6:
                    theme = R.style.AppTheme6;
                    break;
                case 7:
                    theme = R.style.AppTheme7;
                    break;
                case 8:
                    theme = R.style.AppTheme8;
                    break;
                default:
                    theme = R.style.AppTheme;
            }
        }
        return theme;
    }
    
    /**
     * Turns the id of a theme container view into the matching style, following the same numbering
     * as getTheme. Unknown ids fall back to AppTheme.
     */
    public static int styleForTheme(int id) {
        switch (id) {
            case R.id.theme2_container:
                return R.style.AppTheme2;
            case R.id.theme3_container:
                return R.style.AppTheme3;
            case R.id.theme4_container:
                return R.style.AppTheme4;
            case R.id.theme5_container:
                return R.style.AppTheme5;
            case R.id.theme6_container:
                return R.style.AppTheme6;
            case R.id.theme7_container:
                return R.style.AppTheme7;
            case R.id.theme8_container:
                return R.style.AppTheme8;
            default:
                return R.style.AppTheme;
        }
    }
    
    public static Ruler.Unit getUnits(Activity activity) {
        if(units == null) {
            SharedPreferences prefs = activity.getPreferences(Context.MODE_PRIVATE);
            // valueOf throws IllegalArgumentException if the stored string is not a constant name.
            // setUnits stores toString(), which for this enum is the constant name, so its values
            // read back.
            units = Ruler.Unit.valueOf(prefs.getString("units", "MM"));
        }
        return units;
    }
    
    /**
     * Reads through getLaunchTimes so the cache is filled first; with nothing stored, -1 + 1
     * stores 0.
     */
    public static void incrementLaunchTimes(Activity activity) {
        int launchTimes = getLaunchTimes(activity) + 1;
        SharedPreferences prefs = activity.getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("launch_times", launchTimes);
        // apply() writes asynchronously, so the assignment below is what makes the new count
        // visible to getters at once.
        editor.apply();
        Prefs.launchTimes = launchTimes;
    }
    
    /**
     * Same read-increment-write as incrementLaunchTimes but starting from 0, so the first call
     * stores 1.
     */
    public static void incrementShowScroll(Activity activity) {
        int showScroll = getShowScroll(activity) + 1;
        SharedPreferences prefs = activity.getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("show_scroll", showScroll);
        editor.apply();
        Prefs.showScroll = showScroll;
    }
    
    public static boolean getDarkMode(Activity activity) {
        if(darkMode == null) {
            SharedPreferences prefs = activity.getPreferences(Context.MODE_PRIVATE);
            darkMode = prefs.getBoolean("dark_mode", false);
        }
        return darkMode;
    }
    
    public static boolean getEulaAccepted2(Activity activity) {
        if(eulaAccepted2 == null) {
            SharedPreferences prefs = activity.getPreferences(Context.MODE_PRIVATE);
            eulaAccepted2 = prefs.getBoolean("eula_accepted2", false);
        }
        return eulaAccepted2;
    }
    
    public static boolean getEulaAccepted(Activity activity) {
        if(eulaAccepted == null) {
            SharedPreferences prefs = activity.getPreferences(Context.MODE_PRIVATE);
            eulaAccepted = prefs.getBoolean("eula_accepted", false);
        }
        return eulaAccepted;
    }
    
    /**
     * Grid, labels, snapping and vibration default to true when unset; dark mode, loading and both
     * EULA flags default to false.
     */
    public static boolean getShowGrid(Activity activity) {
        if(showGrid == null) {
            SharedPreferences prefs = activity.getPreferences(Context.MODE_PRIVATE);
            showGrid = prefs.getBoolean("show_grid", true);
        }
        return showGrid;
    }
    
    public static boolean getShowLoading(Activity activity) {
        if(showLoading == null) {
            SharedPreferences prefs = activity.getPreferences(Context.MODE_PRIVATE);
            showLoading = prefs.getBoolean("show_loading", false);
        }
        return showLoading;
    }
    
    public static boolean getLabelsVisible(Activity activity) {
        if(labelsVisible == null) {
            SharedPreferences prefs = activity.getPreferences(Context.MODE_PRIVATE);
            labelsVisible = prefs.getBoolean("labels_visible", true);
        }
        return labelsVisible;
    }
    
    public static boolean getEnableSnapping(Activity activity) {
        if(enableSnapping == null) {
            SharedPreferences prefs = activity.getPreferences(Context.MODE_PRIVATE);
            enableSnapping = prefs.getBoolean("enable_snapping", true);
        }
        return enableSnapping;
    }
    
    /**
     * Not cached: the boolean resource is read on every call.
     */
    public static boolean isTablet(Context context) {
        return  context.getResources().getBoolean(R.bool.isTablet);
    }
    
    public static boolean getEnableVibration(Activity activity) {
        if(enableVibration == null) {
            SharedPreferences prefs = activity.getPreferences(Context.MODE_PRIVATE);
            enableVibration = prefs.getBoolean("enable_vibration", true);
        }
        return enableVibration;
    }
    
    /**
     * Writes the bitmap as a PNG to files/avatar/avatar.png and updates the cache only after the
     * stream closes. Any Throwable is swallowed, leaving the previous cache untouched.
     */
    public static void saveAvatar(Context context, Bitmap avatar) {
        try {
            File file;
            File dir = new File(context.getFilesDir() + "/avatar");
            // A missing directory is created along with a fresh empty file. If the directory
            // exists, the file is opened in place and FileOutputStream truncates it.
            if(!dir.exists()) {
                dir.mkdirs();
                file = new File(dir + "/avatar.png");
                file.delete();
                file.createNewFile();
            } else
                file = new File(dir + "/avatar.png");
            OutputStream os;
            try {
                os = new FileOutputStream(file);
            } catch (FileNotFoundException e) {
                file.delete();
                file.createNewFile();
                os = new FileOutputStream(file);
            }
            // The quality of 100 has no effect for PNG, which is lossless.
            avatar.compress(Bitmap.CompressFormat.PNG, 100, os);
            os.close();
            Prefs.avatar = avatar;
        } catch (Throwable ignored) {}
    }
    
    /**
     * Each setter writes with apply() and updates the cache at once, so the next getter returns
     * the new value without rereading.
     */
    public static void setDarkMode(Activity activity, boolean darkMode) {
        SharedPreferences prefs = activity.getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("dark_mode", darkMode);
        editor.apply();
        Prefs.darkMode = darkMode;
    }
    
    public static void setShowGrid(Activity activity, boolean showGrid) {
        SharedPreferences prefs = activity.getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("show_grid", showGrid);
        editor.apply();
        Prefs.showGrid = showGrid;
    }
    
    public static void setLabelsVisible(Activity activity, boolean labelsVisible) {
        SharedPreferences prefs = activity.getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("labels_visible", labelsVisible);
        editor.apply();
        Prefs.labelsVisible = labelsVisible;
    }
    
    public static void setEnableSnapping(Activity activity, boolean enableSnapping) {
        SharedPreferences prefs = activity.getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("enable_snapping", enableSnapping);
        editor.apply();
        Prefs.enableSnapping = enableSnapping;
    }
    
    /**
     * Stores the enum name so getUnits can rebuild it with valueOf; a null units throws before
     * anything is written.
     */
    public static void setUnits(Activity activity, Ruler.Unit units) {
        SharedPreferences prefs = activity.getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("units", units.toString());
        editor.apply();
        Prefs.units = units;
    }
    
    public static void setEnableVibration(Activity activity, boolean enableVibration) {
        SharedPreferences prefs = activity.getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("enable_vibration", enableVibration);
        editor.apply();
        Prefs.enableVibration = enableVibration;
    }
}
