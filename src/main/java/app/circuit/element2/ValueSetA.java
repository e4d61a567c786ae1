/*
 * Fixed HashSet of the integers 0, 3, 4 and 5.
 */
package app.circuit.element2;

import java.util.HashSet;

public class ValueSetA extends HashSet<Integer> {
  public ValueSetA(SelectorGate selectorGate) {
    add(0);
    add(3);
    add(4);
    add(5);
  }
}
