/*
 * Draws a SingleSwitch as a lever shape, but only while it is switched on.
 */
package app.render;

import android.graphics.Canvas;
import android.graphics.Paint;

import app.circuit.element2.SingleSwitch;
import app.circuit.view.ElementResources;
import app.drawer.LeverShape;

public class ProbeRenderer implements Renderer{

    public SingleSwitch c;
    public Paint p;
    public LeverShape sw;

    public ProbeRenderer(SingleSwitch component){
        c = component;
        p = new Paint();
        p.setStyle(Paint.Style.FILL_AND_STROKE);
        p.setStrokeWidth(ElementResources.strokeWidth/2);
        p.setColor(ElementResources.dotColorConnected);
    }

    @Override
    public void draw(Canvas canvas) {

        // Nothing at all is drawn while the switch is off.
        if(!c.switchedOn)return;


        int w = (int) c.getRotatedWidth();
        int h = (int) c.getRotatedHeight();


        // The lever spans 80% of the width, is centered, and starts 5% of the height above the top
        // edge.
        int lsize = (int) (w*0.8f);
        float lx = (w-lsize)/2;
        float ly = -h*0.05f;

        {
            int lheigh = h/8;
            // The lever is created and configured on the first drawn frame with those sizes, then
            // reused.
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
