/*
 * Ties the create_d_ff_strategy XML tag to a ClockToggleControl element, while reading and layout
 * come from LatchStrategy. deserialize hands parsing to LatchStrategy.parseLatch with this tag and
 * builds from the LatchInfo it returns. newInstance and createNode return this subclass and its
 * element type.
 */
package app.strategy.flipflop;

import app.circuit.element2.ClockToggleControl;
import app.circuit.element2.FlipFlop;
import c.b.a.circuit.latch.LatchInfo;
import c.b.a.circuit.latch.LatchStrategy;
import app.flow.base.Strategy;
import app.ui.hooks.CircuitHost;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DFlipFlopStrategy extends LatchStrategy {
    public DFlipFlopStrategy(long nodeId, float positionX, float positionY, ArrayList inputs, ArrayList outputs) {
        super(nodeId, positionX, positionY, inputs, outputs);
    }

    public static DFlipFlopStrategy deserialize(XmlPullParser parser) throws IOException, XmlPullParserException {
        // The tag passed here must match getTagName, or saved files would not round-trip.
        LatchInfo t = LatchStrategy.parseLatch(parser, "create_d_ff_strategy");
        return new DFlipFlopStrategy(t.id, t.posX, t.posY, t.inputs, t.outputs);
    }

    @Override
    public Strategy newInstance(long nodeId, float x, float y, ArrayList inputs, ArrayList outputs) {
        return new DFlipFlopStrategy(nodeId, x, y, inputs, outputs);
    }

    @Override
    public FlipFlop createNode(long nodeId, float x, float y, ArrayList inputs, ArrayList outputs, CircuitHost active) {
        // All arguments go unchanged to ClockToggleControl.
        return new ClockToggleControl(nodeId, x, y, inputs, outputs, active);
    }

    @Override
    public String getTagName() {
        return "create_d_ff_strategy";
    }
}
