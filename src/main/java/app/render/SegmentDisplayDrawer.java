/*
 * Draws a SelectionGrid as a segmented character display built from a horizontal and a vertical
 * drawable, each in an off form and an on form. Entries 0 to 13 of flags light fourteen segments,
 * so flags must hold at least 14 entries. The on drawables are tinted with a colour taken from
 * index, cached in lastTint. Every position derives from a box half the width and two thirds of
 * the height, centred in the component. Diagonals are drawn under rotations and the lower half
 * under a vertical flip, each paired with its inverse, so the canvas ends as it started.
 */
package app.render;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import app.circuit.element2.SelectionGrid;
import app.circuit.view.ElementResources;

import com.jallevex.logiccircuitsimulator.R;

public class SegmentDisplayDrawer implements Renderer {
    /**
     * lastTint starts at 0, so the first draw tints the on drawables whenever the computed tint is
     * non-zero.
     */
    public int lastTint;
    public SelectionGrid component;
    public Drawable horizontalOnIcon;
    public Drawable horizontalOffIcon;
    public Drawable verticalOnIcon;
    public Drawable verticalOffIcon;

    public float iconAspectRatio;

    public SegmentDisplayDrawer(Context context, SelectionGrid selectionGrid) {
        this.component = selectionGrid;
        horizontalOffIcon = context.getDrawable(R.drawable.ic_segment_display_horizontal);
        verticalOffIcon = context.getDrawable(R.drawable.ic_segment_display_vertical);
        // This single ratio, taken from the horizontal off icon, sets the thickness of every
        // segment.
        iconAspectRatio = (float) horizontalOffIcon.getIntrinsicWidth() / horizontalOffIcon.getIntrinsicHeight();

        horizontalOnIcon = context.getDrawable(R.drawable.ic_segment_display_horizontal_active);
        verticalOnIcon = context.getDrawable(R.drawable.ic_segment_display_vertical_active);
    }

