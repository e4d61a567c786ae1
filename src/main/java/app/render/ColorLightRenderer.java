/*
 * Draws a color node's light as a tinted glow image sized from the element width.
 */
package app.render;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import app.circuit.element2.ColorNode;

import com.jallevex.logiccircuitsimulator.R;

public class ColorLightRenderer implements Renderer {


    public ColorNode c;
    public Drawable lightDrawable;
    public Paint p;

    public ColorLightRenderer(Context ctx, ColorNode component){
        c = component;

        // mutate() keeps the tint set in draw from changing other drawables loaded from the same
        // resource.
        lightDrawable = ctx.getDrawable(R.drawable.color_light_light).mutate();

        p = new Paint();
        p.setStyle(Paint.Style.FILL_AND_STROKE);
    }

    @Override
    public void draw(Canvas canvas) {
        int c = this.c.color;
        // For this one color value nothing is drawn.
        if (c == -16777216)
            return;
        p.setColor(Color.argb(205,Color.red(c),Color.green(c),Color.blue(c)));

        int size = (int) this.c.getRotatedWidth();

        canvas.translate(0,0);
        lightDrawable.setTint(c);

        // The glow spills past the element. With size 90, extra is 20 and the bounds are
        // (-20,-40,110,110), reaching twice as far above as on the other sides.
        int extra = (int)(size/4.5);

        lightDrawable.setBounds(-extra,-extra*2,size+extra,size+extra);

        lightDrawable.draw(canvas);


        canvas.translate(0,0);
    }
}
