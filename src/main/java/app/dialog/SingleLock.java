/*
 * Semaphore with one permit, whose reduce call removes one permit.
 */
package app.dialog;

import java.util.concurrent.Semaphore;

public final class SingleLock extends Semaphore {
    public SingleLock() {
        super(1);
    }

    public final void reduce() {
        reducePermits(1);
    }
}
