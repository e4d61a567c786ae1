/*
 * Demultiplexer element: toggles whose ids start with "S" are select lines, the remaining toggle
 * is the main input, and the observable nodes are outputs. Any input change sets ready to false
 * and schedules one SelectionUpdateTask. That task reads the select lines as a binary index,
 * drives that output to the main value, clears the rest and sets ready back to true. The class
 * also supplies hit testing, pin lookup, a DemuxStrategy model, undo items and its own rounded-box
 * drawing.
 */
package app.circuit.element2;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Pair;

import app.board.controller.SelectionController;
import app.circuit.view.CircuitPainter;
import app.circuit.view.ElementResources;
import app.command.InvertedCommandFilter;
import app.command.base.UndoableAction;
import app.command.constraint.ItemAction;
import app.flow.base.Strategy;
import app.flow.port.NodeInfo;
import app.flow.port.NodeInfoSource;
import app.flow.port.ObservableNode;
import app.flow.port.ToggleNode;
import app.render.Renderer;
import app.selection.ElementRef;
import app.selection.Identified;
import app.selection.InputSelection;
import app.selection.OutputSelection;
import app.strategy.connector.DemuxStrategy;
import app.monitor.tasks.ActionQueue;
import app.ui.hooks.CircuitHost;
import app.util.link.Link;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;

public class MultiStateControl extends PinnedElement {
    /**
     * The input whose id does not start with "S"; if several such inputs exist, the last one seen
     * is kept.
     */
    public ToggleNode mainToggle;
    /**
     * Select toggles in input order; SelectionUpdateTask treats the first as bit 0.
     */
    public ArrayList<ToggleNode> multiToggles = new ArrayList<>();
    public ArrayList<ObservableNode> entries;
    /**
     * Inputs followed by outputs, mainToggle included; serves as the parts list and drives pin and
     * label drawing.
     */
    public ArrayList<NodeInfoSource> allEntries = new ArrayList<>();
    /**
     * True while no SelectionUpdateTask is pending; the listeners use it to queue at most one task
     * for a burst of changes.
     */
    public boolean ready = true;
    /**
     * Written by SelectionUpdateTask after each update.
     */
    public int selectedIndex;
    public boolean selectedValue;
    public Paint strokePaint;
    public Paint fillPaint;

    public MultiStateControl(long uuid, float x, float y, ArrayList<ToggleNode> inputs, ArrayList<ObservableNode> outputs, CircuitHost host) {
        super(uuid, x, y, host);
        for (ToggleNode port : inputs) {
            if (port.info.id.startsWith("S")) {
                this.multiToggles.add(port);
            } else {
                this.mainToggle = port;
            }
        }
        this.entries = outputs;
        this.allEntries.addAll(inputs);
        this.allEntries.addAll(outputs);
        Iterator<ToggleNode> it = inputs.iterator();
        while (it.hasNext()) {
            it.next().listener = new ToggleNode.ValueChangeListener() {
                @Override
                public void onChanged(boolean state) {
                    // The first change after a completed update queues a task. Later changes
                    // before it runs are still covered, because the task reads the toggles when it
                    // performs.
                    if (MultiStateControl.this.ready) {
                        MultiStateControl.this.ready = false;
                        // As in BaseToggleControl, the host must be a SelectionController whose
                        // host is an ActionQueue.
                        CircuitHost circuitHost = MultiStateControl.this.host;
                        MultiStateControl multiStateControl = MultiStateControl.this;
                        ((ActionQueue) ((SelectionController) circuitHost).host).schedule(new SelectionUpdateTask(multiStateControl));
                    }
                }
            };
        }
        // Paints are created once and reused by draw2; only the stroke colour changes per draw.
        updatePinCounts();
        this.strokePaint = new Paint();
        this.strokePaint.setStyle(Paint.Style.STROKE);
        this.strokePaint.setColor(ElementResources.dotColorIdle);
        this.strokePaint.setStrokeWidth((float) ElementResources.strokeWidth);
        this.fillPaint = new Paint();
        this.fillPaint.setColor(ElementResources.boardBackgroundColor);
        this.fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
    }

