package androidx.fragment.app;

/**
 * Thrown when an app component cannot be initialized at startup.
 */
public final class q_2 extends RuntimeException {
    public q_2(Throwable cause) {
        super(cause);
    }
}
