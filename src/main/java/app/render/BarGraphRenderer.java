/*
 * Draws a SwitchBank as a column of LeverShape bars, one per entry in its switchStates, and draws
 * only the bars whose state is true.
 */
package app.render;

import android.graphics.Canvas;
import android.graphics.Paint;

import app.circuit.element2.SwitchBank;
import app.circuit.view.ElementResources;
import app.drawer.LeverShape;

public class BarGraphRenderer implements Renderer {

    public SwitchBank model;
    public Paint paint;
    public LeverShape[] segments;

    public BarGraphRenderer(SwitchBank model) {
        this.model = model;
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setStrokeWidth(ElementResources.strokeWidth/2);
        paint.setColor(ElementResources.dotColorConnected);
    }

    @Override
    public void draw(Canvas canvas) {

        int w = (int) model.getRotatedWidth();
        int h = (int) model.getRotatedHeight();

        int hx = (int) (w *0.95f);

        /// screen offset
        int sx =(w-hx)/2;
        float sy = h / 2.1f;
        int vw = (int) (h/7f);

        boolean[] switchStates = model.switchStates;

        // Shapes are built once, on the first draw, from the element size at that time; later size
        // changes do not rebuild them.
        if (segments == null) {
            segments = new LeverShape[switchStates.length];
            for (int i = 0; i < segments.length; i++) {
                int step = hx / 100;
                int height = hx;
                int width = vw;
                // Taper grows with index: with 4 bars it is 0.03, 0.28, 0.53 and 0.78.
                float taper = 0.03f + (float) i / segments.length;
                // y shrinks with index: with hx = 100 and 4 bars, bars 0 to 3 get 100, 75, 50 and
                // 25.
                int y = (int) ((float) ((segments.length - i) * hx) / segments.length);
                segments[i] = new LeverShape(step, height, width, y, taper);
            }
        }

        // Shape coordinates are relative to this offset; the matching translate at the end leaves
        // the caller's canvas as it was.
        canvas.translate(sx, sy);

        for (int i = 0; i < segments.length; i++) {
            if (!switchStates[i])
                continue;

            segments[i].draw(canvas, paint, true);
        }

        canvas.translate(-sx, -sy);

    }
}
