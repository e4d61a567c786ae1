/*
 * Board element for a multiplexer: toggles whose id starts with "S" act as selectors, the rest as
 * data inputs, and anchorItem is the single output. A change on any toggle schedules one
 * ShapeStateProvider on the host's action queue. The shared ready flag blocks further scheduling
 * until that provider has written the output, so a burst of changes collapses into one evaluation.
 * getConnectionById copies the ports into a MuxStrategy; the other overrides handle hit testing,
 * sizing, drawing and collecting undoable actions for the ports.
 */
package app.circuit.element2;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Pair;

import app.board.controller.SelectionController;
import app.monitor.tasks.ActionQueue;
import app.circuit.view.CircuitPainter;
import app.circuit.view.ElementResources;
import app.command.InvertedCommandFilter;
import app.command.base.UndoableAction;
import app.command.constraint.ItemAction;
import app.flow.port.NodeInfo;
import app.flow.port.NodeInfoSource;
import app.flow.port.ObservableNode;
import app.flow.port.ToggleNode;
import app.selection.ElementRef;
import app.selection.Identified;
import app.selection.InputSelection;
import app.selection.OutputSelection;
import app.flow.base.Strategy;
import app.strategy.connector.MuxStrategy;
import app.ui.hooks.CircuitHost;
import app.util.link.Link;

import java.util.ArrayList;

public class ShapeElement extends PinnedElement {

    /**
     * Every toggle in constructor order, both kinds, used for hit testing, pin drawing and labels;
     * the anchor output is kept apart from it.
     */
    public ArrayList<NodeInfoSource> allItems = new ArrayList<>();
    public ArrayList<ToggleNode> normalToggles = new ArrayList<>();
    /**
     * Selector toggles in constructor order; a toggle's position in this list gives its bit weight
     * in ShapeStateProvider.
     */
    public ArrayList<ToggleNode> specialToggles = new ArrayList<>();
    public ObservableNode anchorItem;
    /**
     * Both selected and selectedIndex are written only by ShapeStateProvider: the last output
     * value and the last selector index it computed.
     */
    public boolean selected;
    public int selectedIndex;

    public Paint strokePaint, fillPaint;

    public ShapeElement(long elementId, float posX, float posY,
                        ArrayList<ToggleNode> toggles,
                        ObservableNode anchorItem,
                        CircuitHost host) {
        super(elementId, posX, posY, host);
        for (ToggleNode t: toggles) {
            // For example, ids S0, A, S1, B give specialToggles [S0, S1] and normalToggles [A, B].
            if (t.info.id.startsWith("S")) {
                specialToggles.add(t);
            } else {
                normalToggles.add(t);
            }
        }
        this.anchorItem = anchorItem;
        allItems.addAll(toggles);
        for(ToggleNode t: toggles) {
            // any toggle change queues a single re-evaluation until it has run
            t.listener = new ToggleNode.ValueChangeListener() {
                @Override
                public void onChanged(boolean value) {
                    // ready is cleared before scheduling and set back only by
                    // ShapeStateProvider.perform, so further changes before it runs add nothing,
                    // and it then reads the current values of all toggles. The casts need host to
                    // be a SelectionController whose own host is an ActionQueue; otherwise a
                    // ClassCastException is thrown.
                    if(ready) {
                        ready = false;
                        ((ActionQueue) ((SelectionController) ShapeElement.this.host).host)
                                .schedule(new ShapeStateProvider(ShapeElement.this));
                    }
                }
            };
        }
        updatePinCounts();
        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(ElementResources.dotColorIdle);
        strokePaint.setStrokeWidth(ElementResources.strokeWidth);
        fillPaint = new Paint();
        fillPaint.setColor(ElementResources.boardBackgroundColor);
        fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
    }

    @Override
    public Identified findNodeAt(int x, int y){
        // Hit priority is an input toggle near the point, then the anchor output, then the element
        // itself; a point outside the bounds gives null.
        if (containsPoint(x, y)) {
            NodeInfoSource node = findNearestPart(allItems, x, y);
            Identified s = null;
            if(node != null) {
                s = new InputSelection(elementId, node.getId());
            }
            if(s == null && hasHitAt(anchorItem, x, y)) {
                s = new OutputSelection(elementId, anchorItem.info.id);
            }
            if(s == null) {
                s = new ElementRef(this);
            }
            return s;
        } else {
            return null;
        }
    }

    @Override
    public void setPosition(float x, float y) {
        posX=x;
        posY=y;
        layoutBounds();
    }

    @Override
    public Pair<Integer, Integer> getTypeSize() {
        // Each side is at least four pin spacings. With 5 top pins and 2 bottom pins the width is
        // max(4, 5) * pinSpacing = 5 * pinSpacing; with at most 4 pins per side it stays 4 *
        // pinSpacing.
        int width = Math.max(pinSpacing * 4, Math.max(topPinCount, bottomPinCount) * pinSpacing);
        int height = Math.max(pinSpacing * 4, Math.max(leftPinCount, rightPinCount) * pinSpacing);
        // state is the rotation in degrees (draw2 rotates the canvas by it), so at 90 or 270 width
        // and height are swapped.
        if (state == 90 || state == 270) {
            return new Pair<>(height, width);
        } else {
            return new Pair<>(width, height);
        }
    }

