/*
 * Loads WomanGoodsItem entries page by page from a network endpoint into a QNTypeAdapter, 20 per
 * page. loadData and onRefresh fetch page 1 and replace the rows, while onLoadMore fetches the
 * page held in pageNo and appends. A listener per request updates the shared objects list and
 * pageNo, stops the refresh and load-more indicators, and picks the loading, list or empty view.
 * Tapping a row opens the goods detail for its id.
 */
package com.bridetec.mobile.module.activity.female.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.bridetec.mobile.R;
import com.bridetec.mobile.bean.PageBean;
import com.bridetec.mobile.bean.WomanGoodsItem;
import com.bridetec.mobile.bean.WomanGoodsRequest;
import com.bridetec.mobile.bean.WomanGoodsResult;
import com.bridetec.mobile.env.DXListFragment;
import com.bridetec.mobile.manager.WomanDetailManager;
import com.bridetec.mobile.module.adapter.QNTypeAdapter;
import com.miroro.corelib.env.BaseActivity;
import com.miroro.corelib.http.AsyncTaskListener;
import com.miroro.corelib.http.NetAsyncTask;
import com.miroro.corelib.http.bean.BaseResult;
import com.miroro.corelib.utils.Tips;

import java.util.ArrayList;
import java.util.List;

public class QNTypeFragment extends DXListFragment {

    private QNTypeAdapter adapter;
    /**
     * Handed to the adapter in initView. The success callback changes this same list and then
     * notifies the adapter.
     */
    private List<WomanGoodsItem> objects = new ArrayList();
    /**
     * Next page for load-more. It is 2 after a successful refresh and goes up by one with each
     * successful load-more. Failures leave it as it is.
     */
    private int pageNo = 1;

    @Override
    protected void initView() {
        showBack(false);
        findView(R.id.top).setVisibility(View.GONE);
        adapter = new QNTypeAdapter(getActivity(), objects);
    }

    @Override
    protected View getHeaderView() {
        return null;
    }

    @Override
    protected BaseAdapter getAdapter() {
        return adapter;
    }

    @Override
    protected void loadData(){
        super.loadData();
        dothingIndex(true);
    }

    @Override
    public void onRefresh() {
        dothingIndex(true);
    }

    @Override
    public void onLoadMore() {
        dothingIndex(false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Skips any position whose item is not a WomanGoodsItem, so only goods rows open a detail.
        if(parent.getAdapter().getItem(position) instanceof WomanGoodsItem) {
            WomanGoodsItem item = (WomanGoodsItem)parent.getAdapter().getItem(position);
            WomanDetailManager.womanDetail((BaseActivity)getActivity(), item.getId());
        }
    }


    /**
     * Builds a page request of size 20, using page 1 on refresh and pageNo otherwise, and runs it
     * against the goods endpoint with the listener below.
     */
    private void dothingIndex(final boolean isRefresh){
        PageBean pageBean = new PageBean();
        String pageSize = "20";
        pageBean.setPageSize(pageSize);
        if(isRefresh)
            pageBean.setPageNo(String.valueOf(1));
        else
            pageBean.setPageNo(String.valueOf(pageNo));

        WomanGoodsRequest womanGoodsRequest = new WomanGoodsRequest();
        womanGoodsRequest.setPage(pageBean);

        NetAsyncTask task = new NetAsyncTask(WomanGoodsResult.class, new AsyncTaskListener() {
            @Override
            public void onTaskStart(int requestId) {
                // The loading view is shown only while the list is hidden, so refreshing a visible
                // list keeps its rows on screen.
                if(newsListView.getVisibility() != View.VISIBLE)
                    showLoading();
            }

            @Override
            public void onTaskSuccess(int requestId, BaseResult baseResult) {
                if(baseResult.getHead().getError().equals("100000")){

                    WomanGoodsResult result = (WomanGoodsResult)baseResult;
                    if(isRefresh)
                        pageNo = 1;
                    pageNo++;

                    newsListView.stopLoadMore();
                    newsListView.stopRefresh();
                    // Fewer than 20 items, or null data, means there is no further page, so
                    // pull-to-load is turned off. A full page of 20 keeps it on.
                    if(result.getData() != null) {
                        if (result.getData() != null)
                            if (result.getData().size() < 20)
                                newsListView.setPullLoadEnable(false);
                            else
                                newsListView.setPullLoadEnable(true);
                        else
                            newsListView.setPullLoadEnable(false);
                    }else
                        newsListView.setPullLoadEnable(false);
                    if(result.getData() != null) {
                        if (result.getData() != null) {
                            if (isRefresh)
                                objects.clear();
                            objects.addAll(result.getData());
                        }
                    }
                    // Picks the list or empty view only while the list is hidden, so a visible
                    // list is never swapped for the empty view.
                    if(newsListView.getVisibility() != View.VISIBLE){
                        if(objects.size() > 0){
                            showList();
                        }else
                            showEmpty();
                    }
                    if(adapter != null)
                        adapter.notifyDataSetChanged();
                }else{
                    newsListView.stopLoadMore();
                    newsListView.stopRefresh();
                    // For an error code, only a refresh with the list still hidden falls back to
                    // the empty view. A failed load-more keeps the current rows.
                    if(isRefresh){
                        if(newsListView.getVisibility() != View.VISIBLE)
                            showEmpty();
                    }
                    Tips.tipShort(getActivity(), baseResult.getHead().getMsg());
                }

            }

            @Override
            public void onTaskFail(int requestId, Exception e) {
                newsListView.stopLoadMore();
                newsListView.stopRefresh();
                if(newsListView.getVisibility() != View.VISIBLE)
                    showEmpty();
                Tips.tipShort(getActivity(), e.getMessage());
            }
        }, womanGoodsRequest);
        String[] urls = {"http://m.portal.example/api/woman/goods"};
        task.execute(urls);
    }

}
