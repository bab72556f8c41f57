// Stand-in for the Weibo SDK's SsoHandler: authorize signs in a stand-in account and reports it to the listener on the main thread.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

import java.util.UUID;

public class SsoHandler {

	/** uid of the stand-in Weibo account */
	public static final String STAND_IN_UID = "weibo_standin_uid";

	public SsoHandler(Activity activity, AuthInfo authInfo) {
	}

	public void authorize(final WeiboAuthListener listener) {
		final Bundle values = new Bundle();
		values.putString("uid", STAND_IN_UID);
		values.putString("access_token", UUID.randomUUID().toString().replace("-", ""));
		values.putString("refresh_token", UUID.randomUUID().toString().replace("-", ""));
		values.putString("expires_in", "2592000");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(values);
			}
		});
	}

	/** Sign-in is reported straight to the listener, so no activity result belongs to this SDK. */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
