package app.util;

/**
 * The id of this install towards the bookmark sync server (PASS_DEVICETOKEN): made once, kept until
 * logout or account deletion removes it.
 */
public abstract class InstallId {
    public static synchronized String get() {
        StringPreference pref = (StringPreference) SharedInstances.instance.extras;
        String id = pref.get();
        if (id == null) {
            id = AppUtils.generateUuid();
            pref.set(id);
        }
        return id;
    }
}
