/*
 * A bottom sheet behavior that snaps the sheet fully open when a nested scroll ends after the
 * sheet was pulled partway up. A callback records the latest slide offset, and onStopNestedScroll
 * checks it.
 */
package com.jallevex.logiccircuitsimulator.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public class CustomBottomSheetBehaviour<V extends View> extends BottomSheetBehavior<V> {

    public CustomBottomSheetBehaviour(Context context, AttributeSet attrs) {
        super(context, attrs);
        BottomSheetBehavior.BottomSheetCallback bottomSheetCallback =
                new BottomSheetBehavior.BottomSheetCallback() {
                    @Override
                    public void onSlide(View bottomSheet, float slideOffset) {
                        CustomBottomSheetBehaviour.this.slideOffset = slideOffset;
                    }
                    @Override
                    public void onStateChanged(View bottomSheet, int newState) {}
                };
        addBottomSheetCallback(bottomSheetCallback);
    }

    /**
     * This is the last offset reported by onSlide: 0 at the collapsed height, 1 fully expanded,
     * and negative toward hidden.
     */
    public float slideOffset;

    // once the sheet has been pulled up a bit, finish expanding it
    @Override
    public void onStopNestedScroll(CoordinatorLayout l, V v, View t, int ty) {
        // For example, a release at 0.25 expands the sheet, while at 0.05 the default handling
        // picks the resting state.
        if (slideOffset > 0.1) {
            setState(BottomSheetBehavior.STATE_EXPANDED);
        } else {
            super.onStopNestedScroll(l, v, t, ty);
        }
    }
}
