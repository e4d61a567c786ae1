/*
 * Declares an empty public class with no fields or methods.
 */
package app.circuit.view;

public class NoOpHolder {
}