    @Override
    public Identified findNodeAt(int x, int y) {
        Identified ref = null;
        // Inside the bounds the order is select pin, then main input pin, then output pin, then
        // the element itself; outside, the result is null.
        if (containsPoint(x, y)) {
            NodeInfoSource target = findNearestPart(this.multiToggles, x, y);
            if (target != null) {
                ref = new InputSelection(this.elementId, target.getId());
            }
            if (ref == null && hasHitAt(this.mainToggle, x, y)) {
                ref = new InputSelection(this.elementId, this.mainToggle.info.id);
            }
            if (ref == null) {
                NodeInfoSource target2 = findNearestPart(this.entries, x, y);
                if (target2 != null) {
                    ref = new OutputSelection(this.elementId, target2.getId());
                }
            }
            if (ref == null) {
                ref = new ElementRef(this);
            }
        }
        return ref;
    }

    @Override
    public void setPosition(float x, float y) {
        this.posX = x;
        this.posY = y;
        layoutBounds();
    }

    @Override
    public Pair<Integer, Integer> getTypeSize() {
        // Each side is at least four pin spacings; e.g. pinSpacing 20 with 3 top and 6 bottom pins
        // gives width max(80, 120) = 120.
        int width = Math.max(this.pinSpacing * 4, Math.max(this.topPinCount, this.bottomPinCount) * this.pinSpacing);
        int height = Math.max(this.pinSpacing * 4, Math.max(this.leftPinCount, this.rightPinCount) * this.pinSpacing);
        int rotation = this.state;
        // At 90 or 270 degrees the box lies sideways, so width and height swap.
        if (rotation == 90 || rotation == 270) {
            return new Pair<>(Integer.valueOf(height), Integer.valueOf(width));
        }
        return new Pair<>(Integer.valueOf(width), Integer.valueOf(height));
    }

    @Override
    public NodeInfoSource getExtraPart() {
        return this.mainToggle;
    }

    @Override
    public ArrayList<? extends NodeInfoSource> getParts() {
        return this.allEntries;
    }

    @Override
    public Strategy getConnectionById(long uniqueId) {
        // Builds new NodeInfo objects for the model: select inputs first in list order, the main
        // input last, and outputs in entries order.
        ArrayList<NodeInfo> inputs = new ArrayList<>(this.multiToggles.size() + 1);
        Iterator<ToggleNode> it = this.multiToggles.iterator();
        while (it.hasNext()) {
            ToggleNode elem = it.next();
            inputs.add(new NodeInfo(elem.info.id, elem.info.position, elem.info.countPosition, elem.info.showText));
        }
        inputs.add(new NodeInfo(this.mainToggle.info.id, this.mainToggle.info.position, this.mainToggle.info.countPosition, this.mainToggle.info.showText));
        ArrayList<NodeInfo> outputs = new ArrayList<>(this.entries.size());
        Iterator<ObservableNode> it2 = this.entries.iterator();
        while (it2.hasNext()) {
            ObservableNode p = it2.next();
            outputs.add(new NodeInfo(p.info.id, p.info.position, p.info.countPosition, p.info.showText));
        }
        return new DemuxStrategy(uniqueId, this.posX, this.posY, inputs, outputs);
    }

