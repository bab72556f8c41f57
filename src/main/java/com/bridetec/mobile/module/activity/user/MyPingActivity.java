/*
 * Shows the signed-in member's comments as a paged list and opens the commented news item when a
 * row is tapped. commentIndex sends the member id, a page number and a page size of 20 to the
 * comment index service, then merges each page into objects, the list the adapter was built on.
 * onRefresh, loadData and commentAddSuccess ask for page 1 and replace the rows, while onLoadMore
 * asks for pageNo and appends. The activity registers as a comment-add observer in initView and
 * unregisters in onDestroy. A tap runs newsDetail, which fetches the news record and picks the
 * detail screen from its type.
 */
package com.bridetec.mobile.module.activity.user;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.bridetec.mobile.bean.CommentBean;
import com.bridetec.mobile.bean.CommentIndexRequest;
import com.bridetec.mobile.bean.CommentIndexResult;
import com.bridetec.mobile.bean.IdDataBean;
import com.bridetec.mobile.bean.MemberIdBean;
import com.bridetec.mobile.bean.NewsBean;
import com.bridetec.mobile.bean.NewsDetailRequest;
import com.bridetec.mobile.bean.NewsDetailResult;
import com.bridetec.mobile.bean.PageBean;
import com.bridetec.mobile.env.DXListActivity;
import com.bridetec.mobile.module.activity.detail.PicNewDetailActivity;
import com.bridetec.mobile.module.activity.detail.TextNewDetailActivity;
import com.bridetec.mobile.module.adapter.MyPingAdapter;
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
 * 我的评论
 */
public class MyPingActivity extends DXListActivity implements DXNewsObserver.CommentAddObserver {

    /**
     * Backing rows for pingAdapter. commentIndex clears them on a successful refresh and appends
     * every page it receives, then notifies the adapter.
     */
    private List<CommentBean> objects = new ArrayList<CommentBean>();
    private MyPingAdapter pingAdapter;
    /**
     * Next page to request on load more. A successful refresh sets it to 1 and then increments it,
     * so it is 2 afterwards. Each successful load more adds one more: page 2 is fetched and it
     * becomes 3. Failed or rejected requests leave it unchanged.
     */
    private int pageNo = 1;

