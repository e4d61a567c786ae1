package app.circuit.element2;

import java.util.HashSet;

/**
 * A set that holds the integers 1 and 2 once built.
 */
public class DefaultSelection extends HashSet<Integer> {
    public DefaultSelection(final SelectorGate selectorGate) {
        this.add(1);
        this.add(2);
    }
}
