/*
 * Loads WomanOrgData entries page by page from a network endpoint and shows them through a
 * QNGZSAdapter, 20 per page. loadData and onRefresh request page 1 and replace the rows, while
 * onLoadMore requests the page held in pageNo and appends. The task listener updates the shared
 * objects list and pageNo, stops the list's refresh and load-more indicators, and switches between
 * the loading, list and empty views. Image taps inside a row come back through onGZSImageClick and
 * open a goods detail.
 */
package com.bridetec.mobile.module.activity.female.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.bridetec.mobile.R;
import com.bridetec.mobile.bean.PageBean;
import com.bridetec.mobile.bean.WomanGoodsRequest;
import com.bridetec.mobile.bean.WomanOrgData;
import com.bridetec.mobile.bean.WomanOrgResult;
import com.bridetec.mobile.env.DXListFragment;
import com.bridetec.mobile.manager.WomanDetailManager;
import com.bridetec.mobile.module.adapter.QNGZSAdapter;
import com.miroro.corelib.env.BaseActivity;
import com.miroro.corelib.http.AsyncTaskListener;
import com.miroro.corelib.http.NetAsyncTask;
import com.miroro.corelib.http.bean.BaseResult;
import com.miroro.corelib.utils.Tips;

import java.util.ArrayList;
import java.util.List;

public class QNGzsFragment extends DXListFragment implements QNGZSAdapter.GZSImgClickListener {

    private QNGZSAdapter adapter;
    private List<WomanOrgData> objects = new ArrayList();
    /**
     * Page to ask for on the next load-more. A successful refresh resets it to 1 and then adds
     * one, giving 2. Each successful load-more adds one more, so loading page 2 makes it 3.
     */
    private int pageNo = 1;

    @Override
    protected void initView() {
        showBack(false);
        findView(R.id.top).setVisibility(View.GONE);
        adapter = new QNGZSAdapter(getActivity(), objects, this);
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
        if(parent.getAdapter().getItem(position) instanceof WomanOrgData) {
            WomanOrgData item = (WomanOrgData)parent.getAdapter().getItem(position);
        }
    }


    /**
     * Sends page 1 when isRefresh is true, whatever pageNo holds, and sends pageNo otherwise. The
     * page size of 20 is also the cut-off the callback uses to decide whether another page may
     * exist.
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

        NetAsyncTask task = new NetAsyncTask(WomanOrgResult.class, new AsyncTaskListener() {
            @Override
            public void onTaskStart(int requestId) {
                if(newsListView.getVisibility() != View.VISIBLE)
                    showLoading();
            }

            @Override
            public void onTaskSuccess(int requestId, BaseResult baseResult) {
                // Only a head error code equal to the string 100000 is treated as success. Any
                // other code shows the head's message.
                if(baseResult.getHead().getError().equals("100000")){

                    WomanOrgResult result = (WomanOrgResult)baseResult;
                    if(isRefresh)
                        pageNo = 1;
                    pageNo++;

                    newsListView.stopLoadMore();
                    newsListView.stopRefresh();
                    // Pull-to-load stays on only if at least 20 items came back. A page of 20
                    // items enables it, while 7 items or null data disable it.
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
                            // A refresh clears the old rows first so page 1 replaces them, while
                            // load-more appends. Null data leaves the rows as they were.
                            if (isRefresh)
                                objects.clear();
                            objects.addAll(result.getData());
                        }
                    }
                    // The view only switches while the list is hidden. Once the list is shown, it
                    // stays up even if a later refresh brings nothing.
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
                // A failed request leaves pageNo unchanged, so the next load-more asks for the
                // same page. It shows the empty view whenever the list is still hidden.
                if(newsListView.getVisibility() != View.VISIBLE)
                    showEmpty();
                Tips.tipShort(getActivity(), e.getMessage());
            }
        }, womanGoodsRequest);
        String[] urls = {"http://m.portal.example/api/woman/org"};
        task.execute(urls);
    }


    @Override
    public void onGZSImageClick(int position, WomanOrgData womanOrgData) {
        // position indexes the goods of womanOrgData, not the list row.
        WomanDetailManager.womanDetail((BaseActivity) getActivity(), womanOrgData.getGoods().get(position).getId());
    }

}
