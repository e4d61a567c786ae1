package app.command.constraint;

import app.command.base.Action;
import app.command.base.CommandUtils;
import app.command.base.EditContext;
import app.util.link.Link;

import java.util.ArrayList;

/**
 * A Group of Connectable Link Actions
 * A common state exists between all Links in the Connectable group
 */

public class ConnectableGroupAction implements Action {
    /**
     * A raw list holding the Link<Boolean> items from the constructor; each method casts it back.
     */
    public ArrayList connectables;

    /**
     * Constructor
     *
     * @param connectables links to connect
     */
    public ConnectableGroupAction(ArrayList<Link<Boolean>> connectables) {
        // Fewer than two links leave no pair to join.
        if (connectables.size() < 2)
            throw new RuntimeException("Too few connectables");

        this.connectables = connectables;
    }

    @Override
    public boolean undo(EditContext editContext) {
        // remove all connections
        for (Link link1 : (ArrayList<Link>) connectables) {
            for (Link link2 : (ArrayList<Link>) connectables) {
                if (link1 == link2)
                    continue;

                // Every ordered pair is unlinked, matching the setNext calls made in redo.
                link1.unlinkNext(link2);
            }
        }

        // set all connectables to off
        for (Link<Boolean> link : (ArrayList<Link>) connectables) {
            // Every link ends off, not at the value it had before redo.
            link.setValue(false);
        }

        return true;
    }

    @Override
    public boolean redo(EditContext editContext) {
        // initialize
        boolean newState = false;
        // Values are captured before any setNext call, so the group state comes from the links as
        // they were before joining.
        final ArrayList oldStates = new ArrayList<Boolean>();

        for (Link<Boolean> link : (ArrayList<Link>) connectables) {
            oldStates.add(link.getValue());
        }

        for (Link link1 : (ArrayList<Link>) connectables) {
            for (Link link2 : (ArrayList<Link>) connectables) {
                if (link1 == link2)
                    continue;

                link1.setNext(link2);
            }
        }

        // the group is on if any link was on before
        for (Boolean oldState : (ArrayList<Boolean>) oldStates) {
            // null counts as off: {null, false, true} makes the group on.
            if (oldState != null && oldState.booleanValue() == true) {
                newState = true;
                break;
            }
        }

        // apply the common state
        for (Link<Boolean> link : (ArrayList<Link>) connectables)
            link.setValue(newState);

        return true;
    }

    @Override
    public boolean execute(EditContext editContext) {
        return CommandUtils.redo(this, editContext);
    }
}
