/*
 * Consumes a touch on a view group only when the touch point falls inside one of its children.
 * Views that are not groups always consume it.
 */
package app.ui2;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public final class ChildTouchListener implements View.OnTouchListener {
    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        if (view instanceof ViewGroup) {
            float x = event.getX();
            float y = event.getY();
            ViewGroup group = (ViewGroup) view;
            View hit = null;
            // Search from the topmost child down for one under the touch point
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                float left = child.getX();
                float top = child.getY();
                float right = child.getWidth() + left;
                float bottom = child.getHeight() + top;
                // Left and top edges are inclusive, right and bottom exclusive. A child at x=10
                // with width 20 matches touches where 10 ≤ x < 30.
                if (x >= left && y >= top && x < right && y < bottom) {
                    hit = child;
                    break;
                } 
            } 
            return (hit != null);
        } 
        return true;
    }
}
