/*
 * Describes how to create one sensor-family circuit element from an id, a position, a sensor type
 * code and a list of output port descriptions. fromXml and serialize mirror each other: a
 * create_sensor_strategy element carries x, y, id and sensor_type attributes and an outputs child
 * with one NodeInfo entry per port. copyWithId duplicates the strategy under a new id with copied
 * outputs. build wraps each stored NodeInfo in an ObservableNode whose node comes from the
 * placement strategy, then chooses the element class from the sensor type.
 */
package app.flow.create;

import app.circuit.element2.JoystickSensorGate;
import app.circuit.element2.DigitSelector;
import app.circuit.element2.MultiToggleNode;
import app.circuit.element2.ShakeSensorGate;
import app.circuit.element2.TiltSensorGate;
import app.circuit.element2.SelectorNode;
import app.circuit.element2.BoolPairNode;
import app.circuit.element2.SensorLevelSlider;
import app.circuit.element2.ProximitySwitch;
import app.circuit.element2.SensorIndexSlider;
import app.circuit.element2.SensorElement;
import app.circuit.element2.SubCircuitElement;
import app.circuit.element.CircuitElement;
import app.command.base.EditContext;
import app.flow.base.Strategy;
import app.flow.model.NodeStrategy;
import app.flow.port.NodeInfo;
import app.flow.port.ObservableNode;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class SensorStrategy extends Strategy<SubCircuitElement> {
    /**
     * Source of the node behind each output port; it is transient, serialize never writes it, and
     * every constructor makes a fresh one with id -1 at the origin.
     */
    public transient NodeStrategy placement;
    /**
     * Output port descriptions in order, kept by reference as given to the constructor; build and
     * copyWithId copy each entry instead of sharing it.
     */
    public ArrayList<NodeInfo> outputs;
    /**
     * Chooses the element class in build: codes 1 through 10 map to specific classes, and any
     * other value, including 0 or a negative number, gives a ProximitySwitch.
     */
    public int sensorType;

    public SensorStrategy(long id, float x, float y, ArrayList<NodeInfo> outputs, int type) {
        this.nodeId = id;
        this.positionX = x;
        this.positionY = y;
        this.sensorType = type;
        this.outputs = outputs;
        placement = new NodeStrategy(-1L, 0.0F, 0.0F, true);
    }

    /**
     * Expects the parser on the create_sensor_strategy start tag, because the attributes are read
     * before the parser moves; a missing or non-numeric attribute makes the parse call throw a
     * runtime exception.
     */
    public static SensorStrategy fromXml(XmlPullParser parser) throws IOException, XmlPullParserException {
        float x = Float.parseFloat(parser.getAttributeValue(null, "x"));
        float y = Float.parseFloat(parser.getAttributeValue(null, "y"));
        long id = Long.parseLong(parser.getAttributeValue(null, "id"));
        int sensorType = Integer.parseInt(parser.getAttributeValue(null, "sensor_type"));
        ArrayList<NodeInfo> outputs = new ArrayList<>();

        // Set between the outputs start and end tags, so that each start tag met in that span is
        // handed to NodeInfo.parse.
        boolean inOutputs = false;
        int type = parser.getEventType();
        while (type != XmlPullParser.END_DOCUMENT) {
            if (type == XmlPullParser.START_TAG) {
                if ("outputs".equals(parser.getName())) {
                    // Moves past the outputs tag itself before NodeInfo.parse is first called in
                    // this same iteration.
                    parser.next();
                    inOutputs = true;
                }
                if (inOutputs) {
                    // A null result aborts the whole read with an IOException, so one bad output
                    // entry rejects the strategy.
                    NodeInfo out = NodeInfo.parse(parser);
                    if (out == null)
                        throw new IOException("Node info error");
                    outputs.add(out);
                }
            }
            if (type == XmlPullParser.END_TAG) {
                if ("outputs".equals(parser.getName()))
                    inOutputs = false;
                // Stops on this strategy's own end tag and leaves the parser there for the caller;
                // if that tag never appears, the loop runs on to END_DOCUMENT.
                if ("create_sensor_strategy".equals(parser.getName()))
                    break;
            }
            type = parser.next();
        }
        return new SensorStrategy(id, x, y, outputs, sensorType);
    }

    @Override
    public void serialize(XmlSerializer serializer) throws IOException {
        // The tag and attribute names must match the ones fromXml reads, or saved files will not
        // load back.
        serializer.startTag(null, "create_sensor_strategy");
        serializer.attribute(null, "x", String.valueOf(positionX));
        serializer.attribute(null, "y", String.valueOf(positionY));
        serializer.attribute(null, "id", String.valueOf(nodeId));
        serializer.attribute(null, "sensor_type", String.valueOf(sensorType));
        serializer.startTag(null, "outputs");
        for (NodeInfo output : outputs)
            output.write(serializer);
        serializer.endTag(null, "outputs");
        serializer.endTag(null, "create_sensor_strategy");
    }

    @Override
    public Strategy<SubCircuitElement> copyWithId(long id) {
        // Each NodeInfo is copied so that the new strategy shares no port description with this
        // one.
        ArrayList<NodeInfo> newOut = new ArrayList<>(outputs.size());
        for (NodeInfo output : outputs)
            newOut.add(output.copy());
        return new SensorStrategy(id, positionX, positionY, newOut, sensorType);
    }

    @Override
    public CircuitElement build(EditContext context) {
        CircuitElement element;

        // One ObservableNode per output, in list order, each with its own node from
        // placement.build and its own copy of the NodeInfo.
        ArrayList<ObservableNode> outs = new ArrayList<>(outputs.size());
        for (NodeInfo output : outputs)
            outs.add(new ObservableNode(placement.build(context), output.copy()));

        // The sensor type picks the concrete element; unknown types fall back to the default
        switch (sensorType) {
            // Example: sensorType 4 builds a ShakeSensorGate, while 11 falls to the default branch
            // and builds a ProximitySwitch.
            case 1:
                element = new SensorElement(nodeId, positionX, positionY, outs, context.getModel());
                break;
            case 2:
                element = new SelectorNode(nodeId, positionX, positionY, outs, context.getModel());
                break;
            case 3:
                element = new MultiToggleNode(nodeId, positionX, positionY, outs, context.getModel());
                break;
            case 4:
                element = new ShakeSensorGate(nodeId, positionX, positionY, outs, context.getModel());
                break;
            case 5:
                element = new BoolPairNode(nodeId, positionX, positionY, outs, context.getModel());
                break;
            case 6:
                element = new JoystickSensorGate(nodeId, positionX, positionY, outs, context.getModel());
                break;
            case 7:
                element = new DigitSelector(nodeId, positionX, positionY, outs, context.getModel());
                break;
            case 8:
                element = new SensorLevelSlider(nodeId, positionX, positionY, outs, context.getModel());
                break;
            case 9:
                element = new TiltSensorGate(nodeId, positionX, positionY, outs, context.getModel());
                break;
            case 10:
                element = new SensorIndexSlider(nodeId, positionX, positionY, outs, context.getModel());
                break;
            default:
                element = new ProximitySwitch(nodeId, positionX, positionY, outs, context.getModel());
        }

        return element;
    }
}
