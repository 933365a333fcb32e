/*
 * Holds the reusable path, paints and colors for drawing shadows, plus gradient stop tables of
 * three and four stops shared by all instances.
 */
package ui.shadow;

import android.graphics.Paint;
import android.graphics.Path;

import color.ColorAlpha;

public final class ShadowRenderer {
    /**
     * The color tables start as all zeros and are static and mutable, so every renderer shares
     * them.
     */
    public static final int[] threeStopColors = new int[3];
    public static final float[] threeStopPositions = {0.0f, 0.5f, 1.0f};
    public static final int[] fourStopColors = new int[4];
    public static final float[] fourStopPositions = {0.0f, 0.0f, 0.5f, 1.0f};
    public final Path path = new Path();
    public final Paint clearPaint = new Paint();
    public final Paint ambientPaint = new Paint();
    public int ambientColor = ColorAlpha.setAlphaComponent(-16777216, 68);
    public int keyColor = ColorAlpha.setAlphaComponent(-16777216, 20);
    public int spotColor = ColorAlpha.setAlphaComponent(-16777216, 0);
    public final Paint fillPaint;
    public final Paint shadowPaint;

    public ShadowRenderer() {
        ambientPaint.setColor(ambientColor);
        clearPaint.setColor(0);
        Paint paint = new Paint(4);
        fillPaint = paint;
        paint.setStyle(Paint.Style.FILL);
        // The copy takes over fillPaint's flags and FILL style, so it must be created after
        // setStyle.
        shadowPaint = new Paint(fillPaint);
    }
}
