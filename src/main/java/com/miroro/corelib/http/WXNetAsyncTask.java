/*
 * Follows the same request flow as NetAsyncTask, except that the request bean is passed through
 * ReflectUtil.getHttpList and sent with the configured method and timeout to
 * HttpUtil.getStringData. The response is still parsed with Gson into the class given at
 * construction. Callbacks reach the listener on the UI thread, tagged with the requestId set
 * before execute.
 */
package com.miroro.corelib.http;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.miroro.corelib.http.bean.BaseRequest;
import com.miroro.corelib.http.bean.BaseResult;
import com.miroro.corelib.utils.Logger;
import com.miroro.corelib.utils.ReflectUtil;

/**
 *
 * 注意：网络请求不要在主线程执行，应该是在请求的时候，启动这个异步任务，完成网络请求 类说明：操作后台数据的异步任务类
 */
public class WXNetAsyncTask extends AsyncTask<String, Integer, BaseResult> {
	
	/**
	 * 请求数据
	 */
	private BaseRequest request = null;
	
	/**
	 * 回调监听
	 */
	private AsyncTaskListener taskListener = null;
	
	/**
	 * 超时时间
	 */
	private int overTime;
	
	/**
	 * 请求方式
	 */
	private String method = "POST";
	
	/**
	 * 异常
	 */
	private Exception exception;
	
	/**
	 * 响应基类
	 */
	private Class<? extends BaseResult> clazz;
	
	/**
	 * 请求的顶级Id,方便在使用一个监听的时候，好找到这次的请求
	 */
	private int requestId;
	
	public WXNetAsyncTask(Class<? extends BaseResult> clazz, AsyncTaskListener taskListener, BaseRequest request) {
		this.taskListener = taskListener;
		this.request = request;
		this.clazz = clazz;
	}
	
	/**
	 * 可指定请求方式的构造函数
	 * @param taskListener
	 * @param request
	 * @param method
	 * @param overTime
	 */
	public WXNetAsyncTask(Class<? extends BaseResult> clazz, AsyncTaskListener taskListener, BaseRequest request,
	                      String method, int overTime) {
		this.taskListener = taskListener;
		this.request = request;
		this.method = method;
		this.overTime = overTime;
		this.clazz = clazz;
	}
	
	public void setRequestId(int requestId) {
		
		this.requestId = requestId;
	}
	
	protected BaseResult doInBackground(String... params) {
		
		// Progress value 0 is the start signal that onProgressUpdate turns into onTaskStart on the
		// UI thread.
		publishProgress(0);
		BaseResult result = null;
		String resultString = null;
		try {
			resultString = new HttpUtil().getStringData(params[0], ReflectUtil.getHttpList(request), method, overTime);
			result = new Gson().fromJson(resultString, clazz);
			Logger.e("result------------------------" + resultString);
		} catch (Exception e) {
			// Any failure, including a parse error, is kept for onPostExecute, and the task
			// returns null.
			Logger.e(e.getMessage());
			exception = e;
		}
		return result;
	}
	
	protected void onProgressUpdate(Integer... values) {
		
		if (values[0] == 0) {
			taskListener.onTaskStart(requestId);
		}
	}
	
	protected void onPostExecute(BaseResult result) {
		
		if (null != result) {
			taskListener.onTaskSuccess(requestId, result);
		} else {
			// Unlike NetAsyncTask, a JSONException reaches the listener unchanged; only a missing
			// exception gets the generic message.
			if (exception == null) {
				exception = new Exception("数据返回失败~");
			}
			taskListener.onTaskFail(requestId, exception);
		}
	}
}
