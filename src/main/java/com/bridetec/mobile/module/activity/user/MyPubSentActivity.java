/*
 * Lists the signed-in member's interaction posts in pages of 20 and offers an add button in the
 * title bar. interactionIndex sends the member id and page to the interaction index service and
 * merges the reply into objects, which backs myPubSentAdapter. onRefresh, loadData and
 * interactionAddSuccess ask for page 1 and replace the rows, while onLoadMore asks for pageNo and
 * appends. The activity listens for new interactions through the agent from initView until
 * onDestroy. Tapping a row does nothing.
 */
package com.bridetec.mobile.module.activity.user;

import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.bridetec.mobile.R;
import com.bridetec.mobile.bean.InteractionAddBean;
import com.bridetec.mobile.bean.InteractionBean;
import com.bridetec.mobile.bean.InteractionDataBean;
import com.bridetec.mobile.bean.InteractionIndexRequest;
import com.bridetec.mobile.bean.InteractionIndexResult;
import com.bridetec.mobile.bean.MemberIdBean;
import com.bridetec.mobile.bean.PageBean;
import com.bridetec.mobile.env.DXListActivity;
import com.bridetec.mobile.module.PubSentManager;
import com.bridetec.mobile.module.adapter.MyPubSentAdapter;
import com.bridetec.mobile.observer.DXNewsAgent;
import com.bridetec.mobile.observer.DXNewsObserver;
import com.bridetec.mobile.utils.UserUtils;
import com.miroro.corelib.http.AsyncTaskListener;
import com.miroro.corelib.http.NetAsyncTask;
import com.miroro.corelib.http.bean.BaseResult;
import com.miroro.corelib.utils.Tips;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的发表
 */
public class MyPubSentActivity extends DXListActivity implements DXNewsObserver.InteractionAddObserver {

    private List<InteractionDataBean> objects = new ArrayList<InteractionDataBean>();
    private MyPubSentAdapter myPubSentAdapter;
    /**
     * Next page for load more. A successful refresh leaves it at 2, and each successful load more
     * adds one.
     */
    private int pageNo = 1;
    @Override
    protected void initView() {
        // Registered here and removed in onDestroy, so interactionAddSuccess reaches this activity
        // only while it exists.
        DXNewsAgent.getNeedAgent().addInteractionAddObservers(this);
        setTitle("我的民声");
        myPubSentAdapter = new MyPubSentAdapter(this,objects);
        showRightView(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The add button hands off to PubSentManager, with this activity as the context.
                PubSentManager.getInteractionType(MyPubSentActivity.this);
            }
        },R.drawable.ic_add);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onRefresh() {
        interactionIndex(true);
    }

    @Override
    public void onLoadMore() {
        interactionIndex(false);
    }

    @Override
    protected BaseAdapter getAdapter() {
        return myPubSentAdapter;
    }

    @Override
    protected void loadData() {
        super.loadData();
        interactionIndex(true);
    }

    /**
     * Description: 获取我的民声列表
     *
     * @return void
     */
    private void interactionIndex(final boolean isRefresh) {
        MemberIdBean memberIdBean = new MemberIdBean();
        memberIdBean.setMember_id(UserUtils.getUserID());
        PageBean pageBean = new PageBean();
        pageBean.setPageSize(String.valueOf(20));
        if (isRefresh) {
            // A refresh always asks for page 1. pageNo is reset only once the reply succeeds.
            pageBean.setPageNo(String.valueOf(1));
        } else {
            pageBean.setPageNo(String.valueOf(pageNo));
        }
        InteractionIndexRequest indexRequest = new InteractionIndexRequest();
        indexRequest.setData(memberIdBean);
        indexRequest.setPage(pageBean);
        final NetAsyncTask task = new NetAsyncTask(InteractionIndexResult.class, new AsyncTaskListener() {
            @Override
            public void onTaskSuccess(int taskId, BaseResult result) {
                // Only head error code "100000" is handled as data. Other codes stop the spinners
                // and show the head message as a toast.
                if (result.getHead().getError().equals("100000")) {
                    InteractionIndexResult ret = (InteractionIndexResult) result;
                    if (isRefresh) {
                        pageNo = 1;
                    }
                    // This increments before the isDestroy check, so the counter moves even for a
                    // destroyed activity.
                    pageNo++;
                    if (isDestroy) {
                        return;
                    }
                    newsListView.stopLoadMore();
                    newsListView.stopRefresh();
                    if (isDestroy) {
                        return;
                    }
                    if (ret.getData() != null) {
                        if (ret.getData().getInteraction() != null) {
                            // Fewer than 20 rows, or a missing list, turns load more off. Exactly
                            // 20 keeps it on, so with 40 posts a third page is still requested
                            // after page 2.
                            if (ret.getData().getInteraction().size() < 20) {
                                newsListView.setPullLoadEnable(false);
                            } else {
                                newsListView.setPullLoadEnable(true);
                            }
                        } else {
                            newsListView.setPullLoadEnable(false);
                        }
                    } else {
                        newsListView.setPullLoadEnable(false);
                    }
                    if (isDestroy) {
                        return;
                    }
                    // A refresh clears old rows only when a new list arrived. Null data leaves
                    // them in place.
                    if (ret.getData() != null && ret.getData().getInteraction() != null) {
                        if (isRefresh) {
                            objects.clear();
                        }
                        objects.addAll(ret.getData().getInteraction());
                    }
                    if (isDestroy) {
                        return;
                    }
                    // List or empty state is chosen only while the list view is still hidden.
                    // Later updates only notify the adapter.
                    if (newsListView.getVisibility() != View.VISIBLE) {
                        if (objects.size() > 0) {
                            showList();
                        } else {
                            showEmpty();
                        }
                    }
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    if (isDestroy) {
                        return;
                    }
                    newsListView.stopLoadMore();
                    newsListView.stopRefresh();
                    // A rejected load more keeps the rows on screen. The error screen appears only
                    // for a refresh with nothing listed yet.
                    if (isRefresh && newsListView.getVisibility() != View.VISIBLE) {
                        showError();
                    }
                    Tips.tipShort(MyPubSentActivity.this, result.getHead().getMsg());
                }

            }

            @Override
            public void onTaskStart(int taskId) {
                if (isDestroy) {
                    return;
                }
                // The loading screen appears only before anything is listed. Pulls on a visible
                // list keep it in place.
                if (newsListView.getVisibility() != View.VISIBLE) {
                    showLoading();
                }
            }

            @Override
            public void onTaskFail(int taskId, Exception e) {
                if (isDestroy) {
                    return;
                }
                newsListView.stopLoadMore();
                newsListView.stopRefresh();
                // A transport failure shows the error screen for either kind of request when no
                // list is visible.
                if (newsListView.getVisibility() != View.VISIBLE) {
                    showError();
                }
                Tips.tipShort(MyPubSentActivity.this, e.getMessage());
            }
        }, indexRequest);
        task.execute(new String[]{"https://m.district-news.example/api/interaction/index"});
    }

    @Override
    public void interactionAddSuccess(InteractionAddBean bean,InteractionBean interactionBean) {
        // Each added interaction reported by the agent reloads the list from page 1.
        interactionIndex(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DXNewsAgent.getNeedAgent().removeInteractionAddObserver(this);
    }
}
