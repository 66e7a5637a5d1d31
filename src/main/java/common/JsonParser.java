package common;

import android.util.JsonReader;
import android.util.JsonToken;

import app.json.JsonArray;
import app.json.JsonElement;
import app.json.JsonObject;
import app.json.NameValue;
import app.json.WriteException;

import java.io.IOException;
import java.io.Reader;

/**
 * Reads JSON text into the app.json tree, and holds the argument checks of the page fetcher.
 */
public final class JsonParser {

    /**
     * Reads one JSON value; the reader is lenient, as the stored files may be. Malformed or
     * empty text, or text left over after the value, throws WriteException.
     */
    public static JsonElement parse(Reader in) {
        try {
            JsonReader reader = new JsonReader(in);
            reader.setLenient(true);
            JsonElement element = read(reader);
            if (reader.peek() != JsonToken.END_DOCUMENT) {
                throw new IllegalStateException("Did not consume the entire document.");
            }
            return element;
        } catch (IOException | IllegalStateException | NumberFormatException e) {
            throw new WriteException(e);
        }
    }

    private static JsonElement read(JsonReader reader) throws IOException {
        switch (reader.peek()) {
            case BEGIN_OBJECT: {
                JsonObject object = new JsonObject();
                reader.beginObject();
                while (reader.hasNext()) {
                    object.put(reader.nextName(), read(reader));
                }
                reader.endObject();
                return object;
            }
            case BEGIN_ARRAY: {
                JsonArray array = new JsonArray();
                reader.beginArray();
                while (reader.hasNext()) {
                    array.add(read(reader));
                }
                reader.endArray();
                return array;
            }
            case NUMBER: {
                // whole numbers stay exact as Long; others become Double
                String text = reader.nextString();
                try {
                    return new NameValue(Long.valueOf(text));
                } catch (NumberFormatException e) {
                    return new NameValue(Double.valueOf(text));
                }
            }
            case BOOLEAN:
                return new NameValue(reader.nextBoolean());
            case NULL:
                reader.nextNull();
                return new NameValue(null);
            case STRING:
                return new NameValue(reader.nextString());
            default:
                throw new IllegalStateException("Unexpected " + reader.peek());
        }
    }

    /** Throws IllegalArgumentException naming the parameter when the value is null. */
    public static void notNullParam(Object value, String param) {
        if (value == null) {
            throw new IllegalArgumentException("The parameter '" + param + "' must not be null.");
        }
    }

    /** Throws IllegalArgumentException naming the parameter when the text is null or empty. */
    public static void notEmptyParam(String value, String param) {
        if (value == null || value.length() == 0) {
            throw new IllegalArgumentException("The '" + param + "' parameter must not be empty.");
        }
    }
}
