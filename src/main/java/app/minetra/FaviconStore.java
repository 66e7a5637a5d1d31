package app.minetra;

/**
 * Holds the one history repository, created when this class first loads.
 */
public final class FaviconStore {
    public static final FaviconRepo instance = new FaviconRepo();
}
