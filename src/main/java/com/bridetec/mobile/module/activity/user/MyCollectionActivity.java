/*
 * Lists the logged-in member's saved news items page by page and opens the matching news detail
 * screen when a row is tapped. loadData, pull-to-refresh, load-more and collection-added notices
 * all go through collectionIndex, which fills objects and advances pageNo only on success.
 * initView registers the activity with DXNewsAgent as a collection-added observer, and onDestroy
 * removes it again. A row tap fetches that news item's detail, and its type decides whether
 * PicNewDetailActivity or TextNewDetailActivity is started.
 */
package com.bridetec.mobile.module.activity.user;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.bridetec.mobile.bean.CollectionBean;
import com.bridetec.mobile.bean.CollectionIndexRequest;
import com.bridetec.mobile.bean.CollectionIndexResult;
import com.bridetec.mobile.bean.IdDataBean;
import com.bridetec.mobile.bean.MemberIdBean;
import com.bridetec.mobile.bean.NewsBean;
import com.bridetec.mobile.bean.NewsDetailRequest;
import com.bridetec.mobile.bean.NewsDetailResult;
import com.bridetec.mobile.bean.PageBean;
import com.bridetec.mobile.env.DXListActivity;
import com.bridetec.mobile.module.activity.detail.PicNewDetailActivity;
import com.bridetec.mobile.module.activity.detail.TextNewDetailActivity;
import com.bridetec.mobile.module.adapter.MyCollecAdapter;
import com.bridetec.mobile.observer.DXNewsAgent;
import com.bridetec.mobile.observer.DXNewsObserver;
import com.bridetec.mobile.utils.UserUtils;
import com.miroro.corelib.http.AsyncTaskListener;
import com.miroro.corelib.http.NetAsyncTask;
import com.miroro.corelib.http.bean.BaseResult;
import com.miroro.corelib.utils.Tips;

import java.util.ArrayList;
import java.util.List;

public class MyCollectionActivity extends DXListActivity implements DXNewsObserver.CollectionAddObserver {

    private MyCollecAdapter collecAdapter;

    /**
     * The list collecAdapter was created with; collectionIndex clears it on refresh and appends
     * each received page.
     */
    private List<CollectionBean> objects = new ArrayList<CollectionBean>();

    /**
     * Next page for load-more. A successful refresh sets it to 1 and then increments it to 2, and
     * each successful load-more raises it by one more.
     */
    private int pageNo = 1;

    @Override protected void initView() {
        setTitle("我的收藏");
        collecAdapter = new MyCollecAdapter(MyCollectionActivity.this, objects);
        // Registration is paired with the removal in onDestroy, so collectionAddSuccess calls
        // arrive only while this screen exists.
        DXNewsAgent.getNeedAgent().addCollectionAddObservers(this);
    }


    @Override protected void onDestroy() {
        super.onDestroy();
        DXNewsAgent.getNeedAgent().removeCollectionAddObserver(this);
    }


