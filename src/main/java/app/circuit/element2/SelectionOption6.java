package app.circuit.element2;

import java.util.HashSet;

/**
 * Segments {0, 2, 3, 4, 5, 6} lit for BCD digit 6, stored under key 6 of SelectorGate's selectionSets.
 */
public class SelectionOption6 extends HashSet<Integer> {
    public SelectionOption6(SelectorGate selectorGate) {
        add(0);
        add(2);
        add(3);
        add(4);
        add(5);
        add(6);
    }
}
