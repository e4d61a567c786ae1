/*
 * Draws a FlipFlop as two icons stacked and centred horizontally in its rotated bounds. The upper
 * icon switches between the first and second drawable according to the Q output, and the third
 * drawable is always drawn below it. Aspect ratios are computed once in the constructor from
 * intrinsic sizes and reused on every draw. Each icon is drawn after translating the canvas to its
 * top-left corner, and the translation is undone afterwards, so the canvas is left as it was
 * received.
 */
package app.render;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import app.circuit.element2.FlipFlop;

public class ButtonDrawer implements Renderer {
    public FlipFlop component;
    public Drawable firstIcon;
    public Drawable secondIcon;
    public Drawable thirdIcon;

    public float firstAspectRatio;
    public float  thirdAspectRatio;

    public ButtonDrawer(Context context, FlipFlop toIcon, int first, int second, int third) {
        this.component = toIcon;
        firstIcon = context.getDrawable(first);
        secondIcon = context.getDrawable(second);
        thirdIcon = context.getDrawable(third);
        // The second icon has no ratio of its own and is drawn with the first icon's bounds.
        firstAspectRatio = (float) firstIcon.getIntrinsicWidth() / firstIcon.getIntrinsicHeight();
        thirdAspectRatio = (float) thirdIcon.getIntrinsicWidth() / thirdIcon.getIntrinsicHeight();
    }

    @Override
    public void draw(Canvas canvas) {
        // A null output value counts as not pressed.
        boolean isPressed = component.qOutput.getValue() != null && component.qOutput.getValue().booleanValue();
        float width = component.getRotatedWidth();
        float height = component.getRotatedHeight();

        // Example: a height of 200 gives an upper icon 50 tall with its top at 40, and with a
        // ratio of 2 it is 100 wide.
        int firstHeight = (int) (height/4);
        int firstWidth = (int) (firstHeight*firstAspectRatio);

        int firstLeft = (int) ((width - firstWidth) / 2.0f);
        int firstTop = (int) (height/5.0f);

        canvas.translate(firstLeft, firstTop);
        Drawable d;
        if(isPressed) {
            secondIcon.setBounds(0, 0, firstWidth, firstHeight);
            d = secondIcon;
        } else {
            firstIcon.setBounds(0, 0, firstWidth, firstHeight);
            d = firstIcon;
        }
        d.draw(canvas);
        canvas.translate(-firstLeft, -firstTop);

        int thirdTop = (int) (height/7.0f + firstHeight + firstTop);
        int thirdWidth = (int) (width/2.5);
        int thirdHeight = (int) (thirdWidth/thirdAspectRatio);

        int thirdLeft = (int) ((width - thirdWidth) / 2.0f);

        canvas.translate(thirdLeft, thirdTop);
        thirdIcon.setBounds(0, 0,  thirdWidth, thirdHeight);
        thirdIcon.draw(canvas);
        canvas.translate(-thirdLeft, -thirdTop);
    }
}
