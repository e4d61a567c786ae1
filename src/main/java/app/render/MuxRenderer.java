/*
 * Draws a multiplexer-style selector: a line from the selected input row to the element's vertical
 * center, and an image marking the selected row at the line's right end.
 */
package app.render;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import app.circuit.element2.MultiStateControl;
import app.circuit.view.ElementResources;

import com.jallevex.logiccircuitsimulator.R;

public class MuxRenderer implements Renderer {

    public int states =-1;
    public Paint linePaint;

    public MultiStateControl c;
    public Drawable learnDrawable;

    public MuxRenderer(Context context,MultiStateControl c){
        this.c = c;

        linePaint = new Paint();
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(ElementResources.strokeWidth);


        learnDrawable = context.getDrawable(R.drawable.color_light_light_learn).mutate();
        linePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    public void draw(Canvas canvas) {
        float w = c.getRotatedWidth();
        float h = c.getRotatedHeight();
        // The state count is computed once, on the first draw, as 2 to the power of the number of
        // toggles.
        if(states<0){
            states = (int)Math.pow(2,c.multiToggles.size());
        }
        int size = (int) (w / 2.4f);
        int offsX = (int) ((w - size) / 2);

        linePaint.setColor(c.selectedValue ? ElementResources.dotColorConnected : ElementResources.dotColorIdle);

        canvas.translate(offsX,0);

        // Rows are spaced h/(states+1) apart. Two toggles give 4 states, so with h=100 each step
        // is 20 and selectedIndex 1 sits at y 40.
        int height = (int)(h / (states + 1));
        int lineY = (c.selectedIndex + 1) * height;
        canvas.drawLine(size,lineY, (float)size/2f,lineY,linePaint);
        canvas.drawLine((float)size/2f,lineY, (float)size/2f,h/2f,linePaint);
        canvas.drawLine((float)size / 2f,h / 2f, 0f,h / 2f,linePaint);


        // The translation is undone before the image is drawn, so px adds offsX back directly. The
        // image is a square w/7 wide, centered on the selected row.
        canvas.translate(-offsX,0);
        float wi = w / 7f;
        float hi = wi;
        int px = offsX + size;
        int py = (int) (lineY - hi / 2f);
        learnDrawable.setBounds(px,py,(int) (px + wi),(int) (py + hi));
        learnDrawable.draw(canvas);
    }
}
