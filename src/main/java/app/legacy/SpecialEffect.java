package app.legacy;

/**
 * A running special effect (animation or transition) of a fragment operation.
 */
public final class SpecialEffect {
    public final Runnable onComplete;

    public SpecialEffect(Runnable onComplete) {
        this.onComplete = onComplete;
    }

    /**
     * The effect has ended or was cancelled: the operation may go on.
     */
    public final void complete() {
        this.onComplete.run();
    }
}