    @Override
    public void draw2(Canvas canvas, boolean selected, boolean labelsVisible) {
        // The outline uses dotColorOn while the element is selected.
        this.strokePaint.setColor(selected ? ElementResources.dotColorOn : ElementResources.dotColorIdle);
        ArrayList<NodeInfoSource> parts = this.allEntries;
        if (parts != null) {
            Iterator<NodeInfoSource> it = parts.iterator();
            while (it.hasNext()) {
                drawPin(canvas, this.host, it.next(), selected);
            }
        }
        ToggleNode toggleNode = this.mainToggle;
        if (toggleNode != null) {
            drawPin(canvas, this.host, toggleNode, selected);
        }
        // Rotates the canvas around the element centre; the matching restore at the end runs under
        // the same condition.
        if (this.state != 0) {
            canvas.save();
            canvas.rotate((float) this.state, this.posX, this.posY);
        }
        float left = this.posX - ((getRotatedWidth()) / 2.0f);
        float top = this.posY - ((getRotatedHeight()) / 2.0f);
        // Moves the origin to the box's top-left corner so the box and renderer draw from 0,0.
        canvas.translate(left, top);
        float width = getRotatedWidth();
        float height = getRotatedHeight();
        // The corner radius is a fifth of the pin spacing with integer division, e.g. 22 gives 4.
        float rx = (float) (this.pinSpacing / 5);
        float ry = (float) (this.pinSpacing / 5);
        // Fill goes first so the outline drawn next sits on top of it.
        canvas.drawRoundRect(0, 0, width, height, rx, ry, this.fillPaint);

        float outlineWidth = getRotatedWidth();
        float outlineHeight = getRotatedHeight();
        float outlineRx = (float) (this.pinSpacing / 5);
        float outlineRy = (float) (this.pinSpacing / 5);
        canvas.drawRoundRect(0, 0, outlineWidth, outlineHeight, outlineRx, outlineRy, this.strokePaint);
        Renderer renderer = this.renderer;
        if (renderer != null) {
            renderer.draw(canvas);
        }
        // Returns to centre-based coordinates before the labels, since drawElementLabel takes posX
        // and posY directly.
        canvas.translate(-left, -top);
        if (parts != null) {
            Iterator<NodeInfoSource> it2 = parts.iterator();
            while (it2.hasNext()) {
                CircuitPainter.drawElementLabel(canvas, it2.next(), this.state, this.posX, this.posY, getRotatedWidth(), getRotatedHeight());
            }
        }
        if (toggleNode != null) {
            CircuitPainter.drawElementLabel(canvas, toggleNode, this.state, this.posX, this.posY, getRotatedWidth(), getRotatedHeight());
        }
        if (this.state != 0) {
            canvas.restore();
        }
        // Drawn after the restore, so the element label is not rotated.
        if (labelsVisible) {
            drawLabel(canvas);
        }
    }

    @Override
    public Link getInputPin(String id) {
        // The main input is checked first, then the select toggles; an unknown id gives null.
        if (Objects.equals(this.mainToggle.info.id, id)) {
            return this.mainToggle.node;
        }
        Iterator<ToggleNode> it = this.multiToggles.iterator();
        while (it.hasNext()) {
            ToggleNode port = it.next();
            if (port.info.id.equals(id)) {
                return port.node;
            }
        }
        return null;
    }

    @Override
    public Link getOutputPin(String id) {
        // Looks up an output by id, returning null if none matches.
        Iterator<ObservableNode> it = this.entries.iterator();
        while (it.hasNext()) {
            ObservableNode port = it.next();
            if (port.info.id.equals(id)) {
                return port.node;
            }
        }
        return null;
    }

    @Override
    public int getNameResId() {
        return 46;
    }

    @Override
    public void collectInputs(ArrayList<UndoableAction> items) {
        Iterator<ToggleNode> it = this.multiToggles.iterator();
        while (it.hasNext()) {
            it.next().addEditItems(items);
        }
        this.mainToggle.addEditItems(items);
        Iterator<ObservableNode> it2 = this.entries.iterator();
        while (it2.hasNext()) {
            it2.next().addEditItems(items);
        }
        items.add(new ItemAction(this));
    }

    @Override
    public void collectOutputs(ArrayList<UndoableAction> items) {
        Iterator<ToggleNode> it = this.multiToggles.iterator();
        while (it.hasNext()) {
            it.next().addRunItems(items);
        }
        this.mainToggle.addRunItems(items);
        Iterator<ObservableNode> it2 = this.entries.iterator();
        while (it2.hasNext()) {
            it2.next().addRunItems(items);
        }
        items.add(new InvertedCommandFilter(new ItemAction(this)));
    }
}
