/*
 * Gives fragments the same four-state list screen as the list activity (loading, empty, error, or
 * list), built on the base fragment's inflate-then-initViwes order. initViwes first asks the
 * subclass for an optional header and its own setup, then wires the XListView, shows loading and
 * calls loadData. A subclass overrides loadData and later moves to showList, showEmpty or
 * showError. Tapping the error or empty view retries. Two generic findView helpers cast lookups to
 * the type the caller expects.
 */
package com.bridetec.mobile.env;

import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.bridetec.mobile.R;
import com.miroro.corelib.utils.Logger;
import com.miroro.corelib.views.xlist.XListView;

public abstract class DXListFragment extends DXBaseFragment implements
        AdapterView.OnItemClickListener, XListView.IXListViewListener {

    protected XListView newsListView;

    protected BaseAdapter adapter;

    private View loadingView;

    private View emptyView;

    private View errorView;

    /**
     * 列表的Header，可为空
     */
    protected View headerView;

    /**
     * Reset to false on each initViwes, because a fragment's view can be created again after
     * onDestroy ran. It is set back to true in onDestroy.
     */
    protected boolean isDestroy;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_list;
    }

    protected abstract View getHeaderView();

    protected abstract void initView();

    protected abstract BaseAdapter getAdapter();

    @Override
    protected void initViwes() {
        isDestroy = false;
        // Fetched before initView, so the subclass's initView can already use headerView.
        headerView = getHeaderView();
        initView();

        loadingView = findViewById(R.id.loading_view);
        emptyView = findViewById(R.id.empty_view);
        errorView = findViewById(R.id.error_view);
        newsListView = (XListView) findViewById(R.id.lv);
        newsListView.setPullLoadEnable(false);
        newsListView.setPullRefreshEnable(true);
        newsListView.setXListViewListener(this);
        newsListView.setOnItemClickListener(this);


        // 初始化头部的Ｖｉｅｗ
        if (headerView != null)
            newsListView.addHeaderView(headerView);

        Logger.e("===>" + (headerView == null));


        adapter = getAdapter();
        // A null adapter is allowed, and the list is then left without one.
        if (adapter != null)
            newsListView.setAdapter(getAdapter());

        showLoading();

        loadData();

        errorView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                showLoading();
                loadData();
            }

        });

        emptyView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                showLoading();
                loadData();
            }

        });
    }

    /**
     * 请求数据
     */
    protected void loadData() {

    }

    /**
     * Private, unlike in the activity version, so subclasses can change state only through the
     * show methods.
     */
    private void hideViews() {
        loadingView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        newsListView.setVisibility(View.GONE);
    }

    protected void showLoading() {
        hideViews();
        loadingView.setVisibility(View.VISIBLE);

    }

    protected void showEmpty() {
        hideViews();
        emptyView.setVisibility(View.VISIBLE);

    }

    protected void showList() {
        hideViews();
        newsListView.setVisibility(View.VISIBLE);
    }

    protected void showError() {
        hideViews();
        errorView.setVisibility(View.VISIBLE);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isDestroy = true;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        return (T) (findViewById(id));
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(View v, int id) {
        return (T) (v.findViewById(id));
    }
}
