package app.circuit.editor;

/**
 * Declares no methods. Holders cast it to a concrete type, such as MainActivity.
 */
public interface MainHost {

}
