/*
 * Draws a boolean matrix as a zoomable grid whose cells are filled where true. A header row and a
 * row-number column stay pinned to the top and left edges while scrolling. The scale is fitted so
 * the label column plus all matrix columns span the view width; that is also the minimum zoom, and
 * the maximum is twice it. Taps toggle cells in the array passed to setMatrix, and vertical scroll
 * beyond the grid is forwarded to a nested scroll parent.
 */
package com.jallevex.logiccircuitsimulator.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.jallevex.logiccircuitsimulator.R;

import app.circuit.editor.drawer.ZoomableView;

public class ProgrammableArrayView extends ZoomableView {

    public boolean[][] matrix = new boolean[1][1];
    public Paint textPaint;
    public Paint fillPaint;
    public Paint linePaint;
    public Paint gridPaint;
    public boolean fixed;
    public boolean lettered;
    public int cellSize;

    public ProgrammableArrayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        cellSize = getResources().getDimensionPixelSize(R.dimen.pla_cell_size);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(cellSize * 0.5f);
        textPaint.setColor(getResources().getColor(R.color.pla_text));
        linePaint = new Paint(textPaint);
        linePaint.setStrokeWidth(cellSize * 0.05f);
        fillPaint = new Paint();
        fillPaint.setColor(getResources().getColor(R.color.pla_fill));
        gridPaint = new Paint();
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setColor(getResources().getColor(R.color.pla_grid));
    }

    /** A tap flips the cell under it unless the array is fixed; labels take the first cell. */
    @Override
    public void onTap(float x, float y) {
        // The -1 skips the label row and column: with cellSize 40, x of 95 gives floor(2.375) - 1,
        // which is column 1.
        int col = (int) Math.floor(x / cellSize) - 1;
        int row = (int) Math.floor(y / cellSize) - 1;
        if (fixed || row < 0 || col < 0 || row >= matrix.length || col >= matrix[row].length) return;
        matrix[row][col] = !matrix[row][col];
    }

    public void setMatrix(boolean[][] matrix, boolean lettered) {
        this.matrix = matrix;
        this.lettered = lettered;
        // Before layout getWidth() is 0, so the scale is 0 until onSizeChanged recomputes it. For
        // example, width 800, 7 columns and cellSize 50 give 800 / 8 / 50 = 2.
        scale = ((float) getWidth() / (this.matrix[0].length + 1) / cellSize);
        minScale = scale;
        maxScale = scale * 2;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.scale(scale, scale);
        int columns = matrix[0].length;
        int rows = matrix.length;
        // Offsetting the baseline by half the text height roughly centres the labels in their
        // cells.
        float halfTextHeight = (textPaint.descent() - textPaint.ascent()) / 2;
        canvas.translate(cellSize / 2f, cellSize / 2f + halfTextHeight);
        // Column headers: letter pairs (second one overlined) or output names
        for (int x = 0; x < columns; x++) {
            int position = cellSize * (x + 1);
            // Headers whose left part has scrolled past the left edge are skipped, and drawing at
            // getScrollY() / scale keeps the rest at the top of the visible area.
            if ((position - cellSize * 0.3) * scale < getScrollX()) continue;
            String c = "O" + x;
            // Lettered columns come in pairs: column 2k shows a letter and column 2k+1 the same
            // letter overlined, so column 5 is an overlined C. Past H the label is a blank.
            if (lettered) {
                c = " ";
                int letterIndex = x / 2;
                if (letterIndex == 0) c = "A";
                else if (letterIndex == 1) c = "B";
                else if (letterIndex == 2) c = "C";
                else if (letterIndex == 3) c = "D";
                else if (letterIndex == 4) c = "E";
                else if (letterIndex == 5) c = "F";
                else if (letterIndex == 6) c = "G";
                else if (letterIndex == 7) c = "H";
                if (((x % 2) != 0)) {
                    canvas.drawLine(position - cellSize * 0.18f, getScrollY() / scale - cellSize * 0.5f, position + cellSize * 0.18f, getScrollY() / scale - cellSize * 0.5f, linePaint);
                }
            }
            canvas.drawText(c, position, getScrollY() / scale, textPaint);
        }
        // Row numbers
        for (int y = 0; y < rows; y++) {
            int position = cellSize * (y + 1);
            if ((position - cellSize * 0.3) * scale < getScrollY()) continue;
            // Row numbers are drawn at getScrollX() / scale, which keeps them at the left edge of
            // the visible area.
            canvas.drawText("" + y, getScrollX() / scale, position, textPaint);
        }

        // Together with the first translate, this moves the origin by exactly one cell in each
        // direction, past the labels.
        canvas.translate(cellSize / 2f, cellSize - (cellSize / 2f + halfTextHeight));
        for (int y = 0; y < this.matrix.length; y++) {
            for (int x = 0; x < this.matrix[y].length; x++) {
                float px = cellSize * x;
                float py = cellSize * y;
                // Cells that would sit under the pinned labels are skipped.
                if ((py + cellSize * 0.3) * scale < getScrollY()) continue;
                if ((px + cellSize * 0.3) * scale < getScrollX()) continue;
                if (this.matrix[y][x]) {
                    canvas.drawRect(px, py, px + cellSize, py + cellSize, fillPaint);
                }
                canvas.drawRect(px, py, px + cellSize, py + cellSize, gridPaint);
            }
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        scale = ((float) w / (this.matrix[0].length + 1) / cellSize);
        minScale = scale;
        maxScale = scale * 2;
    }

    @Override
    public void scrollTo(int x, int y) {
        // The limits are the scaled content size minus the view size. The upper clamp runs before
        // the lower one, so content smaller than the view ends at 0. At scale 2, cellSize 50 and 7
        // columns on an 800 px width, the limit is 0.
        int maxScrollX = (int) (scale * cellSize * (matrix[0].length + 1)) - getWidth();
        if (x > maxScrollX) x = maxScrollX;
        int maxScrollY = (int) (scale * cellSize * (matrix.length + 1)) - getHeight();
        int newY = y;
        if (newY > maxScrollY) newY = maxScrollY;
        if (x < 0) x = 0;
        if (newY < 0) newY = 0;
        // Vertical scroll this view cannot take is passed on to the nested scroll parent
        int dy = y - newY;
        if(dy != 0) {
            startNestedScroll(SCROLL_AXIS_VERTICAL);
            dispatchNestedScroll(0, 0, 0, dy, null);
            stopNestedScroll();
        }
        super.scrollTo(x, newY);
    }
}
