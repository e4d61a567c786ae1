/*
 * Draws a ConnectionGrid as a matrix of dots centered in the element, with lit dots in the grid's
 * color and unlit ones in the inactive segment color.
 */
package app.render;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import app.circuit.element2.ConnectionGrid;
import app.circuit.view.ElementResources;

import com.jallevex.logiccircuitsimulator.R;

public class DotMatrixRenderer implements Renderer {

    public ConnectionGrid g;
    public Paint p;
    public Paint off;

    public int defColor;

    public DotMatrixRenderer(Context ctx, ConnectionGrid g){
        this.g = g;

        p = new Paint();
        p.setStyle(Paint.Style.FILL_AND_STROKE);
        defColor = ElementResources.dotColorConnected;


        off = new Paint();
        off.setStyle(Paint.Style.FILL_AND_STROKE);
        off.setColor(ctx.getResources().getColor(R.color.segment_display_inactive));
    }

    @Override
    public void draw(Canvas canvas) {


        // index is used directly as the paint color, and 0 falls back to the default connected
        // color.
        int index = g.index;
        int col = index;
        if(col==0)col=defColor;

        p.setColor(col);

        boolean[][] grid = g.grid;
        float w = g.getRotatedWidth();
        float h = g.getRotatedHeight();
        // The dots fill a box 1/1.2 of the element in each direction. Columns are counted from the
        // first row, so the grid must have at least one row.
        int size = (int)(w / 1.2f);
        int sizehigh = (int)(h / 1.2f);

        // With w=240 and 10 columns, size is 200, cells are 20 wide and dot_radius is 1, so each
        // dot has radius 9. Dot radius depends on cell width only.
        int square_sizeW = size/grid[0].length;
        int dot_radius = square_sizeW/20;
        int square_sizeH = sizehigh/grid.length;

        int top10 = (int) ((w - size) / 2f);
        int top11 = (int) ((h - sizehigh) / 2f);
        canvas.translate(top10,top11);

        for(int y = 0;y < grid.length;y++){
            for(int x = 0;x<grid[y].length;x++){

                int posy = y*square_sizeH;
                if(grid[y][x]){
                    canvas.drawCircle((x*square_sizeW)+square_sizeW/2f,posy+ square_sizeH/2f,(square_sizeW/2f)-dot_radius,p);
                }else{
                    canvas.drawCircle((x*square_sizeW)+square_sizeW/2f,posy+ square_sizeH/2f,(square_sizeW/2f)-dot_radius,off);
                }
            }
        }

        canvas.translate(-top10,-top11);
    }
}