    @Override
    public NodeInfoSource getExtraPart() {
        return anchorItem;
    }

    @Override
    public ArrayList<? extends NodeInfoSource> getParts() {
        return allItems;
    }

    @Override
    public Strategy getConnectionById(long newId) {
        // Normal toggles are copied before special ones, so the strategy gets data inputs ahead of
        // selectors whatever their order in the constructor; each port becomes a fresh NodeInfo.
        ArrayList<NodeInfo> toggles = new ArrayList<>(normalToggles.size());
        for (ToggleNode t: normalToggles) {
            toggles.add(new NodeInfo(t.info.id, t.info.position, t.info.countPosition, t.info.showText));
        }
        for (ToggleNode t: specialToggles) {
            toggles.add(new NodeInfo(t.info.id, t.info.position, t.info.countPosition, t.info.showText));
        }
        NodeInfo anchor = new NodeInfo(anchorItem.info.id, anchorItem.info.position, anchorItem.info.countPosition,anchorItem.info.showText);
        return new MuxStrategy(newId, posX, posY, toggles, anchor);
    }

    @Override
    public void draw2(Canvas canvas, boolean selected, boolean labelsVisible) {
        strokePaint.setColor(selected ? ElementResources.dotColorOn : ElementResources.dotColorIdle);

        // Pins are drawn before the canvas is rotated; the body and pin labels below are drawn
        // inside the rotation.
        if(allItems !=null) for(NodeInfoSource t: allItems){
            drawPin(canvas, host, t, selected);
        }
        if(anchorItem !=null) {
            drawPin(canvas, host, anchorItem, selected);
        }
        // save is called only for a nonzero rotation, and restore below checks the same condition,
        // so the two calls stay paired.
        if(state != 0) {
            canvas.save();
            canvas.rotate(state, posX, posY);
        }
        float left = posX - getRotatedWidth() / 2f;
        float top = posY - getRotatedHeight() / 2f;
        // Moving the origin to the body's top-left corner lets the rectangle and renderer draw
        // from (0, 0). The move is undone before the labels, which are placed from absolute posX
        // and posY.
        canvas.translate(left, top);
        // The fill comes first so that the stroked outline is painted on top of it.
        canvas.drawRoundRect(0, 0, getRotatedWidth(), getRotatedHeight() , pinSpacing / 5, pinSpacing / 5, fillPaint);
        canvas.drawRoundRect(0, 0, getRotatedWidth(), getRotatedHeight(), pinSpacing / 5, pinSpacing / 5, strokePaint);
        if(renderer!=null) renderer.draw(canvas);
        canvas.translate(-left, -top);
        if(allItems !=null)for(NodeInfoSource pn: allItems) {
            CircuitPainter.drawElementLabel(canvas, pn, state, posX, posY, getRotatedWidth(), getRotatedHeight());
        }
        if(anchorItem !=null) {
            CircuitPainter.drawElementLabel(canvas, anchorItem, state, posX, posY, getRotatedWidth(), getRotatedHeight());
        }
        if(state != 0) {
            canvas.restore();
        }
        if(labelsVisible) {
            drawLabel(canvas);
        }
    }

    @Override
    public Link getInputPin(String id) {
        // Normal toggles are searched before special ones and the first id match wins; an unknown
        // id gives null.
        for (ToggleNode t: normalToggles) {
            if(t.info.id.equals(id)) {
                return t.node;
            }
        }
        for (ToggleNode t: specialToggles) {
            if(t.info.id.equals(id)) {
                return t.node;
            }
        }
        return null;
    }

    @Override
    public Link getOutputPin(String id) {
        // The id is not consulted: the single anchor output is returned for every name.
        return anchorItem.node;
    }

    @Override
    public int getNameResId() {
        return 42;
    }

    @Override
    public void collectInputs(ArrayList<UndoableAction> list) {
        // Edit items for each toggle and then the anchor come before the element's own ItemAction;
        // collectOutputs builds the mirrored list from run items and an inverted ItemAction.
        for (ToggleNode toggle: normalToggles) {
            toggle.addEditItems(list);
        }
        for (ToggleNode toggle: specialToggles) {
            toggle.addEditItems(list);
        }
        anchorItem.addEditItems(list);
        list.add(new ItemAction(this));
    }

    @Override
    public void collectOutputs(ArrayList<UndoableAction> list) {
        for (ToggleNode toggle: normalToggles) {
            toggle.addRunItems(list);
        }
        for (ToggleNode toggle: specialToggles) {
            toggle.addRunItems(list);
        }
        anchorItem.addRunItems(list);
        list.add(new InvertedCommandFilter(new ItemAction(this)));
    }

    /**
     * True while no ShapeStateProvider is pending; read and cleared by the toggle listeners set up
     * in the constructor.
     */
    public boolean ready = true;
}
