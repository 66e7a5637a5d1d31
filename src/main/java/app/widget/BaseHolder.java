/*
 * Abstract base that builds its WrapperBase with a null argument.
 */
package app.widget;

public abstract class BaseHolder extends WrapperBase {

    public static final int DEFAULT_FLAGS = 0;

    protected BaseHolder() {
        super(null);
    }
}
