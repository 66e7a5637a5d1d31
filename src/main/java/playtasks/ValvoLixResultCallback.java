package playtasks;

/**
 * The side that completes a ValvoLixTask. Only the first outcome counts.
 */
public final class ValvoLixResultCallback {
    public final ValvoLixTask result = new ValvoLixTask();

    public void setResult(Object value) {
        result.complete(value, null);
    }

    public void setException(Exception exception) {
        result.complete(null, exception);
    }
}
