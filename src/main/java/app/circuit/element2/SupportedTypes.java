/*
 * A fixed set of the integers 0, 1, 3, 4 and 6; the constructor argument is unused.
 */
package app.circuit.element2;

import java.util.HashSet;

public class SupportedTypes extends HashSet<Integer> {

	public SupportedTypes(SelectorGate selectorGate) {
		add(0);
		add(1);
		add(3);
		add(4);
		add(6);
	}
}
