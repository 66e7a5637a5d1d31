package app.account;

/**
 * Holds the one PassAccount of the process, read from the preferences when this class is first
 * used.
 */
public abstract class PassAccountState {
    public static final PassAccount account = new PassAccount();
}
