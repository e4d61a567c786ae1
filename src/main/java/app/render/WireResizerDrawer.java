/*
 * Draws square resize handles for a DistanceHitElement, one for each segment of the path through
 * (x0, y0) to (x3, y3), at firstHandle, secondHandle and thirdHandle. Each handle is centred on
 * its point, with sides of handleSize, five times the dot radius. The icon depends on whether its
 * segment is vertical. The canvas is not translated, so handle points are used in the canvas's
 * current coordinates.
 */
package app.render;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;

import app.circuit.element2.DistanceHitElement;
import app.circuit.view.ElementResources;

import com.jallevex.logiccircuitsimulator.R;

public class WireResizerDrawer implements Renderer {
    public DistanceHitElement component;
    public Drawable verticalIcon, horizontalIcon;
    public int handleSize;

    public WireResizerDrawer(Context context, DistanceHitElement distanceHitElement) {
        this.component = distanceHitElement;
        verticalIcon = context.getDrawable(R.drawable.ic_line_resizer_v);
        horizontalIcon = context.getDrawable(R.drawable.ic_line_resizer);
        handleSize = ElementResources.dotRadius * 5;
    }

    @Override
    public void draw(Canvas canvas) {
        PointF point = component.firstHandle;
        Drawable drawable;
        // f is half a side: a dotRadius of 4 gives handleSize 20, so a handle at (100, 50) gets
        // bounds from (90, 40) to (110, 60).
        float f = handleSize / 2.0f;

        // one handle per segment; zero-length segments get none
        for (int i = 0; i < 3; i++) {
            boolean isVertical = false;
            if (i == 0) {
                if (!(component.x0 == component.x1 && component.y0 == component.y1)) {
                    point = component.firstHandle;
                    isVertical = component.x0 == component.x1;
                } else { continue; }
            } else if (i == 1) {
                if (!(component.x1 == component.x2 && component.y1 == component.y2)) {
                    point = component.secondHandle;
                    isVertical = component.x1 == component.x2;
                } else { continue; }
            } else {
                if (!(component.x2 == component.x3 && component.y2 == component.y3)) {
                    point = component.thirdHandle;
                    isVertical = component.x2 == component.x3;
                } else { continue; }
            }
            // A segment whose ends share x counts as vertical and gets horizontalIcon. Any other
            // segment, including a diagonal one, gets verticalIcon.
            drawable = isVertical ? horizontalIcon : verticalIcon;
            drawable.setBounds((int) (point.x - f),
                    (int) (point.y - f),
                    (int) (point.x + f),
                    (int) (point.y + f));
            drawable.draw(canvas);
        }
    }
}
