package app.circuit.element2;

import java.util.HashSet;

/**
 * Segments {0, 1, 2, 3, 5, 6} lit for BCD digit 9, stored under key 9 of SelectorGate's selectionSets.
 */
public class SelectionOption9 extends HashSet<Integer> {
    public SelectionOption9(SelectorGate selectorGate) {
        add(0);
        add(1);
        add(2);
        add(3);
        add(5);
        add(6);
    }
}
