package app.circuit.editor;

/**
 * The screen switcher the activity hands to each BaseScreenFragment through setNavigator.
 */
public interface ActivityHost {
    void replaceFragment(BaseScreenFragment fragment);
}
