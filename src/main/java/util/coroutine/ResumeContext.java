package util.coroutine;

/**
 * The context a Resumable runs in; EMPTY carries nothing.
 */
public enum ResumeContext {
    EMPTY
}
