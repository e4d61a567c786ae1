/*
 * Lays out and draws a circuit element whose pins sit on its four sides. setState starts a fixed
 * chain: updatePinCounts counts pins per side from getParts and getExtraPart and rotates those
 * counts by state, updateSize derives the body and total size from the host's icon size, and
 * layoutBounds sets the element bounds and places each pin node through layoutPin. draw2 relies on
 * that layout already being done: it draws the pin stubs, then the body rotated about posX/posY,
 * then the pin labels, and finally the unrotated element label.
 */
package app.circuit.element2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.Pair;

import com.jallevex.logiccircuitsimulator.view.BoardView;

import app.board.controller.SelectionController;
import app.circuit.element.CircuitElement;
import app.circuit.view.CircuitPainter;
import app.circuit.view.ElementResources;
import app.flow.port.NodeInfoSource;
import app.flow.port.Side;
import app.render.Renderer;
import app.ui.hooks.CircuitHost;
import ui.util.ViewUtils;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class PinnedElement extends CircuitElement {
    // Quantidade de pinos que há encima
    public int topPinCount;
    // Quantidade de pinos que há embaixo
    public int bottomPinCount;
    // Quantidade de pinos que há a esquerda
    public int leftPinCount;
    // Quantidade de pinos que há a direita
    public int rightPinCount;
    
    /**
     * Body size after the 90/270 swap, without the pin margins.
     */
    public int baseHeight;
    public int baseWidth;


    /**
     * Body size plus one pinSpacing for each side that has at least one pin.
     */
    public int totalHeight;
    public int totalWidth;
    /**
     * Used both as the margin added on each side with pins and as the offset for stubs and labels.
     */
    public int pinSpacing = ElementResources.nodeSize;
    /**
     * Filled from the element bounds by copyBoundsTo in layoutBounds; drawPin reads it to end the
     * pin stubs.
     */
    public RectF bounds = new RectF();

    public PinnedElement(long uuid, float posX, float posY, CircuitHost host) {
        super(uuid, posX, posY, host);
    }

    /**
     * May return null, and every caller here then skips the parts.
     */
    public abstract ArrayList<? extends NodeInfoSource> getParts();

    public abstract NodeInfoSource getExtraPart();

    @Override
    public void setState(int state) {
        // Only 90, 180 and 270 remap sides; any other value is laid out like 0.
        this.state = state; // rotação: 0, 90, 180 ou 270
        updatePinCounts();
    }

    /**
     * A side's count is the highest countPosition plus one, not the number of pins on it: left
     * pins at positions 0 and 2 give leftPinCount 3. Any side other than LEFT, RIGHT or TOP is
     * counted as bottom.
     */
    public void updatePinCounts() {
        Side top = Side.TOP;
        Side right = Side.RIGHT;
        Side left = Side.LEFT;
        bottomPinCount = 0;
        topPinCount = 0;
        rightPinCount = 0;
        leftPinCount = 0;
        ArrayList<? extends NodeInfoSource> parts = getParts();
        if (parts != null) {
            Iterator<? extends NodeInfoSource> it = parts.iterator();
            while (it.hasNext()) {
                NodeInfoSource next = it.next();
                Side position = next.getPosition();
                if (position == left) {
                    leftPinCount = Math.max(leftPinCount, next.getCountPosition() + 1);
                } else if (position == right) {
                    rightPinCount = Math.max(rightPinCount, next.getCountPosition() + 1);
                } else if (position == top) {
                    topPinCount = Math.max(topPinCount, next.getCountPosition() + 1);
                } else {
                    bottomPinCount = Math.max(bottomPinCount, next.getCountPosition() + 1);
                }
            }
        }
        // The extra part is counted by the same rule, so it can widen a side's count.
        NodeInfoSource extraPart = getExtraPart();
        if (extraPart != null) {
            Side extraPosition = extraPart.getPosition();
            if (extraPosition == left) {
                leftPinCount = Math.max(leftPinCount, extraPart.getCountPosition() + 1);
            } else if (extraPosition == right) {
                rightPinCount = Math.max(rightPinCount, extraPart.getCountPosition() + 1);
            } else if (extraPosition == top) {
                topPinCount = Math.max(topPinCount, extraPart.getCountPosition() + 1);
            } else {
                bottomPinCount = Math.max(bottomPinCount, extraPart.getCountPosition() + 1);
            }
        }
        // Gira as contagens conforme a rotação
        int oldLeft = leftPinCount;
        int oldTop = topPinCount;
        int oldRight = rightPinCount;
        int oldBottom = bottomPinCount;
        if (this.state == 90) {
            leftPinCount = oldBottom;
            topPinCount = oldLeft;
            rightPinCount = oldTop;
            bottomPinCount = oldRight;
        } else {
            int state = this.state;
            if (state == 180) {
                leftPinCount = oldRight;
                topPinCount = oldBottom;
                rightPinCount = oldLeft;
                bottomPinCount = oldTop;
            } else if (state == 270) {
                leftPinCount = oldTop;
                topPinCount = oldRight;
                rightPinCount = oldBottom;
                bottomPinCount = oldLeft;
            }
        }
        // Has to run after the rotation, since the margins in updateSize depend on the rotated
        // counts.
        updateSize();
    }

    // Define o tamanho de exibição do elemento, ou seja, a área do corpo principal
    public void updateSize() {
        // The host is cast to SelectionController, so any other host type throws
        // ClassCastException here.
        Pair<Integer, Integer> typeSize = getTypeSize();
        baseWidth = typeSize.first;
        baseHeight = typeSize.second;
        int rotation = this.state;
        // The icon size is given for rotation 0, so a quarter turn swaps width and height.
        if (rotation == 90 || rotation == 270) {
            int oldWidth = baseWidth;
            baseWidth = baseHeight;
            baseHeight = oldWidth;
        }
        // baseWidth e totalWidth são calculados agora
        this.totalWidth = baseWidth + (leftPinCount > 0 ? pinSpacing : 0) + (rightPinCount > 0 ? pinSpacing : 0);
        this.totalHeight = baseHeight + (topPinCount > 0 ? pinSpacing : 0) + (bottomPinCount > 0 ? pinSpacing : 0);

        // posição/tamanho dos pinos também
        layoutBounds();
    }

    public Pair<Integer, Integer> getTypeSize() {
        // Tamanho do corpo do elemento para o tipo
        return ((SelectionController) host).getIconSize(getNameResId());
    }

    // Posiciona todos os pinos no local correto ao redor do elemento.
    public void layoutBounds() {
        // Os limites usam posX e posY como referência de origem (centro do corpo)
        this.boundLeft = (this.posX - (((float) this.baseWidth) / 2.0f)) - ((float)(leftPinCount > 0 ? this.pinSpacing : 0));
        this.boundRight = this.boundLeft + ((float) totalWidth);
        // boundTop is the larger y value: it includes the bottom-side margin, and boundBottom is
        // that minus totalHeight, which takes in the top-side margin.
        this.boundTop = posY + (((float) this.baseHeight) / 2.0f) + ((float)(bottomPinCount > 0 ? this.pinSpacing : 0));
        this.boundBottom = boundTop - ((float) totalHeight);

        // copia os limites para bounds
        copyBoundsTo(bounds);

        ArrayList<? extends NodeInfoSource> parts = getParts();
        NodeInfoSource extraPart = getExtraPart();

        // Espaçamento de pinos
        float topSpacing = ((float) baseWidth) / (topPinCount + 1);
        float bottomSpacing = ((float) baseWidth) / (bottomPinCount + 1);
        float leftSpacing = ((float) baseHeight) / (leftPinCount + 1);
        float rightSpacing = ((float) baseHeight) / (rightPinCount + 1);

        if (parts != null) {
            for (NodeInfoSource next : parts) {
                layoutPin(next.getNode(), baseWidth, baseHeight, topSpacing, bottomSpacing, leftSpacing, rightSpacing, next.getPosition(), next.getCountPosition());
            }
        }
        if (extraPart != null) {
            layoutPin(extraPart.getNode(), baseWidth, baseHeight, topSpacing, bottomSpacing, leftSpacing, rightSpacing, extraPart.getPosition(), extraPart.getCountPosition());
        }
    }

    // Verifica se o ponto atinge o nó do pino
    public boolean hasHitAt(NodeInfoSource node, int x, int y) {
        return node.getNode().findNodeAt(x, y) != null;
    }

    // Encontra, entre os pinos atingidos pelo ponto, o mais próximo
    public NodeInfoSource findNearestPart(ArrayList<? extends NodeInfoSource> parts, int x, int y) {
        // Starts at the largest int value, so the first hit part always wins at first. Only parts
        // whose node is hit are compared, a tie keeps the earlier part, and the result is null
        // when no part is hit.
        double minDistance = 2.147483647E9;
        NodeInfoSource nodeInfoSource = null;
        for (NodeInfoSource next : parts) {
            if (next.getNode().findNodeAt(x, y) != null) {
                float pointX = x;
                float dx = pointX - next.getNode().posX;
                float dxSquared = (pointX - next.getNode().posX) * dx;
                float pointY = y;
                float dy = pointY - next.getNode().posY;
                double distance = ViewUtils.lerp(pointY, next.getNode().posY, dy, dxSquared);
                if (distance < minDistance) {
                    nodeInfoSource = next;
                    minDistance = distance;
                }
            }
        }
        return nodeInfoSource;
    }

    /**
     * Places one pin node from its unrotated side and index; it reads the rotated counts and the
     * bounds, so updatePinCounts and the bound assignments in layoutBounds must run first.
     */
    public final void layoutPin(OrGate pin, int width, int height, float topSpacing, float bottomSpacing, float leftSpacing, float rightSpacing, Side position, int countPosition) {
        // 1. Ajusta o índice do pino ao longo do lado conforme a rotação,
        // invertendo-o quando a rotação troca o sentido da contagem.
        int mappedIndex = countPosition;
        int maxCount;

        // maxCount is always the count of the pin's original side after rotation. Where the
        // rotation runs the new side against the original counting direction, the index is
        // reversed: at 90 with three left pins, index 0 becomes 2. Sides not listed for a rotation
        // keep their index.
        if (this.state == 90) {
            if (position == Side.LEFT) {
                maxCount = this.topPinCount;
                mappedIndex = (maxCount - 1) - countPosition;
            } else if (position == Side.RIGHT) {
                maxCount = this.bottomPinCount;
                mappedIndex = (maxCount - 1) - countPosition;
            }
        } else if (this.state == 180) {
            if (position == Side.LEFT) {
                maxCount = this.rightPinCount;
            } else if (position == Side.TOP) {
                maxCount = this.bottomPinCount;
            } else if (position != Side.RIGHT) {
                maxCount = this.topPinCount;
            } else {
                maxCount = this.leftPinCount;
            }
            mappedIndex = (maxCount - 1) - countPosition;
        } else if (this.state == 270) {
            if (position == Side.TOP) {
                maxCount = this.leftPinCount;
                mappedIndex = (maxCount - 1) - countPosition;
            } else if (position == Side.BOTTOM) {
                maxCount = this.rightPinCount;
                mappedIndex = (maxCount - 1) - countPosition;
            }
        }

        // 2. Lado do pino após a rotação
        Side newSide = CircuitPainter.rotateSide(position, this.state);

        // Coordenadas a serem definidas
        float x;
        float y;

        // 3. Cálculo da Posição Absoluta

        if (newSide == Side.LEFT) { // Novo Lado: Esquerda
            x = boundLeft;
            y = (posY - (height / 2.0f)) + ((mappedIndex + 1) * leftSpacing);

        } else if (newSide == Side.RIGHT) { // Novo Lado: Direita
            x = boundRight;
            y = (posY - (height / 2.0f)) + ((mappedIndex + 1) * rightSpacing);

        } else { // newSide é TOP ou BOTTOM

            // Calcula a posição X a partir da borda do corpo (posX - width/2.0f) e adiciona o deslocamento.
            x = (posX - (width / 2.0f)) + ((mappedIndex + 1) * (newSide == Side.TOP ? topSpacing : bottomSpacing));

            // TOP takes boundBottom and BOTTOM takes boundTop because boundBottom holds the
            // smaller y value.
            if (newSide == Side.TOP) { // Novo Lado: Cima
                y = boundBottom;
            } else { // Novo Lado: Baixo
                y = boundTop;
            }
        }

        // 4. Define a posição e copia os limites e margens do elemento.
        pin.setPosition(x, y);
        pin.boundLeft = this.boundLeft;
        pin.boundRight = this.boundRight;
        pin.boundTop = this.boundTop;
        pin.boundBottom = this.boundBottom;
        pin.padLeft = this.padLeft;
        pin.padTop = this.padTop;
        pin.padRight = this.padRight;
        pin.padBottom = this.padBottom;
    }

    // Desenha um pino de entrada ou saída.
    public void drawPin(Canvas canvas, CircuitHost circuitHost, NodeInfoSource nodeInfoSource, boolean selected) {
        RectF rectF = this.bounds;
        int spacing = this.pinSpacing;
        int state = this.state;
        ((BoardView) ((SelectionController) circuitHost).boardView).getContext();
        Paint paint = CircuitPainter.linePaint;
        if (paint == null) {
            paint = new Paint();
            CircuitPainter.linePaint = paint;
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(ElementResources.strokeWidth);
        }
        Side rotateSide = CircuitPainter.rotateSide(nodeInfoSource.getPosition(), state);
        int color;
        // The save here pairs with the restore after the switch, so the selection scale never
        // leaks onto later drawing.
        if (selected) {
            canvas.save();
            color = ElementResources.dotColorOn;
        } else {
            color = ElementResources.dotColorIdle;
        }
        paint.setColor(color);
        // Os casos seguem a ordem das constantes de Side
        switch (rotateSide.ordinal()) {
            case 0:
                if (selected) {
                    // destaca o pino
                    canvas.scale(1.4f, 1.0f, nodeInfoSource.getNode().posX, nodeInfoSource.getNode().posY);
                }
                canvas.drawLine(nodeInfoSource.getNode().posX, nodeInfoSource.getNode().posY, nodeInfoSource.getNode().posX, rectF.bottom + spacing * 1.5f, paint);
                break;
            case 1:
                if (selected) {
                    canvas.scale(1.0f, 1.4f, nodeInfoSource.getNode().posX, nodeInfoSource.getNode().posY);
                }
                canvas.drawLine(nodeInfoSource.getNode().posX, nodeInfoSource.getNode().posY, rectF.left + spacing * 1.5f, nodeInfoSource.getNode().posY, paint);
                break;
            case 2:
                if (selected) {
                    canvas.scale(1.0f, 1.4f, nodeInfoSource.getNode().posX, nodeInfoSource.getNode().posY);
                }
                canvas.drawLine(nodeInfoSource.getNode().posX, nodeInfoSource.getNode().posY, rectF.right - spacing * 1.5f, nodeInfoSource.getNode().posY, paint);
                break;
            case 3:
                if (selected) {
                    canvas.scale(1.4f, 1.0f, nodeInfoSource.getNode().posX, nodeInfoSource.getNode().posY);
                }
                canvas.drawLine(nodeInfoSource.getNode().posX, nodeInfoSource.getNode().posY, nodeInfoSource.getNode().posX, rectF.top - spacing * 1.5f, paint);
                break;
        }
        // A selected dot is drawn 1.26 times larger around the pin centre inside its own save and
        // restore; an unselected one is drawn at normal size.
        if (selected) {
            canvas.restore();
            canvas.save();
            canvas.scale(1.26f, 1.26f, nodeInfoSource.getNode().posX, nodeInfoSource.getNode().posY);
            CircuitPainter.drawConnectionDot(canvas, nodeInfoSource.getNode(), selected, false);
            canvas.restore();
        } else {
            CircuitPainter.drawConnectionDot(canvas, nodeInfoSource.getNode(), selected, false);
        }
    }

    // Desenha o label do elemento abaixo do corpo
    public void drawLabel(Canvas canvas) {
        // With no bottom pins the label is centred half a spacing below the body. Otherwise it
        // starts near the last bottom pin: posX 100, baseWidth 60, two bottom pins and spacing 10
        // give x = 100 + 30 - 20 + 5 = 115.
        if (bottomPinCount == 0) {
            // displayName is used when set; title is the fallback.
            String label = this.displayName;
            if (label == null) {
                label = this.title;
            }
            CircuitPainter.drawBoldLabel(canvas, label, this.posX, (((float) pinSpacing) / 2.0f) + ((((float) this.baseHeight) / 2.0f) + this.posY), Paint.Align.CENTER);
        } else {
            // Com pinos embaixo, o label é alinhado à esquerda, deslocado pelo espaçamento desses pinos
            float x = this.posX + (((float) this.baseWidth) / 2.0f) - (((float) this.baseWidth) / ((float) (this.bottomPinCount + 1))) + (pinSpacing/2);
            float y = ((this.posY + (((float) this.baseHeight) / 2.0f)) + (((float) pinSpacing) / 2.0f));
            String label = this.displayName;
            if (label == null) {
                label = this.title;
            }
            CircuitPainter.drawBoldLabel(canvas, label, x, y, Paint.Align.LEFT);
        }
    }

    // Desenha os pinos, o corpo do elemento e os rótulos dos pinos,
    // assumindo que os pinos já estão posicionados
    @Override
    public void draw2(Canvas canvas, boolean selected, boolean labelsVisible) {
        // Stubs are drawn first, so the body and labels drawn later paint over them.
        ArrayList<? extends NodeInfoSource> parts = getParts();
        if (parts != null) {
            Iterator<? extends NodeInfoSource> it = parts.iterator();
            while (it.hasNext()) {
                drawPin(canvas, this.host, it.next(), selected);
            }
        }
        NodeInfoSource extraPart = getExtraPart();
        if (extraPart != null) {
            drawPin(canvas, this.host, extraPart, selected);
        }
        int rotation = this.state;
        // The save happens only for a nonzero rotation and pairs with the restore further down
        // under the same test.
        if (rotation != 0) {
            canvas.save();
            canvas.rotate((float) rotation, this.posX, this.posY);
        }
        // getRotatedWidth/Height return the icon's unrotated size, which fits the canvas already
        // rotated about the centre: an icon 60 by 40 at 90 has baseWidth 40 and baseHeight 60, yet
        // is drawn 60 wide and 40 high before the rotation turns it.
        float rotatedWidth = this.posX - (getRotatedWidth() / 2.0f);
        float rotatedHeight = this.posY - (getRotatedHeight() / 2.0f);
        canvas.translate(rotatedWidth, rotatedHeight);
        int typeId = getNameResId();
        Context context = ((BoardView) ((SelectionController) this.host).boardView).getContext();
        Paint paint = CircuitPainter.linePaint;
        ElementResources.getElementDrawable(context, 0, typeId, selected).draw(canvas);
        Renderer renderer = this.renderer;
        if (renderer != null) {
            renderer.draw(canvas);
        }
        // The translate is undone before the pin labels, which are placed from posX/posY in the
        // rotated frame.
        canvas.translate(-rotatedWidth, -rotatedHeight);
        if (parts != null) {
            Iterator<? extends NodeInfoSource> it = parts.iterator();
            while (it.hasNext()) {
                CircuitPainter.drawElementLabel(canvas, it.next(), this.state, this.posX, this.posY, getRotatedWidth(), getRotatedHeight());
            }
        }
        if (extraPart != null) {
            CircuitPainter.drawElementLabel(canvas, extraPart, this.state, this.posX, this.posY, getRotatedWidth(), getRotatedHeight());
        }
        if (this.state != 0) {
            canvas.restore();
        }
        // Drawn after the restore, so the element label stays unrotated.
        if (labelsVisible) {
            drawLabel(canvas);
        }
    }

    /**
     * Undoes the 90/270 swap from updateSize to recover the icon's own height; getRotatedWidth
     * does the same for width.
     */
    public float getRotatedHeight() {
        int rotation = this.state;
        return (rotation == 0 || rotation == 180) ? (float) this.baseHeight : (float) this.baseWidth;
    }

    public float getRotatedWidth() {
        int rotation = this.state;
        return (rotation == 0 || rotation == 180) ? (float) this.baseWidth : (float) this.baseHeight;
    }
}
