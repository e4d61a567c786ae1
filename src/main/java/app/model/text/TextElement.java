/*
 * Describes a placed text label as a stored editing step that is read from and written to an XML
 * element named create_text_strategy, copied under a new id, and turned into a live circuit text
 * element. parse and serialize use the same attribute names (x, y, id, size, text, outline), so a
 * serialized element reads back with the same values. build passes the model from the edit context
 * to the created element.
 */
package app.model.text;

import app.circuit.element.CircuitElement;
import app.command.base.EditContext;
import app.flow.base.Strategy;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class TextElement extends Strategy {


    public String text;

    public boolean isOutlined;
    public int fontSize;

    public TextElement(long nodeId, float x, float y, String text, int fontSize, boolean isOutlined) {
        this.nodeId = nodeId;
        this.positionX = x;
        this.positionY = y;
        this.fontSize = fontSize;
        this.text = text;
        this.isOutlined = isOutlined;
    }

    /**
     * Reads every attribute from the current start tag first, then advances the parser until the
     * matching end tag or the end of the document, so the caller continues after this element. A
     * missing x, y, id or size attribute makes its numeric parse throw, while a missing outline
     * reads as false.
     */
    public static TextElement parse(XmlPullParser parser) throws IOException, XmlPullParserException {
        float posX = Float.parseFloat(parser.getAttributeValue(null, "x"));
        float posY = Float.parseFloat(parser.getAttributeValue(null, "y"));
        long nodeId = Long.parseLong(parser.getAttributeValue(null, "id"));
        int fontSize = Integer.parseInt(parser.getAttributeValue(null, "size"));
        String text = parser.getAttributeValue(null, "text");
        boolean isOutlined = Boolean.parseBoolean(parser.getAttributeValue(null, "outline"));


        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            if (eventType == XmlPullParser.END_TAG && "create_text_strategy".equals(parser.getName())) {
                break;
            }
            eventType = parser.next();
        }

        return new TextElement(nodeId, posX, posY, text, fontSize, isOutlined);
    }

    @Override
    public void serialize(XmlSerializer xmlSerializer) throws IOException {

        xmlSerializer.startTag(null, "create_text_strategy");
        xmlSerializer.attribute(null, "x", String.valueOf(positionX));
        xmlSerializer.attribute(null, "y", String.valueOf(positionY));
        xmlSerializer.attribute(null, "id", String.valueOf(nodeId));
        xmlSerializer.attribute(null, "text", text);
        xmlSerializer.attribute(null, "size", String.valueOf(fontSize));
        xmlSerializer.attribute(null, "outline", String.valueOf(isOutlined));
        xmlSerializer.endTag(null, "create_text_strategy");


    }

    @Override
    public Strategy<app.circuit.element2.TextElement> copyWithId(long nodeId) {
        return new TextElement(nodeId, positionX, positionY, text, fontSize, isOutlined);
    }

    @Override
    public CircuitElement build(EditContext context) {
        return new app.circuit.element2.TextElement(nodeId,positionX,positionY,text,fontSize,isOutlined,context.getModel());
    }


}
