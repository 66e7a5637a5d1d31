package app.json;

import java.util.ArrayList;

public final class JsonArray extends JsonElement {
    public final ArrayList<JsonElement> elements = new ArrayList<>();

    /** A null element is stored as JSON null. */
    public void add(JsonElement element) {
        elements.add(element == null ? new NameValue(null) : element);
    }
}
