/*
 * Fetches one detail record by id and opens QNDetailActivity with the result, or shows the
 * server's or exception's message as a toast. The progress dialog is shown before the task starts
 * and is dismissed in both the success and failure callbacks, so it does not stay on screen after
 * the request ends.
 */
package com.bridetec.mobile.manager;

import android.content.Intent;

import com.bridetec.mobile.bean.IdDataBean;
import com.bridetec.mobile.bean.WomanDetailRequest;
import com.bridetec.mobile.bean.WomanDetailResult;
import com.bridetec.mobile.module.activity.female.QNDetailActivity;
import com.miroro.corelib.env.BaseActivity;
import com.miroro.corelib.http.AsyncTaskListener;
import com.miroro.corelib.http.NetAsyncTask;
import com.miroro.corelib.http.bean.BaseResult;
import com.miroro.corelib.utils.Tips;

public class WomanDetailManager {
    /**
     * Must be called on the UI thread, because it shows a dialog straight away rather than in
     * onTaskStart.
     */
    public static void womanDetail(final BaseActivity activity,String id) {

        activity.showProgressDialog("正在请求，请稍等~");
        IdDataBean idDataBean = new IdDataBean();
        idDataBean.setId(id);

        WomanDetailRequest mRequest = new WomanDetailRequest();
        mRequest.setData(idDataBean);
        NetAsyncTask mTask = new NetAsyncTask(WomanDetailResult.class, new AsyncTaskListener() {
            @Override
            public void onTaskStart(int requestCode) {

            }

            @Override
            public void onTaskSuccess(int requestCode, BaseResult t) {

                // Dismissed before the result is checked, so the dialog closes on both the success
                // and the error branch.
                activity.dismissProgressDialog();

                // The cast assumes the task produced a WomanDetailResult, which it does because
                // that class is passed to NetAsyncTask.
                WomanDetailResult womanDetailResult = (WomanDetailResult) t;

                // The head error code "100000" is the only success value. Any other code shows the
                // head message as a short toast.
                if (t.getHead().getError().equals("100000")) {

                    Intent intent = new Intent(activity, QNDetailActivity.class);

                    intent.putExtra("WomanDetailResult", womanDetailResult);

                    activity.startActivity(intent);

                } else {
                    Tips.tipShort(activity, t.getHead().getMsg());
                }
            }

            @Override
            public void onTaskFail(int requestCode, Exception e) {
                activity.dismissProgressDialog();
                Tips.tipShort(activity, e.getMessage());
            }
        }, mRequest);
        mTask.execute("http://m.news.example/api/woman/detail");
    }
}
