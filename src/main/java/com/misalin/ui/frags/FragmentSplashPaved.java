/*
 * A splash variant that plays a raw video instead of drawing images. onCreateView points the
 * VideoView at the resource, onResume starts playback, and onAttach broadcasts a "changeColor"
 * intent with the wave1 colour. The view-created and configuration hooks are empty, so a rotation
 * leaves the view unchanged.
 */
package com.misalin.ui.frags;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.misalin.R;
import com.misalin.util.Utils;

public class FragmentSplashPaved extends AnimatedFragment {
	VideoView videoView;

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container,
							 Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_splash_paved, container, false);
		videoView = (VideoView)v.findViewById(R.id.fsplash2_video);
		// The android.resource URI names the raw resource paved_reveal in this package, so
		// onResume only needs to call start.
		videoView.setVideoURI(Uri.parse("android.resource://com.misalin/raw/paved_reveal"));
		return v;
	}



	@Override
	public void onViewCreated(final View view, final Bundle savedInstanceState) {
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	}


	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, after onCreateView has set the URI.
		videoView.start();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onAttach(Activity a) {
		super.onAttach(a);
		// getResources works here because the fragment is already attached, even though no view
		// exists yet.
		Intent colorIntent = new Intent("changeColor");
		colorIntent.putExtra("color", getResources().getColor(R.color.wave1));
		Utils.broadcastIntent(colorIntent);
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}
}
