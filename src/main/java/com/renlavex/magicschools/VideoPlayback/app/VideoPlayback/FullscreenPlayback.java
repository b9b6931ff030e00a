/*
 * Prepares the movie named in the launching intent synchronously in onCreate, seeks to the passed
 * position and may start it before any surface exists. surfaceCreated then attaches the display
 * and surfaceDestroyed detaches it. A click on the view toggles pause and start. Completion and
 * back both go through returnResult, which reads position and playing state into the result before
 * finishing. onDestroy releases the player last.
 */
package com.renlavex.magicschools.VideoPlayback.app.VideoPlayback;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.Window;
import android.view.WindowManager;

/**
 * Plays a card's movie full screen (extras movieName, currentSeekPosition, shouldPlayImmediately);
 * a tap pauses or goes on. Back or the movie's end hands movieName, currentSeekPosition and
 * playing back to the AR screen.
 */
public class FullscreenPlayback extends Activity implements SurfaceHolder.Callback, MediaPlayer.OnCompletionListener {
	private MediaPlayer player;
	private String movieName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		SurfaceView view = new SurfaceView(this);
		setContentView(view);
		view.getHolder().addCallback(this);
		// The listener checks for null because the player is dropped after a failed open or in
		// onDestroy.
		view.setOnClickListener(v -> {
			if (player != null && player.isPlaying())
				player.pause();
			else if (player != null)
				player.start();
		});
		movieName = getIntent().getStringExtra("movieName");
		player = new MediaPlayer();
		// If opening or preparing fails, for example on a missing asset or file, the player is
		// released and the activity finishes without setResult, so the caller gets a cancelled
		// result.
		try {
			VideoPlayer.openSource(player, this, movieName);
			player.setOnCompletionListener(this);
			player.prepare();
			player.seekTo(getIntent().getIntExtra("currentSeekPosition", 0));
			if (getIntent().getBooleanExtra("shouldPlayImmediately", false))
				player.start();
		} catch (Exception e) {
			Log.e("FullscreenPlayback", "Cannot play " + movieName, e);
			player.release();
			player = null;
			finish();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (player != null)
			player.setDisplay(holder);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (player != null)
			player.setDisplay(null);
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		returnResult();
	}

	@Override
	public void onBackPressed() {
		returnResult();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pausing is skipped while finishing, since returnResult has already read the state and
		// onDestroy releases the player.
		if (player != null && player.isPlaying() && !isFinishing())
			player.pause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (player != null)
			player.release();
		player = null;
	}

	private void returnResult() {
		Intent data = new Intent();
		data.putExtra("movieName", movieName);
		// A null player, as after onDestroy, reports position 0 and not playing.
		data.putExtra("currentSeekPosition", player == null ? 0 : player.getCurrentPosition());
		data.putExtra("playing", player != null && player.isPlaying());
		setResult(RESULT_OK, data);
		finish();
	}
}
