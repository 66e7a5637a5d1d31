package app.widget;

/**
 * Three references kept together, any of which may be null.
 */
public final class ValueHolder {
    public final Object first;
    public final Object second;
    public final Object third;

    public ValueHolder(Object first, Object second, Object third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }
}
