package app.circuit.element2;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import app.circuit.view.ElementResources;
import app.circuit.view.TimeFormat;
import app.command.InvertedCommandFilter;
import app.command.base.Action;
import app.command.base.CommandUtils;
import app.command.base.EditContext;
import app.command.base.UndoableAction;
import app.command.constraint.ConnectableGroupAction;
import app.flow.base.Strategy;
import app.selection.ElementRef;
import app.selection.Identified;
import app.selection.Selection;
import app.ui.hooks.CircuitHost;
import app.util.link.Link;
import c.b.a.circuit.path.offset.OffsetPathStrategy;

import java.util.ArrayList;

/**
 * The wire (path): joins two nodes and is drawn as three orthogonal segments, horizontal from the
 * first node, vertical at the middle (moved sideways by offsets[0]), horizontal into the second
 * node. It is hit by its distance to the segments and belongs to both nodes' children, so removing
 * either end removes it too.
 */
public class DistanceHitElement extends DualInputElement {

    public static Paint pathPaint;

    public OrGate first, second;
    public float[] offsets;
    public float x0, x1, x2, x3, y0, y1, y2, y3;
    public PointF firstHandle = new PointF(), secondHandle = new PointF(), thirdHandle = new PointF();

    public DistanceHitElement(long id, OrGate a, OrGate b, CircuitHost host, Selection selectionA, Selection selectionB, float[] offsets) {
        super(id, (int) a.posX, (int) a.posY, selectionA, selectionB, host);
        this.first = a;
        this.second = b;
        this.offsets = offsets;
        updatePath();
    }

    public void setOffsets(float[] offsets) {
        this.offsets = offsets;
        updatePath();
    }

    /**
     * Recomputes the corner points, segment handles and bounds from the nodes' current positions.
     */
    public void updatePath() {
        x0 = first.posX;
        y0 = first.posY;
        x3 = second.posX;
        y3 = second.posY;
        x1 = x2 = (x0 + x3) / 2f + (offsets.length > 0 ? offsets[0] : 0f);
        y1 = y0;
        y2 = y3;
        firstHandle.set((x0 + x1) / 2f, y0);
        secondHandle.set(x1, (y1 + y2) / 2f);
        thirdHandle.set((x2 + x3) / 2f, y3);
        // As for every element, top is the larger y.
        boundLeft = Math.min(x0, Math.min(x1, x3));
        boundRight = Math.max(x0, Math.max(x1, x3));
        boundTop = Math.max(y0, y3);
        boundBottom = Math.min(y0, y3);
    }

    /**
     * Returns a reference to this wire when the point lies within four dot radii of a segment, and
     * stores that distance in distance[0]; otherwise null.
     */
    public Identified findNearestNodeAt(int x, int y, double[] distance) {
        updatePath();
        double d = Math.min(segmentDistance(x, y, x0, y0, x1, y1),
                Math.min(segmentDistance(x, y, x1, y1, x2, y2), segmentDistance(x, y, x2, y2, x3, y3)));
        if (d > ElementResources.dotRadius * 4) {
            return null;
        }
        distance[0] = d;
        return new ElementRef(this);
    }

    public static double segmentDistance(float px, float py, float ax, float ay, float bx, float by) {
        float dx = bx - ax, dy = by - ay;
        float lengthSquared = dx * dx + dy * dy;
        float t = lengthSquared == 0 ? 0 : Math.max(0, Math.min(1, ((px - ax) * dx + (py - ay) * dy) / lengthSquared));
        return Math.hypot(px - (ax + t * dx), py - (ay + t * dy));
    }

    @Override
    public Identified findNodeAt(int x, int y) {
        return findNearestNodeAt(x, y, new double[1]);
    }

    @Override
    public void draw2(Canvas canvas, boolean selected, boolean labelsVisible) {
        updatePath();
        if (pathPaint == null) {
            pathPaint = new Paint();
            pathPaint.setStyle(Paint.Style.STROKE);
            pathPaint.setStrokeCap(Paint.Cap.ROUND);
        }
        pathPaint.setColor(selected ? ElementResources.pathColorSelected
                : first.value ? ElementResources.pathColorActive : ElementResources.pathColor);
        pathPaint.setStrokeWidth(selected ? ElementResources.pathWidthSelected : ElementResources.strokeWidth);
        canvas.drawLine(x0, y0, x1, y1, pathPaint);
        canvas.drawLine(x1, y1, x2, y2, pathPaint);
        canvas.drawLine(x2, y2, x3, y3, pathPaint);
        if (selected && renderer != null) {
            renderer.draw(canvas);
        }
    }

    @Override
    public int getNameResId() {
        return 5;
    }

    @Override
    public Link getInputPin(String input) {
        return null;
    }

    @Override
    public Link getOutputPin(String output) {
        return null;
    }

    @Override
    public Strategy getConnectionById(long id) {
        return new OffsetPathStrategy(id, leftInput, rightInput, TimeFormat.copyArray(offsets));
    }

    @Override
    public void collectInputs(ArrayList<UndoableAction> inputs) {
        inputs.add(new PathAction());
    }

    @Override
    public void collectOutputs(ArrayList<UndoableAction> outputs) {
        outputs.add(new InvertedCommandFilter(new PathAction()));
    }

    /**
     * redo puts the wire on the board, links its two nodes and registers it as their child; undo
     * reverses that. A removal gathered twice in one command (the wire and one of its nodes both
     * deleted) finds the wire gone the second time and does nothing, then or on its undo.
     */
    public class PathAction implements Action {
        public ConnectableGroupAction link;
        public boolean skipped;

        public PathAction() {
            ArrayList<Link<Boolean>> ends = new ArrayList<>(2);
            ends.add(first);
            ends.add(second);
            link = new ConnectableGroupAction(ends);
        }

        @Override
        public boolean redo(EditContext context) {
            if (skipped) {
                return false;
            }
            context.insertElement(DistanceHitElement.this);
            link.redo(context);
            if (!first.children.contains(DistanceHitElement.this)) first.children.add(DistanceHitElement.this);
            if (!second.children.contains(DistanceHitElement.this)) second.children.add(DistanceHitElement.this);
            return true;
        }

        @Override
        public boolean undo(EditContext context) {
            skipped = context.getElement(elementId) != DistanceHitElement.this;
            if (skipped) {
                return false;
            }
            first.children.remove(DistanceHitElement.this);
            second.children.remove(DistanceHitElement.this);
            link.undo(context);
            return context.hasElement(elementId);
        }

        @Override
        public boolean execute(EditContext context) {
            return CommandUtils.redo(this, context);
        }
    }
}
