/*
 * Opens LoginActivity and adds the boolean "shouldBind" extra only when it is true; the
 * one-argument form passes false, so no extra is set.
 */
package com.bridetec.mobile.module.activity;

import android.content.Context;
import android.content.Intent;

import com.bridetec.mobile.module.activity.user.LoginActivity;

public class LoginManager {

	public static void toLoginAct(Context context, boolean shouldBind) {
		Intent intent = new Intent(context, LoginActivity.class);
		if (shouldBind) {
			intent.putExtra("shouldBind", shouldBind);
		}
		context.startActivity(intent);
	}

	public static void toLoginAct(Context context) {
		toLoginAct(context, false);
	}
}
