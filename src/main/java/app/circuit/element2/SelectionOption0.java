package app.circuit.element2;

import java.util.HashSet;

/**
 * Segments {0, 1, 2, 3, 4, 5} lit for BCD digit 0, stored under key 0 of SelectorGate's selectionSets.
 */
public class SelectionOption0 extends HashSet<Integer> {
    public SelectionOption0(SelectorGate selectorGate) {
        add(0);
        add(1);
        add(2);
        add(3);
        add(4);
        add(5);
    }
}
