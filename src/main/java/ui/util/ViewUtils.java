/*
 * Small static helpers for inflating views, making fade animations and building strings; the
 * builder-based helpers mutate the StringBuilder passed in.
 */
package ui.util;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.xmlpull.v1.XmlPullParser;

public class ViewUtils {
    public static float lerp(float x1, float x2, float t, float a) {
        // Returns (x1 - x2) * t + a, so lerp(10, 4, 0.5f, 1) is 4.
        return (x1 - x2)*t + a;
    }

    public static View inflate2(ViewGroup view, int layoutId, ViewGroup parent, boolean hasParent) {
        // Takes the context from the first view but inflates into parent, attaching only when
        // hasParent is true.
        return LayoutInflater.from(view.getContext()).inflate(layoutId, parent, hasParent);
    }

    public static void appendAndSetText(StringBuilder b, int a, TextView v) {
        // The builder keeps growing, so repeated calls accumulate: "n=" followed by 3 and then 4
        // shows "n=34".
        b.append(a);
        v.setText(b.toString());
    }

    public static AlphaAnimation createFadeAnimation(float fromAlpha, float toAlpha, long durationMillis) {
        AlphaAnimation a = new AlphaAnimation(fromAlpha, toAlpha);
        a.setDuration(durationMillis);
        return a;
    }

    public static String appendCount(RecyclerView a, StringBuilder b) {
        b.append(" " + a + ", adapter:" + a.getAdapter() + ", layout:" + a.getLayoutManager() + ", context:" + a.getContext());
        return b.toString();
    }

    public static String concatWithFragment(String a, Fragment b, String c) {
        // A null fragment appears as "null" through string concatenation.
        return a + b + c;
    }

    public static String concat(String a, String b) {
        return a + b;
    }

    public static String concatThree(String a, String b, String c) {
        return a + b + c;
    }

    public static String appendParserPosition(XmlPullParser parser, StringBuilder b, String suffix) {
        b.append(parser.getPositionDescription());
        b.append(suffix);
        return b.toString();
    }

    public static StringBuilder newBuilder(String a) {
        StringBuilder b = new StringBuilder();
        b.append(a);
        return b;
    }

    public static void appendResourceString(TextView view, int stringId, StringBuilder b, String suffix) {
        b.append(view.getContext().getResources().getString(stringId));
        // Returns nothing; the caller reads the result from b.
        b.append(suffix);
    }

}
