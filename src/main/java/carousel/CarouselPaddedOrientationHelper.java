/*
 * Computes carousel edge coordinates from a CarouselLayoutManager. The type picks one of two sets
 * of formulas and also fixes the base orientation.
 */
package carousel;

import com.google.android.material.carousel.CarouselLayoutManager;

import g0.L_2;

public final class CarouselPaddedOrientationHelper extends CarouselOrientationHelper {
    public final CarouselLayoutManager manager;
    public final int type;

    public CarouselPaddedOrientationHelper(CarouselLayoutManager carouselLayoutManager, int type) {
        // Type 1 gives orientation 0, and type 0 or any other value gives orientation 1.
        super(type == 1 ? 0 : 1);
        this.type = type;
        this.manager = carouselLayoutManager;
    }

    @Override
    public final int getBottomEdge() {
        switch (this.type) {
            case 0:
                return this.manager.o;
            default:
                L_2 layoutManager = this.manager;
                // The manager's o minus B(); for example, o = 1920 and B() = 48 give 1872.
                return layoutManager.o - layoutManager.B();
        }
    }

    @Override
    public final int getLeftEdge() {
        switch (this.type) {
            case 0:
                return this.manager.C();
            default:
                return 0;
        }
    }

    @Override
    public final int getRightEdge() {
        switch (this.type) {
            case 0:
                L_2 layoutManager = this.manager;
                // Example: n = 1080 and D() = 24 give a right edge of 1056.
                return layoutManager.n - layoutManager.D();
            default:
                return this.manager.n;
        }
    }

    @Override
    public final int getStartEdge() {
        switch (this.type) {
            case 0:
                return 0;
            default:
                CarouselLayoutManager carouselLayoutManager = this.manager;
                // When G0() is true the start edge is n instead of 0.
                if (carouselLayoutManager.G0()) {
                    return carouselLayoutManager.n;
                }
                return 0;
        }
    }

    @Override
    public final int getTopEdge() {
        switch (this.type) {
            case 0:
                return 0;
            default:
                return this.manager.E();
        }
    }
}
