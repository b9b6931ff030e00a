/*
 * Builds in code a translucent panel with a title over a scrolling column that addGroup fills with
 * MenuGroup views. show adds the panel, hidden, to parent at two thirds of the screen width. From
 * then on the host passes touches to processEvent, whose GestureDetector opens or closes the panel
 * on a double tap and closes it on a single tap while open. Opening hides the extraViews and
 * closing shows them again.
 */
package com.renlavex.magicschools.VideoPlayback.ui.SampleAppMenu;

import android.app.Activity;
import android.graphics.Color;
import android.opengl.GLSurfaceView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The AR screen's settings menu: a panel at the left of the screen, opened and closed by a double
 * tap (processEvent), closed by a tap beside it or by choosing an entry.
 */
public class AppMenu {
	private final MenuCallback callback;
	private final Activity activity;
	private final RelativeLayout parent;
	private final ArrayList<View> extraViews;
	private final LinearLayout layer;
	private final LinearLayout groups;
	private final GestureDetector detector;
	private boolean attached = false;

	public AppMenu(MenuCallback callback, Activity activity, String title, GLSurfaceView movableView,
			RelativeLayout parent, ArrayList<View> extraViews) {
		this.callback = callback;
		this.activity = activity;
		this.parent = parent;
		this.extraViews = extraViews;
		layer = new LinearLayout(activity);
		layer.setOrientation(LinearLayout.VERTICAL);
		layer.setBackgroundColor(0xE0202020);
		// A clickable panel consumes taps on itself, so they do not reach the views beneath it.
		layer.setClickable(true);
		layer.addView(label(title, 22));
		ScrollView scroll = new ScrollView(activity);
		groups = new LinearLayout(activity);
		groups.setOrientation(LinearLayout.VERTICAL);
		scroll.addView(groups);
		layer.addView(scroll);
		detector = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				if (isShowing())
					hide();
				else
					open();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// A single tap while closed returns false and is left unconsumed.
				if (!isShowing())
					return false;
				hide();
				return true;
			}
		});
	}

	public MenuGroup addGroup(String title, boolean hasTitle) {
		MenuGroup group = new MenuGroup(this, callback, activity, title, hasTitle);
		groups.addView(group.view);
		return group;
	}

	/** Puts the menu (closed) on the screen. */
	public void show() {
		// Later calls do nothing, so the panel is added to parent once.
		if (attached)
			return;
		// Example: a 1080-pixel-wide display gives a 720-pixel panel.
		int width = activity.getResources().getDisplayMetrics().widthPixels * 2 / 3;
		parent.addView(layer, new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.MATCH_PARENT));
		layer.setVisibility(View.GONE);
		attached = true;
	}

	/** True when the touch was the menu's (a double tap, or a tap while it is open). */
	public boolean processEvent(MotionEvent event) {
		// Before show, every touch is ignored and false is returned.
		return attached && detector.onTouchEvent(event);
	}

	public boolean isShowing() {
		return layer.getVisibility() == View.VISIBLE;
	}

	void open() {
		layer.setVisibility(View.VISIBLE);
		// bringToFront puts the panel above any sibling added to parent after it.
		layer.bringToFront();
		setExtraViews(View.GONE);
	}

	void hide() {
		layer.setVisibility(View.GONE);
		setExtraViews(View.VISIBLE);
	}

	private void setExtraViews(int visibility) {
		if (extraViews != null)
			for (View view : extraViews)
				view.setVisibility(visibility);
	}

	/**
	 * Shared with MenuGroup: text sizes are 22 for the menu title, 14 for group titles and 18 for
	 * items.
	 */
	TextView label(String text, int size) {
		TextView view = new TextView(activity);
		view.setText(text);
		view.setTextSize(size);
		view.setTextColor(Color.WHITE);
		view.setPadding(24, 18, 24, 18);
		return view;
	}
}
