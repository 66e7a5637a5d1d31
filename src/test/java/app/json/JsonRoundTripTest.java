/*
 * Checks that JsonParser and the app.json tree types agree. Parsed text reads back as typed values
 * and writes out as the same text. A built tree survives writing and reparsing, and malformed text
 * throws WriteException.
 */
package app.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import common.JsonParser;

import java.io.StringReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonRoundTripTest {
    static final String TEXT = "{\"name\":\"a\\\"b\\u3042\",\"count\":4294967295,\"ratio\":1.5,\"on\":true,"
            + "\"none\":null,\"list\":[1,\"x\",{\"empty\":[]}]}";

    @Test
    public void parsedTextReadsBackAsValuesAndWritesTheSameText() {
        JsonObject object = JsonParser.parse(new StringReader(TEXT)).asObject();
        // String values are read back through getName.
        assertEquals("a\"b\u3042", object.get("name").getName());
        assertEquals(4294967295L, ((NameValue) object.get("count")).getNumber().longValue());
        assertEquals(1.5, ((NameValue) object.get("ratio")).getDouble(), 0.0);
        assertEquals(Boolean.TRUE, ((NameValue) object.get("on")).value);
        assertNull(((NameValue) object.get("none")).value);
        JsonArray list = (JsonArray) object.get("list");
        assertEquals(3, list.elements.size());
        assertEquals("x", list.elements.get(1).getName());
        assertEquals(TEXT.replace("\\u3042", "\u3042"), object.toString());
    }

    @Test
    public void builtTreeSurvivesWritingAndParsing() {
        JsonObject root = new JsonObject();
        // The value holds & and </, so the round trip shows both come back unchanged.
        root.putString("url", "https://example.com/?q=1&r=</x>");
        root.putNumber("X_NUM", 3);
        root.putBoolean("CB_LEFT", false);
        JsonArray tabs = new JsonArray();
        tabs.add(new NameValue("guid"));
        root.put("TABS", tabs);

        JsonObject back = JsonParser.parse(new StringReader(root.toString())).asObject();
        assertEquals("https://example.com/?q=1&r=</x>", back.get("url").getName());
        assertEquals(3, ((NameValue) back.get("X_NUM")).getNumber().intValue());
        // A boolean also reads back through getName, as the text false.
        assertEquals("false", back.get("CB_LEFT").getName());
        assertEquals("guid", ((JsonArray) back.get("TABS")).elements.get(0).getName());
        assertEquals(root.toString(), back.toString());
    }

    @Test
    public void malformedTextThrowsWriteException() {
        // The inputs are an object cut after a colon, an unclosed array, empty input and two
        // values in a row. Each must throw; fail(bad) names any input that did not.
        for (String bad : new String[] {"{\"a\":", "[1,2", "", "{} {}"}) {
            try {
                JsonParser.parse(new StringReader(bad));
                fail(bad);
            } catch (WriteException expected) {
            }
        }
    }
}
