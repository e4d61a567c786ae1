/*
 * Output element with toggle inputs identified as R, G and B that keeps a colour in sync with
 * them. Each input toggle gets a listener that recomputes color, turning each channel to full
 * intensity when its toggle is true. Hit testing maps a touch to the nearest input pin or to the
 * element itself, and the collect methods supply undo actions for editing and running.
 */
package app.circuit.element2;

import android.graphics.Color;

import app.command.InvertedCommandFilter;
import app.command.base.UndoableAction;
import app.command.constraint.ItemAction;
import app.flow.base.Strategy;
import app.flow.create.ColorLightStrategy;
import app.flow.port.NodeInfoSource;
import app.flow.port.ToggleNode;
import app.selection.ElementRef;
import app.selection.Identified;
import app.selection.InputSelection;
import app.ui.hooks.CircuitHost;
import app.util.link.Link;

import java.util.ArrayList;
import java.util.Objects;

public class ColorNode extends PinnedElement {

    /**
     * Every input toggle in the order given. It is also returned as the element's parts and
     * searched by getInputPin.
     */
    public ArrayList<ToggleNode> inputs;
    public int color;

    public ToggleNode redInput;
    public ToggleNode greenInput;
    public ToggleNode blueInput;

    public ColorNode(long id, float x, float y, ArrayList<ToggleNode> inputs, CircuitHost host) {
        super(id, x, y, host);
        this.inputs = inputs;
        // Each toggle is matched to a channel by its info id. Ids other than R, G or B stay in
        // inputs but drive no channel.
        for (final ToggleNode toggle : inputs) {
            if (Objects.equals(toggle.info.id, "R")) {
                redInput = toggle;
            } else if (Objects.equals(toggle.info.id, "G")) {
                greenInput = toggle;
            } else if (Objects.equals(toggle.info.id, "B")) {
                blueInput = toggle;
            }
            // The same recompute runs whichever toggle changed and reads all three channel fields,
            // so R, G and B toggles must all be present. Example: R true, G null, B true gives
            // Color.rgb(255, 0, 255).
            toggle.listener = new ToggleNode.ValueChangeListener() {
                @Override
                public void onChanged(boolean newValue) {
                    int r = redInput.value != null && redInput.value ? 255 : 0;
                    int g = greenInput.value != null && greenInput.value ? 255 : 0;
                    int b = blueInput.value != null && blueInput.value ? 255 : 0;
                    color = Color.rgb(r, g, b);
                }
            };
        }
        updatePinCounts();
    }

    @Override
    public Identified findNodeAt(int x, int y) {
        if (!containsPoint(x, y)) {
            return null;
        }
        // Returns an InputSelection for the nearest input pin when one is found, else a reference
        // to the whole element. Points outside the bounds give null.
        NodeInfoSource nearest = findNearestPart(inputs, x, y);
        return nearest != null ?
                new InputSelection(elementId, nearest.getId()) :
                new ElementRef(this);
    }

    @Override
    public void setPosition(float posX2, float posY2) {
        posX = posX2;
        posY = posY2;
        layoutBounds();
    }

    @Override
    public Strategy getConnectionById(long id) {
        return new ColorLightStrategy(id, posX, posY);
    }

    @Override
    public NodeInfoSource getExtraPart() {
        return null;
    }

    @Override
    public ArrayList<? extends NodeInfoSource> getParts() {
        return this.inputs;
    }

    /**
     * Linear search by pin id; an unknown id returns null.
     */
    @Override
    public Link getInputPin(String pinType) {
        for (final ToggleNode toggle : inputs) {
            if (toggle.info.id.equals(pinType)) {
                return toggle.node;
            }
        }
        return null;
    }

    @Override
    public Link getOutputPin(String pinType) {
        return null;
    }

    @Override
    public int getNameResId() {
        return 34;
    }


    @Override
    public void collectInputs(ArrayList<UndoableAction> dest) {
        for (final ToggleNode toggle : inputs) {
            toggle.addEditItems(dest);
        }
        dest.add(new ItemAction(this));
    }

    @Override
    public void collectOutputs(ArrayList<UndoableAction> dest) {
        for (final ToggleNode toggle : inputs) {
            toggle.addRunItems(dest);
        }
        dest.add(new InvertedCommandFilter(new ItemAction(this)));
    }
}
