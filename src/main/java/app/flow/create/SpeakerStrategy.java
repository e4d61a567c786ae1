/*
 * Describes how to create a SwitchBank element from an id and a position, saved as a
 * create_speaker_strategy element holding only x, y and id. Ports are not saved: build supplies a
 * fixed set of ten labelled ports, five on the top edge and five on the bottom, each wrapped in a
 * ToggleNode whose node comes from placement.
 */
package app.flow.create;

import app.circuit.element2.SwitchBank;
import app.command.base.EditContext;
import app.flow.base.Strategy;
import app.flow.model.NodeStrategy;
import app.flow.port.Side;
import app.flow.port.NodeInfo;
import app.flow.port.ToggleNode;
import app.circuit.element.CircuitElement;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class SpeakerStrategy extends Strategy<SwitchBank> {
    public transient NodeStrategy placement;

    public SpeakerStrategy(long id, float x, float y) {
        this.nodeId = id;
        this.positionX = x;
        this.positionY = y;
        placement = new NodeStrategy(-1L, 0.0F, 0.0F, true);
    }

    /**
     * Reads the attributes from the current start tag, then advances to the
     * create_speaker_strategy end tag and discards anything nested inside it.
     */
    public static SpeakerStrategy fromXml(XmlPullParser parser) throws IOException, XmlPullParserException {
        float x = Float.parseFloat(parser.getAttributeValue(null, "x"));
        float y = Float.parseFloat(parser.getAttributeValue(null, "y"));
        long id = Long.parseLong(parser.getAttributeValue(null, "id"));
        int type = parser.getEventType();
        while (type != XmlPullParser.END_DOCUMENT) {
            if (type == XmlPullParser.END_TAG) {
                if ("create_speaker_strategy".equals(parser.getName()))
                    break;
            }
            type = parser.next();
        }
        return new SpeakerStrategy(id, x, y);
    }

    @Override
    public void serialize(XmlSerializer serializer) throws IOException {
        serializer.startTag(null, "create_speaker_strategy");
        serializer.attribute(null, "x", String.valueOf(positionX));
        serializer.attribute(null, "y", String.valueOf(positionY));
        serializer.attribute(null, "id", String.valueOf(nodeId));
        serializer.endTag(null, "create_speaker_strategy");
    }

    @Override
    public Strategy<SwitchBank> copyWithId(long id) {
        return new SpeakerStrategy(id, positionX, positionY);
    }

    @Override
    public CircuitElement build(EditContext context) {
        // Fixed port layout: labels 60 to 600 take top slots 0 to 4 and labels 1000 to 8000 take
        // bottom slots 0 to 4, so the slot index starts again at 0 on each side.
        ArrayList<NodeInfo> outputs = new ArrayList<>();
        outputs.add(new NodeInfo("60", Side.TOP, 0, true));
        outputs.add(new NodeInfo("120", Side.TOP, 1, true));
        outputs.add(new NodeInfo("200", Side.TOP, 2, true));
        outputs.add(new NodeInfo("400", Side.TOP, 3, true));
        outputs.add(new NodeInfo("600", Side.TOP, 4, true));
        outputs.add(new NodeInfo("1000", Side.BOTTOM, 0, true));
        outputs.add(new NodeInfo("1600", Side.BOTTOM, 1, true));
        outputs.add(new NodeInfo("2000", Side.BOTTOM, 2, true));
        outputs.add(new NodeInfo("4000", Side.BOTTOM, 3, true));
        outputs.add(new NodeInfo("8000", Side.BOTTOM, 4, true));

        ArrayList<ToggleNode> outputsList = new ArrayList<>(outputs.size());
        for (NodeInfo output : outputs)
            outputsList.add(new ToggleNode(placement.build(context), output.copy()));

        // Unlike the other element constructors here, SwitchBank takes the port list before the
        // coordinates.
        return new SwitchBank(nodeId, outputsList, positionX, positionY,
                context.getModel());
    }
}
