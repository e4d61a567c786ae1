/*
 * Turns touches into scrolling, zooming and taps for a custom view. onTouchEvent passes each event
 * first to the scale detector, then to the gesture detector, and both share the scale field and
 * the view's scroll offset. Pinches rescale around the focus point, drags scroll, and taps reach
 * onTap in content coordinates.
 */
package app.circuit.editor.drawer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * Base of zoomable, scrollable views: drags scroll, pinches zoom within minScale..maxScale around
 * the focus point, and a tap is handed to onTap in unscaled content coordinates.
 */
public class ZoomableView extends View {

    /**
     * Current zoom; onScale keeps it inside minScale..maxScale, and the tap mapping divides by it.
     */
    public float scale = 1.0f;
    public float minScale = 1.0f;
    public float maxScale = 2.0f;
    public GestureDetector gestureDetector;
    public ScaleGestureDetector scaleDetector;

    public ZoomableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down lets the detector go on to report scrolls and taps for
                // this gesture.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Adding the scroll offset gives the zoomed content point, and dividing by scale
                // removes the zoom, e.g. x 50, scrollX 150, scale 2 gives 100.
                onTap((e.getX() + getScrollX()) / scale, (e.getY() + getScrollY()) / scale);
                invalidate();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                scrollBy((int) dx, (int) dy);
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float old = scale;
                // f is the ratio actually applied after clamping, so a pinch already at maxScale
                // gives f 1 and no shift.
                scale = Math.max(minScale, Math.min(maxScale, scale * detector.getScaleFactor()));
                float f = scale / old;
                float fx = detector.getFocusX();
                float fy = detector.getFocusY();
                // Keeps the content under the focus fixed: scroll 0, focus 100 and f 2 move that
                // point to 200, so scrolling by 100 puts it back under the fingers.
                scrollBy((int) ((fx + getScrollX()) * f - getScrollX() - fx), (int) ((fy + getScrollY()) * f - getScrollY() - fy));
                invalidate();
                return true;
            }
        });
        setNestedScrollingEnabled(true);
    }

    /** Called for a single tap; x and y are content coordinates before scaling. */
    public void onTap(float x, float y) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && getParent() != null) {
            // Stops a scrolling parent from taking over the gesture, so drags and pinches stay
            // with this view.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // Consumes every event so the later moves of a gesture keep arriving here.
        return true;
    }
}
