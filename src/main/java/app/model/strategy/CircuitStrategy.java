/*
 * Describes a subcircuit element so it can be saved, duplicated and built. The constructor records
 * position, id, name, command list, node infos, inner links, undo count and time diagrams, and
 * creates the origin node blueprint. serialize writes the persisted fields as nested XML.
 * copyWithId returns a new blueprint under another id, with copied node infos, selections and time
 * diagrams. build turns the blueprint into a Subcircuit for an EditContext. The transient fields,
 * origin and paused, are not written by serialize.
 */
package app.model.strategy;

import android.text.TextUtils;

import app.board.controller.Subcircuit;
import app.command.base.Command;
import app.command.base.EditContext;
import app.flow.base.Strategy;
import app.flow.model.NodeStrategy;
import app.flow.port.NodeInfo;
import app.flow.port.NodeInfoAdapter;
import app.selection.Selection;
import app.meltero.Signal;
import app.meltero.MelteRo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlSerializer;

public class CircuitStrategy extends Strategy<Subcircuit> {
    /**
     * Not passed in: the constructor builds it with id -1 at (0, 0), and build builds it once per
     * node info to back each NodeInfoAdapter.
     */
    public transient NodeStrategy origin;
    public ArrayList<NodeInfo> nodeInfos;
    public ArrayList<Command> commands;
    public HashMap<String, Selection> innerLinks;
    /**
     * Not written by serialize and not copied by copyWithId, so a fresh copy starts false; build
     * hands the current value to Subcircuit.
     */
    public transient boolean paused;
    public int undoOpsCount;
    public String circuitName;
    public ArrayList<MelteRo> timeDiagrams;

    /**
     * Blueprint for {@code Subcircuit} element.
     *
     * @param id
     * @param cx
     * @param cy
     * @param commands
     * @param inputList
     * @param innerLinks
     * @param undoOpsCount
     * @param timeDiagrams
     */
    public CircuitStrategy(long id, float cx, float cy, String circuitName, ArrayList<Command> commands, ArrayList<NodeInfo> inputList,
                           HashMap<String, Selection> innerLinks, int undoOpsCount, ArrayList<MelteRo> timeDiagrams) {
        nodeId = id;
        positionX = cx;
        positionY = cy;
        this.commands = commands;
        nodeInfos = inputList;
        this.innerLinks = innerLinks;
        origin = new NodeStrategy(-1L, 0.0F, 0.0F, true);
        this.undoOpsCount = undoOpsCount;
        this.circuitName = circuitName;
        this.timeDiagrams = timeDiagrams;
    }

