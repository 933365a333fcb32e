/*
 * A Stack of views in which only the top is shown: pushing hides the previous top with GONE, and
 * popping makes the new top VISIBLE. Lookups and removal with a non-View argument report not found
 * without searching.
 */
package app.offset;

import android.view.View;

import java.util.Stack;

public final class ViewStack extends Stack {
    @Override
    public final boolean contains(Object element) {
        if (element != null && !(element instanceof View)) {
            return false;
        }
        return super.contains((View) element);
    }

    @Override
    public final int indexOf(Object element) {
        if (element != null && !(element instanceof View)) {
            return -1;
        }
        return super.indexOf((View) element);
    }

    @Override
    public final int lastIndexOf(Object element) {
        if (element != null && !(element instanceof View)) {
            return -1;
        }
        return super.lastIndexOf((View) element);
    }

    @Override
    public final Object pop() {
        Object pop;
        synchronized (this) {
            // Popping and peeking under one lock stops another thread from pushing between them;
            // on an empty stack, Stack.pop throws EmptyStackException.
            View view = (View) super.pop();
            // The view below the popped one becomes visible again
            if (super.size() > 0) {
                ((View) peek()).setVisibility(0);
            }
            pop = view;
        }
        return pop;
    }

    public final View pushView(View view) {
        // Only the top of the stack stays visible
        if (super.size() > 0) {
            View previous = (View) peek();
            previous.setVisibility(8);
        }
        Object push = super.push(view);
        return (View) push;
    }

    @Override
    public final boolean remove(Object element) {
        if (element != null && !(element instanceof View)) {
            return false;
        }
        return super.remove((View) element);
    }

    @Override
    public final Object push(Object item) {
        // Any non-View item fails the cast with ClassCastException before the stack changes.
        return pushView((View) item);
    }
}
