/*
 * Signs the user in with a mobile number and password, or through QQ, Weibo or WeChat
 * authorization. Password login sends the mobile and an MD5 string of the password to the login
 * endpoint. Each third-party path ends in login02, which posts the platform's openid and token
 * with a type code ("3" QQ, "4" Weibo, "2" WeChat) to a second endpoint. A success from either
 * endpoint saves the returned user and calls memberColumn, which saves default channels, notifies
 * login observers, may open mobile binding and finishes. The isQQ/isSina/isWechat flags decide
 * which SDK gets onActivityResult, while WeChat results arrive through the observer registered in
 * initViwes and removed in onDestroy.
 */
package com.bridetec.mobile.module.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.bridetec.mobile.R;
import com.bridetec.mobile.bean.LoginDataBean;
import com.bridetec.mobile.bean.MemberColumnRequest;
import com.bridetec.mobile.bean.MemberColumnResult;
import com.bridetec.mobile.bean.MemberIdBean;
import com.bridetec.mobile.bean.MenberLogin02Request;
import com.bridetec.mobile.bean.MenberLoginRequest;
import com.bridetec.mobile.bean.MenberLoginResult;
import com.bridetec.mobile.bean.ThirdLoginData;
import com.bridetec.mobile.db.manager.ChannelManage;
import com.bridetec.mobile.env.DXBaseActivity;
import com.bridetec.mobile.observer.DXNewsAgent;
import com.bridetec.mobile.observer.DXNewsObserver;
import com.bridetec.mobile.utils.AccessTokenKeeper;
import com.bridetec.mobile.utils.UserUtils;
import com.miroro.corelib.encrypt.md5.MD5Util;
import com.miroro.corelib.http.AsyncTaskListener;
import com.miroro.corelib.http.NetAsyncTask;
import com.miroro.corelib.http.bean.BaseResult;
import com.miroro.corelib.utils.Logger;
import com.miroro.corelib.utils.Tips;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录（此页面会有第三方登录）
 * 
 * @className:LoginActivity
 */
