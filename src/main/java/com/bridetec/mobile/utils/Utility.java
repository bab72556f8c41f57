/*
 * Sets a ListView's or GridView's fixed height to the sum of its measured items, so that inside a
 * scrolling parent it shows every row instead of scrolling on its own. Both overloads ask the
 * adapter for a new view at each position, measure it, add spacing and padding, and write the
 * total into the view's existing layout params.
 */
package com.bridetec.mobile.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 让嵌在滚动容器中的 ListView / GridView 显示全部行
 */
public class Utility {

	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		// Items may be no wider than the list. Before the first layout getWidth() is 0, so this
		// limit is 0 then.
		int width = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			item.measure(width, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		if (params == null) {
			// Without existing layout params there is nothing to resize, so the measured total is
			// dropped.
			return;
		}
		// One divider sits between each pair of items. For 3 items of 100 px, a 2 px divider and
		// 10 px padding at top and bottom, the height is 300 + 2*2 + 20 = 324.
		params.height = totalHeight + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1)
				+ listView.getPaddingTop() + listView.getPaddingBottom();
		listView.setLayoutParams(params);
	}

	public static void setListViewHeightBasedOnChildren(GridView gridView) {
		ListAdapter adapter = gridView.getAdapter();
		if (adapter == null) {
			return;
		}
		if (gridView.getNumColumns() <= 0) {
			// a grid works out its columns when measured: before its first layout it has none yet
			int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			gridView.measure(unspecified, unspecified);
		}
		int columns = Math.max(1, gridView.getNumColumns());
		// This rounds up. For example, 7 items in 3 columns give (7 + 2) / 3 = 3 rows, and the
		// last row holds one item.
		int rows = (adapter.getCount() + columns - 1) / columns;
		int totalHeight = 0;
		for (int row = 0; row < rows; row++) {
			int rowHeight = 0;
			for (int i = row * columns; i < Math.min(adapter.getCount(), (row + 1) * columns); i++) {
				View item = adapter.getView(i, null, gridView);
				item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
						View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
				// A row is as tall as its tallest cell.
				rowHeight = Math.max(rowHeight, item.getMeasuredHeight());
			}
			totalHeight += rowHeight;
		}
		ViewGroup.LayoutParams params = gridView.getLayoutParams();
		if (params == null) {
			return;
		}
		params.height = totalHeight + gridView.getVerticalSpacing() * Math.max(0, rows - 1)
				+ gridView.getPaddingTop() + gridView.getPaddingBottom();
		gridView.setLayoutParams(params);
	}
}
