/*
 * Holds one shared ValueHolder built from three nulls, and a settable current holder.
 */
package values;

import app.widget.ValueHolder;

public abstract class DefaultValues {
    public static final ValueHolder empty = new ValueHolder(null, null, null);
    public static ValueHolder current;
}
