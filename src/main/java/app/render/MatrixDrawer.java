/*
 * Draws a MatrixShape as two grids of square cells side by side: mask on the left and selection on
 * the right. The cell size is the largest that fits mask's rows into the height divided by 1.4,
 * and its columns into half of the width divided by 1.8. Selection reuses that size, so its
 * dimensions are not fitted to the space. Cells that are on use onPaint, and cells that are off
 * use the stroked inactive paint.
 */
package app.render;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import app.circuit.element2.MatrixShape;
import app.circuit.view.ElementResources;

import com.jallevex.logiccircuitsimulator.R;

public class MatrixDrawer implements Renderer {
    public MatrixShape component;
    public Paint onPaint, fillPaint, inactivePaint;

    public MatrixDrawer(Context context, MatrixShape matrixShape) {
        this.component = matrixShape;
        onPaint = new Paint();
        onPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        onPaint.setColor(ElementResources.dotColorConnected);

        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        fillPaint.setColor(ElementResources.boardBackgroundColor);

        inactivePaint = new Paint();
        inactivePaint.setStyle(Paint.Style.STROKE);
        inactivePaint.setColor(context.getResources().getColor(R.color.segment_display_inactive));
    }

    @Override
    public void draw(Canvas canvas) {
        boolean[][] flags = component.mask;
        boolean[][] offsets = component.selection;

        float containerWidth = component.getRotatedWidth();
        float containerHeight = component.getRotatedHeight();

        int width = (int) (containerWidth / 1.8f);
        int height = (int) (containerHeight / 1.4f);
        int baseWidth = width / 2;

        // mask needs at least one row and one column, otherwise flags[0] or the division fails.
        // Example: a 180 by 140 container gives width 100, height 100 and baseWidth 50, and a 4 by
        // 5 mask gives length min(25, 10) = 10.
        int length = Math.min(height / flags.length, baseWidth / flags[0].length);
        int drawWidth = baseWidth - (flags[0].length * length);
        // The left grid ends half a cell before baseWidth, and the right grid starts half a cell
        // after it, which leaves a gap of one cell at the centre.
        int maskLeft = drawWidth - (length / 2);

        int x = (int) ((containerWidth - width) / 2.0f);
        // y centres mask's rows only, while x centres the whole block of width.
        int y = (int) ((containerHeight - (flags.length * length)) / 2.0f);
        canvas.translate(x, y);

        for (int i = 0; i < flags.length; i++) {
            boolean[] flagRow = flags[i];
            for (int j = 0; j < flagRow.length; j++) {
                int drawX = (j * length) + maskLeft;
                int drawY = i * length;
                canvas.drawRect(drawX, drawY, drawX+length, drawY+length, flagRow[j] ? onPaint : inactivePaint);
            }
        }

        drawWidth = baseWidth + (length / 2);
        for (int i = 0; i < offsets.length; i++) {
            boolean[] offsetRow = offsets[i];
            for (int j = 0; j < offsetRow.length; j++) {
                boolean drawOn = offsets[i][j];
                int drawX = (j * length) + drawWidth;
                int drawY = i * length;
                canvas.drawRect(drawX, drawY, drawX + length, drawY + length, drawOn ? onPaint : inactivePaint);
            }
        }
        canvas.translate(-x, -y);
    }
}
