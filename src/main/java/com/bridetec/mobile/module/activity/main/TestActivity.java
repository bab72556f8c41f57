/*
 * Sends member-account requests to a remote API and uploads a bitmap as a file. Each request
 * method shows a progress dialog, wraps its arguments in a bean, sets that bean as the data of a
 * request object, and hands both to a NetAsyncTask. The task is given the result class to parse
 * into and a listener, then executed against a fixed endpoint. On success the listener dismisses
 * the dialog; it casts the result to its typed class when the head error code is "100000", and
 * otherwise shows the head message as a short tip. save writes a PNG and uploads it, opening its
 * dialog only when the task starts.
 */
package com.bridetec.mobile.module.activity.main;

import android.graphics.Bitmap;
import android.view.View;

import com.bridetec.mobile.bean.BindMobileBean;
import com.bridetec.mobile.bean.ForgetBean;
import com.bridetec.mobile.bean.InfoBean;
import com.bridetec.mobile.bean.MemberBindMobileRequest;
import com.bridetec.mobile.bean.MemberBindMobileResult;
import com.bridetec.mobile.bean.MemberForgetPwdRequest;
import com.bridetec.mobile.bean.MemberForgetPwdResult;
import com.bridetec.mobile.bean.MemberInfoRequest;
import com.bridetec.mobile.bean.MemberInfoResult;
import com.bridetec.mobile.bean.MemberRegisterRequest;
import com.bridetec.mobile.bean.MemberRegisterResult;
import com.bridetec.mobile.bean.MemberUpdateRequest;
import com.bridetec.mobile.bean.MemberUpdateResult;
import com.bridetec.mobile.bean.MemberVerifyRequest;
import com.bridetec.mobile.bean.MemberVerifyResult;
import com.bridetec.mobile.bean.NickUpdateBean;
import com.bridetec.mobile.bean.PictureUploadMultiPictureResult;
import com.bridetec.mobile.bean.RegisterBean;
import com.bridetec.mobile.bean.VerifyBean;
import com.bridetec.mobile.env.DXBaseActivity;
import com.miroro.corelib.http.AsyncTaskListener;
import com.miroro.corelib.http.NetAsyncTask;
import com.miroro.corelib.http.bean.BaseFileRequest;
import com.miroro.corelib.http.bean.BaseResult;
import com.miroro.corelib.http.fileupload.UploadFileAsyncTask;
import com.miroro.corelib.utils.Tips;

import java.io.File;
import java.io.FileOutputStream;

public class TestActivity extends DXBaseActivity{

	@Override
	protected int getLayoutResID() {
		return 0;
	}

	@Override
	protected void initViwes() {
		
	}

	@Override
	public void onClick(View v) {
	}
	
	/**
	 * The dialog opens before the task runs, so both the success and failure callbacks dismiss it;
	 * onTaskStart does nothing here.
	 */
	private void memberInfo(String id,String verify){
		showProgressDialog("正在请求，请稍等~");
		InfoBean infoBean = new InfoBean();
		infoBean.setId(id);
		infoBean.setVerify(verify);
		MemberInfoRequest request = new MemberInfoRequest();
		request.setData(infoBean);
		// MemberInfoResult.class tells the task what to parse the response into, which is what
		// makes the cast on success valid.
		NetAsyncTask asyncTask = new NetAsyncTask(MemberInfoResult.class, new AsyncTaskListener() {
			
			@Override
			public void onTaskSuccess(int taskId, BaseResult result) {
				dismissProgressDialog();
				// Only the head error code "100000" takes the success branch. Any other code shows
				// the server's own message instead of a fixed text.
				if (result.getHead().getError().equals("100000")) {
					MemberInfoResult infoResult = (MemberInfoResult) result; 
				}else {
					Tips.tipShort(TestActivity.this, result.getHead().getMsg());
				}
			}
			
			@Override
			public void onTaskStart(int taskId) {
			}
			
			@Override
			public void onTaskFail(int taskId, Exception ex) {
				dismissProgressDialog();
				// Network or parse failures reach the user as the exception's localized message.
				Tips.tipShort(TestActivity.this, ex.getLocalizedMessage());
			}
		}, request);
		asyncTask.execute("http://m.app.example/api/member/info");
	}
	
