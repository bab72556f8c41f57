/*
 * Loads the list of interaction types and, on success, opens PubSentAddActivity carrying the whole
 * result. When the context is a BaseActivity, a progress dialog is shown before the request and
 * dismissed first in both the success and failure callbacks. After that, the screen opens or a
 * short tip shows the server or exception message. The request runs on the executor from Constants
 * rather than through plain execute.
 */
package com.bridetec.mobile.module;

import android.content.Context;
import android.content.Intent;

import com.bridetec.mobile.bean.InteractionTypeResult;
import com.bridetec.mobile.constants.Constants;
import com.bridetec.mobile.module.activity.user.PubSentAddActivity;
import com.miroro.corelib.env.BaseActivity;
import com.miroro.corelib.http.AsyncTaskListener;
import com.miroro.corelib.http.NetAsyncTask;
import com.miroro.corelib.http.bean.BaseRequest;
import com.miroro.corelib.http.bean.BaseResult;
import com.miroro.corelib.utils.Tips;

public class PubSentManager {

	public static void getInteractionType(final Context context) {
		if (context instanceof BaseActivity) {
			((BaseActivity) context).showProgressDialog("正在请求，请稍等~");
		}
		NetAsyncTask task = new NetAsyncTask(InteractionTypeResult.class, new AsyncTaskListener() {

			@Override
			public void onTaskSuccess(int requestId, BaseResult result) {
				if (context instanceof BaseActivity) {
					((BaseActivity) context).dismissProgressDialog();
				}
				if (result.getHead().getError().equals("100000")) {
					Intent intent = new Intent(context, PubSentAddActivity.class);
					// The full result travels as an extra under the key "InteractionTypeResult",
					// so its class must be serializable or parcelable for putExtra to accept it.
					intent.putExtra("InteractionTypeResult", result);
					context.startActivity(intent);
				} else {
					Tips.tipShort(context, result.getHead().getMsg());
				}
			}

			@Override
			public void onTaskStart(int requestId) {
			}

			@Override
			public void onTaskFail(int requestId, Exception e) {
				if (context instanceof BaseActivity) {
					((BaseActivity) context).dismissProgressDialog();
				}
				Tips.tipShort(context, e.getMessage());
			}

		}, new BaseRequest());
		task.executeOnExecutor(Constants.getExecutorService(),
				new String[] { "http://m.news-portal.example/api/interaction/type" });
	}
}
