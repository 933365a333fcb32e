/*
 * CoordinatorLayout behavior that lays a child out normally and then restores a stored vertical
 * offset, so the offset survives relayout. On each layout pass, i calls layoutChild and creates a
 * ViewOffsetHelper on first use. It records the freshly laid-out top and left as the baseline,
 * reapplies the stored offset, then applies any pendingOffset once.
 */
package app.offset;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public abstract class ViewOffsetBehavior extends z.c_2 {

    public ViewOffsetHelper viewOffsetHelper;
    /**
     * An offset applied once on the next layout and then reset; 0 means none, so an explicit
     * pending offset of 0 cannot be requested.
     */
    public int pendingOffset = 0;

    public ViewOffsetBehavior() {}

    public ViewOffsetBehavior(int i) {}

    @Override
    public boolean i(CoordinatorLayout parent, View child, int layoutDirection) {
        layoutChild(parent, child, layoutDirection);

        if (viewOffsetHelper == null) {
            viewOffsetHelper = new ViewOffsetHelper(child);
        }
        ViewOffsetHelper helper = viewOffsetHelper;
        View view = helper.view;
        // The baseline must be taken right after layout and before applyOffsets, because
        // applyOffsets measures drift from it.
        helper.layoutTop = view.getTop();
        helper.layoutLeft = view.getLeft();
        viewOffsetHelper.applyOffsets();

        if (pendingOffset != 0) {
            viewOffsetHelper.setTopAndBottomOffset(pendingOffset);
            pendingOffset = 0;
        }
        return true;
    }

    /** Lays out the given child view. Override for custom layout. */
    public void layoutChild(CoordinatorLayout parent, View child, int layoutDirection) {
        parent.q(child, layoutDirection);
    }

    /** Returns the top and bottom offset, or 0 if not yet laid out. */
    public final int getTopAndBottomOffset() {
        // Before the first layout no helper exists, so the result is 0 even if pendingOffset is
        // set.
        return viewOffsetHelper != null ? viewOffsetHelper.offset : 0;
    }
}
