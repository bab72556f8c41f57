/*
 * A ListView with pull-down-to-refresh and pull-up-to-load-more. The constructor adds the refresh
 * header as the first header, and setAdapter adds the footer once. onTouchEvent turns finger
 * movement into header height or footer bottom margin, and fires onRefresh or onLoadMore when the
 * user releases past a threshold. One Scroller, chosen by scrollBack, animates the header or
 * footer back through computeScroll. Callers end each load with stopRefresh or stopLoadMore, which
 * clear the busy flags that block repeat triggers.
 */
package com.miroro.corelib.views.xlist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

import com.miroro.corelib.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 下拉刷新、上拉加载更多的ListView。构造时加入自己唯一的头部(刷新头)，尾部在setAdapter时加入。
 */
public class XListView extends ListView {
	
	public interface IXListViewListener {
		void onRefresh();
		
		void onLoadMore();
	}
	
	private static final int STATE_NORMAL = 0;
	
	private static final int STATE_READY = 1;
	
	private static final int STATE_LOADING = 2;
	
	/**
	 * This tells computeScroll whether the running Scroller drives the header height or the footer
	 * margin. The two share one Scroller, so starting one animation replaces the other.
	 */
	private static final int SCROLL_BACK_HEADER = 0;
	
	private static final int SCROLL_BACK_FOOTER = 1;
	
	private static final int SCROLL_DURATION = 400;
	
	/**
	 * 手指移动距离与头/尾移动距离之比
	 */
	private static final float OFFSET_RADIO = 1.8f;
	
	private final Scroller scroller;
	
	private int scrollBack;
	
	/**
	 * A value of -1 means no touch has been seen since the last gesture ended. onTouchEvent then
	 * seeds it from the current event, so the first move has a zero delta.
	 */
	private float lastY = -1;
	
	private IXListViewListener listViewListener;
	
	// 头部
	private final LinearLayout headerView;
	
	private final View headerContent;
	
	private final TextView headerHint;
	
	private final TextView headerTime;
	
	private final ImageView headerArrow;
	
	private final ProgressBar headerProgress;
	
	/**
	 * This is 60 dp. The header must be pulled past this height to arm a refresh, and it rests at
	 * this height while refreshing.
	 */
	private final int headerHeight;
	
	private int headerState = STATE_NORMAL;
	
	private boolean enablePullRefresh = true;
	
	private boolean pullRefreshing;
	
	// 尾部
	private final LinearLayout footerView;
	
	private final View footerContent;
	
	private final ProgressBar footerProgress;
	
	private final TextView footerHint;
	
	/**
	 * This is 50 dp. The footer margin must exceed it for a release to start a load.
	 */
	private final int pullLoadMoreDelta;
	
	private boolean isFooterAdded;
	
	private boolean enablePullLoad;
	
	private boolean pullLoading;
	
