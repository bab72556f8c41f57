/*
 * Connects a WebView page to native code. The page calls clickimage with the index of a tapped
 * image. The agent then requests the picture list for the news item it was built with, and on
 * success opens PicShowActivity at that index. The progress dialog of the owning activity covers
 * the request and is dismissed on every outcome.
 */
package com.bridetec.mobile.manager;

import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.bridetec.mobile.bean.IdDataBean;
import com.bridetec.mobile.bean.NewsBean;
import com.bridetec.mobile.bean.NewsDetailResult;
import com.bridetec.mobile.bean.PicListRequest;
import com.bridetec.mobile.env.DXBaseActivity;
import com.bridetec.mobile.module.activity.detail.PicShowActivity;
import com.miroro.corelib.http.AsyncTaskListener;
import com.miroro.corelib.http.NetAsyncTask;
import com.miroro.corelib.http.bean.BaseResult;
import com.miroro.corelib.utils.Tips;

public class WebViewAgent {

    private DXBaseActivity context;
    private NewsBean newsItem;

    public WebViewAgent(DXBaseActivity ctx, NewsBean newsBean) {
        this.context = ctx;
        this.newsItem = newsBean;
    }

    /**
     * Exposed to page JavaScript, so the WebView calls it on its own thread rather than the UI
     * thread.
     */
    @JavascriptInterface
    public void clickimage(int idx) {
        // The id comes from the news item given to the constructor, so one agent serves only that
        // article.
        piclist(newsItem.getId(), idx);
    }

    private void piclist(final String id, final int idx) {
        IdDataBean idDataBean = new IdDataBean();
        idDataBean.setId(id);

        PicListRequest mRequest = new PicListRequest();
        mRequest.setData(idDataBean);
        NetAsyncTask mTask = new NetAsyncTask(NewsDetailResult.class, new AsyncTaskListener() {
            @Override
            public void onTaskStart(int requestCode) {
                context.showProgressDialog("正在请求，请稍等~");
            }

            @Override
            public void onTaskSuccess(int requestCode, BaseResult t) {

                // Success is recognised only when the head error code equals "100000". Any other
                // code shows the server's message as a short toast.
                if (t.getHead().getError().equals("100000")) {
                    context.dismissProgressDialog();
                    Intent intent = new Intent(context, PicShowActivity.class);

                    // The result and news bean go into the Intent as extras, so both types must be
                    // Serializable or Parcelable. idx tells the viewer which picture to open
                    // first.
                    intent.putExtra("NewsDetailResult", t);
                    intent.putExtra("NewsBean", newsItem);
                    intent.putExtra("idx", idx);

                    context.startActivity(intent);

                } else {
                    context.dismissProgressDialog();
                    Tips.tipShort(context, t.getHead().getMsg());
                }
            }

            @Override
            public void onTaskFail(int requestCode, Exception e) {
                context.dismissProgressDialog();
                // Network failures show the exception's own message as a short toast.
                Tips.tipShort(context, e.getMessage());
            }
        }, mRequest);
        mTask.execute("http://m.news.example/api/news/piclist");
    }

}
