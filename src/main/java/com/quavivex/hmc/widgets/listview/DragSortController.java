package com.quavivex.hmc.widgets.listview;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;

/**
 * Touch listener of a {@link DragSortListView}: a finger that goes down on a row's drag handle
 * and then moves up or down drags that row; one that swipes sideways, or just taps, ends in
 * {@link DragSortListView.TransferListener#transfer}. Subclasses make the float view.
 */
public abstract class DragSortController implements View.OnTouchListener,
		DragSortListView.FloatViewManager {

	private final DragSortListView mDslv;
	private final int mHandleId;
	private final int mTouchSlop;
	private int mHitPos = -1;
	private int mDownX, mDownY;
	private boolean mDragging;

	/**
	 * The screens pass 0 for dragInitMode and removeMode, the only ones here: the drag starts when
	 * the finger moves up or down from the handle, and rows are not removed by gesture.
	 */
	public DragSortController(DragSortListView dslv, int dragHandleId, int dragInitMode, int removeMode) {
		mDslv = dslv;
		mHandleId = dragHandleId;
		mTouchSlop = ViewConfiguration.get(dslv.getContext()).getScaledTouchSlop();
	}

	/** Removing rows by gesture is not offered; the screens turn it off. */
	public void setRemoveEnabled(boolean enabled) {
	}

	/** The list position of the row to drag for a touch-down, or -1 for none. */
	public int startDragPosition(MotionEvent ev) {
		return dragHandleHitPosition(ev);
	}

	/** The list position of the row whose drag handle is under the event, or -1. */
	public int dragHandleHitPosition(MotionEvent ev) {
		int x = (int) ev.getX();
		int y = (int) ev.getY();
		int pos = mDslv.pointToPosition(x, y);
		if (pos == AdapterView.INVALID_POSITION) {
			return -1;
		}
		View handle = mDslv.getChildAt(pos - mDslv.getFirstVisiblePosition()).findViewById(mHandleId);
		if (handle == null || !handle.isShown()) {
			return -1;
		}
		Rect r = new Rect(0, 0, handle.getWidth(), handle.getHeight());
		mDslv.offsetDescendantRectToMyCoords(handle, r);
		return r.contains(x, y) ? pos : -1;
	}

	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		int x = (int) ev.getX();
		int y = (int) ev.getY();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = x;
			mDownY = y;
			mHitPos = startDragPosition(ev);
			return false;
		case MotionEvent.ACTION_MOVE:
			int dy = Math.abs(y - mDownY);
			if (!mDragging && mHitPos != -1 && dy > mTouchSlop && dy > Math.abs(x - mDownX)
					&& mDslv.startDrag(mHitPos, mDownY)) {
				mDragging = true;
				// the list stops its own press and scroll handling of this touch
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				mDslv.onTouchEvent(cancel);
				cancel.recycle();
				if (mDslv.getParent() != null) {
					mDslv.getParent().requestDisallowInterceptTouchEvent(true);
				}
			}
			if (mDragging) {
				mDslv.dragTo(x, y);
			}
			return mDragging;
		case MotionEvent.ACTION_UP:
			if (mDragging) {
				mDragging = false;
				mDslv.stopDrag(true);
				mDslv.transfer(0);
				return true;
			}
			int dx = mDownX - x;
			mDslv.transfer(mHitPos != -1 && dx > mTouchSlop && dx > Math.abs(y - mDownY) ? 1 : 0);
			return false;
		case MotionEvent.ACTION_CANCEL:
			if (mDragging) {
				mDragging = false;
				mDslv.stopDrag(false);
			}
			return false;
		}
		return false;
	}
}
