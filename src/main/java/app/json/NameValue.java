package app.json;

/**
 * A JSON value that is not a container: a String, a Number, a Boolean, or null for JSON null.
 */
public final class NameValue extends JsonElement {
    public final Object value;

    public NameValue(Object value) {
        this.value = value;
    }

    /** Numbers and booleans give their text; JSON null gives null. */
    @Override
    public String getName() {
        return value == null ? null : value.toString();
    }

    public Number getNumber() {
        return (Number) value;
    }

    public double getDouble() {
        return value instanceof Number ? ((Number) value).doubleValue() : Double.parseDouble(getName());
    }
}
