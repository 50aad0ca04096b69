/*
 * A full-screen player: its only view is a VideoView created in code and started as soon as the
 * activity is created.
 */
package com.cynonix.playlist;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.VideoView;

public class VideoPlay extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Play the stream address handed over in "RESP"
		VideoView videoView = new VideoView(this);
		setContentView(videoView);
		videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("RESP")));
		videoView.start();
	}
}
