/*
 * A context element that is also a context holding just itself. getKey returns the key fixed at
 * construction, and fold applies the operation once to this element. Lookup, removal and merging
 * go through NotificationUtilsKt helpers.
 */
package coroutines.context;

import app.functions.FoldOperation;
import app.listeners.NotificationUtilsKt;

public abstract class CoroutineContextElement implements Element {
    public final Key key;

    @Override
    public CoroutineContext minusKey(Key key) {
        return NotificationUtilsKt.minusKey(this, key);
    }

    @Override
    public final CoroutineContext plus(CoroutineContext context) {
        return NotificationUtilsKt.plusContext(this, context);
    }

    @Override
    public final Key getKey() {
        return key;
    }

    @Override
    public Element getElement(final Key key) {
        return NotificationUtilsKt.getElementByKey(this, key);
    }

    @Override
    public final Object fold(final Object accumulator, final FoldOperation operation) {
        return operation.apply(accumulator, this);
    }

    public CoroutineContextElement(Key key) {
        this.key = key;
    }
}
