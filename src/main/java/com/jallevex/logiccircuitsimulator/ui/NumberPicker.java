/*
 * Shows one string from a list, with plus and minus buttons that step through it and dim to half
 * alpha at their end of the list. setOptions uses views found in onFinishInflate, so it must run
 * after inflation. getSelection returns the index, not the string.
 */
package com.jallevex.logiccircuitsimulator.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jallevex.logiccircuitsimulator.R;

import java.util.ArrayList;
import java.util.Objects;

public class NumberPicker extends FrameLayout {

    public TextView valueText;
    public View plusButton;
    public View minusButton;
    public int selectedIndex;
    public ArrayList<String> values = new ArrayList<>();

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Takes the index of the first entry equal to initialValue, null-safe through Objects.equals,
     * or 0 if none matches. For ["1","2","4"] with "4" the index is 2, so plus is dimmed and minus
     * is not.
     */
    public void setOptions(ArrayList<String> values, String initialValue) {
        this.values = values;
        selectedIndex = 0;
        for (String s : values) {
            if (Objects.equals(s, initialValue)) break;
            selectedIndex++;
        }
        if (selectedIndex == values.size()) selectedIndex = 0;
        valueText.setText(values.get(selectedIndex));

        // Dim the button that cannot move further
        minusButton.setAlpha(selectedIndex == 0 ? 0.5f : 1);
        plusButton.setAlpha(selectedIndex == values.size() - 1 ? 0.5f : 1);
    }

    public int getSelection() {
        return selectedIndex;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        valueText = findViewById(R.id.num_picker_text_view);
        plusButton = findViewById(R.id.num_picker_pos);
        plusButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The alpha changes come before the end check: a step from size-2 lands on the
                // last entry, so plus dims now, and leaving index 0 restores minus.
                if (selectedIndex == 0) minusButton.setAlpha(1);
                if (selectedIndex == values.size() - 2) plusButton.setAlpha(0.5f);
                if (selectedIndex == values.size() - 1) return;
                selectedIndex++;
                valueText.setText(values.get(selectedIndex));
            }
        });
        minusButton = findViewById(R.id.num_picker_neg);
        minusButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirror of the plus logic: leaving the last entry restores plus, and a step from
                // 1 reaches 0, so minus dims.
                if (selectedIndex == values.size() - 1) plusButton.setAlpha(1);
                if (selectedIndex == 1) minusButton.setAlpha(0.5f);
                if (selectedIndex == 0) return;
                selectedIndex--;
                valueText.setText(values.get(selectedIndex));
            }
        });
        // Shows the value only for a non-empty list, so the default empty list is never indexed.
        if (selectedIndex < values.size()) valueText.setText(values.get(selectedIndex));
    }
}
