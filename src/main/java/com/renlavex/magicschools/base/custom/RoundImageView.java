package com.renlavex.magicschools.base.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView drawn as a circle (avatars). Whatever the ImageView draws, from any source
 * (resource, or a bitmap or drawable set by the image loader), is cleared outside the largest
 * circle centred in the view.
 */
public class RoundImageView extends ImageView {

	private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path outside = new Path();

	public RoundImageView(Context context) {
		this(context, null);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// CLEAR erases the pixels under whatever this paint draws, so the path removes the picture
		// instead of painting a colour over it.
		maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		// Inverse fill covers everything outside the circle, so a single drawPath clears all four
		// corners.
		outside.setFillType(Path.FillType.INVERSE_WINDING);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		outside.reset();
		// The radius is half the shorter side. For example, a 200x120 view gets a circle of radius
		// 60 centred at (100, 60).
		outside.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The picture is drawn into its own layer so that clearing the corners leaves the views
		// behind visible.
		int saved = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
		super.onDraw(canvas);
		// This must come after super.onDraw; clearing first would let the picture be drawn back
		// over the corners.
		canvas.drawPath(outside, maskPaint);
		// Merging the layer down is what makes the cleared corners transparent on screen.
		canvas.restoreToCount(saved);
	}
}
