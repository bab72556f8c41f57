/*
 * Extends GridView with full-width header and footer rows by wrapping the caller's adapter. Each
 * header or footer takes one whole row of getColumns() cells: the first cell is the view inside a
 * FullWidthLayout sized to the grid's content width, and the rest are invisible PlaceholderViews
 * matching its height. HeaderViewGridAdapter maps grid positions to header rows, data items or
 * footer rows, and pads the last data row when footers exist. Adding a header or footer notifies
 * the wrapper so the grid lays out again.
 */
package com.miroro.corelib.views;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 支持头部、尾部的GridView：每个头部/尾部占满一整行。
 * getAdapter()返回包装后的适配器(数据项k在k + 列数 × 头部数)，
 * 点击回调中的position已减去头部所占的格子数。
 */
public class GridViewWithHeaderAndFooter extends GridView {
	
	/**
	 * Per header or footer: the caller's view, its optional item data and selectability, and the
	 * FullWidthLayout that holds it in the grid.
	 */
	private static class FixedViewInfo {
		View view;
		Object data;
		boolean isSelectable;
		FullWidthLayout container;
	}
	
	private final List<FixedViewInfo> headerViewInfos = new ArrayList<FixedViewInfo>();
	
	private final List<FixedViewInfo> footerViewInfos = new ArrayList<FixedViewInfo>();
	
	private OnItemClickListener onItemClickListener;
	
	public GridViewWithHeaderAndFooter(Context context) {
		super(context);
	}
	
	public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void addHeaderView(View v) {
		addHeaderView(v, null, false);
	}
	
	public void addHeaderView(View v, Object data, boolean isSelectable) {
		headerViewInfos.add(newInfo(v, data, isSelectable));
		notifyWrapper();
	}
	
	public void addFooterView(View v) {
		addFooterView(v, null, false);
	}
	
	public void addFooterView(View v, Object data, boolean isSelectable) {
		footerViewInfos.add(newInfo(v, data, isSelectable));
		notifyWrapper();
	}
	
	public int getHeaderViewCount() {
		return headerViewInfos.size();
	}
	
	public int getFooterViewCount() {
		return footerViewInfos.size();
	}
	
	@Override
	public void setAdapter(ListAdapter adapter) {
		// A null adapter clears the grid without wrapping; any other adapter is wrapped, so
		// getWrappedAdapter() reaches the caller's own.
		super.setAdapter(adapter == null ? null : new HeaderViewGridAdapter(adapter));
	}
	
