/*
 * Pastes circuit elements and the paths between them as one undoable step, and writes its inputs
 * to XML. Both maps are keyed by ids from the copied content: strategyMap holds a Strategy that
 * builds each element or path, and rotationMap holds a rotation. redo first builds the non-path
 * elements and queues their rotations, then applies those actions. It then rebuilds each path with
 * both ends pointed at the new elements. undo replays the recorded actions backwards, so redo must
 * have run first.
 */
package app.command.paste;

import android.annotation.SuppressLint;

import app.circuit.element.CircuitElement;
import app.command.base.Command;
import app.command.base.CommandUtils;
import app.command.base.EditContext;
import app.command.base.UndoableAction;
import app.command.edit.RotateCommand;
import app.flow.base.Strategy;
import c.b.a.circuit.path.PathStrategy;
import app.selection.Selection;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlSerializer;

@SuppressLint("UseSparseArrays")
public class PasteCommand implements Command {
    public HashMap<Long, Strategy> strategyMap;
    public HashMap<Long, Integer> rotationMap;
    /**
     * Refilled by every redo in the order the actions were applied; serialize does not write it,
     * and it stays null until redo runs.
     */
    public transient ArrayList<UndoableAction> pastes;

    public PasteCommand(HashMap<Long, Strategy> strategyMap,
                        HashMap<Long, Integer> rotationMap) {
        this.strategyMap = strategyMap;
        this.rotationMap = rotationMap;
    }

    @Override
    public void serialize(XmlSerializer serializer) throws IOException {
        // Keys and values are written as sibling elements inside strategies and rotations, so a
        // reader has to pair them by order; each Strategy writes itself inside its value tag, and
        // entries follow HashMap iteration order.
        serializer.startTag(null, "paste_command");

        serializer.startTag(null, "strategies");
        for (Map.Entry<Long, Strategy> entry :
                strategyMap.entrySet()) {
            serializer.startTag(null, "key");
            serializer.text(String.valueOf(entry.getKey()));
            serializer.endTag(null, "key");

            serializer.startTag(null, "value");
            entry.getValue().serialize(serializer);
            serializer.endTag(null, "value");
        }
        serializer.endTag(null, "strategies");

        serializer.startTag(null, "rotations");
        for (Map.Entry<Long, Integer> entry :
                rotationMap.entrySet()) {
            serializer.startTag(null, "key");
            serializer.text(String.valueOf(entry.getKey()));
            serializer.endTag(null, "key");

            serializer.startTag(null, "value");
            serializer.text(String.valueOf(entry.getValue()));
            serializer.endTag(null, "value");
        }
        serializer.endTag(null, "rotations");

        serializer.endTag(null, "paste_command");
    }

    @Override
    public boolean undo(EditContext context) {
        // Going backwards undoes rotations and path wiring before the elements they depend on; the
        // result of each undo is ignored and true is always returned.
        for (int i = pastes.size() - 1; i >= 0; --i) {
            pastes.get(i).undo(context);
        }
        return true;
    }

    @Override
    public boolean redo(EditContext context) {
        pastes = new ArrayList<>();
        HashMap<Long, CircuitElement> pairs = new HashMap<>();
        for (Map.Entry<Long, Strategy> entry :
                strategyMap.entrySet()) {
            // Paths wait until every element exists, because their ends must be resolved through
            // pairs.
            if (entry.getValue() instanceof PathStrategy) {
                continue;
            }
            CircuitElement element = entry.getValue().build(context);
            element.collectInputs(pastes);
            // pairs maps each copied id to its new element for the rotation and path steps below.
            pairs.put(entry.getKey(), element);
        }
        for (Map.Entry<Long, Integer> entry :
                rotationMap.entrySet()) {
            CircuitElement element = pairs.get(entry.getKey());
            // A rotation whose id has no built element, such as a path id, is dropped.
            if (element != null) {
                ArrayList<Long> rotateArray = new ArrayList<>();
                rotateArray.add(element.elementId);
                pastes.add(new RotateCommand(rotateArray,
                    entry.getValue()));
            }
        }

        for (UndoableAction action : pastes) {
            action.redo(context);
        }
        // factor counts the actions already applied, so the final loop skips exactly those; for
        // example, if elements and rotations queued 4 actions, entries 0 to 3 are skipped and only
        // the path actions are applied.
        int factor = pastes.size();
        for (Map.Entry<Long, Strategy> entry :
                strategyMap.entrySet()) {
            if (!(entry.getValue() instanceof PathStrategy)) {
                continue;
            }
            PathStrategy pathStrategy = ((PathStrategy) entry.getValue());
            Selection selectionA = pathStrategy.selectionA;
            Selection selectionB = pathStrategy.selectionB;

            CircuitElement elementA = pairs.get(selectionA.elementId);
            // A path is left out when either end lies outside the pasted elements, since it would
            // have nothing to connect to.
            if (elementA == null) {
                continue;
            }
            // The end keeps its io id but takes the new element's id, so the copy attaches to the
            // pasted elements rather than the originals.
            selectionA = selectionA.create(elementA.elementId, selectionA.ioId);

            CircuitElement elementB = pairs.get(selectionB.elementId);
            if (elementB == null) {
                continue;
            }
            selectionB = selectionB.create(elementB.elementId, selectionB.ioId);

            PathStrategy pasted = pathStrategy.copyWith(pathStrategy.nodeId,
                selectionA, selectionB);
            pasted.build(context).collectInputs(pastes);
        }

        // only the actions added by the paths still need to be applied
        for (UndoableAction action : pastes) {
            if (factor-- > 0) {
                continue;
            }
            action.redo(context);
        }
        return true;
    }

    @Override
    public boolean execute(EditContext context) {
        return CommandUtils.redo(this, context);
    }
}
