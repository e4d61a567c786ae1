/*
 * Draws an accelerometer-style indicator for a sensor gate. An info block sits near the top-left,
 * or near the top-right in right-to-left layouts, and a ball is placed inside a centered square
 * according to the gate's position values.
 */
package app.render;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import app.circuit.element2.JoystickSensorGate;

import com.jallevex.logiccircuitsimulator.R;

public class AccelerometerRenderer implements Renderer{

    public JoystickSensorGate c;
    public Drawable ball;
    public boolean rtl;
    public float as;

    public AccelerometerRenderer(Context ctx, JoystickSensorGate component) {
        c = component;
        ball = ctx.getDrawable(R.drawable.ic_accelerometer_ball);

        as = (float)ball.getIntrinsicWidth()/(float)ball.getIntrinsicHeight();

         // The layout direction is read once, and it decides which side the info block is measured
         // from.
         rtl = ctx.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    @Override
    public void draw(Canvas canvas) {
        float w = c.getRotatedWidth();
        float h = c.getRotatedHeight();

        //Draw info
        int size = (int) Math.max(w,h)/2;
        // The cast binds before the halving, so size is (int)max(w,h) divided by 2. The ball is a
        // third of that wide, and if its aspect ratio makes it taller than the square, the height
        // is clamped and the width recomputed.
        int ballWidth = size / 3;
        int ballHeight = (int) (ballWidth / as);

        if (ballHeight > size) {
            ballHeight = size;
            ballWidth = (int) (ballHeight * as);
        }
        int pBy = (int) (h * 0.2f);
        int pBx = (int) (w * 0.1f);
        if (rtl) {
            pBx = (int) (w - pBx );
        }
        canvas.translate(pBx, pBy);
        CircuitXmlHelper.drawElementInfo(canvas,c,rtl);
        canvas.translate(-pBx,-pBy);

        //Draw ball
        int offX = (int) ((w - size) / 2f);
        int offY = (int) ((h - size) / 2f);
        canvas.translate(offX, offY);
        float px = c.position[0];
        float py = c.position[1];
        // Positions are on a 0 to 100 scale across the square. With w=h=300, size is 150 and f is
        // 1.5, so a position of 50 centers the ball at 75, the middle of the square.
        float f = (float)size/100f;
        ball.setBounds((int) (px*f - ballWidth / 2),
                (int) (py*f - ballHeight / 2),
                (int) (px*f + ballWidth / 2),
                (int) (py*f + ballHeight / 2));

        ball.draw(canvas);
        canvas.translate(-offX,-offY);
    }
}
