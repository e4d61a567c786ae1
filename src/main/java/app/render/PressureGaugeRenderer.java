/*
 * Draws a SensorLevelSlider as a gauge with three parts: element info text near the upper left
 * (mirrored for right-to-left layouts), a needle drawable rotated by the model's level, and a
 * label with the sensor value in mBar. Each part is drawn after translating the canvas and undoing
 * that translation. As a result, the parts are positioned independently and the canvas is returned
 * unshifted.
 */
package app.render;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;

import app.circuit.element2.SensorLevelSlider;
import app.circuit.view.CircuitPainter;

import com.jallevex.logiccircuitsimulator.R;

public class PressureGaugeRenderer implements Renderer {

    public SensorLevelSlider model;
    public Drawable tickDrawable;
    public float tickAspect;
    public boolean isRtl;

    public PressureGaugeRenderer(Context context, SensorLevelSlider model) {
        this.model = model;
        tickDrawable = context.getDrawable(R.drawable.ic_timer_tick);
        tickAspect = (float) tickDrawable.getIntrinsicWidth() / tickDrawable.getIntrinsicHeight();
        isRtl = context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    @Override
    public void draw(Canvas canvas) {
        float w = model.getRotatedWidth();
        float h = model.getRotatedHeight();

        int tx = (int) (0.28f * w);
        int ty = (int) (0.45f * h);

        if (isRtl) {
            // In right-to-left layouts the x offset is measured from the right edge instead.
            tx = (int) (w - tx);
        }

        canvas.translate(tx, ty);
        CircuitXmlHelper.drawElementInfo(canvas, model, isRtl);
        canvas.translate(-tx, -ty);

        // needle
        tx = (int) (w / 1.95f);
        ty = (int) (0.1f * h);
        canvas.translate(tx, ty);

        int hx = (int) (w / 20);
        int hy = (int) (hx / tickAspect);

        // Bounds run from x = -hx to 0 and are centred vertically, so the drawable's right end
        // sits on the translated origin and rotation swings it around that point.
        tickDrawable.setBounds(-hx, -hy/2, 0, hy /2);

        // Level 0 maps to -45 degrees and level 9 to 225, a 270 degree sweep; level 3 gives 3 / 9
        // * 270 - 45 = 45 degrees, and levels above 9 rotate past 225.
        final int startAngle = -45;
        final int endAngle = 270-45;
        // needle angle for the current level
        final float currentAngle = model.level / 9.0f * (float) (endAngle - startAngle) + startAngle;

        // save and restore keep the rotation from affecting the translations that follow.
        canvas.save();
        canvas.rotate(currentAngle);
        tickDrawable.draw(canvas);
        canvas.restore();

        canvas.translate(-tx, -ty);

        // value label
        tx = (int) (w/2.8f);
        ty = (int) (h*0.68f);
        canvas.translate(tx, ty);
        CircuitPainter.drawLabel(canvas, model.sensorValue+" mBar", 0, 0, Paint.Align.LEFT);
        canvas.translate(-tx, -ty);
    }
}