    @Override
    protected void initView() {
        setTitle("我的评论");
        pingAdapter = new MyPingAdapter(this, objects);
        // Paired with the removal in onDestroy, so the agent stops calling this activity once it
        // is finished.
        DXNewsAgent.getNeedAgent().addCommentAddObservers(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DXNewsAgent.getNeedAgent().removeCommentAddObserver(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Positions whose item is not a CommentBean are ignored. The comment's did is the news id
        // that newsDetail looks up.
        if (parent.getAdapter().getItem(position) instanceof CommentBean) {
            CommentBean commentBean = (CommentBean) parent.getAdapter().getItem(position);
            newsDetail(commentBean.getDid());
        }
    }

    @Override
    public void onRefresh() {
        commentIndex(true);
    }

    @Override
    public void onLoadMore() {
        commentIndex(false);
    }

    @Override
    protected BaseAdapter getAdapter() {
        return pingAdapter;
    }

    @Override
    protected void loadData() {
        super.loadData();
        // The first load always requests page 1.
        commentIndex(true);
    }

    /**
     * Description: 获取我的评论列表
     *
     * @return void
     */
    private void commentIndex(final boolean isRefresh) {
        MemberIdBean memberIdBean = new MemberIdBean();
        memberIdBean.setMember_id(UserUtils.getUserID());
        PageBean pageBean = new PageBean();
        // The same 20 is the threshold below which the success callback turns load more off.
        pageBean.setPageSize(String.valueOf(20));
        if (isRefresh) {
            // A refresh requests page 1 whatever pageNo holds. pageNo itself is reset only when
            // the reply succeeds.
            pageBean.setPageNo(String.valueOf(1));
        } else {
            pageBean.setPageNo(String.valueOf(pageNo));
        }
        CommentIndexRequest indexRequest = new CommentIndexRequest();
        indexRequest.setData(memberIdBean);
        indexRequest.setPage(pageBean);
        final NetAsyncTask task = new NetAsyncTask(CommentIndexResult.class, new AsyncTaskListener() {
            @Override
            public void onTaskSuccess(int taskId, BaseResult result) {
                // Only a head error code equal to "100000" takes the data path. Any other code
                // stops the spinners and shows the head message as a toast.
                if (result.getHead().getError().equals("100000")) {
                    CommentIndexResult ret = (CommentIndexResult) result;
                    if (isRefresh) {
                        pageNo = 1;
                    }
                    // pageNo moves even if the activity is already destroyed, because the
                    // isDestroy check comes after it.
                    pageNo++;
                    // Each isDestroy check stops the callback before it touches the views of a
                    // torn-down activity.
                    if (isDestroy) {
                        return;
                    }
                    newsListView.stopLoadMore();
                    newsListView.stopRefresh();
                    if (isDestroy) {
                        return;
                    }
                    if (ret.getData() != null) {
                        if (ret.getData().getComment() != null) {
                            // A full page of 20 keeps load more on. Fewer rows, a null comment
                            // list or null data turns it off. For example, 45 comments arrive as
                            // 20, 20 and 5, and load more is off after the third page.
                            if (ret.getData().getComment().size() < 20) {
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
                    // With null data the old rows stay. A refresh clears the list only when a
                    // comment list actually arrived.
                    if (ret.getData() != null && ret.getData().getComment() != null) {
                        if (isRefresh) {
                            objects.clear();
                        }
                        objects.addAll(ret.getData().getComment());
                    }
                    if (isDestroy) {
                        return;
                    }
                    // The choice between list and empty state happens only while the list view is
                    // hidden, that is, before content was first shown. After that, only the
                    // adapter is notified.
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
                    // A rejected load more, or a rejected refresh once the list is already
                    // visible, keeps the current rows and only shows the toast.
                    if (isRefresh && newsListView.getVisibility() != View.VISIBLE) {
                        showError();
                    }
                    Tips.tipShort(MyPingActivity.this, result.getHead().getMsg());
                }

            }

            @Override
            public void onTaskStart(int taskId) {
                if (isDestroy) {
                    return;
                }
                // The loading state replaces the screen only when nothing is listed yet, so
                // pull-to-refresh and load more keep the list on screen.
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
                // Unlike a rejected reply, a transport failure shows the error state for load more
                // too, whenever the list is not visible.
                if (newsListView.getVisibility() != View.VISIBLE) {
                    showError();
                }
                Tips.tipShort(MyPingActivity.this, e.getMessage());
            }
        }, indexRequest);
        task.execute(new String[]{"https://m.district-news.example/api/comment/index"});
    }

    /**
     * Description: 新闻详情接口
     *
     * @param did
     * @return void
     */
    private void newsDetail(String did) {
        // The dialog is closed in both onTaskSuccess and onTaskFail, so every finished request
        // dismisses it. onTaskStart stays empty because the dialog is already up.
        showProgressDialog("正在请求，请稍等~");
        IdDataBean idDataBean = new IdDataBean();
        idDataBean.setId(did);
        NewsDetailRequest detailRequest = new NewsDetailRequest();
        detailRequest.setData(idDataBean);
        NetAsyncTask task = new NetAsyncTask(NewsDetailResult.class, new AsyncTaskListener() {
            @Override
            public void onTaskSuccess(int taskId, BaseResult result) {
                dismissProgressDialog();
                // The same success code as the list request. Otherwise the head message is shown
                // and no screen opens.
                if (result.getHead().getError().equals("100000")) {
                    NewsDetailResult detailResult = (NewsDetailResult) result;
                    NewsBean bean = new NewsBean();
                    // The NewsBean passed on carries the id, title and image.
                    bean.setImage(detailResult.getData().getNews().getImage());
                    bean.setId(detailResult.getData().getNews().getId());
                    bean.setTitle(detailResult.getData().getNews().getTitle());
                    // Type "3" opens the picture page and "1", "2" or "4" the text page, both with
                    // the full result. Any other type opens the text page with the result and the
                    // news URL under LOAD_URL.
                    if (detailResult.getData().getNews().getType().equals("3")) {
                        Intent toPhotoNewsIntent = new Intent(MyPingActivity.this, PicNewDetailActivity.class);
                        toPhotoNewsIntent.putExtra("NewsDetailResult",
                                result);
                        toPhotoNewsIntent.putExtra("NewsBean", bean);
                        startActivity(toPhotoNewsIntent);
                    } else if (detailResult.getData().getNews().getType().equals("1") || detailResult.getData().getNews().getType().equals("2") || detailResult.getData().getNews().getType().equals("4")) {
                        Intent intent = new Intent(MyPingActivity.this, TextNewDetailActivity.class);
                        intent.putExtra("NewsBean", bean);
                        intent.putExtra("NewsDetailResult",
                                result);
                        startActivity(intent);
                    } else {
                        Intent toWebNewsIntent = new Intent(MyPingActivity.this, TextNewDetailActivity.class);
                        toWebNewsIntent.putExtra("NewsBean", bean);
                        toWebNewsIntent.putExtra("LOAD_URL",
                                ((NewsDetailResult) result).getData().getNews().getUrl());
                        toWebNewsIntent.putExtra("NewsDetailResult", (NewsDetailResult) result);
                        startActivity(toWebNewsIntent);
                    }

                } else {
                    Tips.tipShort(MyPingActivity.this, result.getHead().getMsg());
                }

            }

            @Override
            public void onTaskStart(int taskId) {

            }

            @Override
            public void onTaskFail(int taskId, Exception e) {
                dismissProgressDialog();
                Tips.tipShort(MyPingActivity.this, e.getMessage());
            }
        }, detailRequest);
        task.execute(new String[]{"https://m.district-news.example/api/news/detail"});
    }

    @Override
    public void commentAddSuccess(int resultId, boolean success) {
        // Any comment-add notification, whatever its success flag, reloads the list from page 1.
        commentIndex(true);
    }
}
