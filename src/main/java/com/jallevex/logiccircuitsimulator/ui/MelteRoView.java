/*
 * Draws a timing chart with a colored label column on the left, one row per Signal, a square wave
 * per row and a grid with time labels. Horizontal zoom is held in scale, kept between fitScale and
 * maxScale, and applied by widening each column. scrollTo limits horizontal scroll to the extra
 * width that scale creates and keeps vertical scroll at 0. Touches go to a GestureDetector for
 * drags and flings and to a ScaleGestureDetector for pinch and quick-scale. Vertical drags are
 * also sent up as nested scrolls, so a scrolling parent can move. setDiagram must load the
 * signals, column count and time per column before the chart means anything.
 */
package com.jallevex.logiccircuitsimulator.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.Scroller;

import androidx.core.view.NestedScrollingChild;

import app.drawer.AnimationUpdater;
import app.meltero.Signal;

import com.jallevex.logiccircuitsimulator.R;

import java.util.ArrayList;

public class MelteRoView extends View implements NestedScrollingChild {

    /**
     * downX and downY hold the touch-down point, and lastX and lastY hold the last position
     * handled by ACTION_MOVE. Together they let the first onScroll add only the movement not yet
     * scrolled.
     */
    public float downX;
    public float downY;
    public Paint entryPaint;
    public int entryHeight;
    public GestureDetector gestureDetector;
    public float lastX;
    public float lastY;
    public ScaleGestureDetector scaleDetector;
    public float scale = 1.0f;
    public float minScale = 1.0f;
    public float fitScale = 1.0f;
    public float maxScale = 2f;
    public Scroller scroller;
    public ValueAnimator animator;
    public String label;
    public ArrayList<Signal> entries = new ArrayList<>();
    public float labelWidth;
    public Paint textPaint;
    public Paint timePaint;
    public Paint linePaint;
    /**
     * True when the current drag is treated as horizontal; vertical drags also dispatch nested
     * scroll to the parent.
     */
    public boolean horizontal;
    public boolean dragging;
    public int gridSpacing;
    public float columnCount;
    /**
     * The window offset filled in by dispatchNestedScroll. It is reset to zero on each
     * ACTION_DOWN.
     */
    public int[] nestedOffset = new int[2];

    public class GestureListener extends GestureDetector.SimpleOnGestureListener {
        public GestureListener() {
        }

        @Override
        public boolean onSingleTapUp(MotionEvent motionEvent) {
            onSingleTap();
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent downEvent, MotionEvent moveEvent, float distanceX, float distanceY) {
            // Runs on the first scroll callback of a drag only. The drag counts as horizontal when
            // the x distance is more than twice the y distance: 30 and 10 is horizontal, 15 and 10
            // is not. Earlier ACTION_MOVE events have already scrolled by downX - lastX, while the
            // detector's first distance counts from the down point. Adding lastX - downX leaves
            // only the rest: down at 100, moved to 95 (5 scrolled), detector fires at 90 with 10,
            // so 10 - 5 = 5 more.
            if (!dragging) {
                horizontal = Math.abs(distanceX) > Math.abs(distanceY) * 2.0f;
                distanceX = (distanceX + (lastX - downX));
                distanceY = (distanceY + (lastY - downY));
                dragging = true;
            }
            // scrollBy goes through the scrollTo override, which drops y, so vertical movement
            // reaches the parent only through the nested scroll below.
            scrollBy((int) distanceX, (int) distanceY);
            if (!horizontal) {
                int deltaY = (int) distanceY;
                // Axis 2 is View.SCROLL_AXIS_VERTICAL. The whole vertical delta is passed as
                // unconsumed, minus the on-screen offset reported by the previous dispatch.
                startNestedScroll(2);
                dispatchNestedScroll(0, 0, 0, deltaY - nestedOffset[1], nestedOffset);
            }
            return true;
        }

        @Override
        public boolean onFling(MotionEvent downEvent, MotionEvent moveEvent, float velocityX, float velocityY) {
            // Velocities are negated because the scroll position moves against the finger. The
            // limits are unbounded because scrollTo does the clamping, and the animator runs for
            // the fling's own duration.
            scroller.fling(getScrollX(), getScrollY(), (int) (-velocityX), (int) (-velocityY), Integer.MIN_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MAX_VALUE);
            animator.setDuration((long) scroller.getDuration());
            animator.start();
            return super.onFling(downEvent, moveEvent, velocityX, velocityY);
        }
    }

