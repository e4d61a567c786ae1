package app.circuit.element2;

import java.util.HashSet;

/**
 * Segments {0, 1, 2, 3, 4, 5, 6} lit for BCD digit 8, stored under key 8 of SelectorGate's selectionSets.
 */
public class SelectionOption8 extends HashSet<Integer> {
    public SelectionOption8(SelectorGate selectorGate) {
        add(0);
        add(1);
        add(2);
        add(3);
        add(4);
        add(5);
        add(6);
    }
}
