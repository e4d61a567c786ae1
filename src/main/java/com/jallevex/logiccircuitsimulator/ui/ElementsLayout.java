/*
 * A palette that turns each child view listed in ElementResources.elementIdToType into a button
 * that reports that view's element type. Map ids that do not exist in this layout are skipped.
 */
package com.jallevex.logiccircuitsimulator.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import app.circuit.view.ElementResources;

public class ElementsLayout extends FrameLayout {

    public ElementClickListener listener;

    public ElementsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        final SparseIntArray elementIdToType = ElementResources.elementIdToType;
        int size = elementIdToType.size();
        for (int i = 0; i < size; i++) {
            // index is captured for each view so its click reads the matching type. The listener
            // is called without a null check, so setInterface must run before the first tap.
            final int index = i;
            View view = findViewById(elementIdToType.keyAt(i));
            if (view != null) {
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onElementClick(v, elementIdToType.valueAt(index));
                    }
                });
            }
        }
    }

    public interface ElementClickListener {
        void onElementClick(View v, int elementType);
    }

    public void setInterface(ElementClickListener listener) {
        this.listener = listener;
    }
}
