/*
 * Immutable holder for a single object reference, which may be null.
 */
package app.util;

public final class ValueHolder {
    public final Object value;

    public ValueHolder(Object obj) {
        this.value = obj;
    }
}
