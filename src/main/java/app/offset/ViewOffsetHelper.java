/*
 * Keeps a view at a stored vertical offset from the top it had after layout, and pins its left
 * edge to the laid-out left. The behavior sets layoutTop and layoutLeft before calling
 * applyOffsets.
 */
package app.offset;

import M.M_2;

import android.view.View;

import java.util.WeakHashMap;

public final class ViewOffsetHelper {

    public final View view;

    public int layoutTop;
    public int layoutLeft;
    public int offset;

    public ViewOffsetHelper(View view) {
        this.view = view;
    }

    public final void applyOffsets() {
        // Moves the view only by the gap between target and current offset: with layoutTop 100,
        // offset 20 and top 110, it moves by 20 - 10 = 10 to reach 120.
        int currentOffset = offset - (view.getTop() - layoutTop);
        // Reads the shared view map; the value is unused.
        WeakHashMap viewMap = M_2.a;
        view.offsetTopAndBottom(currentOffset);
        // No horizontal offset is kept; the view is always returned to layoutLeft.
        view.offsetLeftAndRight(0 - (view.getLeft() - layoutLeft));
    }

    public final boolean setTopAndBottomOffset(int offset) {
        // An unchanged offset returns false without moving the view.
        if (this.offset != offset) {
            this.offset = offset;
            applyOffsets();
            return true;
        }
        return false;
    }
}
