/*
 * Mirrors a lifecycle into CompoundButtonTint.started: ON_START sets it, ON_STOP clears it, and
 * every other event leaves it unchanged.
 */
package app.compound;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

public final class StartedFlagObserver implements LifecycleEventObserver {
    public final CompoundButtonTint owner;

    public StartedFlagObserver(CompoundButtonTint owner) {
        this.owner = owner;
    }

    @Override
    public final void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        CompoundButtonTint owner = this.owner;
        if (event == Lifecycle.Event.ON_START) {
            owner.started = true;
        } else if (event == Lifecycle.Event.ON_STOP) {
            owner.started = false;
        }
    }
}
