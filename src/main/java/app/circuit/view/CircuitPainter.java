/*
 * Draws text labels and round connection dots onto an Android Canvas through static helpers that
 * share lazily built Paint objects and one rotation Matrix, taking sizes and colors from
 * ElementResources. drawElementLabel maps a node's position back into the element's unrotated
 * frame and passes it to drawLabel, which centers text vertically on y. rotateSide turns a Side by
 * quarter turns.
 */
package app.circuit.view;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;

import app.circuit.element2.OrGate;
import app.flow.port.NodeInfoSource;
import app.flow.port.Side;

/**
 * Utility class for drawing component text and circle connectors.
 */
public class CircuitPainter {
	/**
	 * Each Paint is built by the first call that needs it, so the text sizes, label colors and
	 * stroke width are copied from ElementResources only once; later changes there never reach a
	 * Paint that already exists.
	 */
	public static Paint circlePaint;
	public static Paint labelPaint;
	public static Paint boldLabelPaint;
	public static Paint linePaint;
	public static Paint fillPaint;
	public static Matrix rotationMatrix = new Matrix();

	public static void drawBoldLabel(Canvas canvas, String text, float x, float y, Paint.Align alignment) {
		if(boldLabelPaint == null) {
			boldLabelPaint = new Paint();
			boldLabelPaint.setColor(ElementResources.labelColorBold);
			boldLabelPaint.setTextSize(ElementResources.labelTextSize);
			boldLabelPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
		}

		// Alignment is set on every call because all callers share this one Paint.
		boldLabelPaint.setTextAlign(alignment);
		canvas.drawText(text, x, y, boldLabelPaint);
	}

	public static void drawConnectionDot(Canvas canvas, OrGate element, boolean active, boolean scaled) {
		Paint paint;
		if(scaled) {
			canvas.save();
			// Scaling by 2 about the dot's own center keeps the dot in place and doubles its drawn
			// radius, e.g. a dotRadius of 6 appears as 12; the restore below runs only in this
			// case.
			canvas.scale(2, 2, element.posX, element.posY);
		}

		if((paint = CircuitPainter.circlePaint) == null) {
			paint = CircuitPainter.circlePaint = new Paint();
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			paint.setStrokeWidth(ElementResources.strokeWidth);
		}

		// active takes priority and gives dotColorOn whatever value holds; otherwise a true value
		// gives dotColorConnected and a false one gives dotColorIdle.
		paint.setColor(!active && element.value ? ElementResources.dotColorConnected
			: active ? ElementResources.dotColorOn : ElementResources.dotColorIdle);
		canvas.drawCircle(element.posX, element.posY, ElementResources.dotRadius, paint);
		if(scaled)
			canvas.restore();
	}

	public static void drawElementLabel(Canvas canvas, NodeInfoSource source,
		int rotation, float centerX, float centerY, float width, float height)
	{
		Side side = source.getPosition();
		int offset = ElementResources.nodeTextSize;
		float[] points = {source.getNode().posX, source.getNode().posY};
		// Rotating the node position by -rotation about the element center maps it back into the
		// unrotated frame, where side, width and height apply.
		rotationMatrix.reset();
		rotationMatrix.preRotate(-rotation, centerX, centerY);
		rotationMatrix.mapPoints(points);

		// Render labels according to their position
		switch(side) {
		// The label sits nodeTextSize in from the box edge; for example, centerX 100, width 80 and
		// nodeTextSize 10 give x 70 left-aligned here and x 130 right-aligned for RIGHT.
		case LEFT:
			if(source.isShowText())
				drawLabel(canvas, source.getId(), centerX - width / 2 + offset, points[1], Paint.Align.LEFT);
			break;

		case RIGHT:
			if(source.isShowText())
				drawLabel(canvas, source.getId(), centerX + width / 2 - offset, points[1], Paint.Align.RIGHT);
			break;

		case TOP:
			if(source.isShowText())
				drawLabel(canvas, source.getId(), points[0], centerY - height / 2 + offset, Paint.Align.CENTER);
			break;

		case BOTTOM:
			if(source.isShowText())
				drawLabel(canvas, source.getId(), points[0], centerY + height / 2 - offset, Paint.Align.CENTER);
			break;
		}
	}

	/**
	 * Draw a label's text, vertically centered on y.
	 */
	public static void drawLabel(Canvas canvas, String text, float x, float y, Paint.Align alignment) {
		if(labelPaint == null) {
			labelPaint = new Paint();
			labelPaint.setColor(ElementResources.labelColor);
			labelPaint.setTextSize(ElementResources.nodeTextSize);
			labelPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
		}

		// Compute label y center
		float d = labelPaint.descent(), a = labelPaint.ascent();
		// ascent is negative, so ascent -12 and descent 4 add 4 to y, lowering the baseline until
		// the text's middle lies on y.
		y -= (d + a) / 2;
		labelPaint.setTextAlign(alignment);
		canvas.drawText(text, x, y, labelPaint);
	}

	/**
	 * Rotates a side like a compass, e.g. Left becomes Top when the rotation = 90
	 */
	public static Side rotateSide(Side side, int rotation) {
		// These are quarter turns clockwise; any other value, 0, -90 and 360 included, returns
		// side unchanged.
		if(rotation == 90) {
			if(side == Side.LEFT) return Side.TOP;
			else if (side == Side.TOP) return Side.RIGHT;
			else if (side == Side.RIGHT) return Side.BOTTOM;
			else return Side.LEFT;
		} else if(rotation == 180) {
			if(side == Side.LEFT) return Side.RIGHT;
			else if (side == Side.TOP) return Side.BOTTOM;
			else if (side == Side.RIGHT) return Side.LEFT;
			else return Side.TOP;
		} else if(rotation == 270) {
			if(side == Side.LEFT) return Side.BOTTOM;
			else if (side == Side.TOP) return Side.LEFT;
			else if (side == Side.RIGHT) return Side.TOP;
			else return Side.RIGHT;
		} else
			return side;
	}
}
