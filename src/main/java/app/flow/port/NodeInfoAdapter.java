/*
 * Presents a NodeInfo and the OrGate it belongs to through NodeInfoSource, reading id, order,
 * show-text and position from the held info object on each call, so later changes to that object
 * show through.
 */
package app.flow.port;

import app.circuit.element2.OrGate;

public class NodeInfoAdapter implements NodeInfoSource {

    public NodeInfo info;
    public OrGate node;

    public NodeInfoAdapter(OrGate node , NodeInfo info) {
        this.node = node;
        this.info = info;
    }

    @Override
    public String getId() {
        return info.id;
    }

    @Override
    public int getCountPosition() {
        return info.countPosition;
    }

    @Override
    public OrGate getNode() {
        return node;
    }

    @Override
    public boolean isShowText() {
        return info.showText;
    }

    @Override
    public Side getPosition() {
        return info.position;
    }

}
