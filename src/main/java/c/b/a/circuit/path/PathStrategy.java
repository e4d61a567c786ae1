/*
 * Base for strategies whose element spans two selections, a start and an end, kept as public
 * mutable fields. The constructor does not set nodeId; OffsetPathStrategy assigns it in its own
 * constructor.
 */
package c.b.a.circuit.path;

import app.circuit.element.CircuitElement;
import app.flow.base.Strategy;
import app.selection.Selection;

/**
 * 路径策略基类：由两个选区构建路径元素，提供 selectionA / selectionB 共享字段。
 */
public abstract class PathStrategy<T extends CircuitElement> extends Strategy<T> {

    /** 起点选区。 */
    public Selection selectionA;

    /** 终点选区。 */
    public Selection selectionB;

    public PathStrategy(Selection selectionA, Selection selectionB) {
        this.selectionA = selectionA;
        this.selectionB = selectionB;
    }

    /** 以新 id 与选区创建同类型副本。 */
    public abstract PathStrategy<T> copyWith(long nodeId, Selection newSelectionA, Selection newSelectionB);
}
