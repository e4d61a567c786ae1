/*
 * Draws a ClockElement as its frequencyText label near the bottom, with an on or off icon above it
 * chosen by isEnabled. Both icons use the off icon's aspect ratio, which is computed once in the
 * constructor. The icon is drawn after translating the canvas to its top-left corner, and the
 * translation is then undone.
 */
package app.render;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import app.circuit.element2.ClockElement;
import app.circuit.view.CircuitPainter;
import app.circuit.view.ElementResources;

import com.jallevex.logiccircuitsimulator.R;

public class PulseDrawer implements Renderer {
    public ClockElement component;
    public Paint paint;
    public Drawable onIcon;
    public Drawable offIcon;
    public float aspectRatio;

    public PulseDrawer(Context context, ClockElement pulseSource) {
        this.component = pulseSource;
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(ElementResources.strokeWidth);
        onIcon = context.getDrawable(R.drawable.pulse_state_on);
        offIcon = context.getDrawable(R.drawable.pulse_state_off);
        aspectRatio = (float) offIcon.getIntrinsicWidth() / offIcon.getIntrinsicHeight();
    }

    @Override
    public void draw(Canvas canvas) {
        boolean isOn = component.isEnabled();
        float width = component.getRotatedWidth();
        float height = component.getRotatedHeight();

        int iconWidth = (int) (width/1.5);
        int iconHeight = (int) (iconWidth/aspectRatio);
        int left = (int) ((width - iconWidth) / 2.0f);
        // Dividing the spare height by 3 puts the icon above centre. For example, width 150,
        // height 150 and ratio 2 give a 100 by 50 icon at left 25 and top 33.
        int top = (int) ((height - iconHeight) / 3.0f);

        // The label is drawn before the translation, so its anchor is at half the width and four
        // fifths of the height in component coordinates.
        CircuitPainter.drawLabel(canvas, component.frequencyText, width/2, height - height/5, Paint.Align.CENTER);

        canvas.translate(left, top);
        if(!isOn) {
            offIcon.setBounds(0, 0, iconWidth, iconHeight);
            offIcon.draw(canvas);

        } else {
            onIcon.setBounds(0, 0, iconWidth, iconHeight);
            onIcon.draw(canvas);
        }
        canvas.translate(-left, -top);
    }
}
