/*
 * Draws a ShakeSensorGate as its element info, a magnitude label with a "uT" suffix and a small
 * stroked dot whose horizontal position follows level. The paint and the layout direction are
 * fixed at construction. Each part translates the canvas to its own position and then translates
 * back.
 */
package app.render;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import app.circuit.element2.ShakeSensorGate;
import app.circuit.view.CircuitPainter;
import app.circuit.view.ElementResources;

public class MagneticSensorDrawer implements Renderer {
    public ShakeSensorGate component;
    public Paint p;
    public boolean isRtl;

    public MagneticSensorDrawer(Context context, ShakeSensorGate shakeSensorElement) {
        this.component = shakeSensorElement;
        p = new Paint();
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(ElementResources.strokeWidth/2.0f);
        p.setColor(ElementResources.dotColorIdle);
        p.setStrokeCap(Paint.Cap.ROUND);
        isRtl = context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    @Override
    public void draw(Canvas canvas) {
        float width = component.getRotatedWidth();
        float height = component.getRotatedHeight();
        // left is both the info position in left-to-right layouts and the dot's minimum x.
        int left = (int) (width*0.1f);
        int top = (int) (height*0.7f);
        int infoLeft = left;
        if (isRtl)
            infoLeft = (int)(width/2);
        canvas.translate(infoLeft,top);
        CircuitXmlHelper.drawElementInfo(canvas, component,isRtl);
        canvas.translate(-infoLeft, -top);

        int labelLeft = (int) (width*0.8);
        top = (int) (height*0.75f);
        canvas.translate(labelLeft,top);
        CircuitPainter.drawLabel(canvas,component.magnitude+" uT",0,0, Paint.Align.LEFT);
        canvas.translate(-labelLeft,-top);

        // the dot stays at the left margin until the value passes it, and is clamped at the right
        int dotLeft = (int) ((component.level/5.0f)*width);
        // Example with width 100: level 2 gives dotLeft 40; level 0.2 gives 4, which is below 10,
        // so the dot stays at 10; level 5 gives 100, which is clamped to 90.
        if(!(dotLeft < width*0.1))
            left = dotLeft;
        if(left > width*0.9)
            left = (int)(width*0.9f);

        int starty =(int) (height*0.56f);
        canvas.translate(left,starty);

        // The radius is height / 38, and the centre sits one radius below starty, so the circle's
        // top touches starty.
        float radius = height/19.0f/2.0f;
        canvas.drawCircle(0,radius,radius,p);
        canvas.translate(-left,-starty);
    }

}
