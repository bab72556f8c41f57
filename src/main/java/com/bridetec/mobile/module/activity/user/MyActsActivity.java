/*
 * Shows the logged-in member's activities as a paged list and opens an activity's detail screen
 * when a row is tapped. initView builds the adapter over the objects list, and getAdapter hands
 * that adapter out. loadData, pull-to-refresh and load-more all go through memberActive, which
 * requests one page and merges it into objects. pageNo holds the next page to fetch and changes
 * only on a successful response. A row tap first fetches the detail, and ActiveDetailActivity
 * starts only when that response reports success.
 */
package com.bridetec.mobile.module.activity.user;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.bridetec.mobile.bean.ActiveDetailRequest;
import com.bridetec.mobile.bean.ActiveDetailResult;
import com.bridetec.mobile.bean.AddedActiveBean;
import com.bridetec.mobile.bean.IdDataBean;
import com.bridetec.mobile.bean.MemberActiveRequest;
import com.bridetec.mobile.bean.MemberActiveResult;
import com.bridetec.mobile.bean.MemberIdBean;
import com.bridetec.mobile.bean.PageBean;
import com.bridetec.mobile.env.DXListActivity;
import com.bridetec.mobile.module.activity.main.ActiveDetailActivity;
import com.bridetec.mobile.module.adapter.MyActsAdapter;
import com.bridetec.mobile.utils.UserUtils;
import com.miroro.corelib.http.AsyncTaskListener;
import com.miroro.corelib.http.NetAsyncTask;
import com.miroro.corelib.http.bean.BaseResult;
import com.miroro.corelib.utils.Tips;

import java.util.ArrayList;
import java.util.List;

public class MyActsActivity extends DXListActivity {

    private MyActsAdapter adapter;

    /**
     * The single list the adapter was created with; memberActive clears and appends to it in place
     * and then calls notifyDataSetChanged instead of swapping in a new list.
     */
    private List<AddedActiveBean> objects = new ArrayList<AddedActiveBean>();

    /**
     * Next page to request on load-more. A successful refresh resets it to 1 and then increments
     * it, so it is 2 after a refresh and 3 after the following load-more.
     */
    private int pageNo = 1;

    @Override protected void initView() {
        setTitle("我的活动");
        adapter = new MyActsAdapter(MyActsActivity.this, objects);
    }


