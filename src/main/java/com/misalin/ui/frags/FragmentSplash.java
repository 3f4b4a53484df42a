/*
 * Shows a splash screen made of two tinted SVG images and a progress spinner, sized from the
 * screen width and dimension resources. onCreateView inflates the layout and fills the colour
 * fields. onViewCreated then picks the tint, broadcasts it in a "changeColor" intent, rasterises
 * both SVGs with pictureToDrawable and sets the view sizes. onConfigurationChanged repeats the
 * broadcast, rendering and sizing for the new orientation with the tint already chosen. onAttach
 * broadcasts "hideAction" before any view exists.
 */
package com.misalin.ui.frags;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.PictureDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.larvalabs.svgandroid.SVG;
import com.larvalabs.svgandroid.SVGParser;
import com.misalin.R;
import com.misalin.util.Utils;

import java.util.ArrayList;
import java.util.Random;

public class FragmentSplash extends AnimatedFragment {
	ImageView topImage;
	ImageView bottomImage;
	ProgressBar progressBar;
	/**
	 * Candidate tints for the random pick; it must hold at least one entry by then, or nextInt
	 * throws.
	 */
	ArrayList<Integer> colorChoices = new ArrayList<>();
	Random random = new Random();
	/**
	 * Chosen once in onViewCreated and reused by onConfigurationChanged, so rotating keeps the
	 * same colour.
	 */
	int tintColor;
	int accentColor;

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container,
							 Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_splash, container, false);
		topImage = (ImageView)v.findViewById(R.id.fsplash_top);
		progressBar = (ProgressBar)v.findViewById(R.id.fsplash_progress);


		bottomImage = (ImageView)v.findViewById(R.id.fsplash_bottom);
		Resources r = v.getResources();
		// Appended on each view creation; with one entry the random pick always returns this
		// colour.
		colorChoices.add(r.getColor(R.color.splash_tint_end));

		accentColor = r.getColor(R.color.splash_tint);


		return v;
	}



	@Override
	public void onViewCreated(final View view, final Bundle savedInstanceState) {
		// The width in pixels feeds the bottom image width in both orientations and the top image
		// margin in landscape.
		Display display = getActivity().getWindowManager().getDefaultDisplay();
		final Point size = new Point();
		display.getSize(size);
		final int width = size.x;
		super.onViewCreated(view, savedInstanceState);
		// nextInt(size) returns an index from 0 to size-1, so a single entry always gives index 0.
		tintColor = colorChoices.get(random.nextInt(colorChoices.size()));

		Intent colorIntent = new Intent("changeColor");
		colorIntent.putExtra("color", tintColor);
		Utils.sendIntentBroadcast(view.getContext(), colorIntent);

		// setIndeterminateTintList exists only from API 21, so older devices keep the default
		// spinner colour.
		if (Utils.isLollipopOrLater()) {
			progressBar.setIndeterminateTintList(ColorStateList.valueOf(tintColor));
		}


		// The accent and tint colours go to the parser, so the rendered pictures carry the chosen
		// tint before they are turned into bitmaps.
		SVG svg1 = SVGParser.getSVGFromResource(getResources(),R.raw.splash_svg_1, accentColor, tintColor);
		Picture svg1Picture = svg1.getPicture();
		BitmapDrawable d1 = pictureToDrawable(view.getContext(), svg1Picture);

		topImage.setImageDrawable(d1);

		SVG svg2 = SVGParser.getSVGFromResource(getResources(), R.raw.splash_svg_2, accentColor, tintColor);
		Picture svg2Picture = svg2.getPicture();
		BitmapDrawable d2 = pictureToDrawable(view.getContext(), svg2Picture);
		bottomImage.setImageDrawable(d2);

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) progressBar.getLayoutParams();

		float thirdContainerWidth;
		float svgWidth;
		float measure;
		// Example: a 1920 px landscape width gives a bottom width of 1920 * 0.043229166 ≈ 83 px
		// and a top margin of 288 px. A 1280 px portrait width gives 1280 * 0.06484375 = 83 px,
		// with the margin taken from a dimension resource.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			svgWidth = getResources().getDimension(R.dimen.splash_svg_width_land);
			thirdContainerWidth =  width * 0.043229166f;
			measure = width * 0.15f;
		} else {
			svgWidth = getResources().getDimension(R.dimen.splash_svg_width_port);
			measure = getResources().getDimension(R.dimen.splash_svg_2_width);
			thirdContainerWidth = width * 0.06484375f;
		}
		// The spinner scales with the top image. For example, svgWidth 300 gives a size of 34 px
		// and margins of 4.5, which the casts below truncate to 4.
		float progSize = svgWidth * 0.11333334f;
		float progTop = svgWidth * 0.015f;
		float progRight = svgWidth * 0.015f;


		params.width = (int)progSize;
		params.height = (int)progSize;
		params.setMargins(0, (int)progTop, (int)progRight, 0);


		//set width of top image
		RelativeLayout.LayoutParams p2 = (RelativeLayout.LayoutParams) topImage.getLayoutParams();
		p2.width = (int)svgWidth;
		p2.setMargins(0, 0, (int)measure, 0);

		//set width of bottom image
		RelativeLayout.LayoutParams p3 = (RelativeLayout.LayoutParams) bottomImage.getLayoutParams();
		float third = thirdContainerWidth;
		p3.width = (int)third;
		bottomImage.setLayoutParams(p3);

		// These params were edited in place; setLayoutParams makes the views lay out again with
		// the new values.
		progressBar.setLayoutParams(params);


		topImage.setLayoutParams(p2);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Repeats the sizing of onViewCreated for newConfig. It keeps tintColor rather than
		// picking a new one, and reads the orientation from newConfig instead of the resources'
		// configuration.
		Display display = getActivity().getWindowManager().getDefaultDisplay();
		final Point size = new Point();
		display.getSize(size);
		final int width = size.x;

		Intent colorIntent = new Intent("changeColor");
		colorIntent.putExtra("color", tintColor);
		Utils.broadcastIntent(colorIntent);

		if (Utils.isLollipopOrLater()) {
			int[][] states = new int[1][1];
			int[] backColors = new int[1];
			states[0][0] = 0;
			backColors[0] = tintColor;
			// Only the ColorStateList built from tintColor is applied here.
			progressBar.setIndeterminateTintList(ColorStateList.valueOf(tintColor));
		}


		SVG svg1 = SVGParser.getSVGFromResource(getResources(),R.raw.splash_svg_1, accentColor, tintColor);
		Picture svg1Picture = svg1.getPicture();
		BitmapDrawable d1 = pictureToDrawable(getActivity(), svg1Picture);

		topImage.setImageDrawable(d1);

		SVG svg2 = SVGParser.getSVGFromResource(getResources(), R.raw.splash_svg_2, accentColor, tintColor);
		Picture svg2Picture = svg2.getPicture();
		BitmapDrawable d2 = pictureToDrawable(getActivity(), svg2Picture);
		bottomImage.setImageDrawable(d2);

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) progressBar.getLayoutParams();

		float nasaMarginLeft;
		float svgWidth;
		float measure;
		// The same factors as onViewCreated, so both paths give identical sizes for the same width
		// and orientation.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			svgWidth = getResources().getDimension(R.dimen.splash_svg_width_land);
			nasaMarginLeft = width * 0.043229166f;
			measure = width * .15f;
		} else {
			svgWidth = getResources().getDimension(R.dimen.splash_svg_width_port);
			measure = getResources().getDimension(R.dimen.splash_svg_2_width);
			nasaMarginLeft = width * .06484375f;
		}
		float progSize = svgWidth * 0.11333334f;
		float progTop = svgWidth * 0.015f;
		float progRight = svgWidth * 0.015f;



		params.width = (int)progSize;
		params.height = (int)progSize;
		params.setMargins(0, (int)progTop, (int)progRight, 0);


		//set width of top image
		RelativeLayout.LayoutParams p2 = (RelativeLayout.LayoutParams) topImage.getLayoutParams();
		p2.width = (int)svgWidth;
		p2.setMargins(0, 0, (int)measure, 0);

		//set width of bottom image
		RelativeLayout.LayoutParams p3 = (RelativeLayout.LayoutParams) bottomImage.getLayoutParams();
		float third = nasaMarginLeft;
		p3.width = (int)third;
		bottomImage.setLayoutParams(p3);

		progressBar.setLayoutParams(params);


		topImage.setLayoutParams(p2);
	}

	/**
	 * Draws the picture at its own width and height into an ARGB_8888 bitmap, with the
	 * PictureDrawable bounded to the whole canvas. The bitmap is wrapped with the context's
	 * resources so that density scaling applies. A picture with zero width or height makes
	 * createBitmap throw.
	 */
	private static BitmapDrawable pictureToDrawable(Context c, Picture p) {
		Bitmap b = Bitmap.createBitmap(p.getWidth(), p.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas c2 = new Canvas(b);
		PictureDrawable pd = new PictureDrawable(p);
		pd.setBounds(0, 0, c2.getWidth(), c2.getHeight());
		pd.draw(c2);
		return new BitmapDrawable(c.getResources(), b);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onAttach(Activity a) {
		super.onAttach(a);
		// Sent on attach, before onCreateView, so receivers act on it before the splash is drawn.
		Utils.broadcastAction("hideAction");
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}
}
