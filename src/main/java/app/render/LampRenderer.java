/*
 * Draws the lamp light image over a probe element, but only while the probe is enabled.
 */
package app.render;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import app.circuit.element2.ProbeElement;

import com.jallevex.logiccircuitsimulator.R;

public class LampRenderer implements Renderer {


    public ProbeElement c;
    public Drawable lamp;

    public LampRenderer(Context ctx, ProbeElement component){
        c = component;
         lamp = ctx.getDrawable(R.drawable.lamp_light);
    }

    @Override
    public void draw(Canvas canvas) {
        boolean on = c.enabled;
        float w = c.getRotatedWidth();
        float h = c.getRotatedHeight();
        // The image is square, 1/1.2 of the larger dimension, centered across the element and
        // shifted up by an eighth of its size so that it rises above the element's top.
        int size = (int) (Math.max(w,h)/1.2f);
        int ox = (int) ((w - size) / 2f);
        int oy = -size / 8;
        canvas.translate(ox, oy);
        if(on){
            lamp.setBounds(0,0,size,size);
            lamp.draw(canvas);
        }
        canvas.translate(-ox,-oy);
    }
}
