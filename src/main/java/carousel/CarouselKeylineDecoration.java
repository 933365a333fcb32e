/*
 * Draws one line per entry in keylines over a RecyclerView whose layout manager must be a
 * CarouselLayoutManager, since every access casts to it. Each line's color comes from blending two
 * fixed colors. Its thickness comes from a dimension resource read on every draw, which replaces
 * the 5-pixel width set in the constructor.
 */
package carousel;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.carousel.CarouselLayoutManager;

import g0.I_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class CarouselKeylineDecoration extends I_2 {
    /**
     * Wrapped as unmodifiable, so entries cannot be added through this field.
     */
    public final List<Keyline> keylines = Collections.unmodifiableList(new ArrayList<>());
    public final Paint paint = new Paint();

    public CarouselKeylineDecoration() {
        this.paint.setStrokeWidth(5.0f);
        this.paint.setColor(-65281);
    }

    @Override
    public final void b(Canvas canvas, RecyclerView recyclerView) {
        Paint paint2 = this.paint;
        paint2.setStrokeWidth(recyclerView.getResources().getDimension(2131165392));
        for (Keyline keyline : this.keylines) {
            // Interpolate each channel between the two debug colors
            float inverse = 1.0f - 0.0f;
            // The blend fraction is 0, so each channel equals the first color's: a channel of 255
            // gives 255 * 1.0 + x * 0.0 = 255.
            float startAlpha = Color.alpha(-65281) * inverse;
            float alpha = Color.alpha(-16776961) * 0.0f + startAlpha;
            float startRed = Color.red(-65281) * inverse;
            float red = Color.red(-16776961) * 0.0f + startRed;
            float startGreen = Color.green(-65281) * inverse;
            float green = Color.green(-16776961) * 0.0f + startGreen;
            float startBlue = Color.blue(-65281) * inverse;
            paint2.setColor(Color.argb((int) alpha, (int) red, (int) green, (int) (Color.blue(-16776961) * 0.0f + startBlue)));
            // When F0() returns true, the line runs from the top edge to the bottom edge at x = 0.
            // Otherwise it runs from the left edge to the right edge at y = 0, with the edges read
            // from the manager's p.
            if (((CarouselLayoutManager) recyclerView.getLayoutManager()).F0()) {
                float top = ((CarouselLayoutManager) recyclerView.getLayoutManager()).p.getTopEdge();
                float bottom = ((CarouselLayoutManager) recyclerView.getLayoutManager()).p.getBottomEdge();
                canvas.drawLine(0.0f, top, 0.0f, bottom, paint2);
                continue;
            }
            float left = ((CarouselLayoutManager) recyclerView.getLayoutManager()).p.getLeftEdge();
            float right = ((CarouselLayoutManager) recyclerView.getLayoutManager()).p.getRightEdge();
            canvas.drawLine(left, 0.0f, right, 0.0f, paint2);
        }
    }
}
