package com.miroro.corelib.http;

import com.miroro.corelib.http.bean.BaseResult;

/**
 * 在 AsyncTaskListener 之外还拿到服务器返回的原始文本
 */
public interface AsyncTaskListener02 extends AsyncTaskListener {
	
	/**
	 * @param taskId 调用的requestId
	 * @param result 解析后的结果，解析失败时为 null
	 * @param responseText 服务器返回的原始文本
	 */
	void onTaskSuccess(int taskId, BaseResult result, String responseText);
}
