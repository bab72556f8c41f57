/*
 * Popup window showing a single-choice list of strings and reporting the tapped row's position
 * through PopupWindowClick. The constructor sets the touch behaviour and size, records the screen
 * size, inflates the layout, and fills the list with a default-sort row followed by ten
 * hundred-wide ranges. setData replaces the rows in the list the adapter also holds and resizes
 * the list to fit. show places the popup near the right edge of the screen, below the anchor view.
 */
package com.bridetec.mobile.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bridetec.mobile.R;
import com.bridetec.mobile.utils.Utility;
import com.miroro.corelib.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class TitlePopup extends PopupWindow {

	/**
	 * Horizontal inset in pixels used by show for the x position.
	 */
	protected final int LIST_PADDING = 10;

	/**
	 * Both buffers are reused on every show call.
	 */
	private Rect mRect = new Rect();
	private final int[] mLocation = new int[2];
	private int mScreenWidth, mScreenHeight;
	
	/**
	 * With no gravity, the offsets passed to showAtLocation are measured from the window's
	 * top-left corner.
	 */
	private int popupGravity = Gravity.NO_GRAVITY;

	/** 全部list容器 */
	private ListView listView;
	private List<String> datas = new ArrayList<String>();

	private Activity mContext;
	private TitlePopupAdapter adapter;

	private PopupWindowClick click;

	/** 显示popup窗口 */
	public void show(View view) {
		// x = screen width - 10 - popup width / 2; for example, 1080 - 10 - 400/2 = 870. With
		// WRAP_CONTENT, getWidth is -2, so x = 1080 - 10 + 1 = 1071.
		view.getLocationOnScreen(mLocation);
		// The bottom edge is the anchor's bottom plus 150px, and the popup's top is placed there.
		mRect.set(mLocation[0], mLocation[1], mLocation[0] + view.getWidth(),
				mLocation[1] + view.getHeight() + 150);
		showAtLocation(view, popupGravity,
				mScreenWidth - LIST_PADDING - getWidth() / 2, mRect.bottom);
	}

	public TitlePopup(Activity context, int width, int height) {
		super();
		mContext = context;
		// 设置可以获得焦点
		setFocusable(true);
		// 设置弹窗内可点击
		setTouchable(true);
		// 设置弹窗外可点击
		setOutsideTouchable(true);
		
		// 获得屏幕的宽度和高度
		mScreenWidth = DisplayUtils.getScreenWidth(context);
		mScreenHeight = DisplayUtils.getScreenHeight(context);

		// 设置弹窗的宽度和高度
		setWidth(width);
		setHeight(height);
		

		// A non-null background lets outside touches and the back key close the popup.
		setBackgroundDrawable(new BitmapDrawable());
		
		// 设置显示View
		setContentView(LayoutInflater.from(mContext).inflate(
				R.layout.view_title_popup, null));
		// Must run after setContentView because initUI looks up the list inside the content view.
		initUI();
	}

	/**
	 * Both dimensions are WRAP_CONTENT, so the popup sizes itself to its content.
	 */
	public TitlePopup(Activity context) {
		this(context, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		mContext = context;
	}

	/***-
	 * 
	 * @param click
	 * 注册回调方法
	 */
	public void setPopupWindowClick(PopupWindowClick click) {
		this.click = click;
	}

	/***-
	 * 
	 * 初始化View实例
	 */
	private void initUI() {
		// Row 0 is the default sort; rows 1 to 10 are the price-style ranges from 0-100 to
		// 901-1000.
		datas.add("默认排序");
		datas.add("0-100");
		datas.add("101-200");
		datas.add("201-300");
		datas.add("301-400");
		datas.add("401-500");
		datas.add("501-600");
		datas.add("601-700");
		datas.add("701-800");
		datas.add("801-900");
		datas.add("901-1000");
		listView = (ListView) getContentView().findViewById(R.id.paixu_lv);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// The adapter receives the same list object, so later changes made by setData show up
		// after notifyDataSetChanged.
		adapter = new TitlePopupAdapter(mContext, datas);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Clicks before a callback is registered are ignored.
				if (click != null) {
					click.onPopupWindowClick(position);
				}
			}
		});
		// Fixes the list's height from its rows so the WRAP_CONTENT popup shows every entry.
		Utility.setListViewHeightBasedOnChildren(listView);
	}

	public ListView getListView(){
		return listView;
	}
	/***-
	 * 
	 * @param datas
	 * 设置数据
	 */
	public void setData(List<String> datas){
		// Rows are copied into the shared list instead of replacing it, which keeps the adapter's
		// reference valid.
		this.datas.clear();
		this.datas.addAll(datas);
		adapter.notifyDataSetChanged();
		Utility.setListViewHeightBasedOnChildren(listView);
	}

	/**
	 * 
	 * @Description: popupWindow内的Adapter 
	 */
	class TitlePopupAdapter  extends ArrayAdapter<String>{
		/**
		 * Replaced by the constructor argument, so it refers to the popup's own row list.
		 */
		private List<String> datas = new ArrayList<String>();
		public TitlePopupAdapter(Context context, List<String> datas) {
			super(context, android.R.layout.simple_list_item_1, datas);
			this.datas = datas;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each row is a simple_list_item_1 whose text1 shows the string at that position.
			View view = mContext.getLayoutInflater().inflate(android.R.layout.simple_list_item_1, null);
			TextView nameText = (TextView) view.findViewById(android.R.id.text1);
			nameText.setText(datas.get(position));
			return view;
		}
	}

	/** 列表项点击回调 */
	public interface PopupWindowClick {
		/**
		 * position is the index of the tapped row in the current data, with 0 being the first row.
		 */
		void onPopupWindowClick(int position);
	}

}
