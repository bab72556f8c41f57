/*
 * A horizontally scrolling tab bar driven by a ViewPager. setViewPager subscribes to page changes
 * and to the adapter's data changes, and notifyDataSetChanged rebuilds one tab per page, titled by
 * the adapter. While the pager scrolls, PageListener writes currentPosition and
 * currentPositionOffset and keeps the strip scrolled toward that tab; onDraw reads the same fields
 * to slide the underline between tabs. selectedPosition only decides which tab's text is
 * highlighted.
 */
package com.miroro.corelib.views.categorytabstrip;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miroro.corelib.R;

/**
 * 与ViewPager联动的分类标签栏：每页一个标签，点击切换页面，指示条随页面滑动
 */
public class CategoryTabStrip extends HorizontalScrollView {
	
	private static final int TEXT_COLOR = Color.parseColor("#333333");
	
	private static final int HIGHLIGHT_TEXT_COLOR = Color.parseColor("#D6262B");
	
	private final LinearLayout tabsContainer;
	
	private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	
	private final int indicatorHeight;
	
	private final PageListener pageListener = new PageListener();
	
	/**
	 * Rebuilding on every adapter change keeps the number of tabs equal to the number of pages.
	 */
	private final DataSetObserver adapterObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			notifyDataSetChanged();
		}
	};
	
	private ViewPager pager;
	
	private PagerAdapter adapter;
	
	private int currentPosition;
	
	private float currentPositionOffset;
	
	private int selectedPosition;
	
	public CategoryTabStrip(Context context) {
		this(context, null);
	}
	
	public CategoryTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFillViewport(true);
		setHorizontalScrollBarEnabled(false);
		// A view group skips onDraw unless this flag is cleared, and the underline is drawn in
		// onDraw.
		setWillNotDraw(false);
		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(tabsContainer, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// This converts 3 dp to pixels: at density 2.0 the underline is 6 px tall.
		indicatorHeight = (int) (3 * getResources().getDisplayMetrics().density);
		indicatorPaint.setColor(HIGHLIGHT_TEXT_COLOR);
	}
	
	/**
	 * This throws when the pager has no adapter, so set the adapter first. On a repeat call, the
	 * listener and observer are detached from the previous pager and adapter so those no longer
	 * drive this strip.
	 */
	public void setViewPager(ViewPager pager) {
		if (pager.getAdapter() == null) {
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}
		if (this.pager != null) {
			this.pager.removeOnPageChangeListener(pageListener);
		}
		if (adapter != null) {
			adapter.unregisterDataSetObserver(adapterObserver);
		}
		this.pager = pager;
		this.adapter = pager.getAdapter();
		pager.addOnPageChangeListener(pageListener);
		adapter.registerDataSetObserver(adapterObserver);
		notifyDataSetChanged();
	}
	
	private void notifyDataSetChanged() {
		tabsContainer.removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(getContext());
		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			View tab = inflater.inflate(R.layout.view_category_tab, tabsContainer, false);
			TextView text = (TextView) tab.findViewById(R.id.category_text);
			CharSequence title = adapter.getPageTitle(i);
			text.setText(title == null ? "" : title);
			final int position = i;
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					pager.setCurrentItem(position);
				}
			});
			tabsContainer.addView(tab);
		}
		// The pager's page is clamped into the tab range. With zero pages this gives 0, and onDraw
		// then draws nothing because there are no tabs.
		currentPosition = Math.min(pager.getCurrentItem(), Math.max(count - 1, 0));
		currentPositionOffset = 0;
		selectedPosition = currentPosition;
		updateTabStyles();
		// The scroll is posted because the new tabs have no position or width until the next
		// layout pass.
		post(new Runnable() {
			@Override
			public void run() {
				scrollToChild(currentPosition, 0);
			}
		});
	}
	
	private void updateTabStyles() {
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			TextView text = (TextView) tabsContainer.getChildAt(i).findViewById(R.id.category_text);
			text.setTextColor(i == selectedPosition ? HIGHLIGHT_TEXT_COLOR : TEXT_COLOR);
		}
	}
	
	private void scrollToChild(int position, int offset) {
		if (position < 0 || position >= tabsContainer.getChildCount()) {
			return;
		}
		View child = tabsContainer.getChildAt(position);
		// This centres the tab in the strip. With a strip width of 400, tab left 500, tab width
		// 100 and offset 0, scrollX is 500 - 150 = 350. Negative values for the first tabs become
		// 0.
		int newScrollX = child.getLeft() + offset - (getWidth() - child.getWidth()) / 2;
		scrollTo(Math.max(newScrollX, 0), 0);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = tabsContainer.getChildCount();
		if (count == 0 || currentPosition >= count) {
			return;
		}
		View current = tabsContainer.getChildAt(currentPosition);
		float left = current.getLeft();
		float right = current.getRight();
		// While the pager is between two pages, the underline's edges are interpolated toward the
		// next tab. At offset 0.5, between a tab spanning 0–100 and one spanning 100–250, it spans
		// 50–175.
		if (currentPositionOffset > 0f && currentPosition < count - 1) {
			View next = tabsContainer.getChildAt(currentPosition + 1);
			left = left + (next.getLeft() - left) * currentPositionOffset;
			right = right + (next.getRight() - right) * currentPositionOffset;
		}
		int height = getHeight();
		canvas.drawRect(left, height - indicatorHeight, right, height, indicatorPaint);
	}
	
	private class PageListener implements ViewPager.OnPageChangeListener {
		
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// Positions past the last tab are ignored, so getChildAt below never returns null.
			if (position >= tabsContainer.getChildCount()) {
				return;
			}
			currentPosition = position;
			currentPositionOffset = positionOffset;
			// The offset is scaled by the current tab's width, so the strip scrolls gradually
			// toward the next tab as the page slides.
			scrollToChild(position, (int) (positionOffset * tabsContainer.getChildAt(position).getWidth()));
			invalidate();
		}
		
		@Override
		public void onPageSelected(int position) {
			selectedPosition = position;
			updateTabStyles();
		}
		
		@Override
		public void onPageScrollStateChanged(int state) {
			// When scrolling stops, the strip snaps to the pager's settled page with zero offset,
			// so the underline rests under one whole tab.
			if (state == ViewPager.SCROLL_STATE_IDLE) {
				currentPosition = pager.getCurrentItem();
				currentPositionOffset = 0;
				scrollToChild(currentPosition, 0);
				invalidate();
			}
		}
	}
}
