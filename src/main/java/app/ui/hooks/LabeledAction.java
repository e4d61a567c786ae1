/*
 * Action exposing a display label and perform() to run it.
 */
package app.ui.hooks;

public interface LabeledAction {
    String getLabel();

    void perform();
}
