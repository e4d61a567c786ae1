/*
 * Draws a SevenSegmentElement as seven segments, each painted with either a plain drawable or an
 * active drawable tinted with the model's color. Indexes run 0 top, 1 top-right, 2 bottom-right, 3
 * bottom, 4 bottom-left, 5 top-left, 6 middle, so segmentStates must hold at least seven entries.
 * All sizes derive from the element's rotated width and height. The canvas is shifted to the
 * digit's corner for drawing and shifted back afterwards.
 */
package app.render;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import app.circuit.element2.SevenSegmentElement;
import app.circuit.view.ElementResources;

import com.jallevex.logiccircuitsimulator.R;

public class SegmentDisplayRenderer implements Renderer {

    /**
     * Width over height of the horizontal segment drawable; it turns a segment's length into its
     * thickness.
     */
    public float aspect;

    public SevenSegmentElement model;
    public Drawable verticalDrawable;
    public Drawable horizontalDrawable;
    public Drawable verticalActiveDrawable;
    public Drawable horizontalActiveDrawable;
    /**
     * Color last applied to the active drawables, so tinting is skipped while it is unchanged.
     */
    public int lastColor;

    public SegmentDisplayRenderer(Context context, SevenSegmentElement model) {
        this.model = model;
        horizontalDrawable = context.getDrawable(R.drawable.ic_segment_display_horizontal);
        verticalDrawable = context.getDrawable(R.drawable.ic_segment_display_vertical);
        aspect = (float) horizontalDrawable.getIntrinsicWidth() / horizontalDrawable.getIntrinsicHeight();
        horizontalActiveDrawable = context.getDrawable(R.drawable.ic_segment_display_horizontal_active);
        verticalActiveDrawable = context.getDrawable(R.drawable.ic_segment_display_vertical_active);
    }

    @Override
    public void draw(Canvas canvas) {
        int color = model.value;
        // A color of 0 means default and is replaced by dotColorConnected before it is compared
        // with the last tint, so the first draw of a default display is tinted too.
        if (color == 0) {
            color = ElementResources.dotColorConnected;
        }
        if (color!=lastColor) {
            lastColor = color;
            // mutate gives these drawables their own state, so the tint does not spread to other
            // drawables loaded from the same resource.
            verticalActiveDrawable.mutate().setTint(color);
            horizontalActiveDrawable.mutate().setTint(color);
        }

        boolean[] segments = model.segmentStates;

        float w = model.getRotatedWidth();
        float h = model.getRotatedHeight();

        // The digit takes half the width and two thirds of the height, centred by sx and sy: with
        // w = 100 and h = 150, hx = 50, hy = 100 and sx = sy = 25.
        int hx = (int) (w/2f);
        int hy = (int) (h/1.5f);

        /// screen offset
        int sx =(int) (( w-hx)/2f);
        int sy = (int) ((h-hy)/2f);


        // thickness is a fifth of the digit width, and horizontal segments are that much shorter
        // than hx, inset by half of it at each end. Continuing the example, thickness = 10 and hl
        // = 40; with an aspect of 5, hw = 8, and each vertical segment is 100 / 2 - 10 = 40 long.
        int thickness = (int) (hx/5f);
        int hl = hx-thickness;
        int hw = (int) (hl/aspect);
        int vl = hy/2-thickness;
        // Vertical segments get the same thickness as horizontal ones.
        int vw = hw;

        canvas.translate(sx, sy);

        /// 0 .. top horizontal
        if (segments[0]) {
            horizontalActiveDrawable.setBounds(thickness / 2, 0, thickness/2+hl, hw);
            horizontalActiveDrawable.draw(canvas);
        } else {
            horizontalDrawable.setBounds(thickness / 2, 0, thickness/2+hl, hw);
            horizontalDrawable.draw(canvas);

        }
        /// 1 .. top-right vertical
        int ty = thickness / 2 + hw / 4;
        if (segments[1]) {
            // Right-hand segments start at x = hx - hw, so their right edge lands on hx.
            verticalActiveDrawable.setBounds(hx - hw, ty, hx - hw + vw, ty + vl);
            verticalActiveDrawable.draw(canvas);
        } else {
            verticalDrawable.setBounds(hx - hw, ty, hx - hw + vw, ty + vl);
            verticalDrawable.draw(canvas);
        }

        /// 2 .. bottom-right vertical
        ty = hy / 2 + thickness / 2 - hw / 4;
        if (segments[2]) {
            verticalActiveDrawable.setBounds(hx - hw, ty, hx - hw + vw, ty + vl);
            verticalActiveDrawable.draw(canvas);
        } else {
            verticalDrawable.setBounds(hx - hw, ty, hx - hw + vw, ty + vl);
            verticalDrawable.draw(canvas);
        }

        /// 3 .. bottom horizontal
        if (segments[3]) {
            // The bottom bar fills the last hw pixels of the digit, from hy - hw to hy.
            horizontalActiveDrawable.setBounds(thickness / 2, hy - hw, thickness/2+hl, hy - hw + hw);
            horizontalActiveDrawable.draw(canvas);
        } else {
            horizontalDrawable.setBounds(thickness / 2, hy - hw, thickness/2+hl, hy - hw + hw);
            horizontalDrawable.draw(canvas);
        }


        /// 4 .. bottom-left vertical, same top as segment 2
        if (segments[4]) {
            verticalActiveDrawable.setBounds(0, ty, vw, ty + vl);
            verticalActiveDrawable.draw(canvas);
        } else {
            verticalDrawable.setBounds(0, ty, vw, ty + vl);
            verticalDrawable.draw(canvas);
        }

        /// 5 .. top-left vertical
        ty=hw/4+thickness/2;
        if (segments[5]) {
            verticalActiveDrawable.setBounds(0, ty, vw, vl+ty);
            verticalActiveDrawable.draw(canvas);
        } else {
            verticalDrawable.setBounds(0, ty, vw, vl+ty);
            verticalDrawable.draw(canvas);
        }

        /// 6 mid horizontal
        if (segments[6]) {
            // Centred on hy / 2: with hy = 100 and hw = 8 the bar spans 46 to 54.
            horizontalActiveDrawable.setBounds(thickness / 2, hy / 2 - hw / 2, thickness / 2 + hl, hw + (hy / 2 - hw / 2));
            horizontalActiveDrawable.draw(canvas);
        } else {
            horizontalDrawable.setBounds(thickness / 2, hy / 2 - hw / 2, thickness / 2 + hl, hw + (hy / 2 - hw / 2));
            horizontalDrawable.draw(canvas);
        }

        canvas.translate(-sx, -sy);
    }
}
