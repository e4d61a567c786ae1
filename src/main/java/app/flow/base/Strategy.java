/*
 * Abstract base for element build recipes: each subclass holds a position and id, writes itself as
 * XML, clones itself under a new id, and builds a CircuitElement against an EditContext.
 */
package app.flow.base;

import app.circuit.element.CircuitElement;
import app.command.base.EditContext;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlSerializer;

/**
 * 元件建造策略,包含了建造时所需的全部信息
 * 建造逻辑全封装在各个子类中,在此处只定义衍生接口
 */
public abstract class Strategy <T extends CircuitElement> implements Serializable {
    public float positionX = 0;
    public float positionY = 0;
    public long nodeId = 0;

    public abstract void serialize(XmlSerializer stream) throws IOException;

    public abstract Strategy<T> copyWithId(long id);

    /**
     * 读取策略类,完成建造
     */
    public abstract CircuitElement build(EditContext context);
}
