/*
 * Clears the window-insets listener set through ViewCompat while NavigationView was being built,
 * so the view no longer handles insets that way.
 */
package com.jallevex.logiccircuitsimulator.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.view.ViewCompat;

import com.google.android.material.navigation.NavigationView;

public class NavigationViewFit extends NavigationView {

    public NavigationViewFit(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewCompat.setOnApplyWindowInsetsListener(this, null);
    }

}
