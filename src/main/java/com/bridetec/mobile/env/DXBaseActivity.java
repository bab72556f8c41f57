/*
 * Abstract base activity that adds a top bar (back, title, right button) and a bottom comment bar
 * to the corelib BaseActivity. initCommonView wires the comment field so that typing swaps the
 * comment or original-text button for a send button. newComment and commentComment load the first
 * page of comments and open CommentListActivity. addComment and addActiveComment check login, a
 * bound mobile number and non-empty text before posting. After a successful post they fill in a
 * local CommentBean and call the subclass hooks addCommentSuccess and notifyAdapterChenge, in that
 * order.
 */
package com.bridetec.mobile.env;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridetec.mobile.R;
import com.bridetec.mobile.bean.ActiveBeanForPic;
import com.bridetec.mobile.bean.ActiveCommentBean;
import com.bridetec.mobile.bean.ActiveCommentRequest0;
import com.bridetec.mobile.bean.CommentAddBean;
import com.bridetec.mobile.bean.CommentAddRequest;
import com.bridetec.mobile.bean.CommentAddResult;
import com.bridetec.mobile.bean.CommentBean;
import com.bridetec.mobile.bean.IdTypeBean;
import com.bridetec.mobile.bean.IdTypeRequest;
import com.bridetec.mobile.bean.NewsCommentRequest;
import com.bridetec.mobile.bean.NewsCommentResult;
import com.bridetec.mobile.bean.NewsDetailResult;
import com.bridetec.mobile.bean.NewsIdBean;
import com.bridetec.mobile.bean.PageBean;
import com.bridetec.mobile.module.activity.LoginManager;
import com.bridetec.mobile.module.activity.main.CommentListActivity;
import com.bridetec.mobile.module.activity.user.BindMobileActivity;
import com.bridetec.mobile.observer.DXNewsAgent;
import com.bridetec.mobile.utils.UserUtils;
import com.miroro.corelib.env.BaseActivity;
import com.miroro.corelib.http.AsyncTaskListener;
import com.miroro.corelib.http.NetAsyncTask;
import com.miroro.corelib.http.bean.BaseResult;
import com.miroro.corelib.utils.DisplayUtils;
import com.miroro.corelib.utils.Logger;
import com.miroro.corelib.utils.Tips;

import java.util.ArrayList;

public abstract class DXBaseActivity extends BaseActivity {

