package com.renlavex.magicschools.base.custom;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A red round number badge over the top-right corner of a target view. The target is wrapped in a
 * FrameLayout that takes its place (same index and layout params) in its parent; a later badge on
 * the same target reuses that frame and drops the old badge.
 */
public class BadgeView extends TextView {

	public BadgeView(Context context, View target) {
		super(context);
		float density = context.getResources().getDisplayMetrics().density;
		// Sizes are in dp. At density 2, the padding is 10 px and the height 40 px.
		int pad = (int) (5 * density);
		setPadding(pad, 0, pad, 0);
		setMinWidth((int) (20 * density));
		setHeight((int) (20 * density));
		setGravity(Gravity.CENTER);
		setTextColor(Color.WHITE);
		setTextSize(12);
		setTypeface(Typeface.DEFAULT_BOLD);
		GradientDrawable background = new GradientDrawable();
		background.setColor(Color.RED);
		// The radius is half the 20 dp height, so a one-digit badge is a circle and longer ones
		// are a pill.
		background.setCornerRadius(10 * density);
		setBackgroundDrawable(background);
		// Stays hidden until show is called.
		setVisibility(View.GONE);

		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
				Gravity.TOP | Gravity.RIGHT);
		// The target must already have a parent; otherwise getParent is null and the cast-and-use
		// throws.
		ViewGroup parent = (ViewGroup) target.getParent();
		// The parent is a frame from an earlier badge. Drop its old badge and reuse the frame, so
		// frames never nest.
		if (parent.getTag() == BadgeView.class) {
			for (int i = parent.getChildCount() - 1; i >= 0; i--) {
				if (parent.getChildAt(i) instanceof BadgeView)
					parent.removeViewAt(i);
			}
			parent.addView(this, lp);
		} else {
			FrameLayout frame = new FrameLayout(context);
			frame.setTag(BadgeView.class);
			// The frame takes the target's index and layout params, so the surrounding layout does
			// not shift.
			int index = parent.indexOfChild(target);
			ViewGroup.LayoutParams targetParams = target.getLayoutParams();
			parent.removeView(target);
			parent.addView(frame, index, targetParams);
			// The target fills the frame; a 0 (weighted) size becomes match_parent.
			frame.addView(target, new FrameLayout.LayoutParams(
					targetParams.width == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : targetParams.width,
					targetParams.height == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : targetParams.height));
			frame.addView(this, lp);
		}
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	public void hide(boolean animate) {
		if (animate) {
			AlphaAnimation fade = new AlphaAnimation(1f, 0f);
			fade.setDuration(200);
			startAnimation(fade);
		}
		setVisibility(View.GONE);
	}
}