	/**
	 * Sends the member id together with the new mobile number and its verify value to the
	 * bindmobile endpoint, using the same dialog and callback pattern as memberInfo.
	 */
	private void bindMobile(String id,String mobile,String verify){
		showProgressDialog("正在请求，请稍等~");
		BindMobileBean bindMobileBean = new BindMobileBean();
		bindMobileBean.setMobile(mobile);
		bindMobileBean.setVerify(verify);
		bindMobileBean.setId(id);
		MemberBindMobileRequest request = new MemberBindMobileRequest();
		request.setData(bindMobileBean);
		NetAsyncTask asyncTask = new NetAsyncTask(MemberBindMobileResult.class, new AsyncTaskListener() {
			
			@Override
			public void onTaskSuccess(int taskId, BaseResult result) {
				dismissProgressDialog();
				if (result.getHead().getError().equals("100000")) {
					MemberBindMobileResult bindMobileResult = (MemberBindMobileResult) result;
					
				}else {
					Tips.tipShort(TestActivity.this, result.getHead().getMsg());
				}
			}
			
			@Override
			public void onTaskStart(int taskId) {
				
			}
			
			@Override
			public void onTaskFail(int taskId, Exception ex) {
				dismissProgressDialog();
				Tips.tipShort(TestActivity.this, ex.getLocalizedMessage());
			}
		}, request);
		asyncTask.execute("http://m.app.example/api/member/bindmobile");
	}
	
	/**
	 * Sends only mobile and verify, with no id. Of all the request methods, this is the only one
	 * that shows a fixed success tip.
	 */
	private void forgetPwd(String mobile,String verify){
		showProgressDialog("正在请求，请稍等~");
		ForgetBean forgetBean = new ForgetBean();
		forgetBean.setMobile(mobile);
		forgetBean.setVerify(verify);
		MemberForgetPwdRequest request = new MemberForgetPwdRequest();
		request.setData(forgetBean);
		NetAsyncTask asyncTask = new NetAsyncTask(MemberForgetPwdResult.class, new AsyncTaskListener() {
			@Override
			public void onTaskSuccess(int taskId, BaseResult result) {
				dismissProgressDialog();
				if (result.getHead().getError().equals("100000")) {
					MemberForgetPwdResult forgetPwdResult = (MemberForgetPwdResult) result;
					Tips.tipShort(TestActivity.this, "恭喜您，修改成功");
				}else {
					Tips.tipShort(TestActivity.this, result.getHead().getMsg());
				}
			}
			@Override
			public void onTaskStart(int taskId) {
			}
			
			@Override
			public void onTaskFail(int taskId, Exception ex) {
				dismissProgressDialog();
				Tips.tipShort(TestActivity.this, ex.getLocalizedMessage());
			}
		}, request);
		asyncTask.execute("http://m.app.example/api/member/forgetpwd");
	}
	
	/**
	 * Writes the bitmap into file as PNG, then uploads that file through UploadFileAsyncTask. The
	 * result is parsed as PictureUploadMultiPictureResult.
	 */
	public void save(Bitmap bitmap, File file) {
		try {
			FileOutputStream out = new FileOutputStream(file);
		 // PNG 无损压缩，quality 参数被忽略
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			// Closing the stream writes any buffered PNG bytes to the file before the upload task
			// reads it.
			out.close();
		} catch (Exception e) {
		}
		// BaseFileRequest carries the file itself rather than a data bean.
		BaseFileRequest fileRequest = new BaseFileRequest();
		fileRequest.setFile(file);
		// Unlike the request methods, this listener opens its own dialog in onTaskStart instead of
		// before execute.
		UploadFileAsyncTask asyncTask = new UploadFileAsyncTask(PictureUploadMultiPictureResult.class,new AsyncTaskListener() {
			@Override
			public void onTaskSuccess(int taskId, BaseResult result) {
				dismissProgressDialog();
				// A null result gets a fixed network-failure tip. When the result is not null, the
				// head code is checked exactly as in the other callbacks.
				if (result!=null) {
					dismissProgressDialog();
					if (result.getHead().getError().equals("100000")) {
						PictureUploadMultiPictureResult uploadMultipleResult = (PictureUploadMultiPictureResult) result;
					}else {
						Tips.tipShort(TestActivity.this, result.getHead().getMsg());
					}
				}else {
					Tips.tipShort(TestActivity.this, "网络请求失败");
				}
			}
			
			@Override
			public void onTaskStart(int taskId) {
				showProgressDialog("正在上传~");
			}
			
			@Override
			public void onTaskFail(int taskId, Exception ex) {
				dismissProgressDialog();
				// This path uses getMessage, not the getLocalizedMessage used by the request
				// methods.
				Tips.tipShort(TestActivity.this, ex.getMessage());
			}
		},fileRequest);
		
		asyncTask.execute("http://m.app.example/api/picture/uploadMultiPicture");
	}
	
