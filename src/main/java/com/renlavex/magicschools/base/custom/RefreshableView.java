/*
 * Turns a vertical layout into a pull-to-refresh list. The constructor adds the header first;
 * after the first changed layout, the header is pushed up by its own height and the next child is
 * taken as the ListView to watch. Each touch on the list passes through onTouch, which asks
 * setAbleToPull whether the list is at its top, moves the header's margin by half the finger
 * distance, and switches between pulling and releasing. updateHeaderView redraws only on a status
 * change, and finishRefreshing must follow each refresh so the status leaves 2.
 */
package com.renlavex.magicschools.base.custom;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renlavex.magicschools.R;

/**
 * Pull-to-refresh around the ListView it holds: pulling the list down at its top shows the header;
 * released far enough, the header stays "refreshing" and the listener is told (HeaderCloseTask, on
 * a background thread), otherwise it slides away (HeaderSlideTask). finishRefreshing hides it
 * again and records the time under "updated_at" + id.
 * Status: 0 pull to refresh, 1 release to refresh, 2 refreshing, 3 finished.
 */
public class RefreshableView extends LinearLayout implements View.OnTouchListener {

	View header;
	ViewGroup.MarginLayoutParams headerLayoutParams;
	/**
	 * Negative header height; a top margin of this value hides the header exactly above the
	 * layout.
	 */
	int hideHeaderHeight;
	/**
	 * Starts at 3, so the first pull differs from lastStatus and the header is redrawn.
	 */
	int currentStatus = 3;
	RefreshFinishListener finishListener;
	private int lastStatus = currentStatus;
	/**
	 * Key suffix for the stored update time; stays -1 until setOnRefreshListener gives one.
	 */
	private int id = -1;
	private ListView listView;
	private final ProgressBar progressBar;
	private final ImageView arrow;
	private final TextView description, updatedAt;
	private final SharedPreferences preferences;
	private final int touchSlop;
	private float yDown;
	private boolean loadOnce, ableToPull;

	public RefreshableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
		header = LayoutInflater.from(context).inflate(R.layout.refresh_header_forum, this, false);
		progressBar = (ProgressBar) header.findViewById(R.id.progress_bar);
		arrow = (ImageView) header.findViewById(R.id.arrow);
		description = (TextView) header.findViewById(R.id.description);
		updatedAt = (TextView) header.findViewById(R.id.updated_at);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		setOrientation(VERTICAL);
		addView(header, 0);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (changed && !loadOnce) {
			// Done once, because the header's height is known only after a layout.
			hideHeaderHeight = -header.getHeight();
			headerLayoutParams = (ViewGroup.MarginLayoutParams) header.getLayoutParams();
			headerLayoutParams.topMargin = hideHeaderHeight;
			header.setLayoutParams(headerLayoutParams);
			// Child 0 is the header added in the constructor, so the ListView must be the first
			// child declared for this layout.
			listView = (ListView) getChildAt(1);
			listView.setOnTouchListener(this);
			loadOnce = true;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		setAbleToPull(event);
		if (!ableToPull)
			return false;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			yDown = event.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			int distance = (int) (event.getRawY() - yDown);
			// Moves upward while the header is already hidden, and moves shorter than the touch
			// slop, are left to the list so taps and scrolls still work.
			if ((distance <= 0 && headerLayoutParams.topMargin <= hideHeaderHeight) || distance < touchSlop)
				return false;
			if (currentStatus != 2) {
				// The status comes from the margin before this move: with a 120 px header, a 300
				// px pull sets 150 - 120 = 30, so the next move reads release-to-refresh.
				currentStatus = headerLayoutParams.topMargin > 0 ? 1 : 0;
				headerLayoutParams.topMargin = distance / 2 + hideHeaderHeight;
				header.setLayoutParams(headerLayoutParams);
			}
			break;
		// Up, cancel and any other action end the pull.
		default:
			if (currentStatus == 1)
				new HeaderCloseTask(this).execute();
			else if (currentStatus == 0)
				new HeaderSlideTask(this).execute();
			break;
		}
		// Consuming the event while pulling keeps the list from scrolling or showing a pressed
		// row.
		if (currentStatus == 0 || currentStatus == 1) {
			updateHeaderView();
			listView.setPressed(false);
			listView.setFocusable(false);
			listView.setFocusableInTouchMode(false);
			lastStatus = currentStatus;
			return true;
		}
		return false;
	}

	/** The listener hears of a refresh (off the main thread); id keys the last-update time. */
	public void setOnRefreshListener(RefreshFinishListener listener, int id) {
		finishListener = listener;
		this.id = id;
	}

	/** Ends a refresh: records the time and slides the header away. */
	public void finishRefreshing() {
		// Leaving status 2 lets a new pull move the header again.
		currentStatus = 3;
		preferences.edit().putLong("updated_at" + id, System.currentTimeMillis()).commit();
		new HeaderSlideTask(this).execute();
	}

	/** Pulling is possible only while the list shows its first row at the top. */
	private void setAbleToPull(MotionEvent event) {
		View first = listView.getChildAt(0);
		// An empty list counts as being at its top. yDown is reset when pulling first becomes
		// possible, so the distance counts from there rather than from an earlier down.
		if (first == null || (listView.getFirstVisiblePosition() == 0 && first.getTop() == 0)) {
			if (!ableToPull)
				yDown = event.getRawY();
			ableToPull = true;
		} else {
			if (headerLayoutParams.topMargin != hideHeaderHeight) {
				headerLayoutParams.topMargin = hideHeaderHeight;
				header.setLayoutParams(headerLayoutParams);
			}
			ableToPull = false;
		}
	}

	void updateHeaderView() {
		// Avoids redrawing on every move event while the status stays the same.
		if (lastStatus == currentStatus)
			return;
		int text = currentStatus == 0 ? R.string.pull_to_refresh
				: currentStatus == 1 ? R.string.release_to_refresh : R.string.refreshing;
		description.setText(text);
		arrow.setVisibility(currentStatus == 2 ? View.GONE : View.VISIBLE);
		arrow.setRotation(currentStatus == 1 ? 180 : 0);
		progressBar.setVisibility(currentStatus == 2 ? View.VISIBLE : View.GONE);
		// With no stored time, -1 is read and the not-updated text is shown.
		long last = preferences.getLong("updated_at" + id, -1);
		updatedAt.setText(last < 0 ? getResources().getString(R.string.not_updated_yet)
				: getResources().getString(R.string.updated_at, DateUtils.getRelativeTimeSpanString(last)));
	}

	void sleep(int time) {
		try {
			// An interrupt is only printed, and the wait ends early.
			Thread.sleep(time);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
