/*
 * A row of six swatch containers, each tied to one accent color resource, that reports taps and
 * marks the current color. A tap passes that accent's resolved color to ColorListener but does not
 * change the selection itself; the selection moves only when setSelectedColor is called.
 * setSelectedColor may run before inflation: it then only stores the value, and onFinishInflate
 * applies it once the swatches exist.
 */
package com.jallevex.logiccircuitsimulator.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.jallevex.logiccircuitsimulator.R;

public class ColorPicker extends LinearLayout {

    /**
     * This holds a raw color int, compared for equality against each resolved accent resource.
     */
    public int selectedColor;
    /**
     * Swatch clicks call this without a null check, so it must be set before any swatch can be
     * tapped.
     */
    public ColorListener listener;

    public ColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        findViewById(R.id.color1_container).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onColorPicked(getResources().getColor(R.color.accent_1));
            }
        });
        findViewById(R.id.color2_container).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onColorPicked(getResources().getColor(R.color.accent_2));
            }
        });
        findViewById(R.id.color3_container).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onColorPicked(getResources().getColor(R.color.accent_3));
            }
        });
        findViewById(R.id.color4_container).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onColorPicked(getResources().getColor(R.color.accent_4));
            }
        });
        findViewById(R.id.color5_container).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onColorPicked(getResources().getColor(R.color.accent_5));
            }
        });
        findViewById(R.id.color6_container).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onColorPicked(getResources().getColor(R.color.accent_6));
            }
        });
        setSelectedColor(selectedColor);
    }

    public void setListener(ColorListener listener) {
        this.listener = listener;
    }

    /**
     * All six swatches are cleared, then every swatch whose accent equals the value is marked. A
     * color that matches no accent leaves none selected, and if two accents resolve to the same
     * value, both swatches are marked. For example, passing the accent_3 color marks only
     * color3_container.
     */
    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
        // Before inflation the containers are not in the tree yet, so only the field is updated
        // here.
        if (findViewById(R.id.color1_container) == null) {
            return;
        }
        findViewById(R.id.color1_container).setSelected(false);
        findViewById(R.id.color2_container).setSelected(false);
        findViewById(R.id.color3_container).setSelected(false);
        findViewById(R.id.color4_container).setSelected(false);
        findViewById(R.id.color5_container).setSelected(false);
        findViewById(R.id.color6_container).setSelected(false);
        if (selectedColor == getResources().getColor(R.color.accent_1)) {
            findViewById(R.id.color1_container).setSelected(true);
        }
        if (selectedColor == getResources().getColor(R.color.accent_2)) {
            findViewById(R.id.color2_container).setSelected(true);
        }
        if (selectedColor == getResources().getColor(R.color.accent_3)) {
            findViewById(R.id.color3_container).setSelected(true);
        }
        if (selectedColor == getResources().getColor(R.color.accent_4)) {
            findViewById(R.id.color4_container).setSelected(true);
        }
        if (selectedColor == getResources().getColor(R.color.accent_5)) {
            findViewById(R.id.color5_container).setSelected(true);
        }
        if (selectedColor == getResources().getColor(R.color.accent_6)) {
            findViewById(R.id.color6_container).setSelected(true);
        }
    }

    public interface ColorListener {
        void onColorPicked(int color);
    }
}
