/*
 * Integer set preloaded with the codes 0, 1, 2, 3 and 6.
 */
package app.circuit.element2;

import java.util.HashSet;

public class TypeSetOne extends HashSet<Integer> {
  public TypeSetOne(SelectorGate selectorGate) {
    add(0);
    add(1);
    add(2);
    add(3);
    add(6);
  }
}
