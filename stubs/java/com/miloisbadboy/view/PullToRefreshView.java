/*
 * Stand-in written for this project in place of the outside com.miloisbadboy PullToRefreshView
 * library, which no registry serves. It is not that library: own code, only what the app calls.
 */
package com.miloisbadboy.view;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Vertical LinearLayout around one list, grid or scroll view. Pulling it down while it is at its
 * top shows the header and, released far enough, calls the header listener; pulling it up at its
 * bottom does the same with the footer. The header or footer stays in view until the matching
 * onXxxRefreshComplete. onFooterRefreshComplete(0) also hides the footer's "load more" bar, the
 * screen's word that nothing more is to load, and (1) shows it again; the no-argument form leaves the
 * bar as it is. A pull up at the bottom calls the footer listener whether the bar shows or not: the
 * screens load their next page from their own offset.
 */
public class PullToRefreshView extends LinearLayout {

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}

	private static final int NONE = 0, DOWN = 1, UP = 2;

	private final TextView mHeader, mFooter;
	private final int mBarHeight, mTouchSlop;
	private OnHeaderRefreshListener mHeaderListener;
	private OnFooterRefreshListener mFooterListener;
	private boolean mRefreshing;
	private int mPull = NONE;
	private float mDownY;

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mBarHeight = (int) (50 * getResources().getDisplayMetrics().density);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeader = bar(context, "下拉刷新");
		mFooter = bar(context, "上拉加载更多");
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, mBarHeight);
		lp.topMargin = -mBarHeight;
		addView(mHeader, lp);
		addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, mBarHeight));
	}

	private static TextView bar(Context context, String text) {
		TextView v = new TextView(context);
		v.setGravity(Gravity.CENTER);
		v.setText(text);
		return v;
	}

	/** Children from the layout go between the header and the footer. */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		if (child != mHeader && child != mFooter && index < 0) {
			index = getChildCount() - 1;
		}
		super.addView(child, index, params);
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener l) {
		mHeaderListener = l;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener l) {
		mFooterListener = l;
	}

	public void onHeaderRefreshComplete() {
		reset();
	}

	public void onFooterRefreshComplete() {
		reset();
	}

	/** 0: nothing more to load, the footer's bar hides; 1: it shows. */
	public void onFooterRefreshComplete(int size) {
		mFooter.setVisibility(size != 0 ? VISIBLE : GONE);
		reset();
	}

	private void reset() {
		mRefreshing = false;
		mHeader.setText("下拉刷新");
		mFooter.setText("上拉加载更多");
		setOffset(0);
	}

	/** Moves the children by dy: positive shows the header, negative the footer. */
	private void setOffset(int dy) {
		LayoutParams lp = (LayoutParams) mHeader.getLayoutParams();
		lp.topMargin = dy - mBarHeight;
		mHeader.setLayoutParams(lp);
	}

	private View content() {
		return getChildCount() > 2 ? getChildAt(1) : null;
	}

	/** The pull a move by dy starts, if any. */
	private int pullFor(float dy) {
		View c = content();
		if (mRefreshing || c == null) {
			return NONE;
		}
		if (dy > mTouchSlop && mHeaderListener != null && !ViewCompat.canScrollVertically(c, -1)) {
			return DOWN;
		}
		if (dy < -mTouchSlop && mFooterListener != null && !ViewCompat.canScrollVertically(c, 1)) {
			return UP;
		}
		return NONE;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownY = ev.getY();
			mPull = NONE;
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
			mPull = pullFor(ev.getY() - mDownY);
		}
		return mPull != NONE;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// a pull moves the bars by half the finger's travel
		int d = (int) (ev.getY() - mDownY) / 2;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mPull = NONE;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (mPull == NONE) {
				mPull = pullFor(ev.getY() - mDownY);
			}
			if (mPull == DOWN) {
				setOffset(Math.max(0, d));
				mHeader.setText(d >= mBarHeight ? "松开刷新" : "下拉刷新");
			} else if (mPull == UP) {
				setOffset(Math.min(0, d));
				mFooter.setText(-d >= mBarHeight ? "松开加载" : "上拉加载更多");
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			boolean release = ev.getActionMasked() == MotionEvent.ACTION_UP;
			if (mPull == DOWN && release && d >= mBarHeight) {
				mRefreshing = true;
				setOffset(mBarHeight);
				mHeader.setText("正在刷新...");
				mHeaderListener.onHeaderRefresh(this);
			} else if (mPull == UP && release && -d >= mBarHeight) {
				mRefreshing = true;
				setOffset(-mBarHeight);
				mFooter.setText("正在加载...");
				mFooterListener.onFooterRefresh(this);
			} else if (!mRefreshing) {
				setOffset(0);
			}
			mPull = NONE;
			return true;
		}
		return true;
	}
}
