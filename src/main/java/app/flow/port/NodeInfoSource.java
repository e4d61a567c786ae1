/*
 * Read-only view of one connector: its NodeInfo values plus its OrGate.
 */
package app.flow.port;

import app.circuit.element2.OrGate;

public interface NodeInfoSource {

    String getId();

    int getCountPosition();

    OrGate getNode();

    boolean isShowText();

    Side getPosition();

}
