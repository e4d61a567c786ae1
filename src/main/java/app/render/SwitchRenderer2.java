/*
 * Draws a ToggleElement as one of two state icons: the on icon when toggled, the off icon
 * otherwise. The icon is sized from the element's larger dimension and centred in its rotated
 * bounds.
 */
package app.render;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import app.circuit.element2.ToggleElement;

import com.jallevex.logiccircuitsimulator.R;

public class SwitchRenderer2 implements Renderer {

    public ToggleElement model;
    public Drawable onDrawable;
    public Drawable offDrawable;
    public float aspect;

    public SwitchRenderer2(Context context, ToggleElement model) {
        this.model = model;
        onDrawable = context.getDrawable(R.drawable.ic_switch_state_icon_on);
        offDrawable = context.getDrawable(R.drawable.ic_switch_state_icon_off);
        aspect = (float) offDrawable.getIntrinsicWidth() / offDrawable.getIntrinsicHeight();
    }

    @Override
    public void draw(Canvas canvas) {
        boolean toggled = model.toggled;

        float rw = model.getRotatedWidth();
        float rh = model.getRotatedHeight();

        // w starts at half the larger side and h follows the off icon's aspect; with rw = 200, rh
        // = 100 and aspect 0.5, w = 100 and h = 200, so the block below turns it into 50 by 100.
        int w = (int) (Math.max(rw, rh) /2);
        int gw = w;
        int h = (int) (w/aspect);

        /// taller than wide: fit the height and scale the width by the aspect
        if (h>w) {
            h = w;
            w = (int) (gw * aspect);
        }

        // Centres the icon: with the numbers above, tx = 75 and ty = 0.
        int tx = (int) ((rw -w)/2f);
        int ty = (int) ((rh -h)/2f);

        canvas.translate(tx, ty);
        Drawable image;
        if (toggled) {
            image = onDrawable;
        } else {
            image = offDrawable;
        }
        image.setBounds(0,0,w, h);
        image.draw(canvas);
        canvas.translate(-tx, -ty);
    }
}
