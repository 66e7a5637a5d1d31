package util.coroutine;

/**
 * A suspended computation, resumed with the result of what it waited for.
 */
public interface Resumable {
    void resume(Object result);

    ResumeContext getContext();
}
