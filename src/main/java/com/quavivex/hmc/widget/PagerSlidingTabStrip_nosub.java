/*
 * Keeps a horizontally scrolling row of TextView tabs in step with a ViewPager. setViewPager must
 * be called first, because notifyDataSetChanged and onTabClick read pager; it installs the pager's
 * page-change listener and builds the tabs. While the pager scrolls, that listener writes
 * currentPosition and currentPositionOffset; when a page settles, it calls select. onDraw reads
 * both fields to place the indicator between the current tab and the next. Subclasses hook taps
 * through onTabClick.
 */
package com.quavivex.hmc.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs over a ViewPager, one per page with the adapter's page title. A tapped tab turns
 * the pager; the selected tab is coloured and an indicator line under it follows the pager. Heights
 * are in pixels.
 */
public class PagerSlidingTabStrip_nosub extends HorizontalScrollView {
	private static final int SELECTED_COLOR = 0xFF1E88E5;
	private static final int TEXT_COLOR = 0xFF666666;
	/**
	 * Child i is the tab of page i, which select and onDraw rely on.
	 */
	private final LinearLayout tabsContainer;
	private final Paint paint = new Paint();
	protected ViewPager pager;
	/**
	 * The tab the indicator starts from; currentPositionOffset is the fraction, from 0 to 1, of
	 * the way to the next tab.
	 */
	private int currentPosition;
	private float currentPositionOffset;
	private boolean shouldExpand;
	private int dividerColor = 0x1A000000;
	private int underlineHeight = 2;
	private int indicatorHeight = 8;

	public PagerSlidingTabStrip_nosub(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Stretches the container to at least the strip's width, so expanded tabs can share it.
		setFillViewport(true);
		// A ViewGroup skips onDraw unless this flag is cleared, and the indicator is drawn there.
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);
		tabsContainer = new LinearLayout(context);
		addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		// Replaces any page-change listener set earlier on the pager.
		pager.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// Halfway from page 2 to page 3 gives position 2 and offset 0.5, so onDraw puts
				// the bar midway between tabs 2 and 3.
				currentPosition = position;
				currentPositionOffset = positionOffset;
				invalidate();
			}

			@Override
			public void onPageSelected(int position) {
				select(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		notifyDataSetChanged();
	}

	/** Rebuilds the tabs from the pager's adapter. */
	public void notifyDataSetChanged() {
		tabsContainer.removeAllViews();
		int count = pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
		for (int i = 0; i < count; i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(pager.getAdapter().getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setSingleLine();
			tab.setPadding(24, 0, 24, 0);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					onTabClick(position);
				}
			});
			// Expanded tabs get zero width and weight 1, so they split the width equally;
			// otherwise each tab is as wide as its text.
			tabsContainer.addView(tab, shouldExpand ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
					: new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		}
		// Drops a stale scroll fraction so the indicator sits exactly under the selected tab after
		// a rebuild.
		currentPositionOffset = 0;
		select(pager.getCurrentItem());
	}

	protected void onTabClick(int position) {
		pager.setCurrentItem(position);
	}

	private void select(int position) {
		currentPosition = position;
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			((TextView) tabsContainer.getChildAt(i)).setTextColor(i == position ? SELECTED_COLOR : TEXT_COLOR);
		}
		View tab = tabsContainer.getChildAt(position);
		if (tab != null) {
			// Centres the tab: a 100 px tab at left 400 in a 300 px strip scrolls to 400 - (300 -
			// 100) / 2 = 300.
			smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
		}
		invalidate();
	}

	/**
	 * Read only when the tabs are built, so it takes effect at the next notifyDataSetChanged.
	 */
	public void setShouldExpand(boolean shouldExpand) {
		this.shouldExpand = shouldExpand;
	}

	public void setDividerColor(int dividerColor) {
		this.dividerColor = dividerColor;
		invalidate();
	}

	public void setUnderlineHeight(int underlineHeight) {
		this.underlineHeight = underlineHeight;
		invalidate();
	}

	public void setIndicatorHeight(int indicatorHeight) {
		this.indicatorHeight = indicatorHeight;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		View tab = tabsContainer.getChildAt(currentPosition);
		if (tab == null) {
			return;
		}
		int height = getHeight();
		float left = tab.getLeft();
		float right = tab.getRight();
		View next = tabsContainer.getChildAt(currentPosition + 1);
		// When the pager has settled, the offset is 0; on the last tab there is no next tab, so
		// the bar stays in place.
		if (next != null && currentPositionOffset > 0) {
			// Moves each edge linearly: a left edge of 0, a next left of 100 and an offset of 0.25
			// give 25.
			left += (next.getLeft() - left) * currentPositionOffset;
			right += (next.getRight() - right) * currentPositionOffset;
		}
		paint.setColor(SELECTED_COLOR);
		canvas.drawRect(left, height - indicatorHeight, right, height, paint);
		// The underline keeps this fixed colour whatever dividerColor is.
		paint.setColor(0x1A000000);
		canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, paint);
		paint.setColor(dividerColor);
		// Stops one short, so no divider follows the last tab; each divider spans the middle half
		// of the height.
		for (int i = 0; i < tabsContainer.getChildCount() - 1; i++) {
			int x = tabsContainer.getChildAt(i).getRight();
			canvas.drawLine(x, height / 4, x, height * 3 / 4, paint);
		}
	}
}