	/**
	 * Sends the member id and new nickname to the update endpoint.
	 */
	private void memberUpdate(String id,String name){
		showProgressDialog("正在请求，请稍等~");
		NickUpdateBean nickUpdateBean = new NickUpdateBean();
		nickUpdateBean.setId(id);
		nickUpdateBean.setNickname(name);
		nickUpdateBean.setId(id);
		MemberUpdateRequest request = new MemberUpdateRequest();
		request.setData(nickUpdateBean);
		NetAsyncTask asyncTask = new NetAsyncTask(MemberUpdateResult.class, new AsyncTaskListener() {
			
			@Override
			public void onTaskSuccess(int taskId, BaseResult result) {
				dismissProgressDialog();
				if (result.getHead().getError().equals("100000")) {
					MemberUpdateResult updateResult = (MemberUpdateResult) result;					
				}else {
					Tips.tipShort(TestActivity.this, result.getHead().getMsg());
				}
			}
			
			@Override
			public void onTaskStart(int taskId) {
			}
			
			@Override
			public void onTaskFail(int taskId, Exception ex) {
				dismissProgressDialog();
				Tips.tipShort(TestActivity.this, ex.getLocalizedMessage());
			}
		}, request);
		asyncTask.execute("http://m.app.example/api/member/update");
	}
	
	/**
	 * Requests a verify value for a mobile number. The same verify field is later passed to
	 * bindMobile, forgetPwd and memberRegister.
	 */
	private void memberVerify(String mobile){
		showProgressDialog("正在请求，请稍等~");
		VerifyBean verifyBean = new VerifyBean();
		verifyBean.setMobile(mobile);
		MemberVerifyRequest request = new MemberVerifyRequest();
		request.setData(verifyBean);
		NetAsyncTask asyncTask = new NetAsyncTask(MemberVerifyResult.class, new AsyncTaskListener() {
			@Override
			public void onTaskSuccess(int taskId, BaseResult result) {
				dismissProgressDialog();
				if (result.getHead().getError().equals("100000")) {
					MemberVerifyResult verifyResult = (MemberVerifyResult) result;
				}else {
					Tips.tipShort(TestActivity.this, result.getHead().getMsg());
				}
			}
			@Override
			public void onTaskStart(int taskId) {
			}
			
			@Override
			public void onTaskFail(int taskId, Exception ex) {
				dismissProgressDialog();
				Tips.tipShort(TestActivity.this, ex.getLocalizedMessage());
			}
		}, request);
		asyncTask.execute("http://m.app.example/api/member/verify");
	}
	
	/**
	 * Sends mobile, nickname, password and verify as one RegisterBean to the register endpoint.
	 */
	private void memberRegister(String mobile,String nickName,String password,String verify){
		showProgressDialog("正在请求，请稍等~");
		RegisterBean registerBean = new RegisterBean();
		registerBean.setMobile(mobile);
		registerBean.setNickname(nickName);
		registerBean.setPassword(password);
		registerBean.setVerify(verify);
		MemberRegisterRequest request = new MemberRegisterRequest();
		request.setData(registerBean);
		NetAsyncTask asyncTask = new NetAsyncTask(MemberRegisterResult.class, new AsyncTaskListener() {
			@Override
			public void onTaskSuccess(int taskId, BaseResult result) {
				dismissProgressDialog();
				if (result.getHead().getError().equals("100000")) {
					MemberRegisterResult registerResult = (MemberRegisterResult) result;
				}else {
					Tips.tipShort(TestActivity.this, result.getHead().getMsg());
				}
			}
			@Override
			public void onTaskStart(int taskId) {
			}
			
			@Override
			public void onTaskFail(int taskId, Exception ex) {
				dismissProgressDialog();
				Tips.tipShort(TestActivity.this, ex.getLocalizedMessage());
			}
		}, request);
		asyncTask.execute("http://m.app.example/api/member/register");
	}

}
