/*
 * Describes an element with input and output port descriptors, two boolean tables and two flags
 * that choose which kind of element is built. parse reads the create_pla_strategy XML that
 * serialize writes and delegates each table to parseTable, while writeTable produces the matching
 * <array> of space-separated <row> texts. copyWithId clones the descriptors and tables under a new
 * id. build turns the descriptors into ports on fresh junctions and picks one of three element
 * classes from the two flags.
 */
package app.strategy.pla;

import app.circuit.element.CircuitElement;
import app.circuit.element2.LockedGridPanel;
import app.circuit.element2.MatrixShape;
import app.circuit.element2.StaticControl;
import app.circuit.view.TimeFormat;
import app.command.base.EditContext;
import app.flow.base.Strategy;
import app.flow.model.NodeStrategy;
import app.flow.port.NodeInfo;
import app.flow.port.ObservableNode;
import app.flow.port.ToggleNode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Objects;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class PlaStrategy extends Strategy {
    /**
     * Transient junction factory, recreated by the constructor with id -1 and isIo true.
     */
    public transient NodeStrategy nodeStrategy;
    /**
     * parseTable sizes each table from its first row, and parse leaves a table 0x0 when the XML
     * has none.
     */
    public boolean[][] andTable, orTable;
    public ArrayList<NodeInfo> inputs, outputs;
    /**
     * @see MatrixShape
     */
    public boolean isAndP, isOrP;

    public PlaStrategy(long nodeId, float positionX, float positionY, ArrayList<NodeInfo> inputs, ArrayList<NodeInfo> outputs,
                       boolean[][] andTable, boolean[][] orTable, boolean andProgrammable, boolean orProgrammable) {
        this.nodeId = nodeId;
        this.positionX = positionX;
        this.positionY = positionY;
        this.andTable = andTable;
        this.orTable = orTable;
        this.inputs = inputs;
        this.outputs = outputs;
        this.isAndP = andProgrammable;
        this.isOrP = orProgrammable;
        nodeStrategy = new NodeStrategy(-1, 0, 0, true);

    }

    /**
     * The parser must be on the create_pla_strategy start tag and finishes on its end tag.
     * Boolean.parseBoolean turns a missing isAndP or isOrP attribute into false.
     */
    public static PlaStrategy parse(XmlPullParser parser) throws IOException, XmlPullParserException {
        float positionX, positionY;
        long nodeId;
        boolean andProgrammable, orProgrammable;

        positionX = Float.parseFloat(parser.getAttributeValue(null, "x"));
        positionY = Float.parseFloat(parser.getAttributeValue(null, "y"));
        nodeId = Long.parseLong(parser.getAttributeValue(null, "id"));
        andProgrammable = Boolean.parseBoolean(parser.getAttributeValue(null, "isAndP"));
        orProgrammable = Boolean.parseBoolean(parser.getAttributeValue(null, "isOrP"));

        ArrayList<NodeInfo> inputs = new ArrayList<>();
        ArrayList<NodeInfo> outputs = new ArrayList<>();
        // Defaults used when and_table or or_table is absent, so a parsed strategy never holds
        // null tables.
        boolean[][] andT = new boolean[0][0], orT = new boolean[0][0];

        NodeInfo input, output;
        boolean[][] arrayS;
        int event = parser.getEventType();
        boolean readInInputs = false, readInOutputs = false;

        while(event != XmlPullParser.END_DOCUMENT){
            if(event == XmlPullParser.START_TAG){
                if("inputs".equals(parser.getName())){
                    parser.next();  //移到下一个tag
                    readInInputs = true;
                }
                if("outputs".equals(parser.getName())){
                    parser.next();
                    readInOutputs = true;
                }

                // After stepping one event past <and_table>, parseTable needs the parser to be on
                // <array>. Any other event returns null and fails with IOException, including
                // whitespace text, whose getName is null.
                if("and_table".equals(parser.getName())){
                    parser.next();
                    if((arrayS = parseTable(parser)) != null){
                        andT = arrayS;
                    }
                    else
                        throw new IOException("Array info error");
                }

                if("or_table".equals(parser.getName())){
                    parser.next();
                    if((arrayS = parseTable(parser)) != null){
                        orT = arrayS;
                    }
                    else
                        throw new IOException("Array info error");
                }

                // While inside <inputs> or <outputs>, each start tag is read by NodeInfo.parse and
                // appended; a null result throws IOException.
                if(readInInputs){
                    if((input = NodeInfo.parse(parser)) != null){
                        inputs.add(input);
                    }
                    else
                        throw new IOException("Node info error");
                }
                if(readInOutputs){
                    if((output = NodeInfo.parse(parser)) != null){
                        outputs.add(output);
                    }
                    else
                        throw new IOException("Node info error");
                }
            }

            if(event == XmlPullParser.END_TAG){
                if("inputs".equals(parser.getName())){
                    readInInputs = false;
                }
                if("outputs".equals(parser.getName())){
                    readInOutputs = false;
                }

                if(Objects.equals("create_pla_strategy", parser.getName()))
                    break;
            }

            event = parser.next();
        }

        // Empty input or output lists are rejected with an unchecked exception.
        if(inputs.isEmpty() || outputs.isEmpty()){
            throw new RuntimeException("PLA deserialization failed");
        }

        return new PlaStrategy(nodeId, positionX, positionY, inputs, outputs, andT, orT, andProgrammable, orProgrammable);
    }

    /**
     * Reads one <array> element into a boolean matrix and returns null when the parser is not on
     * an <array> start tag. Each <row> text is split on single spaces and read with
     * Boolean.valueOf, so any token other than a case-insensitive "true" becomes false. The parser
     * is left on </array>.
     */
    public static boolean[][] parseTable(XmlPullParser parser) throws IOException, XmlPullParserException {
        if(!"array".equals(parser.getName())) return null;

        ArrayList<ArrayList<Boolean>> box = new ArrayList<>();
        String[] strings;

        int event = parser.getEventType();

        while(event != XmlPullParser.END_DOCUMENT){
            if(event == XmlPullParser.START_TAG){
                if("row".equals(parser.getName())){
                    // nextText advances to </row>, and String.split drops trailing empty strings,
                    // so the trailing space that writeTable adds turns "true false " into [true,
                    // false].
                    strings = parser.nextText().split(" ");
                    ArrayList<Boolean> row = new ArrayList<>();
                    box.add(row);
                    for(String s : strings){
                        row.add(Boolean.valueOf(s));
                    }
                }
            }

            if(event == XmlPullParser.END_TAG){
                if(Objects.equals("array", parser.getName()))
                    break;
            }

            event = parser.next();
        }
        if(box.isEmpty()) return new boolean[0][0];

        // Width comes from the first row: rows "true false " and "false true " give a 2x2 result
        // {{true,false},{false,true}}.
        int row = box.size(), column = box.get(0).size();
        boolean[][] result = new boolean[row][column];
        int i = 0;
        for(ArrayList<Boolean> list : box){
            int j = 0;
            for(Boolean aBoolean : list){
                result[i][j] = aBoolean;
                j++;
            }
            i++;
        }
        return result;
    }

    /**
     * Inverse of parseTable: one <row> per outer index, holding "true"/"false" tokens each
     * followed by a space, so {{true,false}} becomes <row>true false </row>.
     */
    public static void writeTable(XmlSerializer stream, boolean[][] table) throws IOException {
        stream.startTag(null, "array");

        int i, j;

        for(i = 0 ; i < table.length ; i++){
            stream.startTag(null, "row");

            StringBuilder builder = new StringBuilder();

            for(j = 0 ; j < table[i].length ; j++){
                builder.append(table[i][j] ? "true" : "false");
                builder.append(" ");
            }
            stream.text(builder.toString());

            stream.endTag(null, "row");
        }

        stream.endTag(null, "array");
    }

    @Override
    public void serialize(XmlSerializer stream) throws IOException {
        // Attribute names and child order mirror parse; XmlSerializer requires the attributes to
        // be written before the first child tag.
        stream.startTag(null, "create_pla_strategy");
        stream.attribute(null, "x", String.valueOf(positionX));
        stream.attribute(null, "y", String.valueOf(positionY));
        stream.attribute(null, "id", String.valueOf(nodeId));
        stream.attribute(null, "isAndP", String.valueOf(isAndP));
        stream.attribute(null, "isOrP", String.valueOf(isOrP));

            stream.startTag(null, "inputs");

            for(NodeInfo input : inputs){
                input.write(stream);
            }

            stream.endTag(null, "inputs");

            stream.startTag(null, "outputs");

            for(NodeInfo output : outputs){
                output.write(stream);
            }

            stream.endTag(null, "outputs");

            stream.startTag(null, "and_table");
            writeTable(stream, andTable);
            stream.endTag(null, "and_table");
            stream.startTag(null, "or_table");
            writeTable(stream, orTable);
            stream.endTag(null, "or_table");

        stream.endTag(null, "create_pla_strategy");
    }

    @Override
    public Strategy<MatrixShape> copyWithId(long id) {
        // Clones the descriptors into new lists and passes both tables through
        // TimeFormat.deepCopy; the constructor builds a fresh nodeStrategy for the clone.
        ArrayList<NodeInfo> ins = new ArrayList<>(inputs.size());
        for(NodeInfo input:inputs){
            ins.add(input.copy());
        }
        ArrayList<NodeInfo> ous = new ArrayList<>(outputs.size());
        for(NodeInfo output:outputs){
            ous.add(output.copy());
        }
        return new PlaStrategy(id, positionX, positionY, ins, ous, TimeFormat.deepCopy(andTable),
                TimeFormat.deepCopy(orTable), isAndP, isOrP);
    }

    @Override
    public CircuitElement build(EditContext context) {
        // Each descriptor gets its own junction from nodeStrategy: inputs become ToggleNodes and
        // outputs become ObservableNodes.
        ArrayList<ToggleNode> ics = new ArrayList<>(inputs.size());
        for(NodeInfo input : inputs){
            ics.add(new ToggleNode(nodeStrategy.build(context), input));
        }
        ArrayList<ObservableNode> ocs = new ArrayList<>(outputs.size());
        for(NodeInfo output : outputs){
            ocs.add(new ObservableNode(nodeStrategy.build(context), output));
        }

        // The flags choose the class: both true gives MatrixShape, only isAndP gives
        // LockedGridPanel, and only isOrP or neither gives StaticControl. Each receives tables
        // from TimeFormat.deepCopy instead of this strategy's own arrays.
        if(isAndP && isOrP)
            return new MatrixShape(nodeId, positionX, positionY, ics, ocs, TimeFormat.deepCopy(andTable), TimeFormat.deepCopy(orTable), context.getModel());
        else if(isAndP)
            return new LockedGridPanel(nodeId, positionX, positionY, ics, ocs, TimeFormat.deepCopy(andTable), TimeFormat.deepCopy(orTable), context.getModel());
        else
            return new StaticControl(nodeId, positionX, positionY, ics, ocs, TimeFormat.deepCopy(andTable), TimeFormat.deepCopy(orTable), context.getModel());
    }
}
