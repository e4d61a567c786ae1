/*
 * Integer set holding 2, 3, 4, 5 and 6, filled once at construction.
 */
package app.circuit.element2;

import java.util.HashSet;

public class ValidInputCountSet extends HashSet<Integer> {
    public ValidInputCountSet(SelectorGate selectorGate) {
        add(2);
        add(3);
        add(4);
        add(5);
        add(6);
    }
}