    /**
     * Only an AddedActiveBean row with a non-null sub opens a detail; any other item type, or a
     * bean whose sub is null, is ignored.
     */
    @Override public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        if (arg0.getAdapter().getItem(arg2) instanceof AddedActiveBean) {
            AddedActiveBean activeBean = (AddedActiveBean) arg0.getAdapter().getItem(arg2);
            if (activeBean.getSub() != null) {
                activeDetail(activeBean.getSub().getId());
            }
        }
    }

    @Override public void onRefresh() {
        memberActive(true);
    }

    @Override public void onLoadMore() {
        memberActive(false);
    }


    @Override protected BaseAdapter getAdapter() {
        return adapter;
    }


    /**
     * The first load is a refresh, so it always asks for page 1.
     */
    @Override protected void loadData() {
        super.loadData();
        memberActive(true);
    }

    /**
     * isRefresh picks page 1 or the stored pageNo. The page size is fixed at 20, which matches the
     * "fewer than 20 means no more data" test in onTaskSuccess.
     */
    private void memberActive(final boolean isRefresh) {
        MemberIdBean bean = new MemberIdBean();
        bean.setMember_id(UserUtils.getUserID());
        PageBean pageBean = new PageBean();
        pageBean.setPageSize(String.valueOf(20));
        if (isRefresh) {
            pageBean.setPageNo(String.valueOf(1));
        } else
            pageBean.setPageNo(String.valueOf(pageNo));

        MemberActiveRequest request = new MemberActiveRequest();
        request.setData(bean);
        request.setPage(pageBean);

        NetAsyncTask task = new NetAsyncTask(MemberActiveResult.class, new AsyncTaskListener() {
            @Override public void onTaskStart(int taskId) {
                // The full-screen loading state appears only while the list is not yet visible,
                // which is the first load; later requests rely on the list's own pull indicators.
                if (!isDestroy)
                    if (newsListView.getVisibility() != View.VISIBLE)
                        showLoading();
            }


            @Override public void onTaskSuccess(int taskId, BaseResult result) {
                // Only the head error code "100000" counts as success; any other code goes to the
                // else branch, which toasts the head message.
                if (result.getHead().getError().equals("100000")) {
                    MemberActiveResult indexResult = (MemberActiveResult) result;
                    if (isRefresh) {
                        pageNo = 1;
                    }
                    // Runs on both paths. A refresh gives 1 then 2; a load-more that requested
                    // page 2 leaves 3, ready for the next call.
                    pageNo++;
                    if (!isDestroy) {
                        newsListView.stopLoadMore();
                        newsListView.stopRefresh();
                        if (!isDestroy) {
                            if (indexResult.getData() != null) {
                                if (indexResult.getData().getActive() != null) {
                                    // A full page of 20 keeps load-more on, while a short page, a
                                    // null active list or null data turns it off. For example,
                                    // with 35 activities page 1 returns 20 (still on) and page 2
                                    // returns 15 (off).
                                    if (indexResult.getData().getActive().size() < 20) {
                                        newsListView.setPullLoadEnable(false);
                                    } else
                                        newsListView.setPullLoadEnable(true);
                                } else
                                    newsListView.setPullLoadEnable(false);
                            } else
                                newsListView.setPullLoadEnable(false);
                            if (!isDestroy) {
                                if (indexResult.getData() != null && indexResult.getData().getActive() != null) {
                                    // A refresh replaces the rows and a load-more appends them.
                                    // The clear happens only when the response carries a list, so
                                    // null data keeps the old rows.
                                    if (isRefresh)
                                        objects.clear();
                                    objects.addAll(indexResult.getData().getActive());
                                }
                                if (!isDestroy) {

                                    // Only the first successful load chooses between the list and
                                    // the empty state; once the list is visible, this step is
                                    // skipped.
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
                    if (!isDestroy) {
                        // The error screen appears only for a refresh while the list is still
                        // hidden; a failed load-more only shows the toast, so the rows already
                        // loaded stay.
                        if (isRefresh) {
                            if (newsListView.getVisibility() != View.VISIBLE) {
                                showError();
                            }
                        }
                        Tips.tipShort(MyActsActivity.this, result.getHead().getMsg());
                    }
                }
            }


            // The task raised an exception. Both pull indicators stop, the error screen replaces
            // the loading state if the list was never shown, and the exception message is toasted.
            @Override public void onTaskFail(int taskId, Exception error) {
                if (!isDestroy) {
                    newsListView.stopLoadMore();
                    newsListView.stopRefresh();
                    if (newsListView.getVisibility() != View.VISIBLE)
                        showError();
                    Tips.tipShort(MyActsActivity.this, error.getMessage());
                }
            }
        }, request);

        task.execute("http://m.county-portal.example/api/member/active");
    }

    /**
     * A progress dialog blocks the screen while the detail for the given id is fetched; both the
     * success and fail callbacks dismiss it before doing anything else.
     */
    private void activeDetail(String id) {

        showProgressDialog("正在请求，请稍等~");
        IdDataBean bean = new IdDataBean();
        bean.setId(id);
        ActiveDetailRequest request = new ActiveDetailRequest();
        request.setData(bean);

        NetAsyncTask task = new NetAsyncTask(ActiveDetailResult.class, new AsyncTaskListener() {
            @Override public void onTaskStart(int taskId) {
            }


            @Override public void onTaskSuccess(int taskId, BaseResult result) {
                dismissProgressDialog();
                if (result.getHead().getError().equals("100000")) {
                    Intent intent = new Intent();
                    intent.setClass(MyActsActivity.this, ActiveDetailActivity.class);
                    // The whole detail response is handed to the next screen, so that screen does
                    // not have to request it again.
                    intent.putExtra("ActiveDetailResult", result);
                    intent.putExtra("BML", true);
                    startActivity(intent);
                } else {
                    Tips.tipShort(MyActsActivity.this, result.getHead().getMsg());
                }
            }


            @Override public void onTaskFail(int taskId, Exception error) {
                dismissProgressDialog();
                Tips.tipShort(MyActsActivity.this, error.getMessage());
            }
        }, request);
        task.execute("http://m.county-portal.example/api/active/detail");
    }


}
