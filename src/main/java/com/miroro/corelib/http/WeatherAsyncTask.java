/*
 * Fetches weather data off the main thread: doInBackground sends a GET to the fixed weather
 * endpoint with no parameters, parses the JSON reply into a WeatherResult with Gson, and records
 * any exception in a field. The start signal goes through publishProgress(0) so that onTaskStart
 * runs on the UI thread. onPostExecute then reports success for a non-null result, or failure with
 * the stored exception or a default one.
 */
package com.miroro.corelib.http;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.miroro.corelib.http.bean.WeatherResult;
import com.miroro.corelib.utils.Logger;

import java.util.ArrayList;
import java.util.Map;

/**
 * 类说明：获取天气的异步任务，地址在任务内部
 */
public class WeatherAsyncTask extends AsyncTask<String, Integer, WeatherResult> {
	
	/**
	 * 天气接口
	 */
	private static final String WEATHER_URL = "http://weather.api.example/weather";
	
	private CopyOfAsyncTaskListener taskListener;
	
	private Exception exception;
	
	private int requestId;
	
	public WeatherAsyncTask(CopyOfAsyncTaskListener taskListener) {
		this.taskListener = taskListener;
	}
	
	@Override
	protected WeatherResult doInBackground(String... params) {
		publishProgress(0);
		WeatherResult result = null;
		try {
			String resultString = new HttpUtil().getStringData(WEATHER_URL,
					new ArrayList<Map.Entry<String, String>>(), "GET", 0);
			Logger.e("weather--->" + resultString);
			result = new Gson().fromJson(resultString, WeatherResult.class);
		} catch (Exception e) {
			Logger.e(e.getMessage());
			// Kept for onPostExecute, which runs on the UI thread and hands it to onTaskFail;
			// result stays null in this case.
			exception = e;
		}
		return result;
	}
	
	@Override
	protected void onProgressUpdate(Integer... values) {
		if (values[0] == 0) {
			taskListener.onTaskStart(requestId);
		}
	}
	
	@Override
	protected void onPostExecute(WeatherResult result) {
		if (result != null) {
			taskListener.onTaskSuccess(requestId, result);
		} else {
			if (exception == null) {
				// Gson returns null for a null or empty reply body without throwing, so a null
				// result can arrive with no exception; this default keeps onTaskFail from
				// receiving null.
				exception = new Exception("数据返回失败~");
			}
			taskListener.onTaskFail(requestId, exception);
		}
	}
}
