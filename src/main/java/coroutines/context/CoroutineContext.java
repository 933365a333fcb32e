/*
 * Keyed set of elements that can be looked up, removed, merged and folded over.
 */
package coroutines.context;

import app.functions.FoldOperation;

public interface CoroutineContext {
    CoroutineContext minusKey(Key key);
    CoroutineContext plus(CoroutineContext context);
    Element getElement(Key key);
    Object fold(Object accumulator, FoldOperation operation);
}
