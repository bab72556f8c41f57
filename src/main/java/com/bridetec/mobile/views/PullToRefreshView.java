/*
 * A LinearLayout that both constructors fix to vertical orientation. The two completion methods
 * have empty bodies, and the two listener interfaces each declare one callback that receives this
 * view.
 */
package com.bridetec.mobile.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 下拉刷新 / 上拉加载容器（竖直排列子视图）。
 * 调用方不注册监听，不会进入刷新状态，完成方法只需结束状态。
 */
public class PullToRefreshView extends LinearLayout {

	public PullToRefreshView(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	/** 头部刷新完成 */
	public void onHeaderRefreshComplete() {
	}

	/** 底部加载完成 */
	public void onFooterRefreshComplete() {
	}

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}
}
