package com.quavivex.hmc.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * An endless banner. With n > 1 pages it shows a copy of the last page before the first and a
 * copy of the first after the last, and moves from a copy to its page once the scroll stops.
 * Its listener and setCurrentItem use the real positions 0..n-1.
 */
public class LoopViewPager extends ViewPager {
	private PagerAdapter adapter;
	private OnPageChangeListener listener;

	public LoopViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				if (listener != null) {
					listener.onPageScrolled(toReal(position), positionOffset, positionOffsetPixels);
				}
			}

			@Override
			public void onPageSelected(int position) {
				if (listener != null) {
					listener.onPageSelected(toReal(position));
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				int position = getCurrentItem();
				if (state == SCROLL_STATE_IDLE && count() > 1 && (position == 0 || position == count() + 1)) {
					setCurrentItem(toReal(position) + 1, false);
				}
				if (listener != null) {
					listener.onPageScrollStateChanged(state);
				}
			}
		});
	}

	private int count() {
		return adapter == null ? 0 : adapter.getCount();
	}

	private int toReal(int position) {
		int n = count();
		return n > 1 ? (position + n - 1) % n : position;
	}

	@Override
	public void setAdapter(PagerAdapter adapter) {
		this.adapter = adapter;
		super.setAdapter(adapter == null ? null : new LoopAdapter());
		if (count() > 1) {
			setCurrentItem(1, false);
		}
	}

	@Override
	public void setCurrentItem(int item) {
		super.setCurrentItem(count() > 1 ? item + 1 : item);
	}

	@Override
	public void setOnPageChangeListener(OnPageChangeListener listener) {
		this.listener = listener;
	}

	/** The banner's adapter with the two copies added. */
	private class LoopAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			int n = count();
			return n > 1 ? n + 2 : n;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return adapter.instantiateItem(container, toReal(position));
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			adapter.destroyItem(container, toReal(position), object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return adapter.isViewFromObject(view, object);
		}

		@Override
		public void startUpdate(ViewGroup container) {
			adapter.startUpdate(container);
		}

		@Override
		public void finishUpdate(ViewGroup container) {
			adapter.finishUpdate(container);
		}
	}
}
