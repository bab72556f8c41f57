package com.bridetec.mobile;

import com.bridetec.mobile.module.activity.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: `mvn -q test -Dtest=Launch` runs the backend replacement in-process, launches the app at
 * WelcomeActivity as a phone would, follows the splash to the main screen and writes a screenshot of
 * each screen to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
	@Test
	public void start() throws Exception {
		MainActivity main = AppRun.start(true);
		Idle.until(() -> true);
		Thread.sleep(1000);
		Idle.until(() -> true);
		AppRun.shot(main, "main-news");
	}
}
