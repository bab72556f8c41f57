package com.miroro.corelib.http;

import com.miroro.corelib.http.bean.BaseResult;

/**
 * 进行网络请求的时候调用的接口
 */
public abstract interface AsyncTaskListener {
	/**
	 * 当请求开始的时候调用
	 * @param taskId 调用的requestId
	 */
	public abstract void onTaskStart(int taskId);
	
	/**
	 * 当请求返回成功的时候调用
	 * @param taskId 调用的requestId
	 * @param result 返回的结果,必须继承BaseResult
	 */
	public abstract void onTaskSuccess(int taskId, BaseResult result);
	
	/**
	 * 当请求返回失败的时候调用
	 * @param taskId 调用的requestId
	 * @param exception 错误信息
	 */
	public abstract void onTaskFail(int taskId, Exception exception);
}
