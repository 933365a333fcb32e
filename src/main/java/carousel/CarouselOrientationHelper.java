/*
 * Base for carousel orientation helpers. Subclasses report four edge coordinates and a start edge,
 * and supply scroller creation, attach, detach and child-offset operations for a c_2 target. The
 * orientation is fixed at construction.
 */
package carousel;

import K.g;

public abstract class CarouselOrientationHelper {
    public final int orientation;

    public CarouselOrientationHelper(int orientation) {
        this.orientation = orientation;
    }

    public abstract void attachTo(u0.c_2 target);

    public abstract g createScroller(u0.c_2 target);

    public abstract void detachFrom(u0.c_2 target);

    public abstract int getBottomEdge();

    public abstract int getLeftEdge();

    public abstract int getRightEdge();

    public abstract int getStartEdge();

    public abstract int getTopEdge();

    public abstract void offsetChildren(u0.c_2 target);

    public abstract void offsetChildrenEnd(u0.c_2 target);

    public abstract void offsetChildrenStart(u0.c_2 target);
}
