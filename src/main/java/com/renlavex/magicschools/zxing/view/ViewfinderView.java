/*
 * Draws from CameraManager's single instance and schedules its own redraw every 100 ms. Nothing is
 * drawn before init, or while getFramingRect returns null because no camera is open.
 */
package com.renlavex.magicschools.zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.renlavex.magicschools.zxing.camera.CameraManager;

/** Darkens the preview around the viewfinder box and draws the box with a moving scan line. */
public final class ViewfinderView extends View {
	private static final long ANIMATION_DELAY = 100L;
	private final Paint paint = new Paint();
	private int laserY = -1;

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onDraw(Canvas canvas) {
		CameraManager cameraManager = CameraManager.get();
		Rect frame = cameraManager == null ? null : cameraManager.getFramingRect();
		if (frame == null)
			return;
		int width = getWidth();
		int height = getHeight();
		paint.setColor(0x60000000);
		// Four bands cover everything outside the box (above, left, right, below) and leave the
		// box itself clear.
		canvas.drawRect(0, 0, width, frame.top, paint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
		canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
		canvas.drawRect(0, frame.bottom, width, height, paint);
		paint.setColor(Color.WHITE);
		// A 2-pixel white border is drawn on the inside edges of the box.
		canvas.drawRect(frame.left, frame.top, frame.right, frame.top + 2, paint);
		canvas.drawRect(frame.left, frame.bottom - 2, frame.right, frame.bottom, paint);
		canvas.drawRect(frame.left, frame.top, frame.left + 2, frame.bottom, paint);
		canvas.drawRect(frame.right - 2, frame.top, frame.right, frame.bottom, paint);
		// With a top of 400 and a bottom of 800, the line steps 400, 410, … 800, then goes back to
		// 400. The starting −1 lies above the top, so the first frame draws at the top.
		laserY = laserY < frame.top || laserY > frame.bottom - 10 ? frame.top : laserY + 10;
		paint.setColor(Color.GREEN);
		canvas.drawRect(frame.left + 4, laserY, frame.right - 4, laserY + 3, paint);
		// Only the box area is invalidated, so each tick redraws the moving line and not the whole
		// view.
		postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
	}

	public void drawViewfinder() {
		invalidate();
	}
}
