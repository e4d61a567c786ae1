/*
 * Lets the user pick a delay from a fixed table of 20 steps with a Slider. The slider position
 * indexes delayMap, the label shows the picked value through TimeFormat, and the submit button
 * reports it to the DelayListener. setData may come before or after inflation: it stores
 * initialDelay and syncs the slider only once onFinishInflate has found it, and onFinishInflate
 * syncs on its own.
 */
package com.jallevex.logiccircuitsimulator.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.circuit.view.TimeFormat;

import com.jallevex.logiccircuitsimulator.R;

import java.util.HashMap;
import java.util.Map;

public class TimerSetup extends LinearLayout implements Slider.ChangeListener {
    public int initialDelay;
    public DelayListener listener;
    public Slider slider;
    public TextView delayLabel;

    /**
     * Maps slider position to delay, rising from 100 to 120000: steps of 100 up to 500, steps of
     * 1000 up to 10000, then larger jumps.
     */
    public HashMap<Integer, Integer> delayMap = new HashMap<Integer, Integer>() {{
        put(0,100);
        put(1,200);
        put(2,300);
        put(3,400);
        put(4,500);
        put(5,1000);
        put(6,2000);
        put(7,3000);
        put(8,4000);
        put(9,5000);
        put(10,6000);
        put(11,7000);
        put(12,8000);
        put(13,9000);
        put(14,10000);
        put(15,20000);
        put(16,30000);
        put(17,60000);
        put(18,90000);
        put(19,120000);

    }};

    /**
     * A position missing from the table falls back to 1000.
     */
    private int getSelectedDelay() {
        Integer delay = delayMap.get(slider.getSelectedPos());
        return delay == null ? 1000 : delay;
    }

    @Override
    public void onValueChanged(int i) {
        delayLabel.setText(TimeFormat.format(getSelectedDelay()*1000));
    }

    /**
     * Finds the position whose delay equals initialDelay, so setData(3000) selects position 7. If
     * no entry matches, the slider keeps its current position and the label shows that position's
     * delay.
     */
    public final void updateView() {
        for (Map.Entry<Integer, Integer> entry : delayMap.entrySet()) {
            if (entry.getValue() == initialDelay) {
                slider.setSelectedPos(entry.getKey());
                break;
            }
        }
        delayLabel.setText(TimeFormat.format(getSelectedDelay()*1000));
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        slider = findViewById(R.id.timer_delay_slider);
        // The step count attribute cannot reach the slider, so the delay table sets it.
        slider.stepCount = delayMap.size();
        slider.setOnChangedListener(this);
        findViewById(R.id.timer_setup_submit).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                notifySelected(TimerSetup.this);
            }
        });
        delayLabel = findViewById(R.id.setup_timer_delay_ms);
        updateView();
    }

    /**
     * Needs listener to be set through setListener before the submit button is tapped.
     */
    public static void notifySelected(TimerSetup timerSetup) {
        timerSetup.listener.onDelaySelected(timerSetup.getSelectedDelay());
    }

    public TimerSetup(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public void setData(int i) {
        this.initialDelay = i;
        if (this.slider != null) {
            updateView();
        }
    }

    public void setListener(DelayListener delayListener) {
        this.listener = delayListener;
    }

    public interface DelayListener {
        void onDelaySelected(int i);
    }
}
