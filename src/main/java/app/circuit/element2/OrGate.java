/*
 * A zero-size connection point that joins links and gives them a shared OR value. Its bounds
 * collapse onto its position, and a hit anywhere in a square around it selects it. It serves as
 * both its own input and output pin. getValue ORs its linked neighbours, while setValue pushes the
 * combined value back out to them. Each path uses a flag to stop re-entry through cyclic links.
 * collectOutputs builds undo actions for every link, for child elements and for the point itself.
 */
package app.circuit.element2;

import android.graphics.Canvas;

import app.command.InvertedCommandFilter;
import app.command.base.UndoableAction;
import app.command.constraint.ConnectableGroupAction;
import app.command.constraint.ItemAction;
import app.circuit.element.CircuitElement;
import app.board.controller.SelectionController;
import app.ui.hooks.CircuitHost;
import app.util.link.Link;
import app.circuit.view.CircuitPainter;
import app.circuit.view.ElementResources;
import app.selection.ElementRef;
import app.selection.Identified;
import app.flow.base.Strategy;
import app.flow.model.NodeStrategy;

import com.jallevex.logiccircuitsimulator.view.BoardView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;

public class OrGate extends CircuitElement implements Link<Boolean> {
    /**
     * Last value stored by setValue; getValue recomputes from the links and ignores this field.
     */
    public boolean value;
    /**
     * True while setValue is pushing to neighbours. A nested setValue then returns false at once.
     */
    public boolean updating;
    /**
     * Linked neighbours, read by getValue and written by setValue. setNext keeps it free of null
     * and duplicates.
     */
    public ArrayList<Link<Boolean>> inputs;
    /**
     * Elements whose outputs are collected along with this point's own in collectOutputs.
     */
    public ArrayList<CircuitElement> children;
    /**
     * True while getValue walks the links, so a cycle back here reads false.
     */
    public boolean evaluating;

    public OrGate(final long id, final float posX, final float posY, final CircuitHost circuitHost) {
        super(id, posX, posY, circuitHost);
        this.inputs = new ArrayList<Link<Boolean>>();
        this.children = new ArrayList<CircuitElement>();
        this.padLeft = 0;
        this.padTop = 0;
        this.padRight = 0;
        this.padBottom = 0;
        // All four bounds start equal to the position, and the padding is zero, so the element has
        // no area.
        this.boundBottom = this.posY;
        this.boundTop = this.posY;
        this.boundRight = this.posX;
        this.boundLeft = this.posX;
    }
    
    @Override
    public Identified findNodeAt(final int pointX, final int pointY) {
        // The hit area is a square reaching 8 dot radii from the centre on each side. The
        // comparisons are strict, so points exactly on its border miss.
        final int range = ElementResources.dotRadius * 8;
        final float x = (float)pointX;
        if (x > this.posX - range && x < this.posX + range) {
            final float y = (float)pointY;
            if (y > this.posY - range && y < this.posY + range) {
                return new ElementRef(this);
            }
        }
        return null;
    }
    
    @Override
    public void setPosition(final float posX, final float posY) {
        this.posX = posX;
        this.posY = posY;
        // The bounds are kept collapsed to the point, as in the constructor.
        this.boundTop = posY;
        this.boundBottom = posY;
        this.boundLeft = posX;
        this.boundRight = posX;
    }
    
    @Override
    public Boolean getValue() {
        // Guards against endless recursion through looped links
        if (this.evaluating) {
            return false;
        }
        this.evaluating = true;
        boolean evalValue = false;
        for (final Link<Boolean> link : this.inputs) {
            // The loop stops at the first true link, so the result is true if any link reads true.
            // It is false if every link reads false or there are no links.
            evalValue = link.getValue();
            if (evalValue) {
                break;
            }
        }
        this.evaluating = false;
        return evalValue;
    }
    
    @Override
    public boolean setValue(final Boolean newValue) {
        if (this.updating) {
            return false;
        }
        this.updating = true;
        // The incoming value is ORed with the links' current value. That result is then sent to
        // every link, each of which may call back into this node.
        this.value = (newValue || this.getValue());
        final Iterator<Link<Boolean>> iterator = this.inputs.iterator();
        while (iterator.hasNext()) {
            iterator.next().setValue(this.value);
        }
        this.updating = false;
        // Returns true only for the outermost call; a re-entered call returned false above.
        return true;
    }
    
    @Override
    public boolean isNext(final Link link) {
        final Iterator<Link<Boolean>> iterator = this.inputs.iterator();
        while (iterator.hasNext()) {
            if (link == iterator.next()) {
                return true;
            }
        }
        return false;
    }
    
    @Override
    public void unlinkNext(final Link<Boolean> link) {
        if (link != null) {
            this.inputs.remove(link);
        }
    }
    
    @Override
    public void setNext(final Link<Boolean> e) {
        // Ignores null and links already present, so each neighbour appears once.
        if (e != null && !this.inputs.contains(e)) {
            this.inputs.add(e);
        }
    }
    
    @Override
    public Strategy getConnectionById(final long id) {
        return new NodeStrategy(id, this.posX, this.posY, false);
    }
    
    @Override
    public void draw2(final Canvas canvas, final boolean selected, final boolean labelsVisible) {
        // Throws if the host has no board view before anything is drawn. The dot is drawn with the
        // selection flag passed for both of its highlight arguments.
        Objects.requireNonNull((BoardView) ((SelectionController) this.host).boardView);
        CircuitPainter.drawConnectionDot(canvas, this, selected, selected);
    }
    
    @Override
    public Link getInputPin(final String s) {
        // Any pin name resolves to this node, because the point is its own single pin.
        return this;
    }
    
    @Override
    public Link getOutputPin(final String s) {
        return this;
    }
    
    @Override
    public int getNameResId() {
        return 4;
    }
    
    @Override
    public void collectInputs(final ArrayList<UndoableAction> list) {
        list.add(new ItemAction(this));
    }
    
    @Override
    public void collectOutputs(final ArrayList<UndoableAction> list) {
        for (final Link<Boolean> link : this.inputs) {
            // Each link becomes a two-member group of this node and that neighbour, wrapped in
            // InvertedCommandFilter.
            final ArrayList<Link<Boolean>> list2 = new ArrayList<Link<Boolean>>(2);
            list2.add(this);
            list2.add(link);
            list.add(new InvertedCommandFilter(new ConnectableGroupAction(list2)));
        }
        final Iterator<CircuitElement> iterator2 = this.children.iterator();
        while (iterator2.hasNext()) {
            iterator2.next().collectOutputs(list);
        }
        // The point's own item action is added last, after its links and children.
        list.add(new InvertedCommandFilter(new ItemAction(this)));
    }
}
