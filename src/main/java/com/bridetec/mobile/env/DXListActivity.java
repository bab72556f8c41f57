/*
 * Builds an activity whose screen shows one of four states: a loading view, an empty view, an
 * error view, or a pull-to-refresh list. initViwes lets the subclass set itself up first, then
 * wires the list, shows loading and calls loadData. A subclass overrides loadData and later calls
 * showList, showEmpty or showError. Tapping the error or empty view shows loading again and
 * repeats loadData.
 */
package com.bridetec.mobile.env;

import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.bridetec.mobile.R;
import com.miroro.corelib.views.xlist.XListView;

public abstract class DXListActivity extends DXBaseActivity implements
        AdapterView.OnItemClickListener, XListView.IXListViewListener {

    protected XListView newsListView;

    protected BaseAdapter adapter;

    protected View loadingView;

    protected View emptyView;

    protected View errorView;


    /**
     * Set to true in onDestroy, so asynchronous callbacks can check it before touching views.
     */
    protected boolean isDestroy;

    @Override
    protected int getLayoutResID() {
        // The shared layout must contain loading_view, empty_view, error_view and an XListView
        // with id lv.
        return R.layout.activity_list;
    }

    protected abstract void initView();

    protected abstract BaseAdapter getAdapter();

    @Override
    public void onClick(View arg0) {

    }

    @Override
    protected void initViwes() {
        // initView runs before the state views are looked up, so a subclass must not call the show
        // methods inside it.
        initView();


        loadingView = findViewById(R.id.loading_view);
        emptyView = findViewById(R.id.empty_view);
        errorView = findViewById(R.id.error_view);
        newsListView = (XListView) findViewById(R.id.lv);
        // Only pull-to-refresh is enabled, and paging by pulling up is off. The refresh callback
        // comes through the IXListViewListener that this class implements.
        newsListView.setPullLoadEnable(false);
        newsListView.setPullRefreshEnable(true);
        newsListView.setXListViewListener(this);
        newsListView.setOnItemClickListener(this);


        // A null adapter is allowed, and the list is then left without one.
        adapter = getAdapter();
        if (adapter != null)
            newsListView.setAdapter(getAdapter());

        showLoading();
        // The default loadData does nothing, so the loading view stays visible until a subclass
        // overrides it and switches state.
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
     * All four views are hidden first, so after any show call exactly one of them is visible.
     */
    protected void hideViews() {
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
    protected void onDestroy() {
        super.onDestroy();
        isDestroy = true;
    }
}
