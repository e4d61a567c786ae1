/*
 * Draws a SensorIndexSlider as a lever shape near the bottom of the element, with the lever's
 * position following the sensor level.
 */
package app.render;

import android.graphics.Canvas;
import android.graphics.Paint;

import app.circuit.element2.SensorIndexSlider;
import app.circuit.view.ElementResources;
import app.drawer.LeverShape;

public class KnobRenderer implements Renderer {

    public SensorIndexSlider c;

    public LeverShape sw;
    public Paint paint;

    public KnobRenderer(SensorIndexSlider component) {
        this.c = component;
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setStrokeWidth(ElementResources.strokeWidth / 2);
        paint.setColor(ElementResources.dotColorConnected);
    }

    @Override
    public void draw(Canvas canvas) {

        int w = (int) c.getRotatedWidth();
        int h = (int) c.getRotatedHeight();


        int lsize = w / 2;
        float lx = (w - lsize) / 2;
        float ly = h * 0.82f;

        {
            int lheigh = h / 9;
            // The lever is created and configured on the first draw with that draw's sizes, then
            // reused on later draws.
            if (sw == null) {
                sw = new LeverShape();
                sw.configure(lsize / 100, lsize, lheigh, lsize / 4, 0.5f);
            }
            // Level 9 puts the lever at the full lheigh and level 0 at zero. With h=90, lheigh is
            // 10, so level 9 gives position 10.
            sw.position = (int) (lheigh * (c.sensorLevel / 9.0f));

            canvas.translate(lx, ly);
            sw.draw(canvas, paint, true);
        }
        canvas.translate(-lx, -ly);
    }
}
