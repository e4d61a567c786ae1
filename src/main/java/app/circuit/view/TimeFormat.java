package app.circuit.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.text.Html;
import android.text.Spanned;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

/**
 * Shared helpers (written for this build from their callers): time labels, table copies, the PLA
 * preset planes, hint/usage/rating flags in the activity's preferences, and bundled HTML pages.
 * Times are in microseconds, the unit of AnimationClock ticks (a timer's periodMillis * 1000).
 */
public class TimeFormat {

    /**
     * Short label: under 1 ms in µs, under 1 s in ms, else seconds with up to two decimals.
     */
    public static String format(double micros) {
        double abs = Math.abs(micros);
        if (abs < 1000) {
            return trim(micros) + " µs";
        }
        if (abs < 1000000) {
            return trim(micros / 1000) + " ms";
        }
        return trim(micros / 1000000) + " s";
    }

    public static String formatMillis(double micros) {
        return format(micros);
    }

    public static String formatTime(double micros) {
        return format(micros);
    }

    public static String formatDuration(double micros) {
        return format(micros);
    }

    private static String trim(double value) {
        String text = String.format(Locale.US, "%.2f", value);
        while (text.endsWith("0")) text = text.substring(0, text.length() - 1);
        return text.endsWith(".") ? text.substring(0, text.length() - 1) : text;
    }

    public static boolean[][] copyMatrix(boolean[][] matrix) {
        boolean[][] copy = new boolean[matrix.length][];
        for (int i = 0; i < matrix.length; i++) {
            copy[i] = matrix[i].clone();
        }
        return copy;
    }

    public static boolean[][] deepCopy(boolean[][] matrix) {
        return copyMatrix(matrix);
    }

    public static boolean[][] copy(boolean[][] matrix) {
        return copyMatrix(matrix);
    }

    public static float[] copyArray(float[] array) {
        return array.clone();
    }

    /**
     * Preset planes of the 4-input, 8-output PLA/PAL/ROM: 16 lines; an AND line has two entries
     * per input (direct, inverted), an OR line one entry per output. The programmable planes
     * start empty.
     */
    public static boolean[][] defaultAndPlane() {
        return new boolean[16][8];
    }

    public static boolean[][] secondAndPlane() {
        return new boolean[16][8];
    }

    public static boolean[][] defaultOrPlane() {
        return new boolean[16][8];
    }

    public static boolean[][] thirdOrPlane() {
        return new boolean[16][8];
    }

    /**
     * The fixed plane: line r is the minterm r of the inputs (bit i set picks entry 2i, clear picks
     * 2i + 1), the ROM's address decoder; as a PAL's OR plane, column c gathers those same lines.
     */
    public static boolean[][] sharedPlane() {
        boolean[][] plane = new boolean[16][8];
        for (int r = 0; r < 16; r++) {
            for (int i = 0; i < 4; i++) {
                plane[r][2 * i + (((r >> i) & 1) == 1 ? 0 : 1)] = true;
            }
        }
        return plane;
    }

    public static boolean wasHintShown(Activity activity, int hint) {
        return activity.getPreferences(Context.MODE_PRIVATE).getBoolean("hint_shown_" + hint, false);
    }

    public static void markHintShown(Activity activity, int hint) {
        activity.getPreferences(Context.MODE_PRIVATE).edit().putBoolean("hint_shown_" + hint, true).apply();
    }

    /**
     * Stores whether the help of a topic is shown; commit writes at once instead of in the
     * background.
     */
    public static void setHelpEnabled(Activity activity, int topic, boolean enabled, boolean commit) {
        SharedPreferences.Editor editor = activity.getPreferences(Context.MODE_PRIVATE).edit();
        editor.putBoolean("help_enabled_" + topic, enabled);
        if (commit) editor.commit();
        else editor.apply();
    }

    public static int getUsagePoints(Activity activity) {
        return activity.getPreferences(Context.MODE_PRIVATE).getInt("usage_points", 0);
    }

    public static void addUsagePoints(Activity activity, int points) {
        SharedPreferences prefs = activity.getPreferences(Context.MODE_PRIVATE);
        prefs.edit().putInt("usage_points", prefs.getInt("usage_points", 0) + points).apply();
    }

    public static boolean hasRated(Activity activity) {
        return activity.getPreferences(Context.MODE_PRIVATE).getBoolean("rated", false);
    }

    public static void setRated(Activity activity, boolean rated) {
        activity.getPreferences(Context.MODE_PRIVATE).edit().putBoolean("rated", rated).apply();
    }

    public static boolean hasMicPermission(Activity activity) {
        return activity.checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Reads an HTML file from the assets; a missing file gives empty text.
     */
    public static Spanned loadHtml(Context context, String assetName) {
        String html = "";
        try (InputStream in = context.getAssets().open(assetName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            html = out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
    }
}
