/*
 * RecyclerView that reports its width to a WidthListener on every layout pass, even when the width
 * is unchanged. The report comes before its children are laid out, so whatever the listener
 * changes is in place when items are positioned.
 */
package com.jallevex.logiccircuitsimulator.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class RecentsRecyclerView extends RecyclerView {

    public WidthListener widthListener;

    public RecentsRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(WidthListener listener) {
        this.widthListener = listener;
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (widthListener != null) widthListener.onWidthChanged(right - left);
        super.onLayout(changed, left, top, right, bottom);
    }

    public interface WidthListener {
        void onWidthChanged(int width);
    }
}
