/*
 * Records a share of an item for the logged-in user, or redirects to login when nobody is logged
 * in. The three-argument addShare fills in type "1" and delegates to the four-argument form. That
 * form builds a NewShareBean from the item id, user ID, title and type, sends it with NetAsyncTask
 * and reports the outcome as a short tip.
 */
package com.bridetec.mobile.module;

import android.content.Context;
import android.content.Intent;

import com.bridetec.mobile.bean.CollectionAddResult;
import com.bridetec.mobile.bean.NewShareBean;
import com.bridetec.mobile.bean.NewShareRequest;
import com.bridetec.mobile.module.activity.user.LoginActivity;
import com.bridetec.mobile.observer.DXNewsAgent;
import com.bridetec.mobile.utils.UserUtils;
import com.miroro.corelib.env.BaseActivity;
import com.miroro.corelib.http.AsyncTaskListener;
import com.miroro.corelib.http.NetAsyncTask;
import com.miroro.corelib.http.bean.BaseResult;
import com.miroro.corelib.utils.Tips;

public class ShareManager {

	/**
	 * Convenience overload with the type fixed to "1".
	 */
	public static void addShare(final Context context, String did, String title) {
		addShare(context, did, title, "1");
	}

	public static void addShare(final Context context, String did, String title, String type) {
		// Without a login no request is sent: the login screen opens and a tip asks the user to
		// log in first.
		if (!UserUtils.isLogined()) {
			Intent intent = new Intent(context, LoginActivity.class);
			context.startActivity(intent);
			Tips.tipShort(context, "请先登录~");
		} else {
			// The dialog appears only for BaseActivity contexts, and both listener outcomes
			// dismiss it, so any new exit path must dismiss it too.
			if (context instanceof BaseActivity) {
				((BaseActivity) context).showProgressDialog("正在请求，请稍等~");
			}
			NewShareBean shareBean = new NewShareBean();
			shareBean.setDid(did);
			shareBean.setMember_id(UserUtils.getUserID());
			shareBean.setTitle(title);
			shareBean.setType(type);
			NewShareRequest request = new NewShareRequest();
			request.setData(shareBean);
			NetAsyncTask task = new NetAsyncTask(CollectionAddResult.class, new AsyncTaskListener() {

				@Override
				public void onTaskSuccess(int requestId, BaseResult result) {
					if (context instanceof BaseActivity) {
						((BaseActivity) context).dismissProgressDialog();
					}
					// Same "100000" success rule as the other managers; only on success are share
					// observers notified through DXNewsAgent.
					if (result.getHead().getError().equals("100000")) {
						Tips.tipShort(context, "分享成功~");
						DXNewsAgent.getNeedAgent().notifyShareAddObserver();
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

			}, request);
			task.execute(new String[] { "http://m.news-portal.example/api/news/share" });
		}

	}
}
