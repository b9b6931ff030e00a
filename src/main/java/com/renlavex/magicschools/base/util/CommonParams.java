/*
 * Builds RelativeLayout parameters for a view sized by scaling a base width and height, vertically
 * centred with a right margin. One variant pins the view to the parent's right edge, the other
 * places it left of the view with id t_s_course_rl.
 */
package com.renlavex.magicschools.base.util;

import android.widget.RelativeLayout;

import com.renlavex.magicschools.R;

public class CommonParams {
	
	/**
	 * Size is the given width and height scaled by scaleX and scaleY and truncated, e.g. 200 * 0.5 gives
	 * 100.
	 */
	public static RelativeLayout.LayoutParams setRightParams(int width, int height, float scaleX,
			float scaleY, int rightMargin) {
		int defaultWidth = Float.valueOf(width * scaleX).intValue();
		int defaultHeight = Float.valueOf(height * scaleY).intValue();
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				defaultWidth, defaultHeight);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		params.rightMargin = rightMargin;
		return params;
	}
	
	/**
	 * Sized like setRightParams; LEFT_OF only takes effect when t_s_course_rl is a sibling in the
	 * same RelativeLayout.
	 */
	public static RelativeLayout.LayoutParams setLeftOfCourseParams(int width, int height, float scaleX,
			float scaleY, int rightMargin) {
		int defaultWidth = Float.valueOf(width * scaleX).intValue();
		int defaultHeight = Float.valueOf(height * scaleY).intValue();
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				defaultWidth, defaultHeight);
		params.addRule(RelativeLayout.LEFT_OF, R.id.t_s_course_rl);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		params.rightMargin = rightMargin;
		return params;
	}
}
