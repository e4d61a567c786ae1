/*
 * Single setter through which callers hand an element an integer index.
 */
package app.circuit.element2;

public interface IndexHolder {
	void setIndex(int index);
}
