/*
 * Handles WeChat SDK callbacks for share and login results, shows a short toast for failures, and
 * closes itself. onCreate and onNewIntent hand the incoming intent to the SDK handle, which calls
 * back onReq or onResp. A successful share notifies the news and activities share observers
 * through DXNewsAgent. A successful login response carries an authorization code that
 * getWxResqParams exchanges for an access token over HTTP, then passes the openid and token to the
 * login observers.
 */
package com.bridetec.mobile.wxapi;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;

import com.bridetec.mobile.bean.WXRequest;
import com.bridetec.mobile.bean.WXResult;
import com.bridetec.mobile.bean.WXUserInfo;
import com.bridetec.mobile.bean.WXUserInfoResult;
import com.bridetec.mobile.observer.DXNewsAgent;
import com.miroro.corelib.http.AsyncTaskListener;
import com.miroro.corelib.http.WXNetAsyncTask;
import com.miroro.corelib.http.bean.BaseResult;
import com.miroro.corelib.utils.Logger;
import com.miroro.corelib.utils.Tips;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	/**
	 * Created in onCreate; onNewIntent relies on it already being set.
	 */
	private IWXAPI api;

	protected ProgressDialog mProgressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
		api.handleIntent(getIntent(), this);
		System.out.println("WXEntryActivity==");
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stores the new intent so later getIntent calls return it rather than the one that
		// started the activity.
		setIntent(intent);
		api.handleIntent(intent,this);
	}

	// 微信发送请求到第三方应用时，会回调到该方法
	@Override
	public void onReq(BaseReq req) {
		System.out.println("BaseReq==" + req.getType());
		switch (req.getType()) {
		case 3: // ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX
			System.out
					.println("ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX==" + req.getType());
			break;
		case 4: // ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX
			System.out
					.println("ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX==" + req.getType());
			break;
		default:
			break;
		}
	}

	// 第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
	@Override
	public void onResp(BaseResp resp) {
		System.out.println("resp.errCode==" + resp.errCode);
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			// 失败
			System.out.println("微信操作授权失败--->" + resp.errCode);
			Tips.tipShort(this, "微信操作授权失败");

			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			System.out.println("微信操作已取消--->" + resp.errCode);
			Tips.tipShort(this, "微信操作已取消");
			break;
		case BaseResp.ErrCode.ERR_OK:
			System.out.println("微信操作成功--->" + resp.errCode);
			// A share result notifies both share observers; an auth result goes on to the token
			// exchange.
			if (!(resp instanceof SendAuth.Resp)) {
				DXNewsAgent.getNeedAgent().notifyNewsSharedObserver();
				DXNewsAgent.getNeedAgent().notifyActivitysSharedObserver();
			}
			// Does nothing for share responses, because it acts only on SendAuth.Resp.
			getWxResqParams(resp);
			break;
		default:
			System.out.println("微信操作失败--->" + resp.errCode);
			Tips.tipShort(this, "微信操作失败");
			break;
		}
		// Runs for every result code, including success, so the token request started above
		// finishes after the activity has begun closing; its success handler calls finish again.
		finish();
	}

	/**
	 * 用授权 code 换取 access_token，链接地址： https://api.weixin.qq.com/sns/oauth2/access_token?
	 * 参数：appid;secret;code; grant_type
	 **/
	private void getWxResqParams(BaseResp result) {
		if (result instanceof SendAuth.Resp) {
			SendAuth.Resp authResq = (SendAuth.Resp) result;
			String code = authResq.code;
			String state = authResq.state;
			System.out.println("SendAuth.Resp.authResq.code--->" + state);
			String url = authResq.url;
			System.out.println("SendAuth.Resp.authResq.code--->" + url);
			System.out.println("authResq.openId--->" + authResq.openId);
			// Stops only when code, state and url are all empty; if any one of them has text, the
			// exchange goes ahead.
			if (TextUtils.isEmpty(code) && TextUtils.isEmpty(state)
					&& TextUtils.isEmpty(url)) {
				Tips.tipShort(this, "获取授权失败");
				return;
			}
			WXRequest request = new WXRequest();
			request.setAppid("YOUR_WX_APP_ID");
			request.setCode(code);
			request.setGrant_type("authorization_code");
			request.setSecret("YOUR_WX_APP_SECRET");
			System.out.println("WXRequest--->" + request);
			// The reply is parsed into WXResult, and the request times out after 60000 ms.
			WXNetAsyncTask loginTask = new WXNetAsyncTask(WXResult.class,
					new AsyncTaskListener() {

						@Override
						public void onTaskStart(int requestCode) {

						}

						@Override
						public void onTaskSuccess(int requestCode,
								BaseResult result) {
							System.out.println("WXResult--->" + result);
							Logger.e("+++++++++++++++++++++++++++++++++=");

							// Passes the openid and access_token from the token reply to the login
							// observers.
							DXNewsAgent.getNeedAgent()
									.notifyWXLoginSuccessObserver(
											((WXResult) result).getOpenid(),
											((WXResult) result)
													.getAccess_token());
							finish();
						}

						@Override
						public void onTaskFail(int requestCode,
								Exception exception) {
							// A failure is only printed; no toast is shown.
							System.out.println("onTaskFail--->"
									+ exception.getLocalizedMessage());
						}
					}, request, "GET", 60000);
			loginTask.execute("https://api.weixin.qq.com/sns/oauth2/access_token");
		}
	}

	/**
	 * Creates the dialog lazily and reuses it until dismissProgressDialog clears it; synchronized
	 * so show and dismiss cannot interleave on this instance.
	 */
	protected synchronized void showProgressDialog(String msg) {
		try {
			if (mProgressDialog == null) {
				mProgressDialog = new ProgressDialog(this);
				mProgressDialog.setIndeterminate(true);
				mProgressDialog.setCanceledOnTouchOutside(false);
			}
			mProgressDialog.setMessage(msg);
			mProgressDialog.show();

		} catch (Resources.NotFoundException e) {
		}
	}

	protected synchronized void dismissProgressDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
			// Clearing the reference makes the next show build a fresh dialog.
			mProgressDialog = null;
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	/**
	 * Requests the user profile with the given openid and token, parses it into WXUserInfoResult,
	 * reports that openid with an empty token to the login observers, then finishes; the timeout
	 * is 30 seconds.
	 */
	private void getUserName(final String wxUid, final String wxToken) {
		WXUserInfo wxUserParam = new WXUserInfo();
		wxUserParam.setAccess_token(wxToken);
		wxUserParam.setOpenid(wxUid);
		WXNetAsyncTask wxUser = new WXNetAsyncTask(
				WXUserInfoResult.class, new AsyncTaskListener() {
					@Override
					public void onTaskStart(int requestCode) {
					}

					@Override
					public void onTaskSuccess(int requestCode,
								BaseResult result) {
						WXUserInfoResult wxUserResult = (WXUserInfoResult) result;
						DXNewsAgent.getNeedAgent().notifyWXLoginSuccessObserver(wxUserResult.getOpenid(), "");
						finish();
					}

					@Override
					public void onTaskFail(int requestCode,
							Exception exception) {
					}
				}, wxUserParam, "GET", 30 * 1000);
		wxUser.execute("https://api.weixin.qq.com/sns/userinfo");
	}
}
