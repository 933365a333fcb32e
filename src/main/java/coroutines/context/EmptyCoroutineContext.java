/*
 * A context with no elements, shared as INSTANCE. Removing any key returns itself, and adding a
 * context returns that context. Lookups find nothing, and folds return the initial value without
 * calling the operation.
 */
package coroutines.context;

import app.functions.FoldOperation;
import app.util.Preconditions;

import java.io.Serializable;

public final class EmptyCoroutineContext implements CoroutineContext, Serializable  {
    public static final EmptyCoroutineContext INSTANCE = new EmptyCoroutineContext();

    @Override
    public final CoroutineContext minusKey(Key key) {
        Preconditions.checkNotNullParameter(key, "key");
        return this;
    }

    @Override
    public final CoroutineContext plus(CoroutineContext context) {
        Preconditions.checkNotNullParameter(context, "context");
        return context;
    }

    @Override
    public final int hashCode() {
        return 0;
    }

    @Override
    public final Element getElement(Key key) {
        Preconditions.checkNotNullParameter(key, "key");
        return null;
    }

    @Override
    public final Object fold(Object initial, FoldOperation operation) {
        return initial;
    }

    @Override
    public final String toString() {
        return "EmptyCoroutineContext";
    }

    /**
     * Deserialization yields INSTANCE, so identity checks such as the comparison with empty in
     * ContextFoldOperation keep working.
     */
    private Object readResolve() {
        return INSTANCE;
    }
}
