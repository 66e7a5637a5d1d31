package androidx.fragment.app;

/**
 * A running special effect (animation or transition) of a fragment operation.
 */
public final class g_2 {
    public final Runnable onComplete;

    public g_2(Runnable onComplete) {
        this.onComplete = onComplete;
    }

    /**
     * The effect has ended or was cancelled: the operation may go on.
     */
    public final void d() {
        this.onComplete.run();
    }
}
