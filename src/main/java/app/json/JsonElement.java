package app.json;

import java.io.StringWriter;

/**
 * A node of the JSON tree: a JsonObject, a JsonArray or a NameValue (string, number, boolean or
 * null). toString writes the node as compact JSON text.
 */
public abstract class JsonElement {

    /** Throws IllegalStateException when this node is not an object. */
    public final JsonObject asObject() {
        if (this instanceof JsonObject) {
            return (JsonObject) this;
        }
        throw new IllegalStateException("Not a JSON Object: " + this);
    }

    /** The text of a value node; objects and arrays have none. */
    public String getName() {
        throw new UnsupportedOperationException(getClass().getSimpleName());
    }

    @Override
    public String toString() {
        StringWriter out = new StringWriter();
        new JsonSerializer(0).write(this, out);
        return out.toString();
    }
}