    @Override public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        if (arg0.getAdapter().getItem(arg2) instanceof CollectionBean) {
            CollectionBean collectionBean = (CollectionBean) arg0.getAdapter().getItem(arg2);
            // The detail request is keyed by the collection entry's did.
            newsDetail(collectionBean.getDid());

        }
    }

    @Override public void onRefresh() {
        collectionIndex(true);
    }

    @Override public void onLoadMore() {
        collectionIndex(false);
    }


    @Override protected BaseAdapter getAdapter() {
        return collecAdapter;
    }


    /**
     * The initial load is a refresh, so page 1 is always requested first.
     */
    @Override protected void loadData() {
        super.loadData();
        collectionIndex(true);
    }

    /**
     * isRefresh chooses page 1 or the stored pageNo, and the page size is fixed at 20. The success
     * handler treats a page shorter than 20 as the last one.
     */
    private void collectionIndex(final boolean isRefresh) {
        MemberIdBean bean = new MemberIdBean();
        bean.setMember_id(UserUtils.getUserID());
        PageBean pageBean = new PageBean();
        pageBean.setPageSize(String.valueOf(20));
        if (isRefresh) {
            pageBean.setPageNo(String.valueOf(1));
        } else
            pageBean.setPageNo(String.valueOf(pageNo));

        CollectionIndexRequest request = new CollectionIndexRequest();
        request.setData(bean);
        request.setPage(pageBean);

        NetAsyncTask task = new NetAsyncTask(CollectionIndexResult.class, new AsyncTaskListener() {
            @Override public void onTaskStart(int taskId) {
                // The loading state replaces the content only before the list has been shown;
                // later requests use the list's own pull indicators.
                if (!isDestroy)
                    if (newsListView.getVisibility() != View.VISIBLE)
                        showLoading();
            }


            @Override public void onTaskSuccess(int taskId, BaseResult result) {
                // Only the head error code "100000" is treated as success; any other code takes
                // the else branch below.
                if (result.getHead().getError().equals("100000")) {
                    CollectionIndexResult indexResult = (CollectionIndexResult) result;
                    if (isRefresh) {
                        pageNo = 1;
                    }
                    pageNo++;
                    if (!isDestroy) {
                        newsListView.stopLoadMore();
                        newsListView.stopRefresh();
                        if (!isDestroy) {
                            if (indexResult.getData() != null) {
                                if (indexResult.getData().getCollection() != null) {
                                    // A full page of 20 keeps load-more enabled, while a short
                                    // page or missing data disables it. For example, 41 saved
                                    // items load as 20, then 20, then 1, and load-more switches
                                    // off after the third page.
                                    if (indexResult.getData().getCollection().size() < 20) {
                                        newsListView.setPullLoadEnable(false);
                                    } else
                                        newsListView.setPullLoadEnable(true);
                                } else
                                    newsListView.setPullLoadEnable(false);
                            } else
                                newsListView.setPullLoadEnable(false);
                            if (!isDestroy) {
                                if (indexResult.getData() != null && indexResult.getData().getCollection() != null) {
                                    // A refresh drops the old rows before adding the new page; a
                                    // load-more only appends. The clear happens only if the
                                    // response actually holds a collection list.
                                    if (isRefresh)
                                        objects.clear();
                                    objects.addAll(indexResult.getData().getCollection());
                                }
                                if (!isDestroy) {

                                    // The first successful load decides between the list and the
                                    // empty state based on the row count; once the list is
                                    // visible, this is skipped.
                                    if (newsListView.getVisibility() != View.VISIBLE) {
                                        if (objects.size() > 0)
                                            showList();
                                        else
                                            showEmpty();
                                    }

                                    if (adapter != null)
                                        adapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                } else {
                    // A non-success response also stops both pull indicators. The error screen
                    // appears only for a refresh while the list is hidden, and the server's
                    // message is toasted in every case.
                    if (!isDestroy) {
                        newsListView.stopLoadMore();
                        newsListView.stopRefresh();
                        if (isRefresh) {
                            if (newsListView.getVisibility() != View.VISIBLE) {
                                showError();
                            }
                        }
                        Tips.tipShort(MyCollectionActivity.this, result.getHead().getMsg());
                    }
                }
            }


            // The task raised an exception. The pull indicators stop, the error screen appears if
            // nothing is shown yet, and the exception message is toasted.
            @Override public void onTaskFail(int taskId, Exception error) {
                if (!isDestroy) {
                    newsListView.stopLoadMore();
                    newsListView.stopRefresh();
                    if (newsListView.getVisibility() != View.VISIBLE)
                        showError();
                    Tips.tipShort(MyCollectionActivity.this, error.getMessage());
                }
            }
        }, request);

        task.execute("http://m.county-portal.example/api/collection/index");
    }


    /**
     * A progress dialog covers the detail request for the given id; every callback path dismisses
     * it first.
     */
    private void newsDetail(String did) {
        showProgressDialog("正在请求，请稍等~");
        IdDataBean bean = new IdDataBean();
        bean.setId(did);

        NewsDetailRequest request = new NewsDetailRequest();
        request.setData(bean);
        NetAsyncTask task = new NetAsyncTask(NewsDetailResult.class, new AsyncTaskListener() {
            @Override public void onTaskStart(int taskId) {
            }


            @Override public void onTaskSuccess(int taskId, BaseResult result) {
                dismissProgressDialog();
                if (result.getHead().getError().equals("100000")) {
                    NewsDetailResult detailResult = (NewsDetailResult) result;
                    // A NewsBean is built from the detail's image, id and title and passed along
                    // with the full result to whichever detail screen opens.
                    NewsBean newsItem = new NewsBean();
                    newsItem.setImage(detailResult.getData().getNews().getImage());
                    newsItem.setId(detailResult.getData().getNews().getId());
                    newsItem.setTitle(detailResult.getData().getNews().getTitle());
                    // Type "3" opens the picture screen. Types "1", "2" and "4" open the text
                    // screen with the result. Any other type also opens the text screen but adds
                    // LOAD_URL, set to the news url.
                    if (detailResult.getData().getNews().getType().equals("3")) {//图集
                        Intent intent = new Intent();
                        intent.setClass(MyCollectionActivity.this, PicNewDetailActivity.class);
                        intent.putExtra("NewsDetailResult", result);
                        intent.putExtra("NewsBean", newsItem);
                        startActivity(intent);
                    } else if (detailResult.getData().getNews().getType().equals("1")
                            || detailResult.getData().getNews().getType().equals("2")
                            || detailResult.getData().getNews().getType().equals("4")) {//文字新闻
                        Intent intent = new Intent();
                        intent.setClass(MyCollectionActivity.this, TextNewDetailActivity.class);
                        intent.putExtra("NewsBean", newsItem);
                        intent.putExtra("NewsDetailResult", result);
                        startActivity(intent);
                    } else {
                        // In this fallback branch the text screen receives the news url as
                        // LOAD_URL, in addition to the bean and result.
                        Intent intent = new Intent();
                        intent.setClass(MyCollectionActivity.this, TextNewDetailActivity.class);
                        intent.putExtra("NewsBean", newsItem);
                        intent.putExtra("LOAD_URL", ((NewsDetailResult) result).getData().getNews().getUrl());
                        intent.putExtra("NewsDetailResult", (NewsDetailResult) result);
                        startActivity(intent);
                    }

                } else {
                    Tips.tipShort(MyCollectionActivity.this, result.getHead().getMsg());
                }
            }


            @Override public void onTaskFail(int taskId, Exception error) {
                dismissProgressDialog();
                Tips.tipShort(MyCollectionActivity.this, error.getMessage());
            }
        }, request);
        task.execute("http://m.county-portal.example/api/news/detail");
    }

    /**
     * Called through the DXNewsAgent registration when an item is saved; a full refresh from page
     * 1 makes the new entry appear in the list.
     */
    @Override public void collectionAddSuccess() {
        collectionIndex(true);
    }
}
