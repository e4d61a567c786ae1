/*
 * Plays a timed loading checklist for a named item: three counters for elements, connections and
 * init each climb to a target, one step every 256 ms. When a counter reaches its target, its
 * unchecked view is swapped for its checked one. startLoading sets the targets and starts the
 * ticker, or leaves the start to onFinishInflate if the layout is not inflated yet. Once all three
 * counters are done, the view fades, hides itself and calls the done listener.
 */
package com.jallevex.logiccircuitsimulator.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jallevex.logiccircuitsimulator.R;

public class LoadingScreen extends FrameLayout {

    // Advances one checklist step per tick, then fades the screen out
    public Runnable ticker = new Runnable() {
        @Override
        public void run() {
            if (elemProgress < elemTarget) {
                elemProgress++;
                if (elemProgress == elemTarget) {
                    elemUnchecked.setVisibility(View.GONE);
                    elemChecked.setVisibility(View.VISIBLE);
                }
            } else if (connProgress < connTarget) {
                connProgress++;
                if (connProgress == connTarget) {
                    connUnchecked.setVisibility(View.GONE);
                    connChecked.setVisibility(View.VISIBLE);
                }
            } else if (initProgress < initTarget) {
                initProgress++;
                if (initProgress == initTarget) {
                    initUnchecked.setVisibility(View.GONE);
                    initChecked.setVisibility(View.VISIBLE);
                }
            } else finished = true;
            if (!finished) {
                LoadingScreen.this.postDelayed(ticker, 256);
            } else {
                // The fade runs from 1300 to 1450 ms, so the hide at 1500 ms comes after it ends;
                // the listener then gets a null view.
                LoadingScreen.this.animate().alpha(0f).setDuration(150).setStartDelay(1300);
                LoadingScreen.this.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LoadingScreen.this.setVisibility(GONE);
                        if (doneListener != null) doneListener.onClick(null);
                    }
                }, 1500);
            }
        }
    };
    public TextView nameText;
    public View elemChecked;
    public View elemUnchecked;
    public View connChecked;
    public View connUnchecked;
    public View initChecked;
    public View initUnchecked;

    /**
     * configured means startLoading has run and started means the ticker was posted; together they
     * tell onFinishInflate whether it must post the ticker.
     */
    public boolean configured;
    public boolean started;
    public boolean finished;
    public String loadingName;
    public int elemProgress;
    public int connProgress;
    public int initProgress;
    /**
     * Defaults only: startLoading replaces all three before the ticker can run.
     */
    public int elemTarget = 20;
    public int connTarget = 40;
    public int initTarget = 11;
    public View.OnClickListener doneListener;

    public LoadingScreen(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startLoading(String name, int elements, int connections, View.OnClickListener done) {
        this.configured = true;
        doneListener = done;
        // Element steps are 1 up to 50, 4 above 50 and 8 above 100; connections use 2, 6 and 12 on
        // the same thresholds.
        elemTarget = 1;
        if (elements > 50) elemTarget = 4;
        if (elements > 100) elemTarget = 8;
        connTarget = 2;
        if (connections > 50) connTarget = 6;
        if (connections > 100) connTarget = 12;
        // Math.random() * 3 lies in [0, 3), so after the floor of 1 and the int cast this is 1 or
        // 2; for example 0.8 gives 2.4, then 2.
        initTarget = (int) Math.max(1, Math.random() * 3);
        loadingName = name;
        // Views not inflated yet: onFinishInflate starts the animation
        if (nameText == null) return;
        nameText.setText(name);
        this.postDelayed(ticker, 256);
        started = true;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        nameText = findViewById(R.id.anim_load_name);
        elemChecked = findViewById(R.id.anim_load_elem_checked);
        elemUnchecked = findViewById(R.id.anim_load_elem_unchecked);
        connChecked = findViewById(R.id.anim_load_conn_checked);
        connUnchecked = findViewById(R.id.anim_load_conn_unchecked);
        initChecked = findViewById(R.id.anim_load_init_checked);
        initUnchecked = findViewById(R.id.anim_load_init_unchecked);
        if(!started && configured) {
            nameText.setText(loadingName);
            this.postDelayed(ticker, 256);
            started = true;
        }
    }

}
