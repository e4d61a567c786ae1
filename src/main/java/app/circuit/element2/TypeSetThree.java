/*
 * Integer set preloaded with the codes 0, 2, 3, 5 and 6.
 */
package app.circuit.element2;

import java.util.HashSet;

public class TypeSetThree extends HashSet<Integer> {
  public TypeSetThree(SelectorGate selectorGate) {
    add(0);
    add(2);
    add(3);
    add(5);
    add(6);
  }
}
