package com.renlavex.magicschools.base.util;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.TranslateAnimation;

/**
 * Frame animations built from the downloaded game pictures, and the projectile/coin flights.
 */
public class CommonAnimation {

	/** Time each frame is shown, in ms. */
	private static final int FRAME_MS = 100;

	/** Loops the pictures dir + names[from..to] + ".png"; missing pictures are left out. */
	public static AnimationDrawable setData(String dir, String[] names, int from, int to) {
		return setDataTimed(dir, names, from, to, FRAME_MS, FRAME_MS);
	}

	/** As setData, showing the first frame firstMs and each later frame frameMs. */
	public static AnimationDrawable setDataTimed(String dir, String[] names, int from, int to,
			int firstMs, int frameMs) {
		AnimationDrawable animation = new AnimationDrawable();
		// from and to are both inclusive and must be valid indexes of names. For example, 0..5
		// gives up to six frames.
		for (int i = from; i <= to; i++) {
			Drawable frame = CommonBitmap.drawableChange(dir, names[i]);
			if (frame != null)
				animation.addFrame(frame, i == from ? firstMs : frameMs);
		}
		// An animation with no frame must not loop: it would reschedule itself without pause.
		animation.setOneShot(animation.getNumberOfFrames() == 0);
		return animation;
	}

	/** As setData, played once (the smoke of a beaten monster). */
	public static AnimationDrawable setDataOneOnly(String dir, String[] names, int from, int to) {
		AnimationDrawable animation = setData(dir, names, from, to);
		// This overrides the loop choice made in setDataTimed, so even an animation with frames
		// plays once.
		animation.setOneShot(true);
		return animation;
	}

	/** Moves view by design pixels times scale in ms, and leaves it where it ends. */
	public static void translateAnimation(View view, int ms, int fromX, int toX, int fromY,
			int toY, float scale) {
		// The values are offsets from the view's laid-out position. For example, fromX 100 at
		// scale 1.5 starts 150 px to its right.
		TranslateAnimation move = new TranslateAnimation(fromX * scale, toX * scale,
				fromY * scale, toY * scale);
		move.setDuration(ms);
		// Fill-after keeps only the drawn position. The view's layout and touch area stay where
		// they were.
		move.setFillAfter(true);
		view.startAnimation(move);
	}
}
