/*
 * A themed button made of an icon, a text label and a selection background, whose colors follow
 * two flags. The constructor reads colors, resource ids, text and text size from the theme by
 * index. onFinishInflate applies them to the child views and runs updateColors once.
 * setSelectedControl repaints only when the selected flag actually changes.
 */
package com.jallevex.logiccircuitsimulator.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.circuit.editor.AttrIds;

import com.jallevex.logiccircuitsimulator.R;

public class Control extends FrameLayout {

    public int iconRes;
    public int backgroundRes;
    public String text;
    public float textSize;
    public int enabledTextColor;
    public int disabledTextColor;
    public int enabledIconColor;
    public int selectedColor;
    public int disabledIconColor;

    public Control(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
                AttrIds.nineAttrs, 0, 0);
        enabledTextColor = a.getColor(4, 0);
        disabledTextColor = a.getColor(1, 0);
        enabledIconColor = a.getColor(3, 0);
        selectedColor = a.getColor(6, 0);
        disabledIconColor = a.getColor(0, 0);
        iconRes = a.getResourceId(2, 0);
        backgroundRes = a.getResourceId(5, 0);
        text = a.getString(7);
        // This size is in pixels, and onFinishInflate applies it with COMPLEX_UNIT_PX so it is not
        // scaled a second time.
        textSize = a.getDimensionPixelSize(8, 0);
        a.recycle();
    }

    public boolean enabled = true;
    public boolean selected = false;

    /**
     * Selected takes priority over enabled: while selected is true, icon and text use
     * selectedColor even if enabled is false. Otherwise enabled picks the enabled or the disabled
     * color pair. The selection background is shown only while selected.
     */
    public final void updateColors() {
        try {
            Drawable iconBackground = findViewById(R.id.icon).getBackground();
            if (iconBackground != null) {
                // mutate() gives this view its own drawable state, so the tint does not spread to
                // other views that use the same icon resource.
                iconBackground.mutate().setTint(
                        selected ? selectedColor : enabled ? enabledIconColor : disabledIconColor
                );
            }
            ((TextView) findViewById(R.id.text))
                    .setTextColor(selected ? selectedColor : enabled ? enabledTextColor :
                            disabledTextColor);
            findViewById(R.id.background_select).setVisibility(selected ? VISIBLE : GONE);
        } catch (Throwable ignored) {}
        invalidate();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        findViewById(R.id.icon).setBackgroundResource(iconRes);
        findViewById(R.id.background_select).setBackgroundResource(backgroundRes);
        ((TextView) findViewById(R.id.text)).setText(text);
        ((TextView) findViewById(R.id.text)).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        if (noForeground) {
            setForeground(null);
        }
        updateColors();
    }

    public void setSelectedControl(boolean selectedControl) {
        if (selected != selectedControl) {
            selected = selectedControl;
            updateColors();
        }
    }

    public boolean noForeground = false;

}
