package app.settings;

/**
 * One origin of the website settings and whether geolocation is allowed for it.
 */
public final class SiteSetting {
    public final String origin;
    public final boolean allowed;

    public SiteSetting(String origin, boolean allowed) {
        this.origin = origin;
        this.allowed = allowed;
    }
}
