/*
 * Opens the detail screen for a content item chosen by a string type code and an id. Each private
 * loader does the same steps: it shows a progress dialog when the context is a BaseActivity or
 * MainActivity, builds a request bean, and runs a NetAsyncTask on the executor from Constants. In
 * the success callback it dismisses the dialog and checks that the head error code is "100000". If
 * so, it packs the response and helper beans into Intent extras and starts an activity. Otherwise,
 * or when the task fails, it shows a short tip with the server message or the exception message.
 * The class keeps no fields, so each call works only from its captured final parameters.
 */
package com.bridetec.mobile.module.activity;

import android.content.Context;
import android.content.Intent;

import com.bridetec.mobile.bean.ActiveBean;
import com.bridetec.mobile.bean.ActiveBeanForPic;
import com.bridetec.mobile.bean.ActiveDetailRequest;
import com.bridetec.mobile.bean.ActiveDetailResult;
import com.bridetec.mobile.bean.ActivePicBean;
import com.bridetec.mobile.bean.ActivePicData;
import com.bridetec.mobile.bean.ActivePicDetailBean;
import com.bridetec.mobile.bean.ActivePicDetailResult;
import com.bridetec.mobile.bean.ActivePicReqBean;
import com.bridetec.mobile.bean.ActivePicRequest;
import com.bridetec.mobile.bean.ActivePicResult;
import com.bridetec.mobile.bean.ActiveViewRequest;
import com.bridetec.mobile.bean.ActiveViewRequestData;
import com.bridetec.mobile.bean.IdDataBean;
import com.bridetec.mobile.bean.NewDataBean;
import com.bridetec.mobile.bean.NewsBean;
import com.bridetec.mobile.bean.NewsCommentRequest;
import com.bridetec.mobile.bean.NewsCommentResult;
import com.bridetec.mobile.bean.NewsDetailRequest;
import com.bridetec.mobile.bean.NewsDetailResult;
import com.bridetec.mobile.bean.NewsIdBean;
import com.bridetec.mobile.bean.PageBean;
import com.bridetec.mobile.constants.Constants;
import com.bridetec.mobile.module.activity.act.ActiveQiangPiaoDetailActivity;
import com.bridetec.mobile.module.activity.act.JiangDetailActivity;
import com.bridetec.mobile.module.activity.detail.PicNewDetailActivity;
import com.bridetec.mobile.module.activity.detail.TextNewDetailActivity;
import com.bridetec.mobile.module.activity.main.ActiveDetailActivity;
import com.bridetec.mobile.module.activity.main.ActivePicsDetailActivity;
import com.bridetec.mobile.module.activity.main.ActivePicsDetailJHActivity;
import com.bridetec.mobile.module.activity.main.CommentListActivity;
import com.bridetec.mobile.module.activity.main.MainActivity;
import com.bridetec.mobile.module.activity.main.PicActiveDetailActivity;
import com.bridetec.mobile.module.activity.main.PicActiveDetailJHActivity;
import com.bridetec.mobile.module.activity.main.SpecialTopicActivity;
import com.bridetec.mobile.utils.UserUtils;
import com.miroro.corelib.env.BaseActivity;
import com.miroro.corelib.http.AsyncTaskListener;
import com.miroro.corelib.http.NetAsyncTask;
import com.miroro.corelib.http.bean.BaseResult;
import com.miroro.corelib.utils.Tips;

/**
 * Stateless holder of static routing methods; callers use only the two getDetials overloads.
 */
public class NewsManager {


    /**
     * Dispatches on the type code: "1", "2", "5" and "6" go to getNews, "3" and "7" to getComment,
     * "4" to a plain activity detail, and "8" to the activity picture list. Any other code,
     * including "9" and "10", does nothing here. A null type throws NullPointerException because
     * equals is called on it. The image and title arguments are used only by getNews and
     * getComment.
     */
    public static final void getDetials(final Context context, final String type, final String newId,final String image,final String title) {
        if(type.equals("1") || type.equals("2") || type.equals("5")|| type.equals("6")){
            getNews(context,type,newId,image,title);
        }else if(type.equals("3") ||type.equals("7")){
            getComment(context,type,newId,image,title);
        }else if(type.equals("4")){
            getActiveDetail(context, type, newId, image, title, false, false);
        }else if(type.equals("8")){
            getActivePicDetail(context,type,newId,image,title);}
    }

