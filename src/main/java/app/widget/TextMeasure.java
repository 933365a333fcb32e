/*
 * Measures a string's width with its own TextPaint and caches the result; the owner is held only
 * weakly.
 */
package app.widget;

import app.layout.TextLayoutHelper;
import app.text.TextStyle;

import android.graphics.Paint;
import android.text.TextPaint;

import java.lang.ref.WeakReference;

public final class TextMeasure {

    public final TextPaint paint = new TextPaint(1);
    public final TextLayoutHelper layoutHelper = new TextLayoutHelper(1, this);
    public TextStyle info;
    public boolean dirty = true;
    public float width;

    public WeakReference owner = new WeakReference(null);

    public TextMeasure(LayoutOwner owner) {
        this.owner = new WeakReference<>(owner);
    }

    /** Returns the cached width, measuring the text again only while marked dirty. */
    public final float measureWidth(String text) {
        // The cached width is returned even if the text differs, so callers must set dirty to true
        // when the text or paint changes.
        if (!dirty) return width;

        Paint textPaint = paint;
        // Null text measures as 0 and is cached like any other result.
        width = text == null ? 0 : textPaint.measureText((CharSequence) text, 0, text.length());
        if (text != null) {
            Math.abs(textPaint.getFontMetrics().ascent);
        }
        dirty = false;
        return width;
    }
}
