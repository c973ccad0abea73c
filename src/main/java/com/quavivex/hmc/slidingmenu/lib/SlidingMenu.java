package com.quavivex.hmc.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Holds a content view with a menu beside it on the left (LEFT) or on the right (RIGHT). Opening
 * the menu slides the content aside until only behindOffset pixels of it still show; a tap on
 * that strip slides it back. With the menu closed a sideways swipe from the screen edge opens it.
 */
public class SlidingMenu extends ViewGroup {

	public static final int LEFT = 0;
	public static final int RIGHT = 1;

	public static final int SLIDING_WINDOW = 0;
	public static final int SLIDING_CONTENT = 1;

	private static final int DURATION = 250;

	private View mContent, mMenu;
	private int mMode = LEFT;
	private int mBehindOffset;
	/** -1 the left side shows, 1 the right side, 0 the content. */
	private int mShowing;
	private final Scroller mScroller;
	private final int mTouchSlop, mMargin;
	private float mDownX, mDownY;

	public SlidingMenu(Context context) {
		this(context, null);
	}

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mMargin = (int) (30 * getResources().getDisplayMetrics().density);
	}

	public void setMode(int mode) {
		mMode = mode;
		requestLayout();
	}

	public void setContent(View v) {
		mContent = replace(mContent, v, false);
	}

	public View getContent() {
		return mContent;
	}

	public void setMenu(View v) {
		mMenu = replace(mMenu, v, true);
	}

	/** A menu stays hidden until it is opened. */
	private View replace(View old, View v, boolean menu) {
		if (old != null) {
			removeView(old);
		}
		if (v != null) {
			if (menu) {
				v.setVisibility(INVISIBLE);
			}
			addView(v);
		}
		return v;
	}

	/** How many pixels of the content stay in view while a menu is open. */
	public void setBehindOffset(int px) {
		mBehindOffset = px;
		requestLayout();
	}

	public void showContent() {
		open(0);
	}

	public void showMenu() {
		open(mMode == RIGHT ? 1 : -1);
	}

	/** Shows the right-hand menu. */
	public void showSecondaryMenu() {
		open(1);
	}

	public void toggle() {
		if (isMenuShowing()) {
			showContent();
		} else {
			showMenu();
		}
	}

	public boolean isMenuShowing() {
		return mShowing != 0;
	}

	/**
	 * Puts this menu in the activity's place, with what the activity showed as the content:
	 * SLIDING_WINDOW moves the whole window (title bar too), SLIDING_CONTENT only the content view.
	 */
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup parent = slideStyle == SLIDING_WINDOW ? (ViewGroup) activity.getWindow().getDecorView()
				: (ViewGroup) activity.findViewById(android.R.id.content);
		View content = parent.getChildAt(0);
		parent.removeView(content);
		parent.addView(this, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		setContent(content);
	}

	private View leftView() {
		return mMode == RIGHT ? null : mMenu;
	}

	private View rightView() {
		return mMode == RIGHT ? mMenu : null;
	}

	private int menuWidth() {
		return Math.max(0, getWidth() - mBehindOffset);
	}

	private void open(int side) {
		View target = side < 0 ? leftView() : side > 0 ? rightView() : null;
		if (side != 0) {
			if (target == null) {
				return;
			}
			target.setVisibility(VISIBLE);
		}
		mShowing = side;
		int x = side * menuWidth();
		mScroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, DURATION);
		removeCallbacks(mSlide);
		ViewCompat.postOnAnimation(this, mSlide);
	}

	/** Moves the content one frame on, until it is where mShowing wants it. */
	private final Runnable mSlide = new Runnable() {
		@Override
		public void run() {
			if (mScroller.computeScrollOffset()) {
				scrollTo(mScroller.getCurrX(), 0);
				ViewCompat.postOnAnimation(SlidingMenu.this, this);
			} else if (mShowing == 0) {
				// the content is back in place: the menu hides until it is opened again
				if (mMenu != null) {
					mMenu.setVisibility(INVISIBLE);
				}
			}
		}
	};

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = getDefaultSize(0, widthMeasureSpec);
		int h = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(w, h);
		int hs = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
		int menuSpec = MeasureSpec.makeMeasureSpec(Math.max(0, w - mBehindOffset), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(child == mContent ? MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY) : menuSpec, hs);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int w = r - l;
		int h = b - t;
		int mw = menuWidth();
		if (mContent != null) {
			mContent.layout(0, 0, w, h);
		}
		if (leftView() != null) {
			leftView().layout(-mw, 0, 0, h);
		}
		if (rightView() != null) {
			rightView().layout(w, 0, w + mw, h);
		}
		if (mScroller.isFinished()) {
			scrollTo(mShowing * mw, 0);
		}
	}

	/** Whether x falls on the strip of content left in view beside an open menu. */
	private boolean onContentStrip(float x) {
		return mShowing == 1 ? x < getWidth() - menuWidth() : mShowing == -1 && x > menuWidth();
	}

	/** Whether a swipe by dx, begun at mDownX with the menu closed, opens it. */
	private boolean opensMenu(float dx) {
		if (mShowing != 0 || Math.abs(dx) <= mTouchSlop) {
			return false;
		}
		return dx > 0 ? leftView() != null && mDownX <= mMargin
				: rightView() != null && mDownX >= getWidth() - mMargin;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			return onContentStrip(mDownX);
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - mDownX;
			return Math.abs(dx) > Math.abs(ev.getY() - mDownY) && opensMenu(dx);
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			return onContentStrip(mDownX) || mShowing == 0;
		case MotionEvent.ACTION_UP:
			float dx = ev.getX() - mDownX;
			if (mShowing != 0) {
				if (onContentStrip(mDownX)) {
					showContent();
				}
			} else if (opensMenu(dx)) {
				open(dx > 0 ? -1 : 1);
			}
			return true;
		}
		return true;
	}
}
