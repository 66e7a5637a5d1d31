/*
 * Abstract callback that receives a single untyped result.
 */
package app.util;

public abstract class ResultCallback {
    public abstract void onResult(Object result);
}
