package com.bridetec.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.bridetec.mobile.module.activity.main.MainActivity;
import com.bridetec.mobile.module.activity.user.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: `mvn -q test -Dtest=Launch` runs the backend replacement in-process, launches the app at
 * WelcomeActivity as a phone would, follows the splash to the main screen, clicks each bottom tab and
 * opens the side menu, and writes a screenshot of each screen to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
	@Test
	public void start() throws Exception {
		MainActivity main = AppRun.start(true);
		settle();
		AppRun.shot(main, "main-news");

		tab(main, R.id.main_acts_bar_view, "main-acts");
		// 民声 needs an account: logged out, the tab asks for a login instead
		main.findViewById(R.id.main_pub_sent_bar_view).performClick();
		Intent login = shadowOf(main).getNextStartedActivity();
		AppRun.shot(AppRun.launch(LoginActivity.class, login).get(), "pub-sent-login");
		tab(main, R.id.main_bianmin_bar_view, "main-bianmin");
		tab(main, R.id.main_banshi_bar_view, "main-banshi");
		menu(main, "menu");

		AppRun.loginAsDemo();
		settle();
		tab(main, R.id.main_pub_sent_bar_view, "main-pub-sent");
		menu(main, "menu-logged-in");
	}

	/** Clicks a bottom bar entry and shoots the tab once its lists have loaded. */
	private static void tab(MainActivity main, int barId, String name) throws Exception {
		main.findViewById(barId).performClick();
		settle();
		AppRun.shot(main, name);
	}

	/** Opens the side menu with the avatar of the tab on show, shoots it and closes it again. */
	private static void menu(MainActivity main, String name) throws Exception {
		AppRun.shownView(main.getWindow().getDecorView(), R.id.top_bar_user).performClick();
		settle();
		AppRun.shot(main, name);
		main.toggleLeftMenu();
		settle();
	}

	/** Lets background requests finish and their replies show. */
	private static void settle() throws Exception {
		for (int i = 0; i < 3; i++) {
			Idle.until(() -> true);
			Thread.sleep(300);
		}
		Idle.until(() -> true);
	}
}
