/*
 * Commands are undoable actions that can also write themselves as XML tags.
 */
package app.command.base;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlSerializer;

public interface Command extends UndoableAction, Serializable {
    void serialize(XmlSerializer tag) throws IOException;
}
