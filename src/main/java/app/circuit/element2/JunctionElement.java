/*
 * Junction built on OrGate that contributes no input actions. On the output side it adds, for each
 * input link, a wrapped group action joining this junction with that link, then gathers the output
 * actions of its children.
 */
package app.circuit.element2;

import app.circuit.element.CircuitElement;
import app.command.InvertedCommandFilter;
import app.command.base.UndoableAction;
import app.command.constraint.ConnectableGroupAction;
import app.ui.hooks.CircuitHost;
import app.util.link.Link;

import java.util.ArrayList;

public class JunctionElement extends OrGate {

    public JunctionElement(long elementId, float x, float y, CircuitHost host) {
        super(elementId, x, y, host);
    }

    @Override
    public void collectInputs(ArrayList<UndoableAction> consumer) {
    }

    @Override
    public void collectOutputs(ArrayList<UndoableAction> consumer) {
        for (Link<Boolean> link : inputs) {
            // Each pair holds just this junction and one of its input links.
            ArrayList<Link<Boolean>> list = new ArrayList<>(2);
            list.add(this);
            list.add(link);
            consumer.add(new InvertedCommandFilter(new ConnectableGroupAction(list)));
        }
        for (CircuitElement child : children) {
            child.collectOutputs(consumer);
        }
    }


}
