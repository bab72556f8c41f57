/*
 * Fetches a count for the logged-in user from the server and returns it through a callback.
 * activePicCount builds a request carrying the user ID from UserUtils and runs it on a
 * NetAsyncTask. The anonymous listener sends the outcome to IGetActiveCountSuccess:
 * onGetCountSuccess with a parsed integer, or onGetCountError with the server message or the
 * exception text.
 */
package com.bridetec.mobile.module;

import com.bridetec.mobile.bean.MemberIdBean;
import com.bridetec.mobile.bean.PicCountRequest;
import com.bridetec.mobile.bean.PicCountResult;
import com.bridetec.mobile.utils.UserUtils;
import com.miroro.corelib.http.AsyncTaskListener;
import com.miroro.corelib.http.NetAsyncTask;
import com.miroro.corelib.http.bean.BaseResult;

public class ActiveManager {

	public static void activePicCount(final IGetActiveCountSuccess countSuccess) {
		MemberIdBean mib = new MemberIdBean();
		mib.setMember_id(UserUtils.getUserID());
		PicCountRequest request = new PicCountRequest();
		request.setData(mib);
		NetAsyncTask task = new NetAsyncTask(PicCountResult.class, new AsyncTaskListener() {

			@Override
			public void onTaskSuccess(int requestId, BaseResult result) {
				// Only head error code "100000" counts as success; any other code passes the
				// head's message to onGetCountError.
				if (result.getHead().getError().equals("100000")) {
					PicCountResult picCountResult = (PicCountResult) result;
					if (countSuccess != null) {
						int count = 0;
						try {
							// If the data or its num is missing or not numeric, the exception is
							// swallowed and 0 is reported, so "12" gives 12 but "abc" gives 0.
							count = Integer.valueOf(picCountResult.getData().getNum());
						} catch (Exception e) {
						}
						countSuccess.onGetCountSuccess(count);
					}
				} else {
					if (countSuccess != null) {
						countSuccess.onGetCountError(result.getHead().getMsg());
					}
				}
			}

			@Override
			public void onTaskStart(int requestId) {
			}

			@Override
			public void onTaskFail(int requestId, Exception e) {
				if (countSuccess != null) {
					countSuccess.onGetCountError(e.getLocalizedMessage());
				}
			}

		}, request);
		task.execute(new String[] { "http://m.news-portal.example/api/active/picCount" });
	}

	public interface IGetActiveCountSuccess {
		void onGetCountSuccess(int count);

		void onGetCountError(String errorMsg);
	}
}
