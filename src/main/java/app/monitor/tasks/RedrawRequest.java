/*
 * A no-op action labeled "invalidate"; once queued, it only triggers ActionQueue's board redraw.
 */
package app.monitor.tasks;

import app.ui.hooks.LabeledAction;

public class RedrawRequest implements LabeledAction {

    public boolean enabled;

    public RedrawRequest() {
    }

    @Override
    public String getLabel() {
        return "invalidate";
    }


    @Override
    public void perform(){}

}
