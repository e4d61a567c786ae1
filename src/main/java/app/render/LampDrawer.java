/*
 * Draws a ToggleSwitch as a lamp icon, and only while switchedOn is true. The square icon is 1.2
 * times the rotated width, so it overhangs each side by a tenth of the width, and it is raised by
 * a sixth of its size.
 */
package app.render;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import app.circuit.element2.ToggleSwitch;

import com.jallevex.logiccircuitsimulator.R;

public class LampDrawer implements Renderer {
    public ToggleSwitch component;
    public Drawable lampIcon;
    public LampDrawer(Context context, ToggleSwitch lampSwitch) {
        this.component = lampSwitch;
        lampIcon = context.getDrawable(R.drawable.lamp_light);
    }

    @Override
    public void draw(Canvas canvas) {
        boolean isOn = component.switchedOn;
        float width = component.getRotatedWidth();
        int iconWidth = (int) ( width*1.2f);
        int iconHeight=iconWidth;
        int left = (int) ((width - iconWidth) / 2.0f);
        int top = -iconWidth/6;

        canvas.translate(left, top);
        if(isOn) {
            lampIcon.setBounds(0, 0, iconWidth, iconHeight);
            lampIcon.draw(canvas);

        }
        canvas.translate(-left, -top);
    }
}
