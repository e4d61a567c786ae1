/*
 * A bottom bar of four tab views that highlights one tab and sends every tab click to one shared
 * listener. The constructor reads the active and inactive colors from the theme. onFinishInflate
 * finds the tabs and re-applies any listener stored earlier. setSelected resets all tabs to the
 * inactive style, then paints the chosen tab in the active color with a bold label. It needs the
 * tab fields, which stay null until inflation finishes.
 */
package com.jallevex.logiccircuitsimulator.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import app.circuit.editor.AttrIds;

import com.jallevex.logiccircuitsimulator.R;

public class BottomNavigationBarView extends FrameLayout {

    /**
     * These tab fields are null before onFinishInflate, and setListener checks this to tell
     * whether clicks can be attached yet.
     */
    public View projectsTab;
    public View learningTab;
    public View tutorialsTab;
    public View sharedTab;

    public OnClickListener listener;
    public int activeColor;
    public int inactiveColor;

    public BottomNavigationBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
                AttrIds.pairAttrs, 0, 0);
        // Colors are read by index into AttrIds.pairAttrs. An attribute the theme lacks yields
        // 0, which is fully transparent.
        activeColor = a.getColor(1, 0);
        inactiveColor = a.getColor(0, 0);
        a.recycle();
    }

    // each tab holds a container whose first child is the icon and second the label
    public final ImageView getIcon(View v) {
        return (AppCompatImageView) ((ViewGroup) (((ViewGroup) v).getChildAt(0)))
                .getChildAt(0);
    }

    /**
     * This returns the second child of the tab's inner container. Like getIcon, it throws
     * ClassCastException if a tab is not nested that way.
     */
    public final TextView getLabel(View v) {
        return (TextView) ((ViewGroup) (((ViewGroup) v).getChildAt(0)))
                .getChildAt(1);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        projectsTab = findViewById(R.id.projects_tab);
        tutorialsTab = findViewById(R.id.tutorials_tab);
        learningTab = findViewById(R.id.learning_tab);
        sharedTab = findViewById(R.id.shared_tab);
        setListener(listener);
    }

    /**
     * The listener is stored before the null check, so a call made before inflation is not lost,
     * because onFinishInflate calls this again with the stored value.
     */
    public void setListener(OnClickListener listener) {
        this.listener = listener;
        if (projectsTab == null) {
            return;
        }
        projectsTab.setOnClickListener(listener);
        tutorialsTab.setOnClickListener(listener);
        learningTab.setOnClickListener(listener);
        sharedTab.setOnClickListener(listener);
    }

    /**
     * id must name a view in this bar laid out like a tab. Resetting all four tabs first clears
     * the previous highlight, whichever tab held it.
     */
    public void setSelected(int id) {
        TextView tv1 = getLabel(projectsTab);
        tv1.setTextColor(inactiveColor);
        tv1.setTypeface(null, Typeface.NORMAL);
        getIcon(projectsTab).setColorFilter(inactiveColor);
        TextView tv2 = getLabel(tutorialsTab);
        tv2.setTextColor(inactiveColor);
        getIcon(tutorialsTab).setColorFilter(inactiveColor);
        tv2.setTypeface(null, Typeface.NORMAL);
        TextView tv3 = getLabel(learningTab);
        tv3.setTextColor(inactiveColor);
        getIcon(learningTab).setColorFilter(inactiveColor);
        tv3.setTypeface(null, Typeface.NORMAL);
        TextView tv4 = getLabel(sharedTab);
        tv4.setTextColor(inactiveColor);
        getIcon(sharedTab).setColorFilter(inactiveColor);
        tv4.setTypeface(null, Typeface.NORMAL);
        View v = findViewById(id);
        v = ((ViewGroup) v).getChildAt(0);
        ImageView iv = (ImageView) ((ViewGroup) v).getChildAt(0);
        TextView tv = (TextView) ((ViewGroup) v).getChildAt(1);
        tv.setTextColor(activeColor);
        // Bold is added on top of the current typeface, while the reset above passed a null
        // typeface, so a deselected tab returns to the default family.
        tv.setTypeface(tv.getTypeface(), Typeface.BOLD);
        iv.setColorFilter(activeColor);
    }
}