public class LoginActivity extends DXBaseActivity implements
		DXNewsObserver.OnWXLoginSuccessObserver {
	/** 登录成功后是否跳转到手机绑定页面 */
	boolean shouldBind = false;
	private EditText userET, pwdET;
	Tencent mTencent;
	private BaseUiListener uiListener;
	/**
	 * At most one flag is true after a third-party button press; onActivityResult routes by them.
	 */
	private boolean isQQ = false, isSina = false, isWechat = false;
	private IWXAPI api;
	private AuthInfo mAuthInfo;
	private Oauth2AccessToken mAccessToken;
	/**
	 * Kept as a field so onActivityResult can hand the Weibo result to authorizeCallBack.
	 */
	private SsoHandler mSsoHandler;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_forgot: // 忘记密码
			Intent forgotIntent = new Intent(this, FindPwdActivity.class);
			startActivity(forgotIntent);
			break;

		case R.id.login_login_btn: // 登录
			login();
			break;

		case R.id.login_regist_btn: // 注册
			Intent registIntent = new Intent(this, RegistActivity.class);
			startActivity(registIntent);
			break;

		case R.id.login_wechat_login: // 微信登录
			// Clearing all flags first stops an earlier QQ or Weibo choice from capturing this
			// attempt's activity result.
			initFlags();
			isWechat = true;
			loginWechat();
			break;

		case R.id.login_sina_login: // 新浪微博登陆
			initFlags();
			isSina = true;
			loginSina();
			break;
		case R.id.login_qq_login: // qq登陆
			initFlags();
			isQQ = true;
			qqLogin();
			break;

		default:
			break;
		}

	}

	private void initFlags() {
		isSina = false;
		isQQ = false;
		isWechat = false;
	}

	@Override
	protected int getLayoutResID() {
		return R.layout.activity_login;
	}

	@Override
	protected void initViwes() {
		// Set by the opening screen; when true, a successful login may go on to
		// BindMobileActivity.
		shouldBind = getIntent().getBooleanExtra("shouldBind", false);
		// WeChat auth results reach onWXLoginSuccess through this registration, not through
		// onActivityResult.
		DXNewsAgent.getNeedAgent().addWXLoginSuccessObserver(this);
		// The API is created and registered with the same app id before loginWechat can send a
		// request.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
		api.registerApp("YOUR_WECHAT_APP_ID");
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID",
				getApplicationContext());
		setTitle("登录");
		userET = (EditText) findViewById(R.id.login_user_et);
		pwdET = (EditText) findViewById(R.id.login_pwd_et);
		findViewById(R.id.login_forgot).setOnClickListener(this);
		findViewById(R.id.login_login_btn).setOnClickListener(this);
		findViewById(R.id.login_regist_btn).setOnClickListener(this);

		findViewById(R.id.login_wechat_login).setOnClickListener(this);
		findViewById(R.id.login_sina_login).setOnClickListener(this);
		findViewById(R.id.login_qq_login).setOnClickListener(this);
		// One listener instance is shared by qqLogin and onActivityResult so the QQ result reaches
		// the same handler.
		uiListener = new BaseUiListener();

	}

	private void login() {
		String userStr = userET.getText().toString();
		// The user name is checked before the password; an empty one shows its own tip and nothing
		// is sent.
		if (TextUtils.isEmpty(userStr)) {
			Tips.tipShort(this, "请输入用户名");
		} else {
			String pwdStr = pwdET.getText().toString();
			if (TextUtils.isEmpty(pwdStr)) {
				Tips.tipShort(this, "请输入密码");
			} else {
				// The keyboard is hidden before the progress dialog appears over the form.
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getCurrentFocus()
						.getApplicationWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);

				showProgressDialog("正在登录，请稍等~");
				LoginDataBean bean = new LoginDataBean();
				bean.setMobile(userStr);
				// The password is sent as the MD5 string from MD5Util, not as typed.
				bean.setPassword(MD5Util.getMD5String(pwdStr));
				MenberLoginRequest request = new MenberLoginRequest();
				request.setData(bean);
				NetAsyncTask task = new NetAsyncTask(MenberLoginResult.class,
						new AsyncTaskListener() {

							@Override
							public void onTaskSuccess(int taskId,
									BaseResult result) {
								// On success the dialog stays up and the user is saved before
								// memberColumn runs, because memberColumn reads the user id from
								// the saved record and dismisses the dialog itself.
								if (result.getHead().getError()
										.equals("100000")) {
									MenberLoginResult loginResult = (MenberLoginResult) result;
									UserUtils.saveUser(loginResult);
									memberColumn();
								} else {
									dismissProgressDialog();
									Tips.tipShort(LoginActivity.this, result
											.getHead().getMsg());
								}
							}

							@Override
							public void onTaskStart(int taskId) {
							}

							@Override
							public void onTaskFail(int taskId, Exception e) {
								dismissProgressDialog();
								Tips.tipShort(LoginActivity.this,
										e.getMessage());
							}
						}, request);
				task.execute("http://m.news.example/api/member/login");
			}
		}
	}

	/**
	 * A new Tencent instance is made on every press; login starts only when there is no valid
	 * session, otherwise nothing further happens here.
	 */
	public void qqLogin() {
		isQQ = true;
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID",
				getApplicationContext());
		if (!mTencent.isSessionValid()) {
			mTencent.login(this, "all", uiListener);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// When neither the QQ nor the Weibo flag is set, as after a WeChat press, the result is
		// ignored.
		if (isQQ) {
			Tencent.onActivityResultData(requestCode, resultCode, data,
					uiListener);
		} else if (isSina) {
			// mSsoHandler exists only after loginSina has run, hence the null check.
			if (mSsoHandler != null) {
				mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
			}
		}

	}

	private class BaseUiListener implements IUiListener {

		@Override
		public void onError(UiError e) {
			showResult("onError:", "code:" + e.errorCode + ", msg:"
					+ e.errorMessage + ", detail:" + e.errorDetail);
		}

		@Override
		public void onCancel() {
			showResult("onCancel", "取消授权");
		}

		@Override
		public void onComplete(Object response) {
			showResult("onComplete", "授权成功");
			try {
				// optString returns "" for a missing key, so login02 can receive an empty openid;
				// an empty token is skipped there. A JSONException is only printed and no login
				// request is sent.
				JSONObject jsonObject = new JSONObject(response.toString());
				String token = jsonObject.optString("access_token");
				String openId = jsonObject.optString("openid");
				login02(openId, "3", token);

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Only msg is shown, as a long tip.
	 */
	private void showResult(String tag, String msg) {
		Tips.tipLong(this, msg);
	}

	/**
	 * Runs after a successful login of either kind, using the user id just saved. Success and
	 * failure both dismiss the dialog, save default channels, notify login observers with false,
	 * show the same tip and finish. On success the bind screen opens only if shouldBind is set and
	 * the stored mobile is empty; on failure it opens whenever shouldBind is set.
	 */
	private void memberColumn() {
		MemberIdBean bean = new MemberIdBean();
		bean.setMember_id(UserUtils.getUserID());
		MemberColumnRequest memberColumn = new MemberColumnRequest();
		memberColumn.setData(bean);
		NetAsyncTask task = new NetAsyncTask(MemberColumnResult.class,
				new AsyncTaskListener() {

					@Override
					public void onTaskSuccess(int taskId, BaseResult result) {
						dismissProgressDialog();
						// The response body is not read; only the outcome picks the branch.
						ChannelManage.getInstance().saveDefaultUserChannels();
						DXNewsAgent.getNeedAgent()
								.notifyLoginSuccessObservers(false);
						Tips.tipShort(LoginActivity.this, "恭喜您，登录成功~");
						if (shouldBind
								&& TextUtils.isEmpty(UserUtils.getUserMobile())) {
							Intent intent = new Intent(LoginActivity.this,
									BindMobileActivity.class);
							startActivity(intent);
						}
						finish();
					}

					@Override
					public void onTaskStart(int taskId) {
					}

					@Override
					public void onTaskFail(int taskId, Exception e) {
						dismissProgressDialog();
						ChannelManage.getInstance().saveDefaultUserChannels();
						DXNewsAgent.getNeedAgent()
								.notifyLoginSuccessObservers(false);
						Tips.tipShort(LoginActivity.this, "恭喜您，登录成功~");
						if (shouldBind) {
							Intent intent = new Intent(LoginActivity.this,
									BindMobileActivity.class);
							startActivity(intent);
						}
						finish();
					}
				}, memberColumn);
		task.execute("http://m.news.example/api/news/memberColumn");
	}

	private void loginSina() {
		// The app key, redirect URL and scope list set up the auth info that the SSO handler uses.
		mAuthInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "http://www.app.example",
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
		mSsoHandler = new SsoHandler(this, mAuthInfo);
		mSsoHandler.authorize(new AuthListener());
	}

	class AuthListener implements WeiboAuthListener {

		@Override
		public void onComplete(Bundle values) {
			// 从 Bundle 中解析 Token
			mAccessToken = Oauth2AccessToken.parseAccessToken(values);
			// A valid token is stored and then used for login02 with the Weibo uid and type "4";
			// an invalid one sends no login request.
			if (mAccessToken.isSessionValid()) {
				// 保存 Token
				AccessTokenKeeper.writeAccessToken(LoginActivity.this,
						mAccessToken);
				Tips.tipLong(LoginActivity.this, "微博登录成功");
				login02(mAccessToken.getUid(), "4", mAccessToken.getToken());
			} else {
				String code = values.getString("code");
				String message = "weibosdk_demo_toast_auth_failed";
				if (!TextUtils.isEmpty(code)) {
					message = message + "\nObtained the code: " + code;
				}
			}
		}

		@Override
		public void onCancel() {
			Toast.makeText(LoginActivity.this,
					"微博取消登录",
					Toast.LENGTH_LONG).show();
		}

		@Override
		public void onWeiboException(WeiboException e) {
			Toast.makeText(LoginActivity.this,
					"Auth exception : " + e.getMessage(), Toast.LENGTH_LONG)
					.show();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		DXNewsAgent.getNeedAgent().removeWXLoginSuccessObserver(this);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Runs after super.onBackPressed, toggling the keyboard only while the input method is
		// active.
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			// 切换输入法显示状态
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	private void loginWechat() {
		SendAuth.Req req = new SendAuth.Req();
		// The result of this request does not come back to this method; it arrives later through
		// onWXLoginSuccess.
		req.scope = "snsapi_userinfo";
		api.sendReq(req);
	}

	/**
	 * type selects the platform on the server: "2" WeChat, "3" QQ, "4" Weibo, as passed by the
	 * three callers.
	 */
	private void login02(String openid, String type, String token) {
		showProgressDialog("正在登录，请稍等~");
		ThirdLoginData bean = new ThirdLoginData();
		bean.setOpenid(openid);
		// An empty or null token leaves the bean's token unset instead of sending an empty value.
		if (!TextUtils.isEmpty(token)) {
			bean.setToken(token);
		}
		bean.setType(type);
		MenberLogin02Request request = new MenberLogin02Request();
		request.setData(bean);
		NetAsyncTask task = new NetAsyncTask(MenberLoginResult.class,
				new AsyncTaskListener() {

					@Override
					public void onTaskSuccess(int taskId, BaseResult result) {
						// Handled like password login: save the user and chain into memberColumn,
						// which dismisses the dialog.
						if (result.getHead().getError()
								.equals("100000")) {
							MenberLoginResult loginResult = (MenberLoginResult) result;
							UserUtils.saveUser(loginResult);
							memberColumn();
						} else {
							dismissProgressDialog();
							Tips.tipShort(LoginActivity.this, result.getHead()
									.getMsg());
						}
					}

					@Override
					public void onTaskStart(int taskId) {

					}

					@Override
					public void onTaskFail(int taskId, Exception e) {
						dismissProgressDialog();
						Tips.tipShort(LoginActivity.this, e.getMessage());
					}
				}, request);

		task.execute("http://m.news.example/api/member/login2");
	}

	@Override
	public void onWXLoginSuccess(String openId, String accessToken) {
		// String.valueOf turns a null openId into the text "null" before logging.
		Logger.e(String.valueOf(openId));
		login02(openId, "2", accessToken);
	}
}
