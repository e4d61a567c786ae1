/*
 * Draws a SensorElement as a fading light icon, its element info and a lux label taken from
 * lastValue. Each part is placed by translating the canvas and translating back. The icon's alpha
 * comes from pendingIndex, and in right-to-left layouts only the info block moves.
 */
package app.render;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;

import app.circuit.element2.SensorElement;
import app.circuit.view.CircuitPainter;

import com.jallevex.logiccircuitsimulator.R;

public class LightSensorDrawer implements Renderer {
    public SensorElement component;
    public Drawable lightIcon;
    public boolean isRtl;
    public LightSensorDrawer(Context context, SensorElement sensorElement) {
        this.component = sensorElement;
        lightIcon = context.getDrawable(R.drawable.light_sensor_light);
        isRtl = context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    @Override
    public void draw(Canvas canvas) {
        float lux = component.lastValue;
        // The value pendingIndex / 5 is capped at 0.8, and below 0.17 it becomes 0, which hides
        // the icon. For example, pendingIndex 4 gives 0.8 (alpha 204), and 0 draws nothing.
        float iconAlpha = component.pendingIndex / 5.0f;
        if (iconAlpha > 0.8)
            iconAlpha = 0.8f;
        if (iconAlpha < 0.17)
            iconAlpha = 0.0f;
        lightIcon.setAlpha((int) (iconAlpha * 255));
        float width = component.getRotatedWidth();
        float height = component.getRotatedHeight();
        int iconWidth = (int) (width/2);
        int left = (int) (width*0.05f);
        int top = (int) (height*0.3f);
        if(iconAlpha > 0) {
            canvas.translate(left, top);
            lightIcon.setBounds(0, 0, iconWidth, iconWidth);
            lightIcon.draw(canvas);
            canvas.translate(-left, -top);
        }

        top = (int) (height*0.4f);
        left = iconWidth;
        // In right-to-left layouts the info is anchored near the right edge instead of just after
        // the icon.
        if (isRtl)
            left = (int) (width - width/6.7);
        canvas.translate(left,top);
        CircuitXmlHelper.drawElementInfo(canvas, component,isRtl);
        canvas.translate(-left, -top);

        left = (int) (width/1.8);
        top = (int) (height*0.8f);
        canvas.translate(left,top);
        CircuitPainter.drawLabel(canvas,(lux+" lux"),0,0, Paint.Align.LEFT);
        canvas.translate(-left,-top);
    }
}
