package com.misalin.custom_views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

/** An image button that shows its content description over its image, a word a line, so that it reads as what it does. */
public class LabelledImageView extends ImageView {

    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LabelledImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        labelPaint.setColor(Color.WHITE);
        labelPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no content description, only the image is drawn.
        if (getContentDescription() == null) {
            return;
        }
        // Splits on single spaces only, so two spaces in a row give an empty word that still takes
        // a line.
        String[] words = getContentDescription().toString().split(" ");
        // The 11sp size is converted to pixels for this screen. It is reset on every draw because
        // the shrink below lowers it.
        labelPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics()));
        float widest = 0;
        for (String word : words) {
            widest = Math.max(widest, labelPaint.measureText(word));
        }
        // a word wider than the button is made smaller to fit
        if (widest > getWidth()) {
            // Every word is scaled so the widest one fits the width. A 120px word on an 80px
            // button gets two-thirds of the size.
            labelPaint.setTextSize(labelPaint.getTextSize() * getWidth() / widest);
        }
        float lineHeight = labelPaint.getFontSpacing();
        // Centres the block of lines vertically. Ascent is negative, so subtracting it moves the
        // first baseline down below the top of the block.
        float y = (getHeight() - lineHeight * words.length) / 2 - labelPaint.ascent();
        for (String word : words) {
            canvas.drawText(word, getWidth() / 2f, y, labelPaint);
            y += lineHeight;
        }
    }
}