	public XListView(Context context) {
		this(context, null);
	}
	
	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context, new DecelerateInterpolator());
		float density = context.getResources().getDisplayMetrics().density;
		headerHeight = (int) (60 * density);
		pullLoadMoreDelta = (int) (50 * density);
		LayoutInflater inflater = LayoutInflater.from(context);
		
		headerView = (LinearLayout) inflater.inflate(R.layout.view_listview_header, this, false);
		headerContent = headerView.findViewById(R.id.listview_header_content);
		headerHint = (TextView) headerView.findViewById(R.id.xlistview_header_hint_textview);
		headerTime = (TextView) headerView.findViewById(R.id.listview_header_time);
		headerArrow = (ImageView) headerView.findViewById(R.id.listview_header_arrow);
		headerProgress = (ProgressBar) headerView.findViewById(R.id.listview_header_progressbar);
		setHeaderVisibleHeight(0);
		// The header is not selectable and sits at list position 0, which is why the touch code
		// tests getFirstVisiblePosition() == 0.
		addHeaderView(headerView, null, false);
		
		footerView = (LinearLayout) inflater.inflate(R.layout.view_listview_footer, this, false);
		footerContent = footerView.findViewById(R.id.listview_footer_content);
		footerProgress = (ProgressBar) footerView.findViewById(R.id.listview_footer_progressbar);
		footerHint = (TextView) footerView.findViewById(R.id.listview_footer_hint_textview);
		footerContent.setVisibility(View.GONE);
	}
	
	@Override
	public void setAdapter(ListAdapter adapter) {
		// The flag keeps repeated setAdapter calls from adding the footer again.
		if (!isFooterAdded) {
			isFooterAdded = true;
			addFooterView(footerView, null, false);
		}
		super.setAdapter(adapter);
	}
	
	public void setPullRefreshEnable(boolean enable) {
		enablePullRefresh = enable;
		headerContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}
	
	public void setPullLoadEnable(boolean enable) {
		enablePullLoad = enable;
		if (!enable) {
			footerContent.setVisibility(View.GONE);
			footerView.setOnClickListener(null);
		} else {
			// Enabling clears pullLoading, so a load still marked as running is forgotten. A click
			// on the footer also starts a load.
			pullLoading = false;
			footerContent.setVisibility(View.VISIBLE);
			setFooterState(STATE_NORMAL);
			footerView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startLoadMore();
				}
			});
		}
	}
	
	public void stopRefresh() {
		if (pullRefreshing) {
			pullRefreshing = false;
			// The update time changes only when a running refresh actually ends.
			headerTime.setText("最后更新：" + new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date()));
			setHeaderState(STATE_NORMAL);
			resetHeaderHeight();
		}
	}
	
	public void stopLoadMore() {
		if (pullLoading) {
			pullLoading = false;
			setFooterState(STATE_NORMAL);
		}
	}
	
	public void setXListViewListener(IXListViewListener listener) {
		listViewListener = listener;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (lastY == -1) {
			lastY = ev.getRawY();
		}
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				lastY = ev.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				float deltaY = ev.getRawY() - lastY;
				lastY = ev.getRawY();
				// At the top, a downward move or an already open header changes the header height
				// by the finger delta divided by 1.8. For example, a 90 px drag opens 50 px.
				// Upward moves shrink the header, stopping at 0.
				if (enablePullRefresh && getFirstVisiblePosition() == 0
						&& (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
					updateHeaderHeight(deltaY / OFFSET_RADIO);
				} else if (enablePullLoad && !pullLoading && getLastVisiblePosition() == getCount() - 1
						&& (getFooterBottomMargin() > 0 || deltaY < 0)) {
					updateFooterHeight(-deltaY / OFFSET_RADIO);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				lastY = -1;
				// On release, a refresh starts only if the header was pulled past headerHeight.
				// The header then springs back to headerHeight while refreshing, or to 0
				// otherwise.
				if (getFirstVisiblePosition() == 0) {
					if (enablePullRefresh && !pullRefreshing && getHeaderVisibleHeight() > headerHeight) {
						pullRefreshing = true;
						setHeaderState(STATE_LOADING);
						if (listViewListener != null) {
							listViewListener.onRefresh();
						}
					}
					resetHeaderHeight();
				}
				if (getLastVisiblePosition() == getCount() - 1) {
					if (enablePullLoad && !pullLoading && getFooterBottomMargin() > pullLoadMoreDelta) {
						startLoadMore();
					}
					resetFooterHeight();
				}
				break;
		}
		// Every event still reaches the ListView, so normal scrolling and clicks keep working.
		return super.onTouchEvent(ev);
	}
	
	@Override
	public void computeScroll() {
		// Each frame applies the Scroller's current value to the header or the footer, and
		// requests another frame until the animation ends.
		if (scroller.computeScrollOffset()) {
			if (scrollBack == SCROLL_BACK_HEADER) {
				setHeaderVisibleHeight(scroller.getCurrY());
			} else {
				setFooterBottomMargin(scroller.getCurrY());
			}
			postInvalidate();
		}
		super.computeScroll();
	}
	
	private void startLoadMore() {
		if (pullLoading || !enablePullLoad) {
			return;
		}
		pullLoading = true;
		setFooterState(STATE_LOADING);
		if (listViewListener != null) {
			listViewListener.onLoadMore();
		}
	}
	
	private void updateHeaderHeight(float delta) {
		setHeaderVisibleHeight((int) delta + getHeaderVisibleHeight());
		if (!pullRefreshing) {
			setHeaderState(getHeaderVisibleHeight() > headerHeight ? STATE_READY : STATE_NORMAL);
		}
		// The list stays pinned at the top while the header grows, so the pull does not also
		// scroll the rows.
		setSelection(0);
	}
	
	private void resetHeaderHeight() {
		int height = getHeaderVisibleHeight();
		// Nothing is animated when the header is already collapsed, or when it is refreshing at or
		// below its resting height. For example, while refreshing at 150 px it animates back to
		// headerHeight, which is 60 px at density 1.
		if (height == 0 || (pullRefreshing && height <= headerHeight)) {
			return;
		}
		int finalHeight = pullRefreshing ? headerHeight : 0;
		scrollBack = SCROLL_BACK_HEADER;
		scroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
		invalidate();
	}
	
	private void updateFooterHeight(float delta) {
		int margin = getFooterBottomMargin() + (int) delta;
		setFooterBottomMargin(margin);
		// Unlike the header, the footer state is reset on every move. The caller has already
		// refused this move while a load runs.
		setFooterState(margin > pullLoadMoreDelta ? STATE_READY : STATE_NORMAL);
	}
	
	private void resetFooterHeight() {
		int margin = getFooterBottomMargin();
		if (margin > 0) {
			scrollBack = SCROLL_BACK_FOOTER;
			scroller.startScroll(0, margin, 0, -margin, SCROLL_DURATION);
			invalidate();
		}
	}
	
	private int getHeaderVisibleHeight() {
		return headerContent.getLayoutParams().height;
	}
	
	private void setHeaderVisibleHeight(int height) {
		ViewGroup.LayoutParams lp = headerContent.getLayoutParams();
		lp.height = Math.max(height, 0);
		headerContent.setLayoutParams(lp);
	}
	
	private void setHeaderState(int state) {
		// The early return skips redundant view updates on each move. The arrow turns 180 degrees
		// once the pull passes the threshold.
		if (state == headerState) {
			return;
		}
		if (state == STATE_LOADING) {
			headerArrow.setVisibility(View.INVISIBLE);
			headerProgress.setVisibility(View.VISIBLE);
			headerHint.setText("正在刷新...");
		} else {
			headerArrow.setVisibility(View.VISIBLE);
			headerProgress.setVisibility(View.INVISIBLE);
			headerArrow.setRotation(state == STATE_READY ? 180 : 0);
			headerHint.setText(state == STATE_READY ? "松开刷新数据" : "下拉刷新");
		}
		headerState = state;
	}
	
	private int getFooterBottomMargin() {
		return ((LinearLayout.LayoutParams) footerContent.getLayoutParams()).bottomMargin;
	}
	
	private void setFooterBottomMargin(int margin) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) footerContent.getLayoutParams();
		lp.bottomMargin = Math.max(margin, 0);
		footerContent.setLayoutParams(lp);
	}
	
	private void setFooterState(int state) {
		if (state == STATE_LOADING) {
			footerProgress.setVisibility(View.VISIBLE);
			footerHint.setText("正在加载...");
		} else {
			footerProgress.setVisibility(View.GONE);
			footerHint.setText(state == STATE_READY ? "松开载入更多" : "查看更多");
		}
	}
}
