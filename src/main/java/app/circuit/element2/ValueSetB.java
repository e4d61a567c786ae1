/*
 * Fixed HashSet of the integers 1, 2, 3, 4 and 6.
 */
package app.circuit.element2;

import java.util.HashSet;

public class ValueSetB  extends HashSet<Integer> {
  public ValueSetB(SelectorGate selectorGate) {
    add(1);
    add(2);
    add(3);
    add(4);
    add(6);
  }
}
