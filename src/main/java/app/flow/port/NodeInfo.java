/*
 * Holds the description of one connector on an element (an id, a Side, an order number and a
 * show-text flag) and moves it to and from a "node" XML element whose attributes are id, position,
 * count_position and show_text. parse reads those attributes from a parser on the start tag, then
 * advances the parser to the matching end tag so the caller continues after the element. write
 * emits the same attribute names, so its output can be read back by parse.
 */
package app.flow.port;

import android.text.TextUtils;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class NodeInfo implements Serializable {

    public String id;

    /**
     * position in the box (top, left, right, bottom)
     */
    public Side position;

    /**
     * connector position order
     */
    public int countPosition;

    public boolean showText;

    public NodeInfo(String id, Side position, int countPosition, boolean showText) {
        this.id = id;
        this.position = position;
        this.countPosition = countPosition;
        this.showText = showText;
    }

    /**
     * Returns null when the parser is not on a "node" tag. A missing or unknown position makes
     * Side.valueOf throw, a missing or non-numeric count_position makes parseInt throw, and a
     * missing show_text reads as false.
     */
    public static NodeInfo parse(XmlPullParser pp) throws IOException, XmlPullParserException {
        if (!"node".equals(pp.getName()))
            return null;

        String id = pp.getAttributeValue(null, "id");
        String pos = pp.getAttributeValue(null, "position");
        String count = pp.getAttributeValue(null, "count_position");
        String showText = pp.getAttributeValue(null, "show_text");

        Side position = Side.valueOf(pos);
        int countPosition = Integer.parseInt(count);
        boolean hasText = Boolean.parseBoolean(showText);

        // The id is checked only after the other attributes are parsed, so a bad position or count
        // fails first.
        if (TextUtils.isEmpty(id)) {
            throw new IOException("No NodeInfo id");
        }

        /// skip to the closing node tag
        int event = pp.getEventType();
        // Stops at the first end tag named node, or at the end of the document if none follows.
        while (!(event==XmlPullParser.END_DOCUMENT || (event==XmlPullParser.END_TAG && "node".equals(pp.getName())))) {
            event = pp.next();
        }
        return new NodeInfo(id, position, countPosition, hasText);
    }


    public void write(XmlSerializer xml) throws IOException {
        xml.startTag(null, "node");
        xml.attribute(null, "id", id);
        xml.attribute(null, "position", position.toString());
        xml.attribute(null, "count_position", String.valueOf(countPosition));
        xml.attribute(null, "show_text", String.valueOf(showText));
        xml.endTag(null, "node");
    }

    /**
     * Returns a new instance holding the same four field values.
     */
    public NodeInfo copy() {
        return new NodeInfo(id, position, countPosition, showText);
    }
}
