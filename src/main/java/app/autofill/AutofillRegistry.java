package app.autofill;

/**
 * Holds the one shared autofill store, created when this class is first used.
 */
public abstract class AutofillRegistry {
    public static final AutofillStore instance = new AutofillStore();
}
