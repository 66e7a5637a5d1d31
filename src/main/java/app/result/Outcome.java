package app.result;

/**
 * The value a promise completed with. A promise whose result field holds an Outcome is done,
 * even when the value itself is null.
 */
public final class Outcome {
    public final Object value;

    public Outcome(Object value) {
        this.value = value;
    }
}
