/*
 * Draws a BCD-to-seven-segment symbol image centered horizontally on a pinned element.
 */
package app.render;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import app.circuit.element2.PinnedElement;

import com.jallevex.logiccircuitsimulator.R;

public class Bcd7SegRenderer implements Renderer {

    public PinnedElement c;
    public Drawable sign;
    public float as;

    public Bcd7SegRenderer(Context ctx, PinnedElement component) {
        c = component;
        sign = ctx.getDrawable(R.drawable.ic_bcdto7dispaly_drawable);
        as = (float)sign.getIntrinsicWidth()/(float)sign.getIntrinsicHeight();
    }

    @Override
    public void draw(Canvas canvas) {
        float w = c.getRotatedWidth();
        float h = c.getRotatedHeight();


        // The image is a third of the element height, its width follows from the aspect ratio, and
        // its top sits at a quarter of the height. With h=120 and a 2:1 image, it is 80 by 40 at y
        // 30.
        int signHeight = (int) (h / 3f);
        int signWidth = (int)(signHeight*as);
        int px = (int) ((w - signWidth) / 2f);
        int py = (int) (h / 4f);
        canvas.translate(px, py);

        sign.setBounds(0, 0, signWidth, signHeight);
        sign.draw(canvas);
        canvas.translate(-px,-py);
    }
}
