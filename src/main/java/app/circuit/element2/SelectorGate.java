/*
 * A gate whose input toggles pick a selection number, with output nodes and a fixed table of
 * sixteen preset integer sets keyed 0 to 15. Inputs and outputs are also pooled in parts, inputs
 * first, for hit-testing and layout. When an input changes, its listener reads all inputs as a
 * binary number and stores it in selection. If the number changed while ready is true, the
 * listener schedules a ShapeKeyProvider on the host's ActionQueue. ready is cleared on scheduling,
 * so later changes only update selection until ready is set true again. The constructor wires the
 * listeners after filling parts and the table, and calls updatePinCounts last, once inputs and
 * outputs are set.
 */
package app.circuit.element2;

import app.command.InvertedCommandFilter;
import app.command.base.UndoableAction;
import app.command.constraint.ItemAction;
import app.board.controller.SelectionController;
import app.monitor.tasks.ActionQueue;
import app.ui.hooks.CircuitHost;
import app.util.link.Link;
import app.flow.port.NodeInfoSource;
import app.flow.port.ObservableNode;
import app.flow.port.ToggleNode;
import app.selection.ElementRef;
import app.selection.Identified;
import app.selection.InputSelection;
import app.selection.OutputSelection;
import app.flow.base.Strategy;
import app.flow.create.Bcd7Strategy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

public class SelectorGate extends GateElement {
    /**
     * Preset sets keyed 0 to 15, one object per key, filled once in the constructor.
     */
    public HashMap<Integer, HashSet<Integer>> selectionSets;
    /**
     * Inputs followed by outputs, in list order. getParts returns this list.
     */
    public ArrayList<NodeInfoSource> parts;
    public ArrayList<ToggleNode> inputs;
    /**
     * Allows a new ShapeKeyProvider to be scheduled. It starts true.
     */
    public boolean ready;
    public ArrayList<ObservableNode> outputs;
    /**
     * The binary number read from the inputs, or -1 before any input has changed.
     */
    public int selection;
    
    public SelectorGate(final long id, final float posX, final float posY, final ArrayList<ToggleNode> inputs, final ArrayList<ObservableNode> outputs, final CircuitHost host) {
        super(id, posX, posY, host);
        this.parts = new ArrayList<NodeInfoSource>();
        this.selectionSets = new HashMap<Integer, HashSet<Integer>>();
        this.selection = -1;
        this.ready = true;
        this.inputs = inputs;
        this.outputs = outputs;
        this.parts.addAll(inputs);
        this.parts.addAll(this.outputs);
        this.selectionSets.put(0, new SelectionOption0(this));
        this.selectionSets.put(1, new DefaultSelection(this));
        this.selectionSets.put(2, new SupportedTypes(this));
        this.selectionSets.put(3, new TypeSetOne(this));
        this.selectionSets.put(4, new TypeSetTwo(this));
        this.selectionSets.put(5, new TypeSetThree(this));
        this.selectionSets.put(6, new SelectionOption6(this));
        this.selectionSets.put(7, new PresetIndexSet(this));
        this.selectionSets.put(8, new SelectionOption8(this));
        this.selectionSets.put(9, new SelectionOption9(this));
        this.selectionSets.put(10, new SelectionOption10(this));
        this.selectionSets.put(11, new ValidInputCountSet(this));
        this.selectionSets.put(12, new ValueSetA(this));
        this.selectionSets.put(13, new ValueSetB(this));
        this.selectionSets.put(14, new ValueSetC(this));
        this.selectionSets.put(15, new ValueSetD(this));
        Iterator<ToggleNode> iterator = this.inputs.iterator();
        while (iterator.hasNext()) {
            // Each input gets the same kind of listener, and any one of them recomputes from all
            // inputs, not just the one that changed.
            iterator.next().listener = new ToggleNode.ValueChangeListener() {
                @Override
                public void onChanged(final boolean changed) {
                    // The input states read as a binary number, first input lowest
                    int n = 0;
                    // bit is the input's position in the list. For example, inputs on, off, on
                    // give 1 + 4 = 5, and a null value counts as off.
                    int bit = 0;
                    for (final ToggleNode li : SelectorGate.this.inputs) {
                        final Object value = li.value;
                        if (value != null && (boolean)value) {
                            n += (int)Math.pow(2.0, bit);
                        }
                        ++bit;
                    }
                    final int previous = SelectorGate.this.selection;
                    SelectorGate.this.selection = n;
                    // Scheduling happens only when the number actually changes and no earlier task
                    // is pending.
                    if (previous != n && SelectorGate.this.ready) {
                        SelectorGate.this.ready = false;
                        ((ActionQueue) ((SelectionController) SelectorGate.this.host).host).schedule(new ShapeKeyProvider(SelectorGate.this));
                    }
                }
            };
        }
        this.updatePinCounts();
    }
    
