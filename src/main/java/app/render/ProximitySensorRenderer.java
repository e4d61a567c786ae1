/*
 * Draws a ProximitySwitch with element info text near the upper left (mirrored for right-to-left
 * layouts). Only while the model's lastState is true, it also draws a hand drawable centred
 * horizontally and lifted partly above the top edge.
 */
package app.render;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import app.circuit.element2.ProximitySwitch;

import com.jallevex.logiccircuitsimulator.R;

public class ProximitySensorRenderer implements Renderer {

    public ProximitySwitch model;
    public Drawable handDrawable;
    public float handAspect;
    public boolean isRtl;

    public ProximitySensorRenderer(Context context, ProximitySwitch model) {
        this.model = model;
        handDrawable = context.getDrawable(R.drawable.ic_proximity_hand_draw);
        handAspect = (float) handDrawable.getIntrinsicWidth() / handDrawable.getIntrinsicHeight();
        isRtl = context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    @Override
    public void draw(Canvas canvas) {
        boolean state = model.lastState;

        float w = model.getRotatedWidth();
        float h = model.getRotatedHeight();

        int hx = (int) (w * 0.8f);
        // The hand is 80% of the element width and its height follows the drawable's aspect: with
        // w = 100 and an aspect of 2 it is 80 by 40.
        int hy = (int) (hx / handAspect);

        int tx = (int) (w*0.1f);
        if (isRtl) {
            tx = (int) (w - tx);
        }

        int ty = (int) (h*0.3f);

        canvas.translate(tx, ty);
        CircuitXmlHelper.drawElementInfo(canvas, model, isRtl);
        canvas.translate(-tx, -ty);

        tx = (int) ((w-hx) / 2f);
        // A negative offset of 30% of the hand height puts part of the hand above the element's
        // top edge.
        ty = (int) (-hy*0.3f);

        /// draw hand
        if (state) {
            canvas.translate(tx, ty);
            handDrawable.setBounds(0, 0, hx, hy);
            handDrawable.draw(canvas);
            canvas.translate(-tx, -ty);
        }
    }

}
