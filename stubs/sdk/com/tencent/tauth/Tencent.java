// Stand-in for the QQ SDK's Tencent: login signs in a stand-in account and reports it to the listener on the main thread.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class Tencent {

	/** openid of the stand-in QQ account */
	public static final String STAND_IN_OPENID = "qq_standin_openid";

	private final String appId;
	private String accessToken;

	private Tencent(String appId) {
		this.appId = appId;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	public boolean isSessionValid() {
		return accessToken != null;
	}

	public int login(Activity activity, String scope, final IUiListener listener) {
		accessToken = UUID.randomUUID().toString().replace("-", "");
		final JSONObject response = new JSONObject();
		try {
			response.put("ret", 0);
			response.put("openid", STAND_IN_OPENID);
			response.put("access_token", accessToken);
			response.put("expires_in", 7776000);
			response.put("appid", appId);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(response);
			}
		});
		return 0;
	}

	/** Sign-in is reported straight to the listener, so no activity result belongs to this SDK. */
	public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
		return false;
	}
}
