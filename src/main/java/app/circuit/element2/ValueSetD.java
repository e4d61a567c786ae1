/*
 * Fixed HashSet of the integers 0, 4, 5 and 6.
 */
package app.circuit.element2;

import java.util.HashSet;

public class ValueSetD  extends HashSet<Integer> {
  public ValueSetD(SelectorGate selectorGate) {
    add(0);

    add(4);
    add(5);
    add(6);
  }
}
