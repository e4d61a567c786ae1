/*
 * Integer set preloaded with the codes 1, 2, 5 and 6.
 */
package app.circuit.element2;

import java.util.HashSet;

public class TypeSetTwo extends HashSet<Integer> {
  public TypeSetTwo(SelectorGate selectorGate) {
    add(1);
    add(2);
    add(5);
    add(6);
  }
}
