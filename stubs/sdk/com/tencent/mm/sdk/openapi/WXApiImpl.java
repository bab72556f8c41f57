// Stand-in for the WeChat SDK's IWXAPI implementation: every request succeeds and its response comes back through the app's wxapi.WXEntryActivity; sign-in is always this phone's one stand-in user.
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

import java.util.UUID;

/**
 * sendReq puts the result extras in the launch intent, and handleIntent reads them back into a
 * SendAuth or SendMessageToWX response; registerApp ignores appId, state, url and openId come back
 * null, and an auth code is the saved user id, a dot and a random part.
 */
class WXApiImpl implements IWXAPI {

	private static final String EXTRA_TYPE = "_wxapi_command_type";
	private static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";
	private static final String EXTRA_OPEN_ID = "_wxapi_baseresp_openId";
	private static final String EXTRA_CODE = "_wxapi_sendauth_resp_code";
	private static final String EXTRA_STATE = "_wxapi_sendauth_resp_state";
	private static final String EXTRA_URL = "_wxapi_sendauth_resp_url";

	private final Context context;

	WXApiImpl(Context context) {
		this.context = context;
	}

	@Override
	public boolean registerApp(String appId) {
		return true;
	}

	@Override
	public boolean sendReq(BaseReq req) {
		String pkg = context.getPackageName();
		Intent intent = new Intent();
		intent.setComponent(new ComponentName(pkg, pkg + ".wxapi.WXEntryActivity"));
		intent.putExtra(EXTRA_TYPE, req.getType());
		intent.putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
		if (req instanceof SendAuth.Req) {
			intent.putExtra(EXTRA_CODE, standInUser() + "." + UUID.randomUUID().toString().replace("-", ""));
		}
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
		return true;
	}

	/** This phone's WeChat user: made on the first sign-in and kept, as WeChat stays signed in to one account. */
	private String standInUser() {
		SharedPreferences prefs = context.getSharedPreferences("wx_standin", Context.MODE_PRIVATE);
		if (!prefs.contains("user")) {
			prefs.edit().putString("user", UUID.randomUUID().toString().replace("-", "")).commit();
		}
		return prefs.getString("user", "");
	}

	@Override
	public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
		if (intent == null || !intent.hasExtra(EXTRA_TYPE)) {
			return false;
		}
		BaseResp resp;
		if (intent.getIntExtra(EXTRA_TYPE, 0) == SendAuth.TYPE) {
			SendAuth.Resp auth = new SendAuth.Resp();
			auth.code = intent.getStringExtra(EXTRA_CODE);
			auth.state = intent.getStringExtra(EXTRA_STATE);
			auth.url = intent.getStringExtra(EXTRA_URL);
			resp = auth;
		} else {
			resp = new SendMessageToWX.Resp();
		}
		resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
		resp.openId = intent.getStringExtra(EXTRA_OPEN_ID);
		handler.onResp(resp);
		return true;
	}
}
