package com.bridetec.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;

import com.bridetec.mobile.module.activity.main.MainActivity;
import com.bridetec.mobile.module.activity.main.WelcomeActivity;
import com.bridetec.mobile.module.activity.user.LoginActivity;
import com.bridetec.mobile.utils.UserUtils;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import stub.server.StubServer;

/** Runs the app as a phone would against the backend replacement: shared by the start and the job tests. */
public final class AppRun {
	private static StubServer server;

	private AppRun() {
	}

	/** Starts the backend replacement once per JVM and points the app at it through api.server. */
	public static StubServer server() throws Exception {
		if (server == null) {
			server = StubServer.start(0);
		}
		System.setProperty("api.server", server.getBaseUrl());
		return server;
	}

	/** Launches WelcomeActivity, lets the splash run out and returns the MainActivity it starts. */
	public static MainActivity start(boolean shots) throws Exception {
		server();
		final WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		if (shots) {
			shot(welcome, "welcome");
		}
		Intent next = waitForNext(welcome, 5);
		return launch(MainActivity.class, next).get();
	}

	/** Moves the clock on in steps while background requests finish, until the activity starts another. */
	public static Intent waitForNext(Activity from, int seconds) throws Exception {
		for (int i = 0; i < seconds * 10; i++) {
			Intent next = shadowOf(from).peekNextStartedActivity();
			if (next != null) {
				return shadowOf(from).getNextStartedActivity();
			}
			Thread.sleep(20);
			ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
		}
		throw new AssertionError("no activity started from " + from);
	}

	/** Logs in through the app's own LoginActivity with the seed data's demo member (13800138000 / 123456). */
	public static void loginAsDemo() throws Exception {
		server();
		LoginActivity login = launch(LoginActivity.class, new Intent()).get();
		((EditText) login.findViewById(R.id.login_user_et)).setText("13800138000");
		EditText pwd = (EditText) login.findViewById(R.id.login_pwd_et);
		focus(login, pwd);
		pwd.setText("123456");
		login.findViewById(R.id.login_login_btn).performClick();
		Idle.until(() -> UserUtils.isLogined());
	}

	/** Puts the focus on a field as a tap would (Robolectric's activity keeps its own current focus). */
	public static void focus(Activity activity, View field) {
		field.requestFocus();
		shadowOf(activity).setCurrentFocus(field);
	}

	public static <T extends Activity> ActivityController<T> launch(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup();
	}

	/** Writes the window of the activity to target/screens/NAME.png and names it on the output. */
	public static void shot(Activity activity, String name) throws Exception {
		ShadowLooper.idleMainLooper();
		View v = activity.getWindow().getDecorView();
		Bitmap b = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		File dir = new File("target/screens");
		dir.mkdirs();
		try (FileOutputStream o = new FileOutputStream(new File(dir, name + ".png"))) {
			b.compress(Bitmap.CompressFormat.PNG, 100, o);
		}
		System.out.println("screen: target/screens/" + name + ".png  " + activity.getClass().getSimpleName());
	}
}
