/*
 * One parser instance holds the text and a cursor, index, which content and element share as they
 * recurse. content scans text and markup up to the matching end tag and hands each start tag to
 * element. element reads the tag head, recurses into content for the body and stores the result in
 * the parent object. attributes and unescape turn raw markup into strings, and indexOf turns a
 * missing delimiter into a JSONException. toJSONObject is the only entry point and makes a new
 * parser for each call, since the cursor never resets.
 */
package ted.android.fartrustapplication;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns XML text into a JSONObject: each element becomes a key, nested elements an object,
 * repeated siblings a JSONArray, text a string and an empty element "". Attributes become keys of
 * their element's object. Several top-level elements are accepted.
 */
class _XML {
    private final String xml;
    /**
     * Position of the next unread character; it only moves forward.
     */
    private int index;

    private _XML(String xml) {
        this.xml = xml;
    }

    static JSONObject toJSONObject(String xml) throws JSONException {
        _XML parser = new _XML(xml);
        JSONObject object = new JSONObject();
        parser.content(object, null);
        return object;
    }

    /**
     * Reads children and text into object until the end tag of name (or the end of the text when
     * name is null). Returns the text when the element held no child.
     */
    private String content(JSONObject object, String name) throws JSONException {
        StringBuilder text = new StringBuilder();
        boolean children = false;
        while (index < xml.length()) {
            int open = xml.indexOf('<', index);
            if (open < 0) open = xml.length();
            // Text runs are unescaped before they are added, while CDATA below is added raw.
            text.append(unescape(xml.substring(index, open)));
            index = open;
            if (index >= xml.length()) break;
            if (xml.startsWith("</", index)) {
                int close = indexOf(">", index);
                String tag = xml.substring(index + 2, close).trim();
                // At the top level name is null, so any stray end tag there throws.
                if (!tag.equals(name)) throw new JSONException("Mismatched close tag " + tag);
                index = close + 1;
                // Text that sits between child elements is dropped; only an element with no
                // children returns its text.
                return children ? null : text.toString();
            } else if (xml.startsWith("<!--", index)) {
                index = indexOf("-->", index) + 3;
            } else if (xml.startsWith("<![CDATA[", index)) {
                int close = indexOf("]]>", index);
                text.append(xml, index + 9, close);
                index = close + 3;
            } else if (xml.startsWith("<?", index) || xml.startsWith("<!", index)) {
                // This branch is reached only after the comment and CDATA tests above, which would
                // otherwise be cut off at their first >. Processing instructions and declarations
                // are skipped whole.
                index = indexOf(">", index) + 1;
            } else {
                children = true;
                element(object);
            }
        }
        // Running out of text inside an element throws instead of returning a partial object.
        if (name != null) throw new JSONException("Unclosed tag " + name);
        return null;
    }

    private void element(JSONObject parent) throws JSONException {
        int close = indexOf(">", index);
        // A slash before the > marks an empty element, as in <br/>: the slash is left out of the
        // head and no body is read.
        boolean empty = xml.charAt(close - 1) == '/';
        String head = xml.substring(index + 1, empty ? close - 1 : close).trim();
        index = close + 1;
        // Splits once, at the first run of whitespace, into the tag name and the raw attribute
        // text.
        String[] parts = head.split("\\s+", 2);
        String tag = parts[0];
        JSONObject object = new JSONObject();
        if (parts.length > 1) attributes(object, parts[1]);
        Object value = object;
        if (!empty) {
            String text = content(object, tag);
            // An element with no attributes and no children becomes its trimmed text. With
            // attributes, non-blank text goes under the key content, so <a x="1"> hi </a> gives
            // {"a":{"x":"1","content":"hi"}}.
            if (text != null && object.length() == 0) value = text.trim();
            else if (text != null && !text.trim().isEmpty()) object.put("content", text.trim());
        } else if (object.length() == 0) {
            value = "";
        }
        // Values stored here are only strings or objects, so an array under a tag can only come
        // from an earlier repeat: <b>1</b><b>2</b><b>3</b> gives ["1","2","3"].
        Object old = parent.opt(tag);
        if (old == null) {
            parent.put(tag, value);
        } else if (old instanceof JSONArray) {
            ((JSONArray) old).put(value);
        } else {
            parent.put(tag, new JSONArray().put(old).put(value));
        }
    }

    private void attributes(JSONObject object, String text) throws JSONException {
        // A value may use either quote but must close with the same one; DOTALL lets a value span
        // lines.
        Matcher matcher = Pattern.compile("([^\\s=]+)\\s*=\\s*([\"'])(.*?)\\2", Pattern.DOTALL).matcher(text);
        while (matcher.find()) object.put(matcher.group(1), unescape(matcher.group(3)));
    }

    /**
     * Throwing here instead of returning -1 keeps substring from getting a bad index when the
     * input is cut short.
     */
    private int indexOf(String token, int from) throws JSONException {
        int at = xml.indexOf(token, from);
        if (at < 0) throw new JSONException("Missing " + token + " at " + from);
        return at;
    }

    private static String unescape(String text) {
        // Text without & comes back as the same string.
        if (text.indexOf('&') < 0) return text;
        StringBuilder builder = new StringBuilder();
        int i = 0;
        while (i < text.length()) {
            char c = text.charAt(i);
            int semi = text.indexOf(';', i);
            // semi > i holds whenever any ; follows, so the entity is all the text up to the next
            // ;, however far away it is.
            if (c == '&' && semi > i) {
                String entity = text.substring(i + 1, semi);
                String value = null;
                switch (entity) {
                    case "amp": value = "&"; break;
                    case "lt": value = "<"; break;
                    case "gt": value = ">"; break;
                    case "quot": value = "\""; break;
                    case "apos": value = "'"; break;
                    default:
                        // Decimal references and lowercase #x hex references are accepted. A bad
                        // number or code point raises an IllegalArgumentException, and the
                        // reference is left as written.
                        try {
                            if (entity.startsWith("#x"))
                                value = new String(Character.toChars(Integer.parseInt(entity.substring(2), 16)));
                            else if (entity.startsWith("#"))
                                value = new String(Character.toChars(Integer.parseInt(entity.substring(1))));
                        } catch (IllegalArgumentException e) {
                            value = null;
                        }
                }
                if (value != null) {
                    builder.append(value);
                    i = semi + 1;
                    continue;
                }
            }
            // Unknown entities end up here and are copied one character at a time, so
            // a&amp;b&#65;&foo; becomes a&bA&foo;.
            builder.append(c);
            i++;
        }
        return builder.toString();
    }
}