    protected TextView commonTV;
    protected TextView commonTV02;
    protected TextView ywTV;
    protected EditText commonET;
    protected View sendView;
    protected View commonView;
    protected View ywView;
    private ImageView rightView;
    /**
     * Initial capacity 3 only; the lists are not capped. netImgPath is joined with commas into the
     * image field when a comment is posted.
     */
    protected ArrayList<String> imgPath = new ArrayList<String>(3);
    protected ArrayList<String> netImgPath = new ArrayList<String>(3);

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Turns off the gesture detector from BaseActivity.
        setGestureDetectorEnable(false);
        initViwes();
        if (findViewById(R.id.top_bar_back) != null) {
            // The back button runs the back() hook before finish(), so subclasses can act before
            // the activity closes.
            findViewById(R.id.top_bar_back).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    back();
                    finish();
                }
            });
        }

        // Screen size is measured once per app: a width of 0 means it has not been stored yet, so
        // only the first activity created fills it in.
        if (DXBaseApp0.getInstance().getW() == 0) {
            // 获取屏幕高度
            DXBaseApp0.getInstance().setH(DisplayUtils.getScreenHeight(this));
            // 获取屏幕宽度
            DXBaseApp0.getInstance().setW(DisplayUtils.getScreenWidth(this));
        }

    }

    protected void showBack(boolean isShow) {
        if (isShow) {
            if (findViewById(R.id.top_bar_back) != null) {
                findViewById(R.id.top_bar_back).setVisibility(View.VISIBLE);
            }
        } else {
            if (findViewById(R.id.top_bar_back) != null) {
                findViewById(R.id.top_bar_back).setVisibility(View.GONE);
            }
        }
    }

    protected void setTitle(String string) {
        if (findViewById(R.id.top_bar_title) != null) {
            TextView titleTV = (TextView) findViewById(R.id.top_bar_title);
            // An empty title is ignored and the previous text stays.
            if (!TextUtils.isEmpty(string)) {
                titleTV.setText(string);
            }
        }
    }

    /**
     * Empty hook, overridden by subclasses to act when the top-bar back button is pressed.
     */
    protected void back() {

    }

    protected void initCommonView() {
        initCommonView(true);
    }

    /**
     * The layout must contain common, send, yuanwen and common_et, because these are used without
     * null checks; bottom_01 and bottom_02 are optional. hasComment chooses whether the comment
     * button or the original-text button shows while the field is empty.
     */
    protected void initCommonView(final boolean hasComment) {
        commonTV = (TextView) findViewById(R.id.common_tv);
        commonTV02 = (TextView) findViewById(R.id.comment_);
        ywTV = (TextView) findViewById(R.id.yuanwen_tv);
        commonET = (EditText) findViewById(R.id.common_et);
        commonView = findViewById(R.id.common);
        sendView = findViewById(R.id.send);
        ywView = findViewById(R.id.yuanwen);

        // Clicks on these three views go to this activity's onClick.
        commonView.setOnClickListener(this);
        sendView.setOnClickListener(this);
        ywView.setOnClickListener(this);
        if (findViewById(R.id.bottom_01) != null) {
            findViewById(R.id.bottom_01).setVisibility(View.VISIBLE);
        }
        if (findViewById(R.id.bottom_02) != null) {
            findViewById(R.id.bottom_02).setVisibility(View.GONE);
        }

        if (hasComment) {
            commonView.setVisibility(View.VISIBLE);
            sendView.setVisibility(View.GONE);
            ywView.setVisibility(View.GONE);
        } else {
            commonView.setVisibility(View.GONE);
            ywView.setVisibility(View.VISIBLE);
            sendView.setVisibility(View.GONE);
        }

        commonET.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text restores the idle button and hides send; any text shows send.
                // Clearing the field after a post therefore brings the idle button back.
                if (hasComment) {
                    if (s.length() == 0) {
                        commonView.setVisibility(View.VISIBLE);
                        sendView.setVisibility(View.GONE);
                    } else {
                        commonView.setVisibility(View.GONE);
                        sendView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (s.length() == 0) {
                        ywView.setVisibility(View.VISIBLE);
                        sendView.setVisibility(View.GONE);
                    } else {
                        ywView.setVisibility(View.GONE);
                        sendView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Needs a top_bar_more ImageView in the layout; the reference is kept in rightView.
     */
    protected void showRightView(View.OnClickListener clickListener) {
        rightView = (ImageView) findViewById(R.id.top_bar_more);
        rightView.setVisibility(View.VISIBLE);
        rightView.setOnClickListener(clickListener);
    }

    protected void showRightView(View.OnClickListener clickListener, int resId) {
        rightView = (ImageView) findViewById(R.id.top_bar_more);
        rightView.setImageResource(resId);
        rightView.setVisibility(View.VISIBLE);
        rightView.setOnClickListener(clickListener);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    /**
     * 去评论列表
     *
     * @param detailRes
     */
    protected void newComment(final NewsDetailResult detailRes) {
        // The getComments hook runs before the request is built.
        getComments();
        NewsIdBean idBean = new NewsIdBean();
        idBean.setNews_id(detailRes.getData().getNews().getId());

        PageBean pageBean = new PageBean();
        // Always asks for the first page of 20 comments.
        pageBean.setPageSize(String.valueOf(20));// 一页的条数
        pageBean.setPageNo(String.valueOf(1));// 第一页

        NewsCommentRequest request = new NewsCommentRequest();
        request.setData(idBean);
        request.setPage(pageBean);

        // The progress dialog opens in onTaskStart and is dismissed on both success and failure
        // before any other handling. The request needs detailRes.getData().getNews() to be
        // non-null.
        NetAsyncTask task = new NetAsyncTask(NewsCommentResult.class,
                new AsyncTaskListener() {

                    @Override
                    public void onTaskSuccess(int requestCode, BaseResult result) {
                        dismissProgressDialog();

                        // Only an error value of "100000" takes the success path; any other value
                        // shows the server message as a toast.
                        if (result.getHead().getError().equals("100000")) {
                            Logger.e("成功了~");
                            // Passes the comment result and the news detail on, so the list screen
                            // gets both without a second request.
                            Intent intent = new Intent(DXBaseActivity.this, CommentListActivity.class);
                            intent.putExtra("NewsCommentResult", result);
                            intent.putExtra("NewsDetailResult", detailRes);
                            startActivity(intent);

                        } else {
                            Tips.tipShort(DXBaseActivity.this, result.getHead().getMsg());
                        }

                    }

                    @Override
                    public void onTaskStart(int taskCode) {
                        showProgressDialog("正在请求，请稍等~");
                    }

                    @Override
                    public void onTaskFail(int taskCode, Exception ex) {
                        dismissProgressDialog();
                        Tips.tipShort(DXBaseActivity.this, ex.getMessage());
                    }
                }, request);

        String address = "http://m.district-news.example/api/news/comment";
        task.execute(address);
    }


    /**
     * 去评论列表
     *
     * @param detailRes
     */
    protected void commentComment(final ActiveBeanForPic detailRes) {
        getComments();
        IdTypeBean idBean = new IdTypeBean();
        idBean.setId(detailRes.getId());
        // Same flow as newComment, but keyed by id with a fixed type "2", and the ActiveBeanForPic
        // is passed on in place of the news detail.
        idBean.setType("2");

        PageBean pageBean = new PageBean();
        pageBean.setPageSize(String.valueOf(20));//一页的条数
        pageBean.setPageNo(String.valueOf(1));//第一页

        IdTypeRequest request = new IdTypeRequest();
        request.setData(idBean);
        request.setPage(pageBean);

        NetAsyncTask task = new NetAsyncTask(NewsCommentResult.class,
                new AsyncTaskListener() {

                    @Override
                    public void onTaskSuccess(int requestCode, BaseResult result) {
                        dismissProgressDialog();

                        if (result.getHead().getError().equals("100000")) {
                            Logger.e("成功了~");
                            Intent intent = new Intent(DXBaseActivity.this, CommentListActivity.class);
                            intent.putExtra("NewsCommentResult", result);
                            intent.putExtra("ActiveBeanForPic", detailRes);
                            startActivity(intent);

                        } else {
                            Tips.tipShort(DXBaseActivity.this, result.getHead().getMsg());
                        }

                    }

                    @Override
                    public void onTaskStart(int taskCode) {
                        showProgressDialog("正在请求，请稍等~");
                    }

                    @Override
                    public void onTaskFail(int taskCode, Exception ex) {
                        dismissProgressDialog();
                        Tips.tipShort(DXBaseActivity.this, ex.getMessage());
                    }
                }, request);

        String address = "http://m.district-news.example/api/comment/comment";
        task.execute(address);
    }

    /**
     * 添加评论
     *
     * @param did
     */
    protected void addComment(final String did, final String title) {
        // Checks run in order: not logged in opens login, no bound mobile opens
        // BindMobileActivity, empty text shows a prompt; only after all three is a request sent.
        if (!UserUtils.isLogined()) {
            LoginManager.toLoginAct(this, true);
        } else {

            if (android.text.TextUtils.isEmpty(UserUtils.getUserMobile())) {
                Intent intent = new Intent(DXBaseActivity.this, BindMobileActivity.class);
                startActivity(intent);
                return;
            }

            // content is captured now so the local CommentBean built on success holds the exact
            // text that was sent.
            final String content = commonET.getText().toString();
            if (android.text.TextUtils.isEmpty(content)) {
                Tips.tipLong(DXBaseActivity.this, "请输入评论内容");
                return;
            }

            final CommentAddBean addBean = new CommentAddBean();
            addBean.setContent(content);
            addBean.setDid(did);
            addBean.setMember_id(UserUtils.getUserID());
            addBean.setTitle(title);
            // Joins paths with a comma after every item except the last: ["a", "b"] gives "a,b".
            // An empty list sends "".
            if (netImgPath.size() > 0) {
                StringBuffer buffer = new StringBuffer("");
                for (int i = 0; i < netImgPath.size(); i++) {
                    if (i == netImgPath.size() - 1) {
                        buffer.append(netImgPath.get(i));
                    } else {
                        buffer.append(netImgPath.get(i)).append(",");
                    }
                }
                addBean.setImage(buffer.toString());
            } else {
                addBean.setImage("");
            }

            CommentAddRequest request = new CommentAddRequest();
            request.setData(addBean);

            NetAsyncTask task = new NetAsyncTask(CommentAddResult.class,
                    new AsyncTaskListener() {
                        @Override
                        public void onTaskSuccess(int requestCode, BaseResult result) {
                            dismissProgressDialog();

                            if (result.getHead().getError().equals("100000")) {
                                Logger.e("成功了~");
                                Tips.tipLong(DXBaseActivity.this, "评论发送成功~");
                                // 清空数据
                                commonET.setText("");
                                // did must be a numeric string here, since Integer.valueOf parses
                                // it to notify the comment-add observers.
                                DXNewsAgent.getNeedAgent().notifyCommentAddObserver(Integer.valueOf(did));
                                // Builds the new comment locally from the current user's data,
                                // with create_time in Unix seconds, so it can be shown without
                                // reloading.
                                CommentBean bean = new CommentBean();
                                bean.setContent(content);
                                bean.setFace(UserUtils.getUserFace());
                                bean.setMember_name(UserUtils.getUserNickName());
                                bean.setCreate_time(String.valueOf(System.currentTimeMillis() / 1000));
                                bean.setImage(addBean.getImage());
                                bean.setMember_id(UserUtils.getUserID());
                                // The server id is copied only when the response carries data;
                                // otherwise the local bean keeps no id.
                                if (((CommentAddResult) result).getData() != null) bean.setId(((CommentAddResult) result).getData().getId());
                                CommentAddResult addResult = (CommentAddResult) result;
                                // The response data is replaced by the local bean, so
                                // notifyAdapterChenge receives a complete comment.
                                addResult.setData(bean);

                                // The count update hook runs before the adapter hook.
                                addCommentSuccess();

                                notifyAdapterChenge(addResult);
                            } else {
                                Tips.tipShort(DXBaseActivity.this, result.getHead().getMsg());
                            }
                        }

                        @Override
                        public void onTaskStart(int taskCode) {
                            showProgressDialog("正在请求，请稍等~");
                        }

                        @Override
                        public void onTaskFail(int taskCode, Exception ex) {
                            dismissProgressDialog();
                            Tips.tipShort(DXBaseActivity.this, ex.getMessage());
                        }
                    }, request);

            String address = "http://m.district-news.example/api/comment/add";
            task.execute(address);
        }
    }


    /**
     * 添加活动评论
     *
     * @param did
     */
    protected void addActiveComment(final String did,final String title) {
        // Same gating and success handling as addComment, but it sends an ActiveCommentBean inside
        // ActiveCommentRequest0 to a separate endpoint.
        if (!UserUtils.isLogined()) {
            LoginManager.toLoginAct(this, true);
        } else {

            if (TextUtils.isEmpty(UserUtils.getUserMobile())) {
                Intent intent = new Intent(DXBaseActivity.this, BindMobileActivity.class);
                startActivity(intent);
                return;
            }

            final String content = commonET.getText().toString();
            if (android.text.TextUtils.isEmpty(content)) {
                Tips.tipLong(DXBaseActivity.this, "请输入评论内容");
                return;
            }

            // The image field is built the same way as in addComment, by joining netImgPath with
            // commas.
            final ActiveCommentBean addBean = new ActiveCommentBean();
            addBean.setContent(content);
            addBean.setDid(did);
            addBean.setMember_id(UserUtils.getUserID());
            addBean.setTitle(title);
            if (netImgPath.size() > 0) {
                StringBuffer buffer = new StringBuffer("");
                for (int i = 0; i < netImgPath.size(); i++) {
                    if (i == netImgPath.size() - 1) {
                        buffer.append(netImgPath.get(i));
                    } else {
                        buffer.append(netImgPath.get(i)).append(",");
                    }
                }
                addBean.setImage(buffer.toString());
            } else {
                addBean.setImage("");
            }

            ActiveCommentRequest0 request = new ActiveCommentRequest0();
            request.setData(addBean);

            NetAsyncTask task = new NetAsyncTask(CommentAddResult.class,
                    new AsyncTaskListener() {
                        @Override
                        public void onTaskSuccess(int requestCode, BaseResult result) {
                            dismissProgressDialog();

                            if (result.getHead().getError().equals("100000")) {
                                Logger.e("成功了~");
                                Tips.tipLong(DXBaseActivity.this, "评论发送成功~");
                                // 清空数据
                                commonET.setText("");
                                DXNewsAgent.getNeedAgent().notifyCommentAddObserver(Integer.valueOf(did));
                                CommentBean bean = new CommentBean();
                                bean.setContent(content);
                                bean.setFace(UserUtils.getUserFace());
                                bean.setMember_name(UserUtils.getUserNickName());
                                bean.setCreate_time(String.valueOf(System.currentTimeMillis() / 1000));
                                bean.setImage(addBean.getImage());
                                bean.setMember_id(UserUtils.getUserID());
                                if (((CommentAddResult) result).getData() != null) bean.setId(((CommentAddResult) result).getData().getId());
                                CommentAddResult addResult = (CommentAddResult) result;
                                addResult.setData(bean);

                                addCommentSuccess();

                                notifyAdapterChenge(addResult);
                            } else {
                                Tips.tipShort(DXBaseActivity.this, result.getHead().getMsg());
                            }
                        }

                        @Override
                        public void onTaskStart(int taskCode) {
                            showProgressDialog("正在请求，请稍等~");
                        }

                        @Override
                        public void onTaskFail(int taskCode, Exception ex) {
                            dismissProgressDialog();
                            Tips.tipShort(DXBaseActivity.this, ex.getMessage());
                        }
                    }, request);

            String address = "http://m.district-news.example/api/comment/addActive";
            task.execute(address);
        }
    }

    /**
     * Empty hook: subclasses override it to insert the locally built comment into their list
     * adapter.
     */
    protected void notifyAdapterChenge(CommentAddResult result) {
        // 添加过后 通知adapter 更新数据
    }

    /**
     * Empty hook called after a successful post, before notifyAdapterChenge.
     */
    public void addCommentSuccess() {
        // 更新详情页的评论人数，让子类去实现
    }

    /**
     * Empty hook called at the start of newComment and commentComment.
     */
    public void getComments() {
        // 更新评论信息，让子类去实现
    }

}
