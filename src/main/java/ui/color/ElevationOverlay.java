/*
 * Tints a surface colour by elevation, using an enabled flag and three theme colours resolved once
 * in the constructor. compositeOverlay changes only colours whose opaque form equals the surface
 * colour. It layers the base colour at a fraction derived from elevation and density. When
 * elevation is positive and an overlay colour exists, it then layers that overlay colour at alpha
 * 5. The input's alpha is restored at the end.
 */
package ui.color;

import com.google.android.material.color.MaterialColors;

import color.ColorMath;

import compat.ContextColors;

import ims.RegImsiAlertHandler;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;

public final class ElevationOverlay {
    /**
     * Math.round rounds this to 5, the alpha used for the extra overlay layer.
     */
    public static final int elevationScale = (int) Math.round(5.1000000000000005d);
    public final int baseColor;
    public final float density;
    public final boolean enabled;
    public final int overlayColor;
    public final int surfaceColor;

    public ElevationOverlay(Context context) {
        boolean z = RegImsiAlertHandler.resolveBoolean(2130969018, context, false);
        TypedValue resolveAttr2 = RegImsiAlertHandler.resolveAttr(context, 2130969017);
        Integer attributeColor = null;
        if (resolveAttr2 != null) {
            int resourceId = resolveAttr2.resourceId;
            // A non-zero resourceId means the colour comes from a resource. Otherwise the
            // attribute's raw data is used as the colour.
            attributeColor = resourceId != 0 ? ContextColors.getColor(context, resourceId) : resolveAttr2.data;
        }
        TypedValue resolveAttr3 = RegImsiAlertHandler.resolveAttr(context, 2130969016);
        Integer attributeColor2 = null;
        if (resolveAttr3 != null) {
            int resourceId = resolveAttr3.resourceId;
            attributeColor2 = resourceId != 0 ? ContextColors.getColor(context, resourceId) : resolveAttr3.data;
        }
        TypedValue resolveAttr4 = RegImsiAlertHandler.resolveAttr(context, 2130968879);
        Integer attributeColor3 = null;
        if (resolveAttr4 != null) {
            int resourceId = resolveAttr4.resourceId;
            attributeColor3 = resourceId != 0 ? ContextColors.getColor(context, resourceId) : resolveAttr4.data;
        }
        float dimension = context.getResources().getDisplayMetrics().density;
        this.enabled = z;
        // A missing attribute falls back to 0 for each colour.
        this.baseColor = attributeColor != null ? attributeColor.intValue() : 0;
        this.overlayColor = attributeColor2 != null ? attributeColor2.intValue() : 0;
        this.surfaceColor = attributeColor3 != null ? attributeColor3.intValue() : 0;
        this.density = dimension;
    }

    public final int compositeOverlay(int i, float f) {
        // The input is compared with alpha forced to 255, so a translucent form of the surface
        // colour still matches.
        if (this.enabled && ColorMath.setAlpha(i, 255) == this.surfaceColor) {
            float f2 = 0.0f;
            if (!(this.density <= 0.0f) && !(f <= 0.0f)) {
                // A density or elevation at or below 0 leaves the fraction at 0. For example,
                // density 2 and elevation 8 give log1p(4) ≈ 1.609, then (1.609*4.5+2)/100 ≈ 0.092,
                // and the result is capped at 1.
                f2 = Math.min(((((float) Math.log1p(f / this.density)) * 4.5f) + 2.0f) / 100.0f, 1.0f);
            }
            int alpha = Color.alpha(i);
            int i2 = this.baseColor;
            // At fraction 0, layering the base colour leaves the opaque input unchanged.
            int blend = MaterialColors.layer(ColorMath.setAlpha(i, 255), i2, f2);
            // An overlay colour of 0 skips the second layer.
            if (f2 > 0.0f && (i2 = this.overlayColor) != 0) {
                blend = MaterialColors.layer(blend, ColorMath.setAlpha(i2, elevationScale));
            }
            // The blend is computed opaque and then given the input's original alpha.
            return ColorMath.setAlpha(blend, alpha);
        }
        return i;
    }
}
