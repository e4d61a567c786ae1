/*
 * Pinless text label that stores its text, size and outline flag. Sizes above maxTextSize are
 * drawn at maxTextSize and enlarged with a canvas scale. widthRatio, the scaled text width over
 * the full-size text height in pixels, lets getTypeSize derive the bounds. Each setter updates the
 * paint, then widthRatio, then calls super.updateSize, in that order, so the bounds match the new
 * text.
 */
package app.circuit.element2;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.Pair;
import android.util.TypedValue;

import app.board.controller.SelectionController;
import app.circuit.view.ElementResources;
import app.command.InvertedCommandFilter;
import app.command.base.UndoableAction;
import app.command.constraint.ItemAction;
import app.flow.port.NodeInfoSource;
import app.selection.ElementRef;
import app.selection.Identified;
import app.flow.base.Strategy;
import app.ui.hooks.CircuitHost;
import app.util.link.Link;

import java.util.ArrayList;

public class TextElement extends PinnedElement {

    public String text;
    public Paint textPaint;
    public Paint borderPaint;
    public boolean outlined;
    public int maxTextSize = 10;
    public int textSize;
    /**
     * Canvas scale factor; it is 1 unless the requested size exceeds what the paint is given.
     */
    public float scale = 1f;
    public float widthRatio;

    public TextElement(long elementId, float posX, float posY, String text, int textSize, boolean outlined, CircuitHost host) {
        super(elementId, posX, posY, host);
        this.text = text;
        this.textSize = textSize;
        this.outlined = outlined;
        textPaint = new Paint();
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setStyle(outlined ? Paint.Style.STROKE : Paint.Style.FILL_AND_STROKE);

        // sizes above the maximum are drawn at the maximum and scaled up
        if (textSize > maxTextSize) {
            // Only the parameter is clamped; the field keeps the full size. For textSize 25 the
            // scale is 2.5 and the paint gets 10 mm.
            scale = (float) textSize / maxTextSize;
            textSize = maxTextSize;
        }
        textPaint.setTextSize(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_MM, textSize,
                ((SelectionController) host).obtainResources().getDisplayMetrics()));

        // Stroke width uses the clamped size.
        textPaint.setStrokeWidth(textSize / 4f);
        borderPaint = new Paint();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(ElementResources.dotColorOn);
        // This is integer division; with the clamped size at most 10 the result is 0, which
        // Android draws as a one-pixel hairline.
        borderPaint.setStrokeWidth(textSize / 80);
        updateWidthRatio();
        updatePinCounts();
    }

    @Override
    public Identified findNodeAt(int x, int y) {
        // There are no pins, so any hit inside the bounds selects the whole element.
        if (containsPoint(x, y)) {
            return new ElementRef(this);
        } else {
            return null;
        }
    }

    @Override
    public void setPosition(float x, float y) {
        posX = x;
        posY = y;
        layoutBounds();
    }

    @Override
    public Pair<Integer, Integer> getTypeSize() {
        int newTextSize = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_MM, textSize,
                ((SelectionController) host).obtainResources().getDisplayMetrics());
        // Height is the full textSize in pixels and width is that height times widthRatio. For
        // size 25, the text is measured at 10 mm, scaled by 2.5 and divided by the 25 mm height,
        // so the width comes out close to the full-size text width.
        return new Pair<>((int) (newTextSize * widthRatio), newTextSize);
    }

    @Override
    public NodeInfoSource getExtraPart() {
        return null;
    }

    @Override
    public ArrayList<? extends NodeInfoSource> getParts() {
        return null;
    }

    @Override
    public void updateSize() {
        updateWidthRatio();
        super.updateSize();
    }

    public void setOutlined(boolean outlined) {
        this.outlined = outlined;
        textPaint.setStyle(outlined ? Paint.Style.STROKE : Paint.Style.FILL_AND_STROKE);
        updateWidthRatio();
        super.updateSize();
    }

    public void setText(String text) {
        this.text = text;
        updateWidthRatio();
        super.updateSize();
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
        int ts = textSize;
        // At exactly maxTextSize the scale is 10 / 10 = 1, so this >= matches the constructor's >.
        // Below it, scale is reset to 1 so that a previous enlargement does not remain.
        if (ts >= maxTextSize) {
            scale = (float) ts / maxTextSize;
            ts = maxTextSize;
        } else {
            scale = 1f;
        }
        textPaint.setTextSize(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_MM, ts,
                ((SelectionController) host).obtainResources().getDisplayMetrics()));
        updateWidthRatio();
        super.updateSize();
    }

    public final void updateWidthRatio() {
        int newTextSize = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_MM, textSize,
                ((SelectionController) host).obtainResources().getDisplayMetrics());
        // measureText uses the clamped paint size; multiplying by scale gives the drawn width,
        // which is divided by the full-size height in pixels.
        widthRatio = (textPaint.measureText(text) * scale) / newTextSize;
    }

    @Override
    public Strategy getConnectionById(long newId) {
        return new app.model.text.TextElement(newId, posX, posY, text, textSize, outlined);
    }

    @Override
    public void draw2(Canvas canvas, boolean selected, boolean labelsVisible) {
        canvas.save();
        if (state != 0)
            canvas.rotate(state, posX, posY);
        // Scaling about the text's left baseline point, which is also where drawText places it,
        // keeps that corner fixed as the text grows.
        canvas.scale(scale, scale, posX - getRotatedWidth() / 2f, posY + getRotatedHeight() / 2f);
        textPaint.setColor(selected ? ElementResources.dotColorOn : ElementResources.dotColorIdle);
        canvas.drawText(text, posX - getRotatedWidth() / 2f, posY + getRotatedHeight() / 2f, textPaint);
        // The canvas is restored before the border is drawn, so the border follows the unscaled,
        // unrotated bounds.
        canvas.restore();
        if (selected) {
            canvas.drawRect(bounds, borderPaint);
        }
    }

    @Override
    public Link getInputPin(String name) {
        return null;
    }

    @Override
    public Link getOutputPin(String name) {
        return null;
    }

    @Override
    public int getNameResId() {
        return 50;
    }

    @Override
    public void collectInputs(ArrayList<UndoableAction> list) {
        // With no ports, undo collection holds only the element's own ItemAction; collectOutputs
        // adds the inverted form.
        list.add(new ItemAction(this));
    }

    @Override
    public void collectOutputs(ArrayList<UndoableAction> list) {
        list.add(new InvertedCommandFilter(new ItemAction(this)));
    }
}
