/*
 * One-shot attach listener: on the first attach it unregisters itself and asks ViewStateHelper to
 * apply window insets to the view; detaching does nothing.
 */
package app.widget;

import app.view.ViewPropertyStore;
import app.view.ViewStateHelper;

import android.view.View;

import java.util.WeakHashMap;

public final class ApplyInsetsOnAttach implements View.OnAttachStateChangeListener {

    @Override
    public final void onViewAttachedToWindow(View view) {
        view.removeOnAttachStateChangeListener(this);
        WeakHashMap map = ViewPropertyStore.entries;
        ViewStateHelper.requestApplyInsets(view);
    }

    @Override
    public final void onViewDetachedFromWindow(View view) {}
}
