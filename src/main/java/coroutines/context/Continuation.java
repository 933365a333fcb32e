/*
 * Callback resumed with a result through resumeWith, carrying its CoroutineContext.
 */
package coroutines.context;

public interface Continuation {
    void resumeWith(Object obj);
    CoroutineContext getContext();
}
