package com.quavivex.hmc.widgets.listview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * ListView whose rows are reordered by dragging. A {@link DragSortController} set as the touch
 * listener starts a drag from a row's handle: the row is then hidden and the float view from the
 * {@link FloatViewManager} follows the finger, and on release {@link DropListener#drop} gets the
 * row's old position and the position under the float view. Near the top or bottom edge the list
 * scrolls at the speed of the {@link DragScrollProfile}. A drop listener that is also a
 * {@link TransferListener} hears the end of every gesture the controller follows.
 */
public class DragSortListView extends ListView {

	public interface DropListener {
		void drop(int from, int to);
	}

	/**
	 * Called when a touch on the list ends, after any drop: to is 1 when the finger started on a
	 * row's drag handle and swiped to the left, otherwise 0.
	 */
	public interface TransferListener {
		void transfer(int to);
	}

	/**
	 * Scroll speed in pixels per millisecond while dragging near an edge; w (0 to 1) is how deep
	 * the finger is in the edge zone, t the milliseconds since the last scroll step.
	 */
	public interface DragScrollProfile {
		float getSpeed(float w, long t);
	}

	/** Makes, moves and disposes of the view that floats under the finger during a drag. */
	public interface FloatViewManager {
		View onCreateFloatView(int position);

		/** floatPoint is the float view's top left; it may be changed to hold the view back. */
		void onDragFloatView(View floatView, Point floatPoint, Point touchPoint);

		void onDestroyFloatView(View floatView);
	}

	private DropListener mDropListener;
	private TransferListener mTransferListener;
	private DragScrollProfile mScrollProfile;
	private FloatViewManager mFloatViewManager;

	private View mFloatView;
	private int mSrcPos, mFloatPos, mOffsetY;
	private final Point mFloatPoint = new Point();
	private final Point mTouchPoint = new Point();
	private boolean mScrolling;
	private long mLastScrollTime;

	public DragSortListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDropListener(DropListener l) {
		mDropListener = l;
		mTransferListener = l instanceof TransferListener ? (TransferListener) l : null;
	}

	public void setDragScrollProfile(DragScrollProfile profile) {
		mScrollProfile = profile;
	}

	public void setFloatViewManager(FloatViewManager manager) {
		mFloatViewManager = manager;
	}

	/** Lifts the row at position; touchY is where the finger went down. */
	boolean startDrag(int position, int touchY) {
		View row = getChildAt(position - getFirstVisiblePosition());
		if (mFloatViewManager == null || row == null) {
			return false;
		}
		View v = mFloatViewManager.onCreateFloatView(position);
		if (v == null) {
			return false;
		}
		if (v.getLayoutParams() == null) {
			v.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		mFloatView = v;
		mSrcPos = mFloatPos = position;
		mOffsetY = touchY - row.getTop();
		measureFloatView();
		return true;
	}

	void dragTo(int x, int y) {
		mTouchPoint.set(x, y);
		mFloatPoint.set(getPaddingLeft(), y - mOffsetY);
		mFloatViewManager.onDragFloatView(mFloatView, mFloatPoint, mTouchPoint);
		measureFloatView();
		updateFloatPosition();
		if (!mScrolling && edgeWeight() != 0) {
			mScrolling = true;
			mLastScrollTime = SystemClock.uptimeMillis();
			postDelayed(mScroll, 16);
		}
		invalidate();
	}

	/** Ends the drag, telling the drop listener when drop is true. */
	void stopDrag(boolean drop) {
		removeCallbacks(mScroll);
		mScrolling = false;
		View v = mFloatView;
		mFloatView = null;
		mFloatViewManager.onDestroyFloatView(v);
		if (drop && mDropListener != null) {
			mDropListener.drop(mSrcPos, mFloatPos);
		}
		invalidate();
	}

	void transfer(int to) {
		if (mTransferListener != null) {
			mTransferListener.transfer(to);
		}
	}

	private void measureFloatView() {
		ViewGroup.LayoutParams lp = mFloatView.getLayoutParams();
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int heightSpec = lp.height > 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		mFloatView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
		mFloatView.layout(0, 0, mFloatView.getMeasuredWidth(), mFloatView.getMeasuredHeight());
	}

	/** The drop position is the row under the middle of the float view. */
	private void updateFloatPosition() {
		int y = mFloatPoint.y + mFloatView.getHeight() / 2;
		int n = getChildCount();
		int first = getFirstVisiblePosition();
		mFloatPos = first + n - 1;
		for (int i = 0; i < n; i++) {
			if (y < getChildAt(i).getBottom()) {
				mFloatPos = first + i;
				break;
			}
		}
	}

	/** Negative in the top quarter, positive in the bottom quarter, 0 between. */
	private float edgeWeight() {
		int zone = getHeight() / 4;
		int y = mTouchPoint.y;
		if (zone == 0 || mScrollProfile == null) {
			return 0;
		}
		if (y < zone) {
			return -Math.min(1f, (zone - y) / (float) zone);
		}
		if (y > getHeight() - zone) {
			return Math.min(1f, (y - getHeight() + zone) / (float) zone);
		}
		return 0;
	}

	private final Runnable mScroll = new Runnable() {
		@Override
		public void run() {
			float w = edgeWeight();
			if (mFloatView == null || w == 0) {
				mScrolling = false;
				return;
			}
			long now = SystemClock.uptimeMillis();
			long t = now - mLastScrollTime;
			mLastScrollTime = now;
			int dy = Math.max(1, (int) (mScrollProfile.getSpeed(Math.abs(w), t) * t));
			smoothScrollBy(w < 0 ? -dy : dy, 0);
			updateFloatPosition();
			invalidate();
			postDelayed(this, 16);
		}
	};

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		if (mFloatView != null && getFirstVisiblePosition() + indexOfChild(child) == mSrcPos) {
			return false;
		}
		return super.drawChild(canvas, child, drawingTime);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mFloatView != null) {
			canvas.save();
			canvas.translate(mFloatPoint.x, mFloatPoint.y);
			mFloatView.draw(canvas);
			canvas.restore();
		}
	}
}
