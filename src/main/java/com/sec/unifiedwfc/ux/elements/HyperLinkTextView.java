/*
 * Draws a solid line under the first line of its text, in a color and stroke width read from
 * styled attributes. The constructor reads those attributes once into a shared paint. Each draw
 * measures the first laid-out line again and paints the line before the text itself.
 */
package com.sec.unifiedwfc.ux.elements;

import app.ui.AttrIds;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class HyperLinkTextView extends AppCompatTextView {
        public final Rect lineBoundsRect;
        public final Paint linePaint;
        public final float lineStrokeWidth;
        
        public HyperLinkTextView(Context context, AttributeSet attrs) {
            super(context, attrs, 0);
            float scale = context.getResources().getDisplayMetrics().density;
            TypedArray typedArray = context.obtainStyledAttributes(attrs, AttrIds.attrIds, 0, 0);
            // If attribute index 0 is unset, the color falls back to -65536, which is the ARGB
            // value of Color.RED.
            int tmpColor = typedArray.getColor(0, -65536);
            // The default width is 2dp in pixels; at density 3.0 that is 6px.
            lineStrokeWidth = typedArray.getDimension(1, scale * 2.0f);
            // Recycling must come after both reads, because the array can't be used once it is
            // recycled.
            typedArray.recycle();
            lineBoundsRect = new Rect();
            linePaint = new Paint();
            linePaint.setStyle(Paint.Style.FILL_AND_STROKE);
            linePaint.setColor(tmpColor);
            linePaint.setStrokeWidth(lineStrokeWidth);
        }
        
        @Override
        public final void onDraw(Canvas canvas) {
            Layout layout = getLayout();
            int baseline = getLineBounds(0, lineBoundsRect);
            int lineStartIndex = layout.getLineStart(0);
            int lineEndIndex = layout.getLineEnd(0);
            float lineStartXMm = layout.getPrimaryHorizontal(lineStartIndex) + getCompoundPaddingLeft();
            float lineEndXMm = layout.getPrimaryHorizontal(lineEndIndex) + getCompoundPaddingLeft();
            canvas.drawLine(lineStartXMm, baseline + lineStrokeWidth, lineEndXMm, baseline + lineStrokeWidth, linePaint);
            // The text is drawn after the line, so glyphs that dip below the baseline are painted
            // over it.
            super.onDraw(canvas);
        }
        
        @Override
        public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
