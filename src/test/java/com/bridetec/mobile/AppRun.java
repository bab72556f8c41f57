package com.bridetec.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bridetec.mobile.bean.ActiveBean;
import com.bridetec.mobile.module.activity.main.MainActivity;
import com.bridetec.mobile.module.activity.main.WelcomeActivity;
import com.bridetec.mobile.module.activity.user.LoginActivity;
import com.bridetec.mobile.utils.UserUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.function.Predicate;

import stub.server.StubServer;

/**
 * Runs the app as a phone would against the backend replacement, and holds the helpers the start and the job tests
 * share: reading and touching the screens, and calling the backend replacement as another client would.
 */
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

	/**
	 * Moves the clock on in steps while background requests finish, until the activity starts another. The clock moves
	 * this many seconds at most; on a busy machine the replies also get that many seconds of real time.
	 */
	public static Intent waitForNext(Activity from, int seconds) throws Exception {
		long end = System.currentTimeMillis() + seconds * 1000L;
		for (int i = 0; i < seconds * 10 || System.currentTimeMillis() < end; i++) {
			Intent next = shadowOf(from).peekNextStartedActivity();
			if (next != null) {
				return shadowOf(from).getNextStartedActivity();
			}
			Thread.sleep(20);
			ShadowLooper.idleMainLooper(i < seconds * 10 ? 100 : 0, java.util.concurrent.TimeUnit.MILLISECONDS);
		}
		throw new AssertionError("no activity started from " + from);
	}

	/** Logs in through the app's own LoginActivity with the seed data's demo member (13800138000 / 123456). */
	public static void loginAsDemo() throws Exception {
		server();
		logIn("13800138000", "123456");
	}

	/** Logs in through the app's own LoginActivity with this mobile and password, and waits until the app is logged in. */
	public static void logIn(String mobile, String password) throws Exception {
		LoginActivity login = launch(LoginActivity.class, new Intent()).get();
		((EditText) login.findViewById(R.id.login_user_et)).setText(mobile);
		EditText pwd = (EditText) login.findViewById(R.id.login_pwd_et);
		focus(login, pwd);
		pwd.setText(password);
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

	/**
	 * Lets the requests, image loads and replies that a test's screens started finish and reach their screens before
	 * the test ends. Robolectric sets up the next test on the same main looper and idles it before that test has an
	 * application, so a late reply that lays out an old screen there fails the next test's setup.
	 */
	public static void settle() throws Exception {
		ClassLoader sandbox = Thread.currentThread().getContextClassLoader();
		long end = System.currentTimeMillis() + 20000;
		for (int quiet = 0; quiet < 3; ) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
			Thread busy = busyThread(sandbox);
			if (busy != null && System.currentTimeMillis() > end) {
				throw new AssertionError("still running after the test: " + busy.getName() + " "
						+ java.util.Arrays.toString(busy.getStackTrace()));
			}
			quiet = busy == null ? quiet + 1 : 0;
		}
	}

	/** A thread of this test's sandbox that runs code of the app, its image loader or an AsyncTask, or null. */
	private static Thread busyThread(ClassLoader sandbox) {
		for (java.util.Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
			if (e.getKey() == Thread.currentThread() || e.getKey().getContextClassLoader() != sandbox) {
				continue;
			}
			for (StackTraceElement frame : e.getValue()) {
				String c = frame.getClassName();
				if (c.startsWith("com.bridetec.") || c.startsWith("com.miroro.") || c.startsWith("com.nostra13.")
						|| c.startsWith("android.os.AsyncTask")) {
					return e.getKey();
				}
			}
		}
		return null;
	}

	/**
	 * Runs out the code or ticket countdown of a screen: its thread would otherwise tick on for a minute or for days
	 * after the test, and its last tick comes within a second.
	 */
	public static void endCountdown(Activity screen) throws Exception {
		java.lang.reflect.Field second = screen.getClass().getDeclaredField("second");
		second.setAccessible(true);
		if (second.getType() == long.class) {
			second.setLong(screen, -1);
		} else {
			second.setInt(screen, -1);
		}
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

	/** Closes the screens a test opened, last opened first, so that none stays registered with the app's observers. */
	public static void closeScreens(List<ActivityController<?>> screens) {
		for (int i = screens.size() - 1; i >= 0; i--) {
			try {
				screens.get(i).pause().stop().destroy();
			} catch (RuntimeException e) {
				// already finished
			}
		}
	}

	// ------------------------------------------------------------------ reading and touching the screen

	/** The text of the TextView with this id in the activity's window. */
	public static String textOf(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The text of the TextView with this id below the view. */
	public static String textOf(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Types into a field as a user would: focus first, then the text. */
	public static void typeInto(Activity activity, int id, String text) {
		EditText field = (EditText) activity.findViewById(id);
		focus(activity, field);
		field.setText(text);
	}

	/** The view with this id that is on screen, or null (every tab has its own top bar with the same ids). */
	public static View shownView(View root, int id) {
		if (root.getId() == id && root.isShown()) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = shownView(((ViewGroup) root).getChildAt(i), id);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The texts of the TextViews on screen in the activity's window, trimmed, in layout order. */
	public static List<String> shownTexts(Activity activity) {
		return shownTexts(activity.getWindow().getDecorView());
	}

	/** The texts of the TextViews on screen below the view, trimmed, in layout order. */
	public static List<String> shownTexts(View root) {
		List<String> texts = new ArrayList<String>();
		collectShownTexts(root, texts);
		return texts;
	}

	private static void collectShownTexts(View v, List<String> texts) {
		if (!v.isShown()) {
			return;
		}
		if (v instanceof TextView) {
			texts.add(((TextView) v).getText().toString().trim());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collectShownTexts(((ViewGroup) v).getChildAt(i), texts);
			}
		}
	}

	/** Drags the list down from its top as a finger would, and lets go: a pull-to-refresh. */
	public static void pullDown(ListView list) {
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 60, 0));
		for (int y = 80; y <= 500; y += 20) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 50, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, 50, 500, 0));
	}

	/** The adapter position (headers counted) of the first item the test accepts, or -1 while there is none. */
	public static int positionOf(ListView list, Predicate<Object> item) {
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			if (item.test(adapter.getItem(i))) {
				return i;
			}
		}
		return -1;
	}

	/** The adapter position of the activity (ActiveBean) with this id, or -1 while the list has none. */
	public static int positionOfActive(ListView list, String activeId) {
		return positionOf(list, o -> o instanceof ActiveBean && activeId.equals(((ActiveBean) o).getId()));
	}

	/** A photo in the phone's storage (a plain colour, NAME.png in the cache), as the gallery hands it back. */
	public static Uri galleryPhoto(String name, int width, int height, int colour) throws Exception {
		Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		b.eraseColor(colour);
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".png");
		try (FileOutputStream o = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, o);
		}
		return Uri.fromFile(f);
	}

	// ------------------------------------------------------------------ the backend replacement, as another client

	/** Posts the data object to the backend replacement as the app sends it ({"data": DATA}); returns the JSON reply. */
	public static JsonObject callApi(String path, String data) throws Exception {
		return postJson(path, "{\"data\":" + data + "}");
	}

	/** Posts this JSON body to the backend replacement and returns its JSON reply. */
	public static JsonObject postJson(String path, String body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(server().getBaseUrl() + path).openConnection();
		c.setDoOutput(true);
		c.setRequestMethod("POST");
		c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
		try (OutputStream o = c.getOutputStream()) {
			o.write(body.getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, StandardCharsets.UTF_8.name())) {
			return JsonParser.parseString(s.useDelimiter("\\A").next()).getAsJsonObject();
		}
	}

	/** A page of the site the way a browser gets it: the URL's path (absolute or not) on the backend replacement. */
	public static String fetchPage(String url) throws Exception {
		String path = url.replaceFirst("^https?://[^/]+", "");
		try (InputStream in = new URL(server().getBaseUrl() + path).openStream();
				Scanner s = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A")) {
			return s.hasNext() ? s.next() : "";
		}
	}
}
