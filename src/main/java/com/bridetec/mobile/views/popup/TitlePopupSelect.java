/*
 * Shows a focusable popup with a single-choice list of IdNameBean names, placed at a screen
 * position worked out from an anchor view. The constructor inflates the layout and then calls
 * initUI, which binds the inner adapter to the shared datas list. setData refills that same list
 * in place, notifies the adapter and resizes the list to fit its rows. Each item click is passed
 * on as a row position to the registered PopupWindowClick listener, if one is set.
 */
package com.bridetec.mobile.views.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bridetec.mobile.R;
import com.bridetec.mobile.bean.IdNameBean;
import com.bridetec.mobile.utils.Utility;
import com.miroro.corelib.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class TitlePopupSelect	extends PopupWindow {
	private Activity mContext;
	/**
	 * The adapter holds this same list object, so it is only cleared and refilled, never replaced;
	 * assigning a new list here would leave the adapter showing the old rows.
	 */
	private List<IdNameBean> datas = new ArrayList<IdNameBean>();
	private TitlePopupAdapter adapter;

	private ListView listView;
	protected final int LIST_PADDING = 10;

	private Rect mRect = new Rect();

	private final int[] mLocation = new int[2];

	private int mScreenHeight;

	private int mScreenWidth;

	private int popupGravity = Gravity.NO_GRAVITY;
	private PopupWindowClick click;
	public TitlePopupSelect(Activity context) {
		this(context, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		mContext = context;

	}
	public void setPopupWindowClick(PopupWindowClick click){
		this.click = click;
	}
	public void setData(List<IdNameBean> idNameBeans) {
		datas.clear();
		// A null argument leaves the list empty rather than failing.
		if (idNameBeans != null)
			datas.addAll(idNameBeans);
		if (adapter != null ) {
			adapter.notifyDataSetChanged();
			// Recomputes the list height from its rows, because the popup wraps its content and
			// would otherwise keep the size it had for the previous data.
			if (listView != null)
				Utility.setListViewHeightBasedOnChildren(listView);
		}
	}

	public ListView getListView() {
		return listView;
	}

	public List<IdNameBean> getData() {
		return datas;
	}

	public TitlePopupSelect(Activity context, int width, int height) {
		mContext = context;
		
		// 设置可以获得焦点
		this.setFocusable(true);
		// 设置弹窗内可点击
		this.setTouchable(true);
		// 设置弹窗外可点击
		this.setOutsideTouchable(true);

		mScreenWidth = DisplayUtils.getScreenWidth(context);
		mScreenHeight = DisplayUtils.getScreenHeight(context);
		this.setWidth(width);
		this.setHeight(height);
		// A background drawable is set so that the outside-touch setting above can dismiss the
		// popup on platform versions that need a background for this.
		this.setBackgroundDrawable(new BitmapDrawable());
		// 设置弹窗的布局界面
		this.setContentView(LayoutInflater.from(mContext).inflate(
				R.layout.view_title_popup_select, null));
		initUI();
	}
	private void initUI() {
		// Must run after setContentView, since the list is looked up inside the inflated content
		// view.
		listView = (ListView) getContentView().findViewById(R.id.paixu_lv);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		adapter = new TitlePopupAdapter(mContext, datas);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (click != null) {
					click.onPopupWindowClick(position);
				}
			}
		});
		// Sizes the list for the data present at construction, which is empty unless rows were
		// added first.
		Utility.setListViewHeightBasedOnChildren(listView);
	}

	/**
	 * Example: with a 1080-pixel-wide screen and WRAP_CONTENT width, getWidth returns -2, so x =
	 * 1080 - 10 - (-1) = 1071; an anchor at y 200 with height 100 gives y = 200 + 100 + 150 = 450.
	 */
	public void show(View view) {
		view.getLocationOnScreen(mLocation);
		mRect.set(mLocation[0], mLocation[1], mLocation[0] + view.getWidth(),
				mLocation[1] + view.getHeight()+150);
		this.showAtLocation(view, popupGravity, mScreenWidth - LIST_PADDING
				- this.getWidth() / 2, mRect.bottom);
		

	}

	/**
	 * Extends ArrayAdapter of String but overrides getCount and getView, so rows come from the
	 * shared IdNameBean list instead of the adapter's own storage.
	 */
	class TitlePopupAdapter extends ArrayAdapter<String> {
		private List<IdNameBean>datas = new ArrayList<IdNameBean>();

		public TitlePopupAdapter(Context context, List<IdNameBean> datas) {
			super(context, android.R.layout.simple_list_item_1);
			this.datas = datas;
		}

		// 条目数取自 datas，而不是 ArrayAdapter 自身的空列表
		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Inflates a new row on every call instead of reusing convertView, and shows only the
			// bean's name.
			View view = mContext.getLayoutInflater().inflate(android.R.layout.simple_list_item_1,
					null);
			TextView nameText = (TextView) view.findViewById(android.R.id.text1);
			nameText.setText(datas.get(position).getName());
			return view;
		}
	}

	/**
	 * 当ListView内某一项被点击时回调该函数
	 */
	public interface PopupWindowClick {
		/**
		 * postition is the row index in the data list returned by getData.
		 */
		void onPopupWindowClick(int postition);
	}

}
