/*
 * Callbacks for a request whose success delivers a WeatherResult, each tagged with its task id.
 */
package com.miroro.corelib.http;

import com.miroro.corelib.http.bean.WeatherResult;

/**
 * 天气请求的回调
 */
public interface CopyOfAsyncTaskListener {
	
	void onTaskStart(int taskId);
	
	void onTaskSuccess(int taskId, WeatherResult result);
	
	void onTaskFail(int taskId, Exception exception);
}
