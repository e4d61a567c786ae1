/*
 * Builds a DistanceHitElement between the elements resolved from two selections and carries an
 * array of float offsets. serialize writes the id, the offsets and both selections under
 * create_path_strategy. copyWithId goes through copyWith, which makes new selection objects and
 * passes the offsets through TimeFormat.copyArray. build resolves both selections against the edit
 * context.
 */
package c.b.a.circuit.path.offset;

import app.circuit.element.CircuitElement;
import app.circuit.element2.DistanceHitElement;
import app.circuit.element2.OrGate;
import app.circuit.view.TimeFormat;
import app.command.base.EditContext;
import app.flow.base.Strategy;
import app.selection.Selection;
import c.b.a.circuit.path.PathStrategy;

import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

/**
 * 带偏移量的路径策略：从两个选区构建 DistanceHitElement，并携带偏移量数组的副本。
 */
public class OffsetPathStrategy extends PathStrategy<DistanceHitElement> {

    /** 偏移量数组，序列化为以空格分隔的 offsets 属性。 */
    public float[] offsets;

    public OffsetPathStrategy(long nodeId, Selection selectionA, Selection selectionB, float[] offsets) {
        super(selectionA, selectionB);
        this.nodeId = nodeId;
        this.offsets = offsets;
    }

    @Override
    public void serialize(XmlSerializer serializer) throws IOException {
        serializer.startTag(null, "create_path_strategy");
        serializer.attribute(null, "id", String.valueOf(nodeId));
        StringBuilder sb = new StringBuilder();
        // Each value is followed by one space, so {1.0, 2.5} becomes "1.0 2.5 " with a trailing
        // space, and an empty array gives an empty string.
        for (float f : offsets) {
            sb.append(f).append(" ");
        }
        serializer.attribute(null, "offsets", sb.toString());
        // Each selection is wrapped in its own child tag, so A and B can be told apart when read
        // back.
        serializer.startTag(null, "selectionA");
        selectionA.writeXml(serializer);
        serializer.endTag(null, "selectionA");
        serializer.startTag(null, "selectionB");
        selectionB.writeXml(serializer);
        serializer.endTag(null, "selectionB");
        serializer.endTag(null, "create_path_strategy");
    }

    @Override
    public Strategy<DistanceHitElement> copyWithId(long nodeId) {
        // Reuses copyWith with this strategy's own selections; copyWith then builds new selection
        // objects from their elementId and ioId.
        return copyWith(nodeId, selectionA, selectionB);
    }

    @Override
    public CircuitElement build(EditContext context) {
        // Both resolved elements are cast to OrGate, so a selection that resolves to any other
        // element type throws ClassCastException.
        OrGate a = (OrGate) selectionA.resolve(context);
        OrGate b = (OrGate) selectionB.resolve(context);
        // Hands the element the result of TimeFormat.copyArray rather than the offsets field
        // itself.
        return new DistanceHitElement(nodeId, a, b, context.getModel(), selectionA, selectionB, TimeFormat.copyArray(offsets));
    }

    @Override
    public PathStrategy<DistanceHitElement> copyWith(long nodeId, Selection newSelectionA, Selection newSelectionB) {
        return new OffsetPathStrategy(nodeId,
                newSelectionA.create(newSelectionA.elementId, newSelectionA.ioId),
                newSelectionB.create(newSelectionB.elementId, newSelectionB.ioId),
                TimeFormat.copyArray(offsets));
    }
}
