package util.date;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Random;

/**
 * Per-thread value whose kind depends on id; see initialValue.
 */
public final class SoftMapThreadLocal extends ThreadLocal {
    public final int id;

    public SoftMapThreadLocal(int i) {
        this.id = i;
    }

    // 0 gives each thread a softly held map cache; any other id gives each thread its own Random.
    @Override // java.lang.ThreadLocal
    public final Object initialValue() {
        int i = this.id;
        if (i == 0) {
            // Held softly so the cache can be reclaimed under memory pressure; readers must handle
            // a cleared reference.
            return new SoftReference(new HashMap());
        }
        return new Random();
    }
}
