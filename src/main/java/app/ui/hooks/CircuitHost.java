/*
 * Empty marker for an element's host; CircuitElement casts it to SelectionController.
 */
package app.ui.hooks;

public interface CircuitHost {
}
