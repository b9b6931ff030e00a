package com.renlavex.magicschools.base.custom;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.LinkedList;
import java.util.Queue;

/**
 * A list that lays its adapter's items out in one row and scrolls sideways by drag and fling. Only
 * the visible items are attached; items scrolled out are handed back to the adapter as convertView.
 * A tap on an item goes to the OnItemClickListener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	/** The current horizontal scroll offset in pixels (0 = first item at the left edge). */
	public int currentOffset;
	/**
	 * The offset that drags and flings aim for. onLayout clamps it to 0..maxOffset and moves the
	 * children by the difference.
	 */
	private int nextOffset;
	/** Unknown (MAX_VALUE) until the last item has been laid out. */
	private int maxOffset = Integer.MAX_VALUE;
	/** Left edge of the first attached child, relative to this view. */
	private int displayOffset;
	/** Adapter positions just outside the attached children on each side. */
	private int leftIndex = -1;
	private int rightIndex = 0;
	private boolean dataChanged;

	private ListAdapter adapter;
	private final Queue<View> recycled = new LinkedList<View>();
	private final Scroller scroller;
	private final GestureDetector gestureDetector;

	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			// Changed data is rebuilt at the next layout, keeping the scroll. Invalidated data
			// starts over at offset 0.
			dataChanged = true;
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			reset();
			requestLayout();
		}
	};

	private final Runnable layoutAgain = new Runnable() {
		@Override
		public void run() {
			requestLayout();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				scroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceX is positive when the finger moves left, which scrolls toward later
				// items.
				nextOffset += (int) distanceX;
				requestLayout();
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// Velocity is negated because a leftward fling (negative velocityX) scrolls
				// forward. If maxOffset is still MAX_VALUE, onLayout does the clamping later.
				scroller.fling(nextOffset, 0, (int) -velocityX, 0, 0, maxOffset, 0, 0);
				requestLayout();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				Rect rect = new Rect();
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					child.getHitRect(rect);
					if (rect.contains((int) e.getX(), (int) e.getY())) {
						// Child i is adapter position leftIndex + 1 + i. For example, with
						// leftIndex 4 the third child (i = 2) is position 7.
						int position = leftIndex + 1 + i;
						performItemClick(child, position, adapter.getItemId(position));
						return true;
					}
				}
				return false;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Stop listening to the old adapter so its changes no longer reset this list.
		if (this.adapter != null)
			this.adapter.unregisterDataSetObserver(observer);
		this.adapter = adapter;
		if (adapter != null)
			adapter.registerDataSetObserver(observer);
		reset();
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
		// No selection in this list.
	}

	private void reset() {
		leftIndex = -1;
		rightIndex = 0;
		displayOffset = 0;
		currentOffset = 0;
		nextOffset = 0;
		maxOffset = Integer.MAX_VALUE;
		scroller.forceFinished(true);
		// Views kept for reuse came from the old data, so they are discarded.
		recycled.clear();
		removeAllViewsInLayout();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (adapter == null)
			return;
		if (dataChanged) {
			// Rebuilt from the first item, then scrolled back to where it was; the items before
			// the offset are dropped by the next pass.
			int offset = currentOffset;
			reset();
			nextOffset = offset;
			dataChanged = false;
			post(layoutAgain);
		}
		// A running fling drives the offset. computeScrollOffset returns false once the fling has
		// stopped.
		if (scroller.computeScrollOffset())
			nextOffset = scroller.getCurrX();
		// Clamping at either end also stops the fling, so it does not keep posting passes.
		if (nextOffset >= maxOffset) {
			nextOffset = maxOffset;
			scroller.forceFinished(true);
		}
		if (nextOffset <= 0) {
			nextOffset = 0;
			scroller.forceFinished(true);
		}
		// How far the children move. Scrolling forward (a larger nextOffset) gives a negative dx,
		// which shifts them left.
		int dx = currentOffset - nextOffset;
		// Order matters: first remove the children that will be off-screen, then fill the gaps,
		// then lay everything out shifted by dx.
		removeHiddenChildren(dx);
		fill(dx);
		positionChildren(dx);
		currentOffset = nextOffset;
		// While the fling runs, another pass is posted for the next frame.
		if (!scroller.isFinished())
			post(layoutAgain);
	}

	private void removeHiddenChildren(int dx) {
		View child = getChildAt(0);
		// A child whose right edge is at or left of 0 after the shift leaves. displayOffset moves
		// past it so the rest keep their place.
		while (child != null && child.getRight() + dx <= 0) {
			displayOffset += child.getMeasuredWidth();
			recycled.offer(child);
			removeViewInLayout(child);
			leftIndex++;
			child = getChildAt(0);
		}
		child = getChildAt(getChildCount() - 1);
		// The same on the right: a child starting at or past the right edge leaves, and rightIndex
		// steps back.
		while (child != null && child.getLeft() + dx >= getWidth()) {
			recycled.offer(child);
			removeViewInLayout(child);
			rightIndex--;
			child = getChildAt(getChildCount() - 1);
		}
	}

	private void fill(int dx) {
		int count = adapter.getCount();
		// The right edge of the last child before the shift, or 0 when there are no children.
		int edge = getChildCount() > 0 ? getChildAt(getChildCount() - 1).getRight() : 0;
		while (edge + dx < getWidth() && rightIndex < count) {
			View child = addAndMeasure(rightIndex, -1);
			edge += child.getMeasuredWidth();
			// Once the last item is placed, maxOffset is the scroll at which its right edge meets
			// this view's. For example, items totalling 1500 px in a 1080 px view give 420; 0 when
			// everything fits.
			if (rightIndex == count - 1)
				maxOffset = Math.max(0, currentOffset + edge - getWidth());
			rightIndex++;
		}
		edge = getChildCount() > 0 ? getChildAt(0).getLeft() : 0;
		// Index 0 inserts each item before the existing ones, and displayOffset moves left by its
		// width.
		while (edge + dx > 0 && leftIndex >= 0) {
			View child = addAndMeasure(leftIndex, 0);
			edge -= child.getMeasuredWidth();
			displayOffset -= child.getMeasuredWidth();
			leftIndex--;
		}
	}

	private View addAndMeasure(int position, int index) {
		// A recycled view from any position is offered, so all items must share one view type.
		View child = adapter.getView(position, recycled.poll(), this);
		LayoutParams params = child.getLayoutParams();
		if (params == null)
			params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		addViewInLayout(child, index, params, true);
		child.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY), 0, params.width),
				getChildMeasureSpec(MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY), 0, params.height));
		return child;
	}

	private void positionChildren(int dx) {
		// displayOffset is the first child's left edge. From there the children sit side by side
		// with no gaps.
		displayOffset += dx;
		int left = displayOffset;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int width = child.getMeasuredWidth();
			child.layout(left, 0, left + width, child.getMeasuredHeight());
			left += width;
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean handled = super.dispatchTouchEvent(ev);
		// The detector sees every event, even one a child handled, so drags over clickable items
		// still scroll.
		return gestureDetector.onTouchEvent(ev) || handled;
	}

	/** Lets an enclosing ViewPager leave sideways drags to this list while it can still scroll. */
	@Override
	public boolean canScrollHorizontally(int direction) {
		// maxOffset stays MAX_VALUE until the last item is laid out, so forward scrolling counts
		// as possible until then.
		return direction < 0 ? currentOffset > 0 : currentOffset < maxOffset;
	}
}
