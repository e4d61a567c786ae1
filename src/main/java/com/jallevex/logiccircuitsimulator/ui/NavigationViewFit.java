package com.jallevex.logiccircuitsimulator.ui;

import android.content.Context;
import android.util.AttributeSet;

import b.g.j.l;

import c.c.a.a.s.c_2;

/**
 * The call runs in the constructor, before any layout pass.
 */
public class NavigationViewFit extends c_2 {

    public NavigationViewFit(Context context, AttributeSet attrs) {
        super(context, attrs);
        l.i(this, null);
    }

}
