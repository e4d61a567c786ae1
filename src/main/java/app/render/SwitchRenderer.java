/*
 * Draws a VibrationNode at mid height, as a flat line when it is inactive or as a lever shape when
 * it is active.
 */
package app.render;

import android.graphics.Canvas;
import android.graphics.Paint;

import app.circuit.view.ElementResources;
import app.circuit.element2.VibrationNode;
import app.drawer.LeverShape;

public class SwitchRenderer implements Renderer{

    public VibrationNode c;
    public LeverShape sw;
    public Paint p;

    public SwitchRenderer(VibrationNode component){
        c = component;
        p = new Paint();
        p.setStyle(Paint.Style.FILL_AND_STROKE);
        p.setStrokeWidth(ElementResources.strokeWidth/2);
        p.setColor(ElementResources.dotColorConnected);
    }

    @Override
    public void draw(Canvas canvas) {
        int w = (int) c.getRotatedWidth();
        int h = (int) c.getRotatedHeight();

        // The line or lever is half the width and centered.
        int lsize = w/2;
        float lx = (w-lsize)/2;
        float ly = h/2;

        // Both branches translate to the same point, so the single translate after the branch
        // undoes either one.
        if(!c.active){
            canvas.translate(lx,ly);
            canvas.drawLine(0, 0, lsize, 0, p);
        }
        else{
            // The lever is built and configured once, on the first active draw, with that draw's
            // sizes.
            int lheigh = h/8;
            if(sw==null){
                sw = new LeverShape();
                sw.configure(lsize/100,lsize,lheigh,lsize/4,0.5f);
            }
            canvas.translate(lx,ly);
            sw.draw(canvas,p,true);
        }
        canvas.translate(-lx,-ly);
    }
}
