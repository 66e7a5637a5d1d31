package app.json;

import android.util.JsonWriter;

import java.io.IOException;
import java.io.Writer;
import java.util.Map;

/**
 * Writes a JSON tree as text. indent is the number of spaces per level; 0 writes compact JSON.
 */
public final class JsonSerializer {
    public final int indent;

    public JsonSerializer(int indent) {
        this.indent = indent;
    }

    /** An I/O failure of the writer is thrown as WriteException. */
    public void write(JsonElement element, Writer out) {
        try {
            JsonWriter writer = new JsonWriter(out);
            // lenient, so that a single value may stand at the top level
            writer.setLenient(true);
            writer.setIndent(new String(new char[indent]).replace('\0', ' '));
            writeElement(writer, element);
            writer.flush();
        } catch (IOException e) {
            throw new WriteException(e);
        }
    }

    private static void writeElement(JsonWriter writer, JsonElement element) throws IOException {
        if (element instanceof JsonObject) {
            writer.beginObject();
            for (Map.Entry<String, JsonElement> member : ((JsonObject) element).members.entrySet()) {
                writer.name(member.getKey());
                writeElement(writer, member.getValue());
            }
            writer.endObject();
        } else if (element instanceof JsonArray) {
            writer.beginArray();
            for (JsonElement item : ((JsonArray) element).elements) {
                writeElement(writer, item);
            }
            writer.endArray();
        } else {
            Object value = ((NameValue) element).value;
            if (value instanceof Number) {
                writer.value((Number) value);
            } else if (value instanceof Boolean) {
                writer.value((boolean) (Boolean) value);
            } else {
                writer.value((String) value);
            }
        }
    }
}