    /**
     * Serialize circuit to a file
     *
     * @param serializer
     */
    @Override
    public void serialize(XmlSerializer serializer) throws IOException {
        serializer.startTag(null, "create_circuit_strategy");
        serializer.attribute(null, "x", String.valueOf(positionX));
        serializer.attribute(null, "y", String.valueOf(positionY));
        serializer.attribute(null, "id", String.valueOf(nodeId));
        // TextUtils.isEmpty is true for both null and empty, so in either case the circuit_name
        // attribute is left out rather than written empty.
        if (!TextUtils.isEmpty(circuitName))
            serializer.attribute(null, "circuit_name", circuitName);
        serializer.attribute(null, "undo_ops_count", String.valueOf(undoOpsCount));
        serializer.startTag(null, "commands");
        // Commands are written in list order, each emitting its own tag inside the commands
        // element.
        for (Command command : commands) {
            command.serialize(serializer);
        }
        serializer.endTag(null, "commands");
        serializer.startTag(null, "node_infos");
        for (NodeInfo curInput : nodeInfos) {
            curInput.write(serializer);
        }
        serializer.endTag(null, "node_infos");

        serializer.startTag(null, "inner_links");
        // HashMap iteration order is unspecified, so pairs can appear in any order; each key
        // element is directly followed by its value element so a reader can pair them up.
        for (Map.Entry<String, Selection> entry : innerLinks.entrySet()) {
            serializer.startTag(null, "key");
            serializer.text(entry.getKey());
            serializer.endTag(null, "key");

            serializer.startTag(null, "value");
            entry.getValue().writeXml(serializer);
            serializer.endTag(null, "value");
        }
        serializer.endTag(null, "inner_links");

        serializer.startTag(null, "time_diagrams");
        for (MelteRo tD : timeDiagrams) {
            serializer.startTag(null, "time_diagram");
            serializer.attribute(null, "id", String.valueOf(tD.index));
            serializer.attribute(null, "name", tD.name);
            serializer.attribute(null, "slice_time", String.valueOf(tD.scale));
            serializer.attribute(null, "step_count", String.valueOf(tD.selectedCount));
            serializer.attribute(null, "show_pins", String.valueOf(tD.visible));

            serializer.startTag(null, "entries");
            for (Signal tE : tD.signals) {
                serializer.startTag(null, "time_entry");
                serializer.attribute(null, "id", String.valueOf(tE.index));
                serializer.attribute(null, "name", tE.name);
                serializer.attribute(null, "color", String.valueOf(tE.color));

                // Indices are joined with a trailing space: selected indices 2 and 5 give
                // frames="2 5 ".
                StringBuilder builder = new StringBuilder();
                for (Integer n : tE.selectedIndices) {
                    builder.append(n).append(" ");
                }
                serializer.attribute(null, "frames", builder.toString());

                serializer.startTag(null, "io_selection");
                tE.selection.writeXml(serializer);
                serializer.endTag(null, "io_selection");

                serializer.endTag(null, "time_entry");
            }
            serializer.endTag(null, "entries");

            serializer.endTag(null, "time_diagram");
        }
        serializer.endTag(null, "time_diagrams");
        serializer.endTag(null, "create_circuit_strategy");
    }

    @Override
    public Strategy<Subcircuit> copyWithId(long elementNodeId) {
        // Node infos and time diagrams are copied one by one; position, name and undo count carry
        // over, while the id becomes elementNodeId.
        ArrayList<NodeInfo> copy = new ArrayList<>(nodeInfos.size());
        HashMap<String, Selection> selectionMap = new HashMap<>();
        for (NodeInfo nodeInfo : nodeInfos) {
            copy.add(nodeInfo.copy());
        }
        for (Map.Entry<String, Selection> set : innerLinks.entrySet()) {
            Selection selection = set.getValue();
            // Each inner link gets a new Selection, made by create from the same elementId and
            // ioId, under the same key.
            Selection sel = selection.create(selection.elementId, selection.ioId);
            selectionMap.put(set.getKey(), sel);
        }
        // A new list, but it holds the same Command objects as this blueprint.
        ArrayList<Command> cmds = new ArrayList<>(commands);
        ArrayList<MelteRo> tD = new ArrayList<>();
        for (MelteRo melteRo : timeDiagrams) {
            tD.add(melteRo.copy());
        }
        return new CircuitStrategy(elementNodeId, positionX, positionY, circuitName, cmds, copy, selectionMap, undoOpsCount, tD);
    }

    @Override
    public Subcircuit build(EditContext context) {
        ArrayList<NodeInfoAdapter> adapters = new ArrayList<>(nodeInfos.size());
        for (NodeInfo nodeInfo : nodeInfos) {
            // origin.build(context) is called anew for every node info, giving one adapter per
            // info in the same order.
            adapters.add(new NodeInfoAdapter(origin.build(context), nodeInfo));
        }
        HashMap<String, Selection> map = new HashMap<>();
        for (Map.Entry<String, Selection> set : innerLinks.entrySet()) {
            Selection selection = set.getValue();
            // This rebuilds each Selection the same way copyWithId does, so the Subcircuit gets
            // its own map.
            Selection sel = selection.create(selection.elementId, selection.ioId);
            map.put(set.getKey(), sel);
        }
        ArrayList<MelteRo> tD = new ArrayList<>();
        for (MelteRo melteRo : timeDiagrams) {
            tD.add(melteRo.copy());
        }
        // Unlike the links and diagrams, the commands list itself is passed, not a copy.
        return new Subcircuit(nodeId, positionX, positionY, circuitName, commands, context.getModel(), adapters, map, paused, undoOpsCount, tD);
    }
}
