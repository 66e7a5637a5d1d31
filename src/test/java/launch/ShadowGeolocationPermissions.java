/*
 * Replaces GeolocationPermissions in tests with one shared instance backed by a static
 * insertion-ordered map of origins. getOrigins and getAllowed answer at once through their
 * callbacks from the map, while allow, clear and clearAll change it. reset empties the map and
 * drops the instance between tests.
 */
package launch;

import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadow.api.Shadow;

/**
 * Robolectric has no WebView provider, so GeolocationPermissions.getInstance() throws there. This
 * shadow (tests only, registered in robolectric.properties) keeps the stored origins in a map,
 * as the WebView's own store does.
 */
@Implements(GeolocationPermissions.class)
public class ShadowGeolocationPermissions {
    static GeolocationPermissions instance;
    static final Map<String, Boolean> origins = new LinkedHashMap<>();

    @Implementation
    protected static GeolocationPermissions getInstance() {
        // Shadow.newInstanceOf creates the object without running its constructor; later calls
        // return the same object until reset.
        if (instance == null) instance = Shadow.newInstanceOf(GeolocationPermissions.class);
        return instance;
    }

    @Implementation
    protected void getOrigins(ValueCallback<java.util.Set<String>> callback) {
        // The callback gets a copy of the keys, so later changes to the map do not show in the set
        // it received.
        callback.onReceiveValue(new HashSet<>(origins.keySet()));
    }

    @Implementation
    protected void getAllowed(String origin, ValueCallback<Boolean> callback) {
        // An origin that was never allowed, or was cleared, looks up as null and so answers false.
        callback.onReceiveValue(Boolean.TRUE.equals(origins.get(origin)));
    }

    @Implementation
    protected void allow(String origin) {
        origins.put(origin, true);
    }

    @Implementation
    protected void clear(String origin) {
        origins.remove(origin);
    }

    @Implementation
    protected void clearAll() {
        origins.clear();
    }

    @Resetter
    public static void reset() {
        origins.clear();
        instance = null;
    }
}
