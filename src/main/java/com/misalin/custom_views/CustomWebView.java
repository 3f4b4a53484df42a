/*
 * A WebView that, before measuring, replaces its layout height with a value read through
 * MeasureSpec.getSize when that value exceeds 500, then measures exactly like WebView.
 */
package com.misalin.custom_views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebView;

public class CustomWebView extends WebView {

    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    // Lets the web view expand to the page height by changing the layout
    // height in onMeasure.
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float webViewContentHeight = MeasureSpec.getSize(MeasureSpec.EXACTLY);

        // At 500 or below the layout parameters are left untouched.
        if (webViewContentHeight > 500) {
            ViewGroup.LayoutParams params = this.getLayoutParams();
            params.height = Math.round(webViewContentHeight);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    public CustomWebView(Context context) {
        super(context);
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
