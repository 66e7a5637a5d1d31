package pooling;

import java.util.ArrayList;

/**
 * The listeners a view keeps under the pooling-container tag, told when its pooling container
 * releases it.
 */
public final class PoolingListenerHolder {
    public final ArrayList listeners = new ArrayList();
}
