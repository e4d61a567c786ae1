package app.circuit.element2;

import java.util.HashSet;

/**
 * Segments {0, 1, 2, 4, 5, 6} lit for BCD digit 10, stored under key 10 of SelectorGate's selectionSets.
 */
public class SelectionOption10 extends HashSet<Integer> {
    public SelectionOption10(SelectorGate selectorGate) {
        add(0);
        add(1);
        add(2);
        add(4);
        add(5);
        add(6);
    }
}
