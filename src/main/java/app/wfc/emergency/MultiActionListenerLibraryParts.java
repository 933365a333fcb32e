package app.wfc.emergency;

import android.view.View;
import android.view.ViewParent;

import app.auth.AuthUtils;
import app.errors.ErrorReplier;
import app.tasks.SheetSettleTask;
import app.view.ViewPropertyStore;

import com.google.android.material.sidesheet.SideSheetBehavior;

import java.util.WeakHashMap;

/**
 * The library part that stood in MultiActionListener (a side-sheet accessibility action; the
 * phoneId field carried the requested sheet state). Nothing in the app calls it and its types
 * are not in the sources, so this file stays out of the build (pom exclusion list).
 */
public final class MultiActionListenerLibraryParts implements AuthUtils {
    public final int kind;
    public final Object target;
    public final int phoneId;

    public MultiActionListenerLibraryParts(int phoneId, int kind, Object target) {
        this.kind = kind;
        this.target = target;
        this.phoneId = phoneId;
    }

    @Override
    public boolean perform(View view) {
        SideSheetBehavior sideSheetBehavior = (SideSheetBehavior)target;
        int state = this.phoneId;
        // States 1 and 2 (DRAGGING and SETTLING) are rejected with IllegalArgumentException.
        if (state != 1 && state != 2) {
            if (sideSheetBehavior.viewRef != null && sideSheetBehavior.viewRef.get() != null) {
                View child = (View)sideSheetBehavior.viewRef.get();
                SheetSettleTask sheetSettleTask = new SheetSettleTask(state, 2, sideSheetBehavior);
                ViewParent parent = child.getParent();
                // While the parent has a layout pending and the child is attached, the settle is
                // posted to run later. Otherwise it runs at once.
                if (parent != null && parent.isLayoutRequested()) {
                    WeakHashMap propertyMap = ViewPropertyStore.propertyMap;
                    if (child.isAttachedToWindow()) {
                        child.post((Runnable)sheetSettleTask);
                        return true;
                    }
                }
                sheetSettleTask.run();
            } else {
                // With no sheet view yet, the state is only recorded.
                sideSheetBehavior.setStateInternal(state);
            }
            return true;
        }
        throw new IllegalArgumentException(ErrorReplier.appendAll(new StringBuilder("STATE_"), state == 1 ? "DRAGGING" : "SETTLING", " should not be set externally."));
    }
}
