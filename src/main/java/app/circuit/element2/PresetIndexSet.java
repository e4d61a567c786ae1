/*
 * Hash set of integers that starts out holding 0, 1 and 2.
 */
package app.circuit.element2;

import java.util.HashSet;

public class PresetIndexSet extends HashSet<Integer> {

	public PresetIndexSet(SelectorGate grid) {
		add(0);
		add(1);
		add(2);
	}
}
