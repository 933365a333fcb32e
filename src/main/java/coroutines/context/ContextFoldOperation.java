/*
 * Provides two fold steps for coroutine contexts. Mode 0 joins elements into a comma-separated
 * string, and any other mode adds each element into an accumulated context. The STRING_ACCUMULATOR
 * and CONTEXT_ACCUMULATOR singletons fix the mode, and apply switches on it on every call.
 */
package coroutines.context;

import app.functions.FoldOperation;
import app.util.Lambda;
import app.util.Preconditions;

public final class ContextFoldOperation extends Lambda implements FoldOperation {
    public static final ContextFoldOperation STRING_ACCUMULATOR = new ContextFoldOperation(2, 0);
    public static final ContextFoldOperation CONTEXT_ACCUMULATOR = new ContextFoldOperation(2, 1);
    public final int mode;

    public ContextFoldOperation(int arity, int mode) {
        super(arity);
        this.mode = mode;
    }

    @Override
    public final Object apply(Object first, Object second) {
        switch (this.mode) {
            case 0: {
                String acc = (String) first;
                Element elem = (Element) second;
                Preconditions.checkNotNullParameter(acc, "acc");
                Preconditions.checkNotNullParameter(elem, "element");
                // An empty accumulator gets no separator: folding X and then Y from "" gives "X"
                // and then "X, Y".
                return acc.length() == 0 ? elem.toString() : acc + ", " + elem;
            }
            default:
                CoroutineContext acc = (CoroutineContext) first;
                Element element = (Element) second;
                Preconditions.checkNotNullParameter(acc, "acc");
                Preconditions.checkNotNullParameter(element, "element");
                // Removing the element's key first makes a new element replace an old one with the
                // same key instead of appearing twice.
                CoroutineContext minusKey = acc.minusKey(element.getKey());
                EmptyCoroutineContext empty = EmptyCoroutineContext.INSTANCE;
                if (minusKey == empty) {
                    return element;
                } else {
                    // keep the interceptor outermost so it is found first
                    InterceptorKey key = InterceptorKey.INSTANCE;
                    ContinuationInterceptor interceptor = (ContinuationInterceptor) minusKey.getElement(key);
                    if (interceptor == null) {
                        return new CombinedContext(element, minusKey);
                    } else {
                        CoroutineContext left = minusKey.minusKey(key);
                        if (left == empty) {
                            return new CombinedContext(interceptor, element);
                        } else {
                            return new CombinedContext(interceptor, new CombinedContext(element, left));
                        }
                    }
                }
        }
    }
}
