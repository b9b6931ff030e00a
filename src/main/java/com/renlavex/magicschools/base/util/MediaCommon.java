package com.renlavex.magicschools.base.util;

import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;

/**
 * Static sound helpers for paths under Constant.sdcard_path.
 */
public class MediaCommon {
	/**
	 * Path of the magic game hint sound for the given position.
	 */
	 public static String getMagicGameTishiMp3(int position) {
	  String path = Constant.sdcard_path + "/raz_english/magic_game/";
	  // Only position 0 has a sound; any other position returns an empty string.
	  if (position == 0) {
	   path = path + "cannot_playgame.mp3";
	  } else {
	   path = "";
	  } 
	  return path;
	 };
	 
	 /**
	  * Each call makes a new player that releases itself on completion or error. A failure at any
	  * step is printed, and the next steps still run on a player that may not be prepared; one
	  * that fails to start is released.
	  */
	 public static void playMusicOnly(String path) {
		 final MediaPlayer player = new MediaPlayer();
		    try {
		    	player.reset();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			try {
				player.setDataSource(path);
				player.setLooping(false);
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				player.prepare();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				player.start();
				player.setOnCompletionListener(new OnCompletionListener() {
					
					@Override
					public void onCompletion(MediaPlayer mp) {
						if (player != null) {
							player.release();
						}
					}
				});
				player.setOnErrorListener(new OnErrorListener() {
					
					@Override
					public boolean onError(MediaPlayer mp, int what, int extra) {
						if (player != null) {
							player.release();
						}
						// Returning false lets the completion listener run as well, which releases
						// the player a second time.
						return false;
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
				player.release();
			}
	  }
}
