// Stand-in for XmlToJson (com.github.smart-fun:XmlToJson, not served by Maven Central): only the
// members the app calls. A small converter: each element becomes a key of its parent holding its
// attributes (and its text as "content"), or just its text when it has neither attributes nor
// children; repeated elements become a JSONArray. Values stay strings. Unreadable XML gives null;
// a null encoding is read from the XML declaration.
package fr.arnaudguyon.xmltojsonlib;

import android.util.Log;
import android.util.Xml;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.Deque;

public class XmlToJson {
    private JSONObject json;

    private XmlToJson(Builder builder) {
        try (InputStream stream = builder.inputStream) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(stream, builder.inputEncoding);
            json = convert(parser);
        } catch (XmlPullParserException | IOException | JSONException e) {
            Log.e("XmlToJson", "cannot convert the XML", e);
        }
    }

    private static JSONObject convert(XmlPullParser parser) throws XmlPullParserException, IOException, JSONException {
        Deque<JSONObject> elements = new ArrayDeque<>();
        Deque<StringBuilder> texts = new ArrayDeque<>();
        JSONObject root = new JSONObject();
        elements.push(root);
        texts.push(new StringBuilder());
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG) {
                JSONObject element = new JSONObject();
                for (int i = 0; i < parser.getAttributeCount(); i++) {
                    element.put(parser.getAttributeName(i), parser.getAttributeValue(i));
                }
                elements.push(element);
                texts.push(new StringBuilder());
            } else if (event == XmlPullParser.TEXT) {
                texts.peek().append(parser.getText());
            } else if (event == XmlPullParser.END_TAG) {
                JSONObject element = elements.pop();
                String text = texts.pop().toString().trim();
                if (element.length() > 0 && !text.isEmpty()) element.put("content", text);
                Object value = element.length() > 0 ? element : text;
                JSONObject parent = elements.peek();
                Object present = parent.opt(parser.getName());
                if (present instanceof JSONArray) ((JSONArray) present).put(value);
                else parent.put(parser.getName(), present == null ? value : new JSONArray().put(present).put(value));
            }
        }
        return root;
    }

    @Override
    public String toString() {
        return json != null ? json.toString() : null;
    }

    public static class Builder {
        private final InputStream inputStream;
        private final String inputEncoding;

        public Builder(InputStream inputStream, String inputEncoding) {
            this.inputStream = inputStream;
            this.inputEncoding = inputEncoding;
        }

        public XmlToJson build() {
            return new XmlToJson(this);
        }
    }
}
