/*
 * Draws a timer element as a half-circle dial with a rotating pointer and a time label. Elements
 * that are not a ConfigurableElement count as clocks. The same progressFactor drives both the
 * label and the pointer angle.
 */
package app.render;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import app.circuit.element2.ConfigurableElement;
import app.circuit.element2.TimerElement;
import app.circuit.view.CircuitPainter;
import app.circuit.view.ElementResources;
import app.circuit.view.TimeFormat;

import com.jallevex.logiccircuitsimulator.R;

public class TimerRenderer implements Renderer {

    public TimerElement timer;
    public Paint paint;
    public Drawable ticker;
    public float tickerAS;
    public boolean isClock;

    public TimerRenderer(Context c, TimerElement component) {
        this.timer = component;
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(ElementResources.strokeWidth);

        ticker = c.getDrawable(R.drawable.ic_timer_tick);


        tickerAS = (float)ticker.getIntrinsicWidth()/(float)ticker.getIntrinsicHeight();

        isClock = !(component instanceof ConfigurableElement);
    }

    @Override
    public void draw(Canvas canvas) {
        boolean active = timer.enabled;

        paint.setColor(active ? ElementResources.dotColorConnected : ElementResources.dotColorIdle);
        float progressFactor = timer.timer.progress;

        // While active, a clock shows a full dial, and a configurable timer shows the remaining
        // share, so progress 0.25 shows 0.75. Inactive timers show the raw progress.
        if (isClock) {
            if (active) progressFactor = 1f;
        } else {
            if (active) progressFactor = 1 - progressFactor;
        }


        float sizeX = timer.getRotatedWidth();
        float sizeY = timer.getRotatedHeight();
        int size = (int) (sizeX / 3f);

        // Label in milliseconds: periodMillis 2 at factor 0.5 gives 1000.
        CircuitPainter.drawLabel(canvas, TimeFormat.format(timer.periodMillis * progressFactor * 1000), sizeX / 2f, sizeY - sizeY / 5f, Paint.Align.LEFT);


        canvas.save();
        int off = (int) ((sizeX - size) / 2f);
        canvas.translate(off, off * 1.5f);
        canvas.drawArc(0f, 0f, size, size, 0f, -180f, false, paint);
        int tickerSize = size / 2;
        int tickerH = (int) (tickerSize / tickerAS);
        // The bounds lie left of the origin, so after the move to the arc center the pointer
        // starts at the arc's left end. Rotating by progressFactor*180 swings it across the top,
        // and it reaches the right end at 1.
        ticker.setBounds(-tickerSize, -tickerH / 2, 0, tickerH / 2);
        canvas.translate(size / 2f, size / 2f);
        canvas.rotate(progressFactor * 180f);
        ticker.draw(canvas);

        canvas.restore();
    }

}
