package com.misalin.util;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

/**
 * Applies one typeface and one color to spanned text. Measuring and drawing share the same style,
 * so measured widths match what is drawn.
 */
public class CustomTypefaceSpannable extends TypefaceSpan {

	private int color;
	private Typeface typeface;

	@Override
	public void updateDrawState(TextPaint tp) {
		applyStyle(tp, typeface);
	}

	@Override
	public void updateMeasureState(TextPaint tp) {
		applyStyle(tp, typeface);
	}

	private void applyStyle(Paint paint, Typeface typeface) {
		paint.setTypeface(typeface);

		int oldFlags = paint.getFlags();
		// The OR keeps the paint's existing flags and only adds subpixel text positioning.
		int newFlags = oldFlags | Paint.SUBPIXEL_TEXT_FLAG;
		paint.setFlags(newFlags);

		paint.setColor(color);
	}

	/**
	 * Creates a span without a font family; the given typeface and color
	 * are applied to the paint instead.
	 */
	protected CustomTypefaceSpannable(Typeface typeface, int color) {
		super((String) null);
		this.typeface = typeface;
		this.color = color;
	}
}