    @Override
    public Identified findNodeAt(final int pointX, final int pointY) {
        Identified identified = null;
        // Outside the bounds the result is null. Inside them an input pin wins over an output pin,
        // and a hit on neither selects the whole element.
        if (this.containsPoint(pointX, pointY)) {
            final NodeInfoSource nearestPart = this.findNearestPart(this.inputs, pointX, pointY);
            if (nearestPart != null) {
                identified = new InputSelection(this.elementId, nearestPart.getId());
            }
            Identified identified2 = identified;
            if (identified == null) {
                final NodeInfoSource nearestPart2 = this.findNearestPart(this.outputs, pointX, pointY);
                identified2 = identified;
                if (nearestPart2 != null) {
                    identified2 = new OutputSelection(this.elementId, nearestPart2.getId());
                }
            }
            identified = identified2;
            if (identified2 == null) {
                identified = new ElementRef(this);
            }
        }
        return identified;
    }
    
    @Override
    public void setPosition(final float posX, final float posY) {
        this.posX = posX;
        this.posY = posY;
        // The bounds are recomputed from the new position so hit-testing follows the move.
        this.layoutBounds();
    }
    
    @Override
    public NodeInfoSource getExtraPart() {
        return null;
    }
    
    @Override
    public ArrayList<? extends NodeInfoSource> getParts() {
        return this.parts;
    }
    
    @Override
    public Strategy getConnectionById(final long id) {
        return new Bcd7Strategy(id, this.posX, this.posY);
    }
    
    @Override
    public Link getInputPin(final String s) {
        // Matches by pin id and returns the toggle's node, or null when no input has that id.
        for (final ToggleNode toggleNode : this.inputs) {
            if (toggleNode.info.id.equals(s)) {
                return toggleNode.node;
            }
        }
        return null;
    }
    
    @Override
    public Link getOutputPin(final String s) {
        // Same lookup over the outputs, giving null when nothing matches.
        for (final ObservableNode observableNode : this.outputs) {
            if (observableNode.info.id.equals(s)) {
                return observableNode.node;
            }
        }
        return null;
    }
    
    @Override
    public int getNameResId() {
        return 37;
    }
    
    @Override
    public void collectInputs(final ArrayList<UndoableAction> list) {
        final Iterator<ToggleNode> iterator = this.inputs.iterator();
        while (iterator.hasNext()) {
            // Input edit items come first, then output edit items, then the element's own item
            // action.
            iterator.next().addEditItems(list);
        }
        final Iterator<ObservableNode> iterator2 = this.outputs.iterator();
        while (iterator2.hasNext()) {
            iterator2.next().addEditItems(list);
        }
        list.add(new ItemAction(this));
    }
    
    @Override
    public void collectOutputs(final ArrayList<UndoableAction> list) {
        final Iterator<ToggleNode> iterator = this.inputs.iterator();
        while (iterator.hasNext()) {
            // Run items follow the same input-then-output order. The element's item action is
            // added last, wrapped in InvertedCommandFilter.
            iterator.next().addRunItems(list);
        }
        final Iterator<ObservableNode> iterator2 = this.outputs.iterator();
        while (iterator2.hasNext()) {
            iterator2.next().addRunItems(list);
        }
        list.add(new InvertedCommandFilter(new ItemAction(this)));
    }
}