    /**
     * Has the same routing as the five-argument overload, but also handles "9" and "10" and can
     * open one picture of a type "8" activity. For example, type "8" with picId "42" calls
     * getActivePicView("42", current user id), and newId, image and title are then not used at
     * all.
     */
    public static final void getDetials(final Context context, final String type, final String newId,final String image,final String title,final String picId) {
        if(type.equals("1") || type.equals("2") || type.equals("5")|| type.equals("6")){
            getNews(context,type,newId,image,title);
        }else if(type.equals("3")||type.equals("7")){
            getComment(context,type,newId,image,title);
        }else if(type.equals("4")){
            getActiveDetail(context, type, newId, image, title, false, false);
        }else if(type.equals("8")){
            // A null picId falls back to loading the whole picture activity by newId.
            if(picId != null) {
                // The member id is read from UserUtils at call time, so it reflects whichever user
                // is signed in when the link is opened.
                getActivePicView(picId,UserUtils.getUserID(),context);
            }else {
                getActivePicDetail(context, type, newId, image, title);
            }
        }else if(type.equals("9")){ //抢票活动
            getActiveDetail(context, type, newId, image, title, true, false);
        }else if(type.equals("10")){
            // The second flag selects the JiangDetailActivity branch, which also builds a web URL
            // for that screen.
            getActiveDetail(context, type, newId, image, title, false, true);
        }

    }

