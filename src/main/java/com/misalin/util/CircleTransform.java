/*
 * Crops the centred square of an image and draws it as an antialiased circle on a new transparent
 * bitmap, for Picasso to use.
 */
package com.misalin.util;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/** Picasso transformation for avatars: the centred square of the image, cut to a circle. */
public class CircleTransform implements Transformation {

	@Override
	public Bitmap transform(Bitmap source) {
		int size = Math.min(source.getWidth(), source.getHeight());
		// A 300x200 source gives size 200 with offsets 50 and 0.
		Bitmap squared = Bitmap.createBitmap(source, (source.getWidth() - size) / 2, (source.getHeight() - size) / 2, size, size);
		// createBitmap can return the source itself, which must not be recycled while it is still
		// drawn from.
		if (squared != source) {
			source.recycle();
		}
		Bitmap circle = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Paint paint = new Paint();
		paint.setShader(new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		paint.setAntiAlias(true);
		float radius = size / 2f;
		new Canvas(circle).drawCircle(radius, radius, radius, paint);
		squared.recycle();
		return circle;
	}

	@Override
	public String key() {
		// Picasso adds this key to its cache key for the transformed image.
		return "circle";
	}
}
