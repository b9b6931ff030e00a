package com.renlavex.magicschools.VideoPlayback.app.VideoPlayback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.Surface;

import com.renlavex.magicschools.base.util.Constant;

import java.io.IOException;

/**
 * Plays one target's movie, on the card (into a SurfaceTexture the renderer draws) or full screen
 * (FullscreenPlayback, which hands back position and state through onActivityResult(1)). A movie
 * named with a folder ("VideoPlayback/x.mp4") is an asset; the others are the downloaded files in
 * raz_english/raz_card_video/.
 */
public class VideoPlayer {
	/**
	 * -1: as a seek, "where it is" (0 when no player is open); as a position, none to report.
	 */
	public static final int CURRENT_POSITION = -1;
	public int index;
	private Activity activity;
	private MediaPlayer player;
	private DisplayMode type = DisplayMode.UNKNOWN;
	private PlayerState state = PlayerState.NOT_READY;
	private String movieName;
	private SurfaceTexture surfaceTexture;
	private Surface surface;

	public boolean init() {
		state = PlayerState.NOT_READY;
		type = DisplayMode.UNKNOWN;
		return true;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public synchronized boolean release() {
		// The player is closed first so it no longer writes into the surface released next.
		stopPlayback();
		if (surface != null)
			surface.release();
		if (surfaceTexture != null)
			surfaceTexture.release();
		surface = null;
		surfaceTexture = null;
		return true;
	}

	/** Opens and prepares the movie; playNow starts it at seek (CURRENT_POSITION: from the start). */
	public synchronized boolean load(String name, DisplayMode type, boolean playNow, int seek) {
		// Any earlier movie is closed first, so a target never holds two MediaPlayers.
		stopPlayback();
		movieName = name;
		this.type = type;
		// Full screen needs no player here: FullscreenPlayback opens its own from movieName.
		if (type == DisplayMode.FULLSCREEN) {
			state = PlayerState.READY;
			return !playNow || seekAndPlay(true, seek);
		}
		try {
			player = new MediaPlayer();
			openSource(player, activity, name);
			player.setOnCompletionListener(new PlaybackCompletionListener(this));
			player.setOnErrorListener(new PlaybackErrorListener(this));
			// A surface made before this load is attached now; one made later is attached in
			// setupSurfaceTexture.
			if (surface != null)
				player.setSurface(surface);
			// prepare blocks the calling thread until the movie is opened.
			player.prepare();
		} catch (Exception e) {
			Log.e("VideoPlayer", "Cannot load " + name, e);
			// stopPlayback sets NOT_READY and UNKNOWN; ERROR must be set after it to stick.
			stopPlayback();
			state = PlayerState.ERROR;
			return false;
		}
		state = PlayerState.READY;
		return !playNow || seekAndPlay(false, seek);
	}

	/** Closes the movie (the name is kept for full-screen play). */
	public synchronized boolean stopPlayback() {
		if (player != null) {
			// stop throws in states where it is not allowed; the player is released either way.
			try {
				player.stop();
			} catch (IllegalStateException e) {
			}
			player.release();
			player = null;
		}
		// UNKNOWN makes isActive and isPlayableFullscreen false until the next load.
		type = DisplayMode.UNKNOWN;
		state = PlayerState.NOT_READY;
		return true;
	}

	/** The movie is loaded to play on the card. */
	public boolean isActive() {
		return type == DisplayMode.ON_TEXTURE || type == DisplayMode.ON_TEXTURE_FULLSCREEN;
	}

	public boolean isPlayableFullscreen() {
		return type == DisplayMode.FULLSCREEN || type == DisplayMode.ON_TEXTURE_FULLSCREEN;
	}

	public PlayerState getStatus() {
		return state;
	}

	synchronized void setStatus(PlayerState state) {
		this.state = state;
	}

	public synchronized int getCurrentPosition() {
		return isActive() && player != null && state != PlayerState.ERROR ? player.getCurrentPosition() : CURRENT_POSITION;
	}

	/** Plays at seek (CURRENT_POSITION: where it is), on the card or in the full-screen player. */
	public synchronized boolean seekAndPlay(boolean fullScreen, int seek) {
		if (fullScreen) {
			if (!isPlayableFullscreen())
				return false;
			// With the movie open on the card, its position is taken and it is paused, so only the
			// full-screen player plays.
			if (player != null && state != PlayerState.ERROR) {
				if (seek == CURRENT_POSITION)
					seek = player.getCurrentPosition();
				pause();
			}
			Intent intent = new Intent(activity, FullscreenPlayback.class);
			intent.putExtra("movieName", movieName);
			// -1 with no open player becomes 0.
			intent.putExtra("currentSeekPosition", Math.max(seek, 0));
			intent.putExtra("shouldPlayImmediately", true);
			// Request code 1: position and state come back through the activity's
			// onActivityResult.
			activity.startActivityForResult(intent, 1);
			return true;
		}
		// READY, PAUSED, STOPPED and REACHED_END may play.
		if (!isActive() || player == null || state == PlayerState.NOT_READY || state == PlayerState.ERROR)
			return false;
		// An explicit seek wins; otherwise a finished movie restarts at 0 and a paused one
		// resumes.
		if (seek != CURRENT_POSITION)
			player.seekTo(seek);
		else if (state == PlayerState.REACHED_END)
			player.seekTo(0);
		player.start();
		state = PlayerState.PLAYING;
		return true;
	}

	public synchronized boolean pause() {
		// Only a playing movie pauses; false tells the caller nothing changed.
		if (player == null || state != PlayerState.PLAYING)
			return false;
		player.pause();
		state = PlayerState.PAUSED;
		return true;
	}

	/** GL thread: the movie's frames go to the OES texture textureId from now on. */
	public synchronized void setupSurfaceTexture(int textureId) {
		if (surface != null)
			surface.release();
		// The texture name belongs to the current GL context, so this must run on the GL thread.
		surfaceTexture = new SurfaceTexture(textureId);
		surface = new Surface(surfaceTexture);
		if (player != null)
			player.setSurface(surface);
	}

	/** GL thread: latches the newest frame; false when there is none to draw. */
	public synchronized boolean updateVideoData() {
		if (surfaceTexture == null || player == null || state == PlayerState.NOT_READY || state == PlayerState.ERROR)
			return false;
		// updateTexImage needs the GL context too; it latches the newest decoded frame.
		surfaceTexture.updateTexImage();
		return true;
	}

	public synchronized void getSurfaceTextureTransformMatrix(float[] matrix) {
		if (surfaceTexture != null)
			surfaceTexture.getTransformMatrix(matrix);
	}

	static void openSource(MediaPlayer player, Context context, String name) throws IOException {
		// A name with a '/' is an asset path; a bare name is a downloaded file.
		if (name.indexOf('/') >= 0) {
			AssetFileDescriptor fd = context.getAssets().openFd(name);
			player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
			// setDataSource holds its own reference, so the descriptor can be closed once it
			// returns.
			fd.close();
		} else {
			player.setDataSource(Constant.sdcard_path + "/raz_english/raz_card_video/" + name);
		}
	}
}
