/*
 * Draws a TiltSensorGate only as its element info, placed at 28% of the width and 20% of the
 * height. In right-to-left layouts it moves to 72% of the width, and isRtl is passed on to
 * drawElementInfo.
 */
package app.render;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import app.circuit.element2.TiltSensorGate;

public class SwitchDrawer implements Renderer {
    public TiltSensorGate component;
    public boolean isRtl;

    public SwitchDrawer(Context context, TiltSensorGate switchElement) {
        this.component = switchElement;
        // The layout direction is read once here, so a later direction change is not seen by this
        // drawer.
        isRtl = context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    @Override
    public void draw(Canvas canvas) {
        float width = component.getRotatedWidth();
        float height = component.getRotatedHeight();
        int left = (int) (width*0.28f);
        int top = (int) (height*0.2f);
        if (isRtl)
            left = (int)(width-left);
        canvas.translate(left, top);
        CircuitXmlHelper.drawElementInfo(canvas, component,isRtl);
        canvas.translate(-left, -top);
    }
}
