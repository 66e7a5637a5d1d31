/*
 * Keeps named members in a LinkedHashMap, so serialization writes them in insertion order; putting
 * an existing name replaces its value but keeps its first position.
 */
package app.json;

import java.util.LinkedHashMap;

/**
 * JSON object; members keep their insertion order. A null value is stored as JSON null.
 */
public final class JsonObject extends JsonElement {
    public final LinkedHashMap<String, JsonElement> members = new LinkedHashMap<>();

    public JsonElement get(String name) {
        return members.get(name);
    }

    public JsonElement remove(String name) {
        return members.remove(name);
    }

    public void put(String name, JsonElement value) {
        // Wrapping null means get() returns a NameValue for an explicit null, and returns null
        // only for a name that is missing.
        members.put(name, value == null ? new NameValue(null) : value);
    }

    public void putString(String name, String value) {
        members.put(name, new NameValue(value));
    }

    public void putNumber(String name, Number value) {
        members.put(name, new NameValue(value));
    }

    public void putBoolean(String name, Boolean value) {
        members.put(name, new NameValue(value));
    }
}
