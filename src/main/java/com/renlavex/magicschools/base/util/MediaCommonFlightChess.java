/*
 * Plays flight-chess audio: two bundled prompt clips from the app's raw resources, and an mp3
 * picked by name from the Constant.path_pinyipin directory. playPinyipin runs a timed sequence on
 * a new background thread: an intro clip when CommonSharePreferences.getFlyChessMagicTishi returns
 * true, a caller-given delay, a prompt clip, a 1.5 second pause, then the named file. Each player
 * releases itself through its completion listener, and the player most recently made from a
 * resource stays in the shared static mMediaPlayer.
 */
package com.renlavex.magicschools.base.util;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;

import com.renlavex.magicschools.R;

public class MediaCommonFlightChess {

	/**
	 * Overwritten on each playPinyiPinTishi call, so it only refers to the most recent resource
	 * player, which may already be released by its listener.
	 */
	static MediaPlayer mMediaPlayer;

	/**
	 * All exceptions are swallowed without output. MediaPlayer.create returns null on failure;
	 * setLooping then throws NullPointerException, it is caught, and nothing plays.
	 */
	public static void PlayMusic(MediaPlayer mp) {
		try {
			mp.setLooping(false);
		} catch (Exception e1) {

		}

		try {
			mp.start();
			mp.setOnCompletionListener(new OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					if (mp != null) {
						mp.release();
					}
				}
			});
			mp.setOnErrorListener(new OnErrorListener() {

				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					if (mp != null) {
						mp.release();
					}

					return false;
				}
			});
		} catch (Exception e) {

		}

	}

	public static void playMusicOnly(String englishName) {
		// For example, englishName "apple" gives Constant.path_pinyipin + "apple.mp3".
		String path = Constant.path_pinyipin + englishName + ".mp3";
		final MediaPlayer player = new MediaPlayer();
		// If the file is missing or can't be prepared, the exception is swallowed and start is
		// still tried; a player that fails to start is released.
		try {
			player.reset();
			player.setDataSource(path);
			player.setLooping(false);
			player.prepare();
		} catch (Exception e1) {

		}
		try {
			player.start();
			player.setOnCompletionListener(new OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					if (mp != null) {
						mp.release();
					}
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
			player.release();
		}

	}

	public static void playPinyiPinTishi(Context context) {
		mMediaPlayer = MediaPlayer.create(context,
				R.raw.flightchess_peakfluency_audio);
		MediaCommonFlightChess.PlayMusic(mMediaPlayer);
	}

	public static void playPinyiPinTishi1(Context context) {
		mMediaPlayer = MediaPlayer.create(context,
				R.raw.flightchess_peakfluency_audio1);
		MediaCommonFlightChess.PlayMusic(mMediaPlayer);
	}

	/**
	 * The timesleep argument is in milliseconds. With timesleep 2000 and the preference true, the
	 * intro starts at 0 s, the prompt at about 17 s and the named file at about 18.5 s; with the
	 * preference false, these two start at about 2 s and 3.5 s. The sleeps are fixed and do not
	 * wait for a clip to finish.
	 */
	public static void playPinyipin(final int timesleep, final Context context,final String name) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (CommonSharePreferences.getFlyChessMagicTishi(context)) {
					
					MediaCommonFlightChess.playPinyiPinTishi1(context);
					try {
						Thread.sleep(15000);
					} catch (InterruptedException e) {
						// An interrupted sleep is printed and the sequence carries on at once.
						e.printStackTrace();
					}
					// Called only after the 15 second wait, so the preference changes only once
					// the intro has had time to play.
					CommonSharePreferences.setFlyChessMagicTishi(context);
				}
					
				try {
					Thread.sleep(timesleep);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				MediaCommonFlightChess.playPinyiPinTishi(context);
				try {
					Thread.sleep(1500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				MediaCommonFlightChess.playMusicOnly(name);
				
			}
		}).start();
	}
}
