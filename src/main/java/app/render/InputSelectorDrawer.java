/*
 * Draws a ShapeElement as a stroked path from the row of the selected input to the vertical
 * middle, plus a learn icon to the left of that row. The row count is 2 raised to the number of
 * specialToggles, computed on the first draw and cached in inputCount. The line colour follows the
 * component's selected flag.
 */
package app.render;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import app.circuit.element2.ShapeElement;
import app.circuit.view.ElementResources;

import com.jallevex.logiccircuitsimulator.R;

public class InputSelectorDrawer implements Renderer {
    public ShapeElement component;
    public Drawable learnIcon;

    public Paint paint;

    /**
     * -1 marks the count as not yet computed, and once set it is never recomputed.
     */
    public int inputCount = -1;

    public InputSelectorDrawer(Context context, ShapeElement shapeElement) {
        this.component = shapeElement;
        paint=new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ElementResources.strokeWidth);
        learnIcon = context.getDrawable(R.drawable.color_light_light_learn).mutate();
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    public void draw(Canvas canvas) {

        float width = component.getRotatedWidth();
        float height = component.getRotatedHeight();
        if (inputCount < 0) {
            inputCount = (int) Math.pow(2, component.specialToggles.size());
        }

        int right = (int) (width/2.4f);
        int left = (int) ((width - right) / 2.0f);

        paint.setColor(component.selected ? ElementResources.dotColorConnected : ElementResources.dotColorIdle);
        canvas.translate(left, 0);

        // Rows are spaced evenly: with 2 toggles there are 4 inputs, and a height of 100 gives
        // offsetY 20, so selectedIndex 0 sits at y 20 and index 3 at y 80.
        int offsetY = (int) (height / (inputCount + 1));
        int y = offsetY * (component.selectedIndex + 1);

        float deltaX = right / 2.0f;
        float deltaY = height / 2.0f;
        canvas.drawLine(0, y, right / 2.0f, y, paint);
        // deltaX equals right / 2 here, so this segment is vertical, running from the selected row
        // to the middle.
        canvas.drawLine(right / 2.0f, y, deltaX, deltaY, paint);
        canvas.drawLine(right / 2.0f, deltaY, right, deltaY, paint);
        canvas.translate(-left, 0);

        deltaX = width / 7.0f;
        // The icon is a square with sides of width / 7, centred on the selected row and ending at
        // the left end of the lines. It is drawn after the translation is undone, so it uses the
        // component's own coordinates.
        int learnTop = (int) (y - deltaX / 2.0f);
        learnIcon.setBounds((int) (left - deltaX), learnTop, left, (int) (learnTop + deltaX));
        learnIcon.draw(canvas);
    }
}