    /**
     * Loads an activity together with its pictures and opens the gallery screen, choosing a
     * variant by the activity's type.
     */
    private static void getActivePicDetail(final Context context, final String type, final String newId,final String image,final String title) {
        // The dialog is shown only for a BaseActivity or MainActivity context. For any other
        // Context nothing is shown, and the dismiss calls in both callbacks use the same checks,
        // so showing and dismissing stay paired.
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).showProgressDialog("正在请求，请稍等~");
        }else if (context instanceof MainActivity){
            ((MainActivity) context).showProgressDialog("正在请求，请稍等~");
        }

        ActivePicReqBean picReqBean = new ActivePicReqBean();
        picReqBean.setActive_id(newId);
        PageBean pageBean = new PageBean();
        // Requests page 1 with a page size of 10000, so up to 10000 pictures come back in a single
        // response. Both values are sent as strings.
        pageBean.setPageSize(String.valueOf(10000));
        pageBean.setPageNo(String.valueOf(1));
        ActivePicRequest picRequest = new ActivePicRequest();
        picRequest.setData(picReqBean);
        picRequest.setPage(pageBean);

        // The listener is built with ActivePicResult.class as the result type. The success
        // callback casts to that type, so the two must stay in step.
        NetAsyncTask netAsyncTask = new NetAsyncTask(ActivePicResult.class,
                new AsyncTaskListener() {
                    @Override
                    public void onTaskStart(int requestId) {
                    }

                    @Override
                    public void onTaskSuccess(int requestId, BaseResult result) {
                        // The dialog is dismissed before the error code is checked, so it closes
                        // on both a success and a server-side error.
                        if (context instanceof BaseActivity) {
                            ((BaseActivity) context).dismissProgressDialog();
                        }else if (context instanceof MainActivity){
                            ((MainActivity) context).dismissProgressDialog();
                        }
                        ActivePicResult activePicResult = (ActivePicResult) result;
                        // "100000" is the success code. If the head's error string were null,
                        // equals would throw here.
                        if (result.getHead().getError().equals("100000")) {
                            // Copies the returned active's fields into an ActiveBean for the next
                            // screen. The id comes from newId rather than the response, and the
                            // destination field is filled from the active's intro.
                            ActiveBean bean = new ActiveBean();
                            bean.setCollective(activePicResult.getData().getActive().getCollective());
                            bean.setContent(activePicResult.getData().getActive().getContent());
                            bean.setCreate_time(activePicResult.getData().getActive().getCreate_time());
                            bean.setDeparture_time(activePicResult.getData().getActive().getDeparture_time());
                            bean.setDestination(activePicResult.getData().getActive().getIntro());
                            bean.setId(newId);
                            bean.setImage(activePicResult.getData().getActive().getImage());
                            bean.setIs_baoming(activePicResult.getData().getActive().getIs_baoming());
                            bean.setIs_end(activePicResult.getData().getActive().getIs_end());
                            bean.setIs_vote(activePicResult.getData().getActive().getIs_vote());
                            bean.setMobile_baoming(activePicResult.getData().getActive().getMobile_baoming());
                            bean.setMobile_vote(activePicResult.getData().getActive().getMobile_vote());
                            bean.setReturn_time(activePicResult.getData().getActive().getReturn_time());
                            bean.setSet_time(activePicResult.getData().getActive().getSet_time());
                            bean.setStatus(activePicResult.getData().getActive().getStatus());
                            bean.setTitle(activePicResult.getData().getActive().getTitle());
                            bean.setType(activePicResult.getData().getActive().getType());
                            bean.setUid(activePicResult.getData().getActive().getUid());
                            bean.setUpdate_time(activePicResult.getData().getActive().getUpdate_time());
                            Intent mIntent;
                            // An active whose type is "3" opens ActivePicsDetailJHActivity; every
                            // other type, including null, opens ActivePicsDetailActivity.
                            if(activePicResult != null && activePicResult.getData() != null && activePicResult.getData().getActive() != null
                                    && "3".equals(activePicResult.getData().getActive().getType())) {
                                mIntent = new Intent(context, ActivePicsDetailJHActivity.class);
                            }else{
                                mIntent = new Intent(context, ActivePicsDetailActivity.class);
                            }
                            if(mIntent != null){
                                // The target screen receives the raw response under
                                // "ActivePicResult" and the rebuilt bean under "ActiveBean". These
                                // key strings must match what that screen expects.
                                mIntent.putExtra("ActivePicResult", result);
                                mIntent.putExtra("ActiveBean", bean);
                                context.startActivity(mIntent);
                            }
                        } else {
                            // The server's own message is shown when the code is not "100000", and
                            // no screen is started.
                            Tips.tipShort(context, result.getHead().getMsg());
                        }

                    }

                    @Override
                    public void onTaskFail(int requestId, Exception exception) {
                        if (context instanceof BaseActivity) {
                            ((BaseActivity) context).dismissProgressDialog();
                        }else if (context instanceof MainActivity){
                            ((MainActivity) context).dismissProgressDialog();
                        }
                        // The tip text is the exception's message, which may be null for some
                        // exceptions.
                        Tips.tipShort(context, exception.getMessage());
                    }
                }
                , picRequest
        );

        // Runs on the shared executor from Constants against the activity picture endpoint.
        netAsyncTask.executeOnExecutor(
                Constants.getExecutorService(),
                "http://m.news-portal.example/api/active/activePic");
    }

    /**
     * Loads one activity by id and opens one of three detail screens. isQiangPiao is tested before
     * isJiang, so if both were true the ticket-grab screen would win. The callers in this class
     * never pass both as true.
     */
    private static void getActiveDetail(final Context context, final String type, final String newId,final String image,final String title, boolean isQiangPiao, boolean isJiang) {
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).showProgressDialog("正在请求，请稍等~");
        }else if (context instanceof MainActivity){
            ((MainActivity) context).showProgressDialog("正在请求，请稍等~");
        }
        // The request body carries only the activity id.
        IdDataBean idDataBean = new IdDataBean();
        idDataBean.setId(newId);
        ActiveDetailRequest activeDetailRequest = new ActiveDetailRequest();
        activeDetailRequest.setData(idDataBean);
        NetAsyncTask netAsyncTask = new NetAsyncTask(ActiveDetailResult.class,
                new AsyncTaskListener() {
                    @Override
                    public void onTaskStart(int requestId) {
                    }

                    @Override
                    public void onTaskSuccess(int requestId, BaseResult result) {
                        if (context instanceof BaseActivity) {
                            ((BaseActivity) context).dismissProgressDialog();
                        }else if (context instanceof MainActivity){
                            ((MainActivity) context).dismissProgressDialog();
                        }
                        // The ActiveBean is built before the code check. Only is_end, fixed to
                        // "0", and the id from newId are set, so nothing in it comes from the
                        // response.
                        ActiveBean bean = new ActiveBean();
                        bean.setIs_end("0");
                        bean.setId(newId);
                        if (result.getHead().getError().equals("100000")) {
                            Intent intent;

                            // Type "9" arrives here with isQiangPiao true, type "10" with isJiang
                            // true, and type "4" with both false.
                            if (isQiangPiao) {
                                intent = new Intent(context, ActiveQiangPiaoDetailActivity.class);
                            }else if(isJiang){
                                intent = new Intent(context, JiangDetailActivity.class);
                                // The page URL joins newId as did, the user's verify key and the
                                // user id, all read from UserUtils when the response arrives. The
                                // values are concatenated without URL encoding. newId is also
                                // passed separately under "did".
                                intent.putExtra("URL","http://m.news-portal.example/Home/dzp?did="+newId+"&authorykey="+ UserUtils.getUserVerify()+"&uid="+ UserUtils.getUserID());
                                intent.putExtra("did",newId);
                            }else {
                                intent = new Intent(context, ActiveDetailActivity.class);
                            }
                            // All three targets receive the same two extras. Only the
                            // JiangDetailActivity branch adds the URL and did.
                            intent.putExtra("ActiveDetailResult", result);
                            intent.putExtra("ActiveBean", bean);
                            context.startActivity(intent);

                        } else {
                            Tips.tipShort(context, result.getHead().getMsg());
                        }

                    }

                    @Override
                    public void onTaskFail(int requestId, Exception exception) {
                        if (context instanceof BaseActivity) {
                            ((BaseActivity) context).dismissProgressDialog();
                        }else if (context instanceof MainActivity){
                            ((MainActivity) context).dismissProgressDialog();
                        }
                        Tips.tipShort(context, exception.getMessage());
                    }
                }
                , activeDetailRequest
        );

        netAsyncTask.executeOnExecutor(
                Constants.getExecutorService(),
                "http://m.news-portal.example/api/active/detail");
    }

    /**
     * Loads the first page of comments for a news id and opens the comment list. No news detail is
     * requested here; the detail object handed on is assembled from the caller's arguments.
     */
    private static void getComment(final Context context, final String type, final String newId,final String image,final String title) {
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).showProgressDialog("正在请求，请稍等~");
        }else if (context instanceof MainActivity){
            ((MainActivity) context).showProgressDialog("正在请求，请稍等~");
        }
        NewsIdBean newsIdBean = new NewsIdBean();
        newsIdBean.setNews_id(newId);
        PageBean pageBean = new PageBean();
        // The first page holds 20 comments; the comment screen gets only these from this call.
        pageBean.setPageSize(String.valueOf(20));
        pageBean.setPageNo(String.valueOf(1));
        NewsCommentRequest newsCommentRequest = new NewsCommentRequest();
        newsCommentRequest.setData(newsIdBean);
        newsCommentRequest.setPage(pageBean);
        NetAsyncTask newsCommentTask = new NetAsyncTask(
                NewsCommentResult.class,
                new AsyncTaskListener() {
                    @Override
                    public void onTaskStart(int requestId) {
                    }

                    @Override
                    public void onTaskSuccess(int requestId, BaseResult result) {
                        if (context instanceof BaseActivity) {
                            ((BaseActivity) context).dismissProgressDialog();
                        }else if (context instanceof MainActivity){
                            ((MainActivity) context).dismissProgressDialog();
                        }
                        if (result.getHead().getError().equals("100000")) {
                            // The NewsDetailResult holds only id, image and title from the
                            // arguments, because this path never fetches the article itself.
                            NewsDetailResult newsDetailResult = new NewsDetailResult();
                            NewsBean newsDetailBean = new NewsBean();
                            newsDetailBean.setId(newId);
                            newsDetailBean.setImage(image);
                            newsDetailBean.setTitle(title);
                            NewDataBean newDataBean = new NewDataBean();
                            newDataBean.setNews(newsDetailBean);
                            newsDetailResult.setData(newDataBean);
                            Intent intent = new Intent(context, CommentListActivity.class);
                            intent.putExtra("NewsCommentResult", result);
                            intent.putExtra("NewsDetailResult",newsDetailResult);
                            // ISTOPIC is always true when the comment list is opened from this
                            // path.
                            intent.putExtra("ISTOPIC",true);
                            context.startActivity(intent);
                        } else {
                            Tips.tipShort(context, result.getHead().getMsg());
                        }
                    }

                    @Override
                    public void onTaskFail(int requestId, Exception exception) {
                        if (context instanceof BaseActivity) {
                            ((BaseActivity) context).dismissProgressDialog();
                        }else if (context instanceof MainActivity){
                            ((MainActivity) context).dismissProgressDialog();
                        }
                        Tips.tipShort(context, exception.getMessage());
                    }
                }
                , newsCommentRequest
        );

        newsCommentTask.executeOnExecutor(
                Constants.getExecutorService(),
                "http://m.news-portal.example/api/news/comment");
    }

    /**
     * Fetches a news item's detail by id, then picks the screen from the type code passed in, not
     * from the response.
     */
    private static final void getNews(final Context context, final String type, final String newId,final String image,final String title) {
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).showProgressDialog("正在请求，请稍等~");
        }else if (context instanceof MainActivity){
            ((MainActivity) context).showProgressDialog("正在请求，请稍等~");
        }
        IdDataBean idDataBean = new IdDataBean();
        idDataBean.setId(newId);
        NewsDetailRequest newsDetailRequest = new NewsDetailRequest();
        // The request body carries only the news id.
        newsDetailRequest.setData(idDataBean);

        NetAsyncTask netAsyncTask = new NetAsyncTask(NewsDetailResult.class,
                new AsyncTaskListener() {
                    @Override
                    public void onTaskStart(int requestId) {
                    }

                    @Override
                    public void onTaskSuccess(int requestId, BaseResult result) {
                        if (context instanceof BaseActivity) {
                            ((BaseActivity) context).dismissProgressDialog();
                        }else if (context instanceof MainActivity){
                            ((MainActivity) context).dismissProgressDialog();
                        }
                        if (result.getHead().getError().equals("100000")) {
                            // The NewsBean uses the caller's image and title rather than values
                            // from the response. The special-topic branch does not pass it on.
                            NewsBean newsBean = new NewsBean();
                            newsBean.setId(newId);
                            newsBean.setImage(image);
                            newsBean.setTitle(title);
                            // getDetials sends only "1", "2", "5" or "6" here, so exactly one
                            // branch starts a screen. Type "1" opens the text view and type "2"
                            // the picture view.
                            if(type.equals("1")){
                                Intent intent = new Intent(context, TextNewDetailActivity.class);
                                intent.putExtra("NewsDetailResult", result);
                                intent.putExtra("NewsBean", newsBean);
                                context.startActivity(intent);
                            }else if(type.equals("2")){
                                Intent intent = new Intent(context, PicNewDetailActivity.class);
                                intent.putExtra("NewsDetailResult", result);
                                intent.putExtra("NewsBean", newsBean);
                                context.startActivity(intent);
                            }else if(type.equals("5") || type.equals("6")){
                                Intent intent = new Intent(context, SpecialTopicActivity.class);
                                intent.putExtra("NewsDetailResult", result);
                                // The special-topic screen gets the id under "ZHUANTI_ID" instead
                                // of a NewsBean.
                                intent.putExtra("ZHUANTI_ID",newId);
                                context.startActivity(intent);
                            }
                        } else {
                            // On a non-success code no screen opens, and the server message is
                            // shown.
                            Tips.tipShort(context, result.getHead().getMsg());
                        }
                    }

                    @Override
                    public void onTaskFail(int requestId, Exception exception) {
                        if (context instanceof BaseActivity) {
                            ((BaseActivity) context).dismissProgressDialog();
                        }else if (context instanceof MainActivity){
                            ((MainActivity) context).dismissProgressDialog();
                        }
                        Tips.tipShort(context, exception.getMessage());
                    }
                }
                , newsDetailRequest
        );

        // Posts to the news detail endpoint on the shared executor.
        netAsyncTask.executeOnExecutor(
                Constants.getExecutorService(),
                "http://m.news-portal.example/api/news/detail");
    }
    /**
     * Loads one picture by its id and the member id, then rebuilds the beans the picture detail
     * screens take as extras. The argument order (id, member id, context) differs from the other
     * loaders in this class.
     */
    private static void getActivePicView(final String id, final String member_id, final Context context) {
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).showProgressDialog("正在请求，请稍等~");
        }else if (context instanceof MainActivity){
            ((MainActivity) context).showProgressDialog("正在请求，请稍等~");
        }
        ActiveViewRequestData viewData = new ActiveViewRequestData();
        viewData.setId(id);
        viewData.setMember_id(member_id);
        ActiveViewRequest viewRequest = new ActiveViewRequest();
        // The request body carries the picture id and the member id.
        viewRequest.setData(viewData);

        NetAsyncTask netAsyncTask = new NetAsyncTask(ActivePicDetailResult.class,
                new AsyncTaskListener() {
                    @Override
                    public void onTaskStart(int requestId) {
                    }

                    @Override
                    public void onTaskSuccess(int requestId, BaseResult result) {
                        if (context instanceof BaseActivity) {
                            ((BaseActivity) context).dismissProgressDialog();
                        }else if (context instanceof MainActivity){
                            ((MainActivity) context).dismissProgressDialog();
                        }
                        if (result.getHead().getError().equals("100000")) {
                            // The cast relies on the task having been built with
                            // ActivePicDetailResult.class.
                            ActivePicDetailResult detailResult = (ActivePicDetailResult) result;
                            ActivePicDetailBean detailBean = detailResult.getData().getActivePicDetail();
                            ActivePicBean picBean = new ActivePicBean();
                            picBean.setImage(detailBean.getImage());
                            picBean.setApid(detailBean.getApid());
                            picBean.setActive_id(detailBean.getActive_id());
                            // The small-image field is filled with the same value as the full
                            // image.
                            picBean.setImage_small(detailBean.getImage());
                            picBean.setTitle(detailBean.getTitle());
                            picBean.setShare_url(detailBean.getShare_url());
                            picBean.setGood(detailBean.getGood());
                            picBean.setView(detailBean.getView());
                            picBean.setUsername(detailBean.getUsername());
                            // Only the title is set on this ActiveBean.
                            ActiveBean activeBean = new ActiveBean();
                            activeBean.setTitle(detailBean.getTitle());
                            // The ActivePicResult wrapper holds only an active with mobile_vote
                            // and intro, copied from the picture detail, so the screen gets those
                            // two activity fields and nothing else.
                            ActivePicResult picResult = new ActivePicResult();
                            ActiveBeanForPic activeBeanForPic = new ActiveBeanForPic();
                            activeBeanForPic.setMobile_vote(detailBean.getMobile_vote());
                            activeBeanForPic.setIntro(detailBean.getIntro());
                            ActivePicData data = new ActivePicData();
                            data.setActive(activeBeanForPic);
                            picResult.setData(data);
                            // Detail type "2" opens PicActiveDetailActivity and "3" opens
                            // PicActiveDetailJHActivity. A null or any other type starts nothing
                            // and shows no tip; the dialog has already been dismissed.
                            if(detailBean != null && detailBean.getType() != null ) {
                                Intent intent = null;
                                if ("2".equals(detailBean.getType())) {
                                    intent = new Intent(context, PicActiveDetailActivity.class);
                                }else if ("3".equals(detailBean.getType())) {
                                    intent = new Intent(context, PicActiveDetailJHActivity.class);
                                }
                                if(intent != null) {
                                    // All three beans go to whichever picture screen was chosen,
                                    // under these key names.
                                    intent.putExtra("ActivePicBean", picBean);
                                    intent.putExtra("ActiveBean", activeBean);
                                    intent.putExtra("ActivePicResult", picResult);
                                    context.startActivity(intent);
                                }
                            }

                        } else {
                            Tips.tipShort(context, result.getHead().getMsg());
                        }
                    }

                    @Override
                    public void onTaskFail(int requestId, Exception exception) {
                        if (context instanceof BaseActivity) {
                            ((BaseActivity) context).dismissProgressDialog();
                        }else if (context instanceof MainActivity){
                            ((MainActivity) context).dismissProgressDialog();
                        }
                        Tips.tipShort(context, exception.getMessage());
                    }
                }
                , viewRequest
        );

        // Posts to the picture detail endpoint on the shared executor.
        netAsyncTask.executeOnExecutor(
                Constants.getExecutorService(),
                "http://m.news-portal.example/api/active/picDetail");
    }

}
