/*
 * Feeds XML strings to _XML.toJSONObject and checks the JSON it builds. Each element becomes a key
 * holding its text, repeated siblings become an array, and an empty or self-closed element becomes
 * an empty string. Entities are decoded, several top-level elements are all kept, and attributes
 * become keys. Runs under Robolectric.
 */
package ted.android.fartrustapplication;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** _XML, which reads every reply and the deal's QR content. */
@RunWith(RobolectricTestRunner.class)
public class XMLTest {
    @Test
    public void elementsBecomeKeysAndRepeatedSiblingsAnArray() throws Exception {
        JSONObject object = _XML.toJSONObject("<?xml version=\"1.0\"?><Response><Result>1</Result><Messages></Messages>"
                + "<Output>{\"a\":\"&lt;b&gt; &amp; c\"}</Output><Row><x>1</x></Row><Row><x>2</x></Row><Empty/></Response>");
        JSONObject response = object.getJSONObject("Response");
        // This uses get, not getString, so it proves the text stays the string "1" rather than
        // becoming a number.
        assertEquals("1", response.get("Result"));
        assertEquals("", response.getString("Messages"));
        // Decoding the entities leaves a JSON string in Output that can itself be parsed.
        assertEquals("{\"a\":\"<b> & c\"}", response.getString("Output"));
        assertEquals("2", response.getJSONArray("Row").getJSONObject(1).getString("x"));
        assertEquals("", response.getString("Empty"));
    }

    @Test
    public void severalTopLevelElementsAndAttributesAreKept() throws Exception {
        JSONObject object = _XML.toJSONObject("<交易資料><H_交易序號>T00001</H_交易序號></交易資料><其他 id=\"7\">x</其他>");
        assertEquals("T00001", object.getJSONObject("交易資料").getString("H_交易序號"));
        // An element with attributes becomes an object: each attribute is a key, and the element's
        // text goes under content.
        assertEquals("7", object.getJSONObject("其他").getString("id"));
        assertEquals("x", object.getJSONObject("其他").getString("content"));
    }
}