	@Override
	public void setOnItemClickListener(OnItemClickListener listener) {
		onItemClickListener = listener;
		if (listener == null) {
			super.setOnItemClickListener(null);
			return;
		}
		super.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// For example, with 3 columns and 1 header, grid position 5 becomes 2. Header
				// cells give a negative value and are dropped.
				int resPos = position - getHeaderViewCount() * getColumns();
				if (resPos >= 0 && onItemClickListener != null) {
					onItemClickListener.onItemClick(parent, view, resPos, id);
				}
			}
		});
	}
	
	private FixedViewInfo newInfo(View v, Object data, boolean isSelectable) {
		// A view can have only one parent, so it is detached from any earlier one before being
		// wrapped.
		ViewGroup parent = (ViewGroup) v.getParent();
		if (parent != null) {
			parent.removeView(v);
		}
		FixedViewInfo info = new FixedViewInfo();
		info.view = v;
		info.data = data;
		info.isSelectable = isSelectable;
		info.container = new FullWidthLayout(getContext());
		info.container.addView(v, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		return info;
	}
	
	private void notifyWrapper() {
		// The header and footer lists live on the grid, so the wrapper's observers must be told
		// the count changed; before setAdapter there is nothing to notify.
		if (getAdapter() instanceof HeaderViewGridAdapter) {
			((HeaderViewGridAdapter) getAdapter()).notifyChanged();
		}
	}
	
	private int getColumns() {
		int n = getNumColumns();
		// A non-positive column count is treated as 1, so the row arithmetic never divides by
		// zero.
		return n > 0 ? n : 1;
	}
	
	/**
	 * 头部/尾部所在行的第一格，宽度取整个GridView的内容宽度
	 */
	private class FullWidthLayout extends FrameLayout {
		
		FullWidthLayout(Context context) {
			super(context);
		}
		
		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// GridView gives each cell a one-column width. This spec is replaced with the grid's
			// width minus padding, so the header spans all columns; it is left as given before the
			// grid is measured.
			int gridWidth = GridViewWithHeaderAndFooter.this.getMeasuredWidth();
			int width = gridWidth - GridViewWithHeaderAndFooter.this.getPaddingLeft()
					- GridViewWithHeaderAndFooter.this.getPaddingRight();
			if (gridWidth > 0 && width > 0) {
				widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
			}
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
	
	/**
	 * 头部/尾部行中其余的空格子，高度与该行的头部/尾部相同
	 */
	private static class PlaceholderView extends View {
		
		private final View rowView;
		
		PlaceholderView(Context context, View rowView) {
			super(context);
			this.rowView = rowView;
			setVisibility(INVISIBLE);
		}
		
		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// Takes the cell width and copies the row's first cell height, so the placeholder adds
			// no extra height to that row.
			setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
					rowView == null ? 0 : rowView.getMeasuredHeight());
		}
	}
	
	private class HeaderViewGridAdapter implements WrapperListAdapter {
		
		private final ListAdapter adapter;
		
		private final DataSetObservable observable = new DataSetObservable();
		
		/**
		 * Padding cells in the final row copy this height, so it relies on getView building that
		 * row's first cell before its padding cells.
		 */
		private View lastRowStartView;
		
		HeaderViewGridAdapter(ListAdapter adapter) {
			this.adapter = adapter;
		}
		
		void notifyChanged() {
			observable.notifyChanged();
		}
		
		private int headerCells() {
			return headerViewInfos.size() * getColumns();
		}
		
		/**
		 * 数据项加上补齐最后一行的空格子(只有存在尾部时才补齐)
		 */
		private int dataCells() {
			int count = adapter.getCount();
			if (footerViewInfos.isEmpty()) {
				return count;
			}
			int columns = getColumns();
			// Rounds the item count up to whole rows; for example, 7 items in 3 columns give 9
			// cells, 2 of them padding.
			return (count + columns - 1) / columns * columns;
		}
		
		@Override
		public ListAdapter getWrappedAdapter() {
			return adapter;
		}
		
		@Override
		public int getCount() {
			// For example, 1 header, 7 items, 1 footer and 3 columns give 3 + 9 + 3 = 15 cells.
			return headerCells() + dataCells() + footerViewInfos.size() * getColumns();
		}
		
		/**
		 * @return 头部/尾部行中的格子；数据区返回null
		 */
		private FixedViewInfo fixedInfo(int position) {
			int headers = headerCells();
			if (position < headers) {
				// Integer division picks the header row; with 3 columns, positions 0–2 are header
				// 0 and 3–5 are header 1.
				return headerViewInfos.get(position / getColumns());
			}
			int footerStart = headers + dataCells();
			if (position >= footerStart) {
				return footerViewInfos.get((position - footerStart) / getColumns());
			}
			return null;
		}
		
		private int dataPosition(int position) {
			int adjPosition = position - headerCells();
			// Padding positions give -1; in the 15-cell example, grid positions 10 and 11 (adj 7
			// and 8).
			return adjPosition < adapter.getCount() ? adjPosition : -1;
		}
		
		@Override
		public Object getItem(int position) {
			if (position < 0 || position >= getCount()) {
				return null;
			}
			FixedViewInfo info = fixedInfo(position);
			if (info != null) {
				// Only the first cell of a header or footer row carries its data; the other cells
				// are placeholders.
				return position % getColumns() == 0 ? info.data : null;
			}
			int adj = dataPosition(position);
			return adj >= 0 ? adapter.getItem(adj) : null;
		}
		
		@Override
		public long getItemId(int position) {
			if (position >= 0 && fixedInfo(position) == null) {
				int adj = dataPosition(position);
				if (adj >= 0) {
					return adapter.getItemId(adj);
				}
			}
			return -1;
		}
		
		@Override
		public boolean hasStableIds() {
			return adapter.hasStableIds();
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			FixedViewInfo info = fixedInfo(position);
			if (info != null) {
				// Each header returns its own container instance every time; its header-or-footer
				// view type keeps it out of GridView's recycler.
				if (position % getColumns() == 0) {
					return info.container;
				}
				// A new placeholder is made on each call; convertView is not reused for these
				// cells.
				return new PlaceholderView(parent.getContext(), info.container);
			}
			int adj = dataPosition(position);
			if (adj >= 0) {
				View view = adapter.getView(adj, convertView, parent);
				if (position % getColumns() == 0) {
					// Recorded for the padding cells that follow in this row.
					lastRowStartView = view;
				}
				return view;
			}
			// 补齐最后一行的空格子，高度取同一行第一格
			return new PlaceholderView(parent.getContext(), lastRowStartView);
		}
		
		@Override
		public int getItemViewType(int position) {
			if (fixedInfo(position) != null) {
				return AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER;
			}
			int adj = dataPosition(position);
			// Padding cells share the header-or-footer type, which the recycler skips, so data
			// views never receive a placeholder as convertView.
			return adj >= 0 ? adapter.getItemViewType(adj) : AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER;
		}
		
		@Override
		public int getViewTypeCount() {
			// Header and footer cells need no slot here because their type lies outside the
			// recycled range.
			return adapter.getViewTypeCount();
		}
		
		@Override
		public boolean areAllItemsEnabled() {
			// Any header or footer adds disabled cells (placeholders, and rows not marked
			// selectable), so false is reported then.
			return headerViewInfos.isEmpty() && footerViewInfos.isEmpty() && adapter.areAllItemsEnabled();
		}
		
		@Override
		public boolean isEnabled(int position) {
			FixedViewInfo info = fixedInfo(position);
			if (info != null) {
				// Placeholder cells are never enabled, so a tap beside a header does nothing.
				return position % getColumns() == 0 && info.isSelectable;
			}
			int adj = dataPosition(position);
			return adj >= 0 && adapter.isEnabled(adj);
		}
		
		@Override
		public boolean isEmpty() {
			return adapter.isEmpty() && headerViewInfos.isEmpty() && footerViewInfos.isEmpty();
		}
		
		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			observable.registerObserver(observer);
			// Registers with both, so that changes in the wrapped adapter and header or footer
			// changes through notifyChanged reach the same grid observer.
			adapter.registerDataSetObserver(observer);
		}
		
		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			observable.unregisterObserver(observer);
			adapter.unregisterDataSetObserver(observer);
		}
	}
}
