/*
 * Draws a switch node as one of two button images, on or off, centered in the element.
 */
package app.render;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import app.circuit.element2.SwitchNode;

import com.jallevex.logiccircuitsimulator.R;

public class ButtonRenderer implements Renderer {


    public SwitchNode c;
    public Drawable buttonOn;
    public Drawable buttonOff;
    public float as;

    public ButtonRenderer(Context ctx, SwitchNode component){
        c = component;
        buttonOn = ctx.getDrawable(R.drawable.ic_button_state_on);
        buttonOff = ctx.getDrawable(R.drawable.ic_button_state_off);

        as = (float)buttonOff.getIntrinsicWidth()/(float)buttonOff.getIntrinsicHeight();
    }

    @Override
    public void draw(Canvas canvas) {
        boolean on = c.active;
        float w = c.getRotatedWidth();
        float h = c.getRotatedHeight();
        // Fits the image in a square whose side is half the larger dimension, keeping the aspect
        // ratio of the off image, which is used for both images. With size 100, a 2:1 image is 100
        // by 50, while a 1:2 image would be 200 tall, so it is clamped to 100 tall and 50 wide.
        int size = (int) Math.max(w,h)/2;
        int buttonHeight = (int) (size / as);
        int buttonWidth = size;
        if (buttonHeight > size) {
            buttonHeight = size;
            buttonWidth = (int)(buttonHeight*as);
        }
        int offy = (int) ((h - buttonHeight) / 2f);
        int offx = (int) ((w - buttonWidth) / 2f);
        canvas.translate(offx,offy);
        if(on){
            buttonOn.setBounds(0,0,buttonWidth,buttonHeight);
            buttonOn.draw(canvas);
        }else{
            buttonOff.setBounds(0,0,buttonWidth,buttonHeight);
            buttonOff.draw(canvas);
        }
        canvas.translate(-offx,-offy);
    }
}
