/*
 * Checks for a newer release and offers it. apiVersion sends a GET request that carries the
 * installed version code. When the reply succeeds and lists a higher Android version code, it
 * fills a Bundle and shows an UpdateDialog that cannot be dismissed by cancelling, with the
 * caller's listener for the confirm button. apiVersionTest skips the network and shows the same
 * dialog with fixed sample values. Failures and non-matching replies show nothing.
 */
package com.bridetec.mobile.manager;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.bridetec.mobile.bean.ApiVersionBean;
import com.bridetec.mobile.bean.ApiVersionData;
import com.bridetec.mobile.bean.ApiVersionResult;
import com.bridetec.mobile.env.DXBaseApp0;
import com.miroro.corelib.common.dialog.UpdateDialog;
import com.miroro.corelib.http.AsyncTaskListener;
import com.miroro.corelib.http.NetAsyncTask;
import com.miroro.corelib.http.bean.BaseRequest;
import com.miroro.corelib.http.bean.BaseResult;
import com.miroro.corelib.utils.AppUtils;

public class UpdateManager {

    /**
     * Exceptions from building or starting the request reach the caller through the throws clause.
     * Errors inside the reply handler are only printed.
     */
    public static void apiVersion(final FragmentActivity context, final UpdateDialog.UpdateOkClickListener clickListener) throws Exception {
        NetAsyncTask apiVersionTask = new NetAsyncTask(ApiVersionResult.class, new AsyncTaskListener() {
            @Override
            public void onTaskStart(int requestCode) {
            }

            @Override
            public void onTaskSuccess(int requestCode, final BaseResult t) {
                ApiVersionResult result = null;
                if (t != null) {
                    result = ((ApiVersionResult) t);
                    // Only an error field equal to "1" counts as success here, and any other value
                    // leaves the dialog unshown.
                    if ("1".equals(result.getError())) {

                        if (result.getData() != null) {
                            ApiVersionData data = result.getData();
                            if (data != null) {
                                ApiVersionBean bean = data.getAndroid();
                                if (bean != null) {
                                    try {
                                        int versionCode = AppUtils
                                                .getVersionCode(DXBaseApp0.getApp());
                                        // Strictly-greater comparison: installed 5 and server 6
                                        // shows the dialog, while 6 and 6 does nothing.
                                        if (versionCode < bean.getVersionCode()) {

                                            boolean isFocuse = false;
                                            // The force flag is true for "true" or "1" in any
                                            // letter case, so "TRUE" and "1" force the update and
                                            // "0" or "yes" do not.
                                            if(bean.getIsForce().equalsIgnoreCase("true")
                                                    || bean.getIsForce().equalsIgnoreCase("1")){
                                                isFocuse = true;
                                            }

                                            Bundle updateBundle = new Bundle();
                                            updateBundle.putBoolean(UpdateDialog.INTENT_ISFORCUS, isFocuse);
                                            updateBundle.putString(UpdateDialog.INTENT_LOADURL, bean.getUrl());
                                            updateBundle.putString(UpdateDialog.INTENT_UPDATECONTENT, bean.getMemo());
                                            updateBundle.putString(UpdateDialog.INTENT_UPDATETIME, bean.getUpdateTime());
                                            updateBundle.putString(UpdateDialog.INTENT_VERSIONNAME, bean.getVersionName());

                                            UpdateDialog dialog = UpdateDialog.getInstant(updateBundle);
                                            dialog.setUpdateOkClickListener(clickListener);
                                            // setCancelable(false) stops back presses and outside
                                            // taps from closing the dialog, so it closes only
                                            // through its own buttons.
                                            dialog.setCancelable(false);
                                            // The tag "UPDATE" identifies the dialog in the
                                            // activity's fragment manager.
                                            dialog.show(context.getSupportFragmentManager(), "UPDATE");
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onTaskFail(int requestCode, Exception e) {
            }
        }, new BaseRequest());
        // The installed version code is sent as a query parameter alongside type=android.
        apiVersionTask.execute("http://m.news.example/api/version" + "?type=android&version=" + AppUtils.getVersionCode(DXBaseApp0.getApp()));
    }

    public static void apiVersionTest(final FragmentActivity context, final UpdateDialog.UpdateOkClickListener clickListener) {

        // Always non-forced, so this path exercises the optional-update layout of the dialog.
        boolean isFocuse = false;
        Bundle updateBundle = new Bundle();
        updateBundle.putBoolean(UpdateDialog.INTENT_ISFORCUS, isFocuse);
        updateBundle.putString(UpdateDialog.INTENT_LOADURL, "http://www.download.example/download/DemoApp.apk");
        updateBundle.putString(UpdateDialog.INTENT_UPDATECONTENT, "1.修改已知Bug\n2.优化性能！");
        updateBundle.putString(UpdateDialog.INTENT_UPDATETIME, "2016.06.13 2:02");
        updateBundle.putString(UpdateDialog.INTENT_VERSIONNAME, "v1.0.2");

        UpdateDialog dialog = UpdateDialog.getInstant(updateBundle);
        dialog.setUpdateOkClickListener(clickListener);
        dialog.setCancelable(false);
        dialog.show(context.getSupportFragmentManager(), "UPDATE");
    }

}
