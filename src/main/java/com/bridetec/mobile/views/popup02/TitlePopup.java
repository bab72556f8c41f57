/*
 * Drop-down menu PopupWindow built from ActionItem entries. The constructor inflates the popup
 * layout, binds its ListView to an inner adapter over mActionItems and wires item clicks.
 * addAction appends entries and refreshes the list, and show places the popup below an anchor. A
 * tapped entry first closes the popup, then its item and position go to the registered listener.
 */
package com.bridetec.mobile.views.popup02;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bridetec.mobile.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 标题栏下拉菜单，条目为 ActionItem
 */
public class TitlePopup extends PopupWindow {

	private Context mContext;
	private ListView mListView;
	/**
	 * Backs the adapter. The click handler indexes it with the ListView position, so rows and
	 * entries must stay in the same order.
	 */
	private final List<ActionItem> mActionItems = new ArrayList<ActionItem>();
	private PopupAdapter mAdapter;
	private OnItemOnClickListener mItemOnClickListener;

	public TitlePopup(Context context, int width, int height) {
		super(context);
		mContext = context;
		setWidth(width);
		setHeight(height);
		// Focusable lets the popup receive key events such as back while it is shown.
		setFocusable(true);
		setTouchable(true);
		setOutsideTouchable(true);
		// 设置背景后点击外部和返回键可以关闭
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setContentView(LayoutInflater.from(context).inflate(R.layout.view_title_popup02, null));
		mListView = (ListView) getContentView().findViewById(R.id.title_list);
		mAdapter = new PopupAdapter();
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The popup closes on any tap, even when no listener is set.
				dismiss();
				if (mItemOnClickListener != null) {
					mItemOnClickListener.onItemClick(mActionItems.get(position), position);
				}
			}
		});
	}

	/** 显示在 anchor 下方 */
	public void show(View anchor) {
		showAsDropDown(anchor);
	}

	public void addAction(ActionItem action) {
		// Null entries are skipped, so every list position maps to a real entry.
		if (action != null) {
			mActionItems.add(action);
			mAdapter.notifyDataSetChanged();
		}
	}

	public void setItemOnClickListener(OnItemOnClickListener onItemOnClickListener) {
		this.mItemOnClickListener = onItemOnClickListener;
	}

	/** 条目点击回调 */
	public interface OnItemOnClickListener {
		void onItemClick(ActionItem item, int position);
	}

	private class PopupAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mActionItems.size();
		}

		@Override
		public Object getItem(int position) {
			return mActionItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// A row is inflated only when no recycled view is offered. The text is reset on
				// every call, so a reused row does not keep an earlier title.
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_popup_list, parent, false);
			}
			TextView textView = (TextView) convertView.findViewById(R.id.item_popup_text);
			ActionItem item = mActionItems.get(position);
			// An entry whose mTitle is null shows an empty row.
			textView.setText(item.mTitle == null ? "" : item.mTitle.getName());
			return convertView;
		}
	}
}
