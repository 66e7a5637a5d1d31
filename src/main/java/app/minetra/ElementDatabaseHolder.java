package app.minetra;

/**
 * Holds the one closed-tabs database, created when this class first loads.
 */
public final class ElementDatabaseHolder {
    public static final ElementDatabase instance = new ElementDatabase();
}