    public void onSingleTap() {
    }

    public MelteRoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.gestureDetector = new GestureDetector(context, new GestureListener());
        this.scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        this.scaleDetector.setQuickScaleEnabled(true);
        this.scroller = new Scroller(getContext());
        this.animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        this.animator.addUpdateListener(new AnimationUpdater(this));
        // Layer type 2 is View.LAYER_TYPE_HARDWARE.
        setLayerType(2, null);
        this.entryHeight = getResources().getDimensionPixelSize(R.dimen.meltero_view_entry_height);
        this.textPaint = new Paint();
        this.textPaint.setTextSize((float) getResources().getDimensionPixelSize(R.dimen.meltero_view_entry_text_size));
        this.textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        this.textPaint.setColor(context.getResources().getColor(R.color.light_on_accent));
        this.textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        this.textPaint.setTextAlign(Paint.Align.CENTER);
        this.timePaint = new Paint();
        this.timePaint.setTextSize((float) getResources().getDimensionPixelSize(R.dimen.meltero_view_time_size));
        this.timePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        this.timePaint.setColor(context.getResources().getColor(R.color.icons_dark));
        this.timePaint.setTextAlign(Paint.Align.CENTER);
        this.entryPaint = new Paint();
        this.entryPaint.setStyle(Paint.Style.STROKE);
        this.entryPaint.setStrokeWidth((float) getResources().getDimensionPixelSize(R.dimen.meltero_view_entry_stroke_width));
        this.entryPaint.setStrokeCap(Paint.Cap.ROUND);
        this.linePaint = new Paint();
        this.linePaint.setStyle(Paint.Style.STROKE);
        this.linePaint.setStrokeWidth((float) getResources().getDimensionPixelSize(R.dimen.meltero_view_entry_separator_stroke_width));
        this.linePaint.setStrokeCap(Paint.Cap.ROUND);
        this.linePaint.setColor(getResources().getColor(R.color.separator_light));
        gridSpacing = getResources().getDimensionPixelSize(R.dimen.meltero_view_entry_width_lines_size);
    }

    /**
     * Keeps the caller's list and resets label width, zoom and scroll. maxScale becomes colCount /
     * 100 but at least 5, so 200 columns gives 5 and 1000 columns gives 10. The label column is
     * set to 1.5 times the widest signal name. columnCount is raised to the largest
     * selectedIndices size if any signal has more runs than colCount.
     */
    public void setDiagram(ArrayList<Signal> liveEntries, int colCount, float timePerCol, String lab) {
        entries = liveEntries;
        labelWidth = 0;
        timePerStep = timePerCol;
        maxScale = Math.max(5f, (columnCount = colCount) / 100f);
        scale = 1;
        scrollTo(0, 0);

        for(Signal se: entries){
            float width = textPaint.measureText(se.name);
            width *= 1.5f;
            if (width > labelWidth)
                labelWidth = width;

            if(se.selectedIndices.size() > columnCount){
                columnCount = se.selectedIndices.size();
            }
        }
        label = lab;
        invalidate();
    }

    /**
     * Each step multiplies scale by 1.1 or 0.9 and clamps it to fitScale..maxScale. Scroll is then
     * shifted so the content under the view center stays there: with width 1000, scroll 0 and
     * scale going from 1 to 1.1, the shift is 500 * 1.1 - 500 = 50.
     */
    public void zoom(boolean plus) {
        float animationValue = scale;
        scale *= plus ? 1.1f : 0.9f;
        if (scale < fitScale) {
            scale = fitScale;
        } else if (scale > maxScale) {
            scale = maxScale;
        }
        float centerX = (float) (getWidth() / 2);
        scrollBy((int) (((centerX + ((float) getScrollX())) * (scale / animationValue)) - centerX - ((float) getScrollX())), 0);
        invalidate();
    }

    public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        public ScaleListener() {
        }

        @Override
        public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
            float focusX = scaleGestureDetector.getFocusX();
            float focusY = scaleGestureDetector.getFocusY();
            float scaleFactor = scaleGestureDetector.getScaleFactor();
            float animationValue = scale;
            scale *= scaleFactor;
            if (scale < fitScale) {
                scale = fitScale;
            } else if (scale > maxScale) {
                scale = maxScale;
            }
            // The factor is recomputed after clamping, so the anchor math uses the change that
            // really happened. At a limit this is 1 and the scroll does not move. The y part of
            // the scroll is computed the same way but dropped by scrollTo.
            scaleFactor = scale / animationValue;
            scrollBy((int) (((focusX + ((float) getScrollX())) * scaleFactor) - ((float) getScrollX()) - focusX),
                    (int) (((focusY + ((float) getScrollY())) * (scale / animationValue)) - ((float) getScrollY()) - focusY));
            invalidate();
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector scaleGestureDetector) {
            // Marks the gesture horizontal, so a drag already in progress stops passing vertical
            // movement to the parent. The next drag's first onScroll classifies again.
            horizontal = true;
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector scaleGestureDetector) {
            super.onScaleEnd(scaleGestureDetector);
        }
    }

    public float timePerStep;

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Width of one column in pixels: the zoomed width minus the label column and its 10% gap,
        // split over columnCount. Width 1000, labelWidth 100, scale 1 and 89 columns give (1000 -
        // 110) / 89 = 10.
        float imageSize = (scale * (float) getWidth() - (labelWidth * 1.1f))/columnCount;

        // Draws entries.size() + 1 separators, one at the top of each row and one under the last.
        // The first is moved down by half the stroke so it is not cut off at y = 0. Each starts at
        // scrollX plus the label gap, so it begins right of the fixed labels.
        for (int y = 0; y <= entries.size(); y++) {
            float yPos =  y * entryHeight - linePaint.getStrokeWidth() / 2f;
            if(yPos < 0){
                yPos = linePaint.getStrokeWidth() / 2f;
            }
            canvas.drawLine(getScrollX() + labelWidth * 1.1f, yPos, labelWidth + columnCount *imageSize,yPos, linePaint);
        }
        entryPaint.setStyle(Paint.Style.FILL);
        int index = 0;
        for(Signal se: entries){
            entryPaint.setColor(se.color);
            // Labels are drawn at scrollX, so they stay at the left edge while the chart scrolls
            // under them. The colored box fills a row from entryHeight / 2.3 to its bottom, and
            // the centered name sits at 0.8 of the row height.
            canvas.drawRoundRect(getScrollX(), index * entryHeight + entryHeight/2.3f,  getScrollX() + labelWidth, index * entryHeight + entryHeight,
                    labelWidth / 15f,
                    labelWidth / 15f,
                    entryPaint);

            index ++;
        }
        index = 0;
        for(Signal se: entries){
            String name = se.name;
            canvas.drawText(name, getScrollX() + labelWidth / 2f, index * entryHeight + entryHeight * 0.8f, textPaint);
            index++;
        }

        // Moves the origin past the label column and its 10% gap, so column x positions below
        // start at 0.
        canvas.translate(labelWidth * 1.1f, 0);

        // Draws a grid line only every columnStep columns, so lines are about gridSpacing apart:
        // spacing 40 with 10-pixel columns draws every 4th column. Columns wider than gridSpacing
        // give 0, which is raised to 1.
        int columnStep = (int) (gridSpacing / imageSize);
        columnStep = columnStep <= 0 ? 1 : columnStep;

        for(int i = 0; i < columnCount; i += columnStep){
            float x = i * imageSize;
            if(x < getScrollX())
                continue;
            // Each step gets an unlabelled line at its midpoint and a line at its start that
            // reaches entryHeight / 5 lower, under which the time is drawn.
            float xOffset = (columnStep * imageSize / 2f) + x;
            float h = getHeight() - (entryHeight / 2);
            canvas.drawLine(xOffset,0,xOffset,h,linePaint);
            canvas.drawLine(x,0,x,h + entryHeight / 5f,linePaint);
            // The time of column i is rescaled while it stays large. Below 100 it keeps the "u"
            // suffix. From 100 it is divided by 1000 as "ms", and from 100 again by 1000 as "s",
            // then by 60 as "m" when it reaches 60 or more. So 50000 shows "50.0ms", 250000 shows
            // "0.25s", and the value is rounded to two decimals.
            float time = i * timePerStep;
            String units = "u";
            if(time >= 100){
                time /= 1000f;
                units = "ms";
            }
            if(time >= 100){
                time /= 1000f;
                units = "s";
                if(time >= 60){
                    time /= 60f;
                    units = "m";
                }
            }
            canvas.drawText( (Math.round(time * 100f) / 100f)+units, x, getHeight(), timePaint);

        }


        // Reads each signal's selectedIndices as run lengths that alternate between the low level
        // (row bottom, first) and the high level (row top). Runs [2, 1] give a low segment from -1
        // to 2 columns, then a rising edge and a high segment from 2 to 4.
        index = 0;
        for(Signal se: entries){
            entryPaint.setColor(se.color);

            boolean started = false;
            boolean state = false;
            // The first run holds its sample count, later runs their count minus one (see
            // MelteRoLayout.recordSample), so the first run starts one column early.
            float lastX = -1;
            for(Integer i: se.selectedIndices){
                float x = lastX * imageSize;
                // A run's left end is clipped so it does not reach back under the label column. A
                // run that ends before that point is not drawn, but it still toggles the level and
                // advances lastX.
                float start = Math.max(x, getScrollX() + (labelWidth / 10f));

                float x1 = x + imageSize * (float) (i + 1);

                if(x1 > start) {
                    float y = index * entryHeight + 0.2f * (float) entryHeight;
                    float y1 = (index + 1) * entryHeight - 0.2f * (float) entryHeight;
                    if(started){
                        // An edge is drawn only after an earlier run was drawn and once the
                        // position is past zero, so the first visible run has no edge at its left
                        // end.
                        if(lastX > 0){
                            canvas.drawLine(x, y, x, y1, entryPaint);
                        }
                    }else{
                        started = true;
                    }

                    float level = state ? y : y1;
                    canvas.drawLine(start, level, x1, level, entryPaint);
                }
                state = !state;
                lastX += i + 1;
            }

            index++;
        }
    }

    @Override
    public void onMeasure(int width, int height) {
        width = MeasureSpec.getSize(width);
        // Height is one row per signal plus half a row, which holds the time labels drawn on the
        // baseline at getHeight(). The width is taken from the measure spec size.
        float h = entryHeight * entries.size();
        h += (entryHeight * (0.5f));
        setMeasuredDimension(width, (int) h);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        boolean gest;
        // Both detectors see every event before the code below. This matters for drag handling,
        // because onScroll can set dragging during this same ACTION_MOVE.
        gestureDetector.onTouchEvent(motionEvent);
        scaleDetector.onTouchEvent(motionEvent);
        float x = motionEvent.getX() + ((float) getScrollX());
        float y = motionEvent.getY() + ((float) getScrollY());
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            nestedOffset[0] = 0;
            nestedOffset[1] = 0;
            // Stops the parent from taking over the gesture, and stops any running fling so the
            // touch takes control at once. Returning true for ACTION_DOWN makes this view receive
            // the rest of the gesture.
            getParent().requestDisallowInterceptTouchEvent(true);
            downX = motionEvent.getX();
            lastX = downX;
            downY = motionEvent.getY();
            lastY = downY;
            scroller.abortAnimation();
            animator.cancel();
            gest = true;
        } else {
            gest = false;
            if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                // Until the detector starts a drag, the view follows the finger itself. Once
                // dragging is true, onScroll does the scrolling, so the movement is not applied
                // twice.
                if (!dragging) {
                    scrollBy((int) (lastX - motionEvent.getX()), (int) (lastY - motionEvent.getY()));
                }
                lastX = motionEvent.getX();
                lastY = motionEvent.getY();
            } else if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                // Lets the parent intercept again and ends the drag, so the next gesture is
                // classified anew.
                getParent().requestDisallowInterceptTouchEvent(false);
                dragging = false;
            }
        }
        invalidate();
        return gest != false ? true : super.onTouchEvent(motionEvent);
    }

    @Override
    public void scrollTo(int x, int y) {
        // Keeps x between 0 and the extra width the zoom adds, scale * width - width: width 1000
        // at scale 1.5 allows 0..500, and at scale 1 it allows only 0. y is always forced to 0.
        if (x < 0) {
            x = 0;
        }

        int maxScroll = (int) ((scale * ((float) getWidth())) - ((float) getWidth()));

        x = x > maxScroll? maxScroll : x;

        super.scrollTo(x, 0);
    }

    /**
     * Sets scale directly, with no clamping to fitScale..maxScale and no scroll shift, unlike zoom
     * and onScale.
     */
    public void setScale(float pScale) {
        scale = pScale;
        invalidate();
    }
}