    @Override
    public void draw(Canvas canvas) {
        // The index is used directly as a colour, and 0 stands for dotColorConnected. Tinting is
        // redone only when that colour differs from lastTint.
        int tint = component.index;
        if (tint == 0) {
            tint = ElementResources.dotColorConnected;
        }

        if (tint != lastTint) {
            lastTint = tint;
            // mutate() gives each drawable its own state, so the tint does not reach other
            // drawables loaded from the same resource.
            verticalOnIcon.mutate().setTint(tint);
            horizontalOnIcon.mutate().setTint(tint);
        }

        boolean[] flags = component.flags;

        float containerWidth = component.getRotatedWidth();
        float containerHeight = component.getRotatedHeight();

        int width = (int) (containerWidth / 2.0f);
        int height = (int) (containerHeight / 1.5f);
        int left = (int) ((containerWidth - width) / 2.0f);
        int top =   (int) ((containerHeight - height) / 2.0f);

        // Example: a 200 by 150 container gives a 100 by 100 box at (50, 25), strokeWidth 20 and
        // elementWidth 80. An aspect ratio of 8 then gives elementHeight 7, halfHeight 50 and
        // elementHeight2 30.
        int strokeWidth = width / 5;
        int elementWidth = width - strokeWidth;
        int elementHeight = (int) (elementWidth * 0.7 / iconAspectRatio);
        int halfHeight = height / 2;
        int elementHeight2 = halfHeight - strokeWidth;

        canvas.translate(left, top);
        int strokeWidth2 = strokeWidth / 2;

        // top
        Drawable drawable = flags[0] ? (horizontalOnIcon) : horizontalOffIcon;
        drawable.setBounds((strokeWidth2), (0), strokeWidth2 + elementWidth, elementHeight);
        drawable.draw(canvas);

        // Vertical segments sit in a column one thickness wide at each edge, pushed a quarter of
        // the thickness (deltaY) below the top bar. With the example numbers, upperTop is 11 and
        // rightX is 93.
        int rightX = width - elementHeight;
        int deltaY = elementHeight / 4;
        int upperTop = strokeWidth2 + deltaY;

        // upper right
        drawable = flags[1] ? (verticalOnIcon) : verticalOffIcon;
        drawable.setBounds(rightX, upperTop, rightX + elementHeight, upperTop + elementHeight2);
        drawable.draw(canvas);

        // The lower verticals start deltaY above halfHeight + strokeWidth2, which is 59 in the
        // example.
        int lowerTop = halfHeight + strokeWidth2 - deltaY;

        // lower right
        drawable = flags[2] ? (verticalOnIcon) : verticalOffIcon;
        drawable.setBounds(rightX, lowerTop, rightX + elementHeight, lowerTop + elementHeight2);
        drawable.draw(canvas);

        int bottomTop = height - elementHeight;

        // bottom
        drawable = flags[3] ? (horizontalOnIcon) : horizontalOffIcon;
        drawable.setBounds((strokeWidth2), bottomTop, strokeWidth2 + elementWidth, bottomTop + elementHeight);
        drawable.draw(canvas);

        // lower left
        drawable = flags[4] ? (verticalOnIcon) : verticalOffIcon;
        drawable.setBounds((0), lowerTop, elementHeight, lowerTop + elementHeight2);
        drawable.draw(canvas);

        // upper left
        drawable = flags[5] ? (verticalOnIcon) : verticalOffIcon;
        drawable.setBounds((0), upperTop, elementHeight, upperTop + elementHeight2);
        drawable.draw(canvas);

        // The middle bar is split into halves that light separately, both centred vertically on
        // halfHeight.
        int verticalHeight = halfHeight - elementHeight / 2;
        int elementWidth2 = elementWidth / 2;

        // middle, left half
        drawable = flags[6] ? (horizontalOnIcon) : horizontalOffIcon;
        drawable.setBounds((strokeWidth2), verticalHeight, elementWidth2 + strokeWidth2, verticalHeight + elementHeight);
        drawable.draw(canvas);

        int centerX = width / 2;

        // middle, right half
        drawable = flags[7] ? (horizontalOnIcon) : horizontalOffIcon;
        drawable.setBounds(centerX, verticalHeight, elementWidth2 + centerX, verticalHeight + elementHeight);
        drawable.draw(canvas);

        // diagonal and centre segments of the upper half
        float px = strokeWidth / 2.0f;
        float py = elementHeight;
        // The pivot is near the top-left corner, and the -18 degree turn tilts the vertical
        // drawable into the upper left diagonal. The matching +18 degree turn restores the canvas
        // before the centre segment is drawn.
        canvas.rotate(-18.0f, px, py);

        int drawH = (int) (1.5 * elementHeight);

        // upper left diagonal
        drawable = flags[8] ? (verticalOnIcon) : verticalOffIcon;
        drawable.setBounds(elementHeight, drawH, (int) (elementHeight * 0.8) + elementHeight, drawH + elementHeight2);
        drawable.draw(canvas);

        canvas.rotate(18.0f, px, py);

        int centerTop = (int) (1.1 * elementHeight);
        // The centre segment is 0.8 of the thickness wide, centred on centerX, and starts just
        // below the top bar at 1.1 thicknesses.
        int centerLeft = (int) (centerX - 0.4 * elementHeight);

        // upper centre
        drawable = flags[9] ? (verticalOnIcon) : verticalOffIcon;
        drawable.setBounds(centerLeft, centerTop, (int) (elementHeight * 0.8) + centerLeft, centerTop + elementHeight2);
        drawable.draw(canvas);

        float rightPx = width - px;
        // The right diagonal pivots at the mirror-image point near the top-right corner and turns
        // the opposite way.
        canvas.rotate(18.0f, rightPx, py);
        int diagonalWidth = (int) (elementHeight * 0.8);
        int mLeft = (int) (rightX - 0.8 * elementHeight);

        // upper right diagonal
        drawable = flags[10] ? (verticalOnIcon) : verticalOffIcon;
        drawable.setBounds((mLeft), drawH, diagonalWidth + mLeft, drawH + elementHeight2);
        drawable.draw(canvas);

        canvas.rotate(-18.0f, rightPx, py);

        // the lower half is drawn mirrored about the horizontal centre line
        float mirrorX = -elementHeight;
        float mirrorY = height / 2.0f;
        // scale(1, -1) about y = height / 2 maps y to height - y, so the upper-half bounds reused
        // below land in the lower half. mirrorX has no effect with an x scale of 1.
        canvas.scale(1.0f, -1.0f, mirrorX, mirrorY);

        canvas.rotate(-18.0f, px, py);

        // lower left diagonal
        drawable = flags[13] ? (verticalOnIcon) : verticalOffIcon;
        // Under the flip, flags[13] is the lower left diagonal, flags[12] the lower centre and
        // flags[11] the lower right diagonal.
        drawable.setBounds(elementHeight, drawH, diagonalWidth + elementHeight, drawH + elementHeight2);
        drawable.draw(canvas);

        canvas.rotate(18.0f, px, py);

        // These two flips cancel each other, so the lower centre is still drawn under the flip
        // applied before the lower left diagonal.
        canvas.scale(1.0f, -1.0f, mirrorX, mirrorY);
        canvas.scale(1.0f, -1.0f, mirrorX, mirrorY);

        // lower centre
        drawable = flags[12] ? (verticalOnIcon) : verticalOffIcon;
        drawable.setBounds(centerLeft, centerTop, diagonalWidth + centerLeft, centerTop + elementHeight2);
        drawable.draw(canvas);

        canvas.scale(1.0f, -1.0f, mirrorX, mirrorY);
        canvas.scale(1.0f, -1.0f, mirrorX, mirrorY);

        canvas.rotate(18.0f, rightPx, py);

        // lower right diagonal
        drawable = flags[11] ? (verticalOnIcon) : verticalOffIcon;
        drawable.setBounds(mLeft, drawH, mLeft + diagonalWidth, elementHeight2 + drawH);
        drawable.draw(canvas);

        canvas.rotate(-18.0f, rightPx, py);

        // This flip undoes the first one, and the translation restores the original origin.
        canvas.scale(1.0f, -1.0f, mirrorX, mirrorY);
        canvas.translate(-left, -top);
    }
}
