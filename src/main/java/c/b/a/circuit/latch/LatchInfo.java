/*
 * Plain holder for what parseLatch reads: position, id, and the input and output port lists.
 */
package c.b.a.circuit.latch;

import app.flow.port.NodeInfo;

import java.util.ArrayList;

/**
 * 锁存器解析结果：位置 x/y、id 与输入/输出端口列表。
 */
public class LatchInfo {
    public float posX;
    public float posY;
    public long id;
    public ArrayList<NodeInfo> inputs;
    public ArrayList<NodeInfo> outputs;
}
