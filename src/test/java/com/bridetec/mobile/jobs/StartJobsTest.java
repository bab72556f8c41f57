package com.bridetec.mobile.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridetec.mobile.AppRun;
import com.bridetec.mobile.Idle;
import com.bridetec.mobile.R;
import com.bridetec.mobile.bean.ActivePicBean;
import com.bridetec.mobile.bean.NewsDetailResult;
import com.bridetec.mobile.module.activity.act.ActiveQiangPiaoDetailActivity;
import com.bridetec.mobile.module.activity.detail.NotificationPicDetailActivity;
import com.bridetec.mobile.module.activity.detail.NotificationTextDetailAct;
import com.bridetec.mobile.module.activity.detail.TextNewDetailActivity;
import com.bridetec.mobile.module.activity.main.MainActivity;
import com.bridetec.mobile.module.activity.main.PicActiveDetailActivity;
import com.bridetec.mobile.module.activity.main.WelcomeActivity;
import com.bridetec.mobile.module.activity.user.AboutActivity;
import com.bridetec.mobile.module.activity.user.LoginActivity;
import com.bridetec.mobile.module.activity.user.MyPingActivity;
import com.bridetec.mobile.module.activity.user.UserCenterActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The start and the shell: splash, shared links, bottom tabs, side menu, leaving, push and update. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

	private static final String FIRST_NEWS = "区政府召开今年重点工作推进会";

	private final List<ActivityController<?>> screens = new ArrayList<ActivityController<?>>();

	/** Closes the screens a test opened, so that none of them answers events or draws in the next test. */
	@After
	public void closeScreens() throws Exception {
		AppRun.settle();
		AppRun.closeScreens(screens);
		Idle.until(() -> true);
	}

	/** J1: the splash shows the default welcome image, then the main screen opens on the news tab with the columns. */
	@Test
	public void startShowsSplashThenNewsTabWithColumns() throws Exception {
		AppRun.server();
		WelcomeActivity welcome = launch(WelcomeActivity.class, new Intent()).get();
		assertEquals(R.drawable.welcome, shadowOf(((ImageView) welcome.findViewById(R.id.ad_img)).getDrawable()).getCreatedFromResId());
		assertEquals(View.GONE, welcome.findViewById(R.id.jump_btn).getVisibility());
		Intent next = AppRun.waitForNext(welcome, 5);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertNull(next.getStringExtra("AD_URL"));
		assertTrue(welcome.isFinishing());

		MainActivity main = launch(MainActivity.class, next).get();
		waitForText(main, FIRST_NEWS);
		List<String> seen = AppRun.shownTexts(main);
		assertTrue(seen.toString(), seen.contains("新闻") && seen.contains("要闻") && seen.contains("街镇") && seen.contains("女性"));
		assertFalse("the news tab is the selected one", main.findViewById(R.id.main_news_bar_view).isEnabled());
	}

	/** J2: on a later start the cached ad shows with its title; 跳过 goes straight on, a tap on the ad opens its article. */
	@Test
	public void splashAdCanBeSkippedOrOpened() throws Exception {
		start();

		final WelcomeActivity skip = launch(WelcomeActivity.class, new Intent()).get();
		Idle.until(() -> "夏季消夏文化节精彩开幕".equals(((TextView) skip.findViewById(R.id.title_tv)).getText().toString()));
		assertEquals("区融媒体中心", ((TextView) skip.findViewById(R.id.des_tv)).getText().toString());
		assertTrue(skip.findViewById(R.id.jump_btn).isShown());
		skip.findViewById(R.id.jump_btn).performClick();
		Intent plain = shadowOf(skip).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), plain.getComponent().getClassName());
		assertNull(plain.getStringExtra("AD_URL"));

		final WelcomeActivity tap = launch(WelcomeActivity.class, new Intent()).get();
		Idle.until(() -> tap.findViewById(R.id.ad_view).isShown() && ((TextView) tap.findViewById(R.id.title_tv)).length() > 0);
		tap.findViewById(R.id.ad_view).performClick();
		Intent withAd = shadowOf(tap).getNextStartedActivity();
		assertNotNull(withAd.getStringExtra("AD_URL"));
		MainActivity main = launch(MainActivity.class, withAd).get();
		Intent article = nextStarted(main);
		assertEquals(TextNewDetailActivity.class.getName(), article.getComponent().getClassName());
		assertEquals("我区启动夏季消夏文化节", newsTitle(article));
	}

	/** S1: a tap on 跳过 before the columns have come back opens the main screen once, not again when they arrive. */
	@Test
	public void skipBeforeColumnsArriveOpensMainScreenOnce() throws Exception {
		start();
		slowNetwork(1000);
		WelcomeActivity welcome = launch(WelcomeActivity.class, new Intent()).get();
		welcome.findViewById(R.id.jump_btn).performClick();
		assertNotNull(shadowOf(welcome).getNextStartedActivity());
		requestsDone();
		assertNull("a second main screen was started", shadowOf(welcome).getNextStartedActivity());
	}

	/** J3: a com.daxing.news:// link from another app opens the main screen and over it the linked article, ticket page or entry. */
	@Test
	public void sharedLinkOpensArticleOverMainScreen() throws Exception {
		AppRun.server();
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("com.daxing.news://data?isJump=1&news_type=1&news_id=1002"));
		link.addCategory(Intent.CATEGORY_BROWSABLE);
		ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0);
		assertEquals(MainActivity.class.getName(), target.activityInfo.name);

		MainActivity main = launch(MainActivity.class, link).get();
		Intent article = nextStarted(main);
		assertEquals(TextNewDetailActivity.class.getName(), article.getComponent().getClassName());
		assertEquals("全区新增三处便民服务站投入使用", newsTitle(article));

		MainActivity tickets = launch(MainActivity.class, new Intent(Intent.ACTION_VIEW,
				Uri.parse("com.daxing.news://data?isJump=1&news_type=9&news_id=205"))).get();
		assertEquals(ActiveQiangPiaoDetailActivity.class.getName(), nextStarted(tickets).getComponent().getClassName());

		JsonObject entry = AppRun.callApi("/api/active/activePic", "{\"active_id\":\"203\"}").getAsJsonObject("data")
				.getAsJsonArray("activePic").get(0).getAsJsonObject();
		MainActivity entryLink = launch(MainActivity.class, new Intent(Intent.ACTION_VIEW,
				Uri.parse("com.daxing.news://data?isJump=1&news_type=8&news_id=203&pic_id=" + entry.get("id").getAsString()))).get();
		Intent page = nextStarted(entryLink);
		assertEquals(PicActiveDetailActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(entry.get("title").getAsString(), ((ActivePicBean) page.getSerializableExtra("ActivePicBean")).getTitle());

		// a link to a contest the server no longer has shows the server's message and opens nothing
		MainActivity gone = launch(MainActivity.class, new Intent(Intent.ACTION_VIEW,
				Uri.parse("com.daxing.news://data?isJump=1&news_type=8&news_id=999"))).get();
		Idle.until(() -> "该投票活动不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(gone).getNextStartedActivity());
	}

	/** J3 rule: a link that does not ask to jump (isJump=0) only opens the main screen. */
	@Test
	public void linkWithoutJumpOpensOnlyMainScreen() throws Exception {
		AppRun.server();
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("com.daxing.news://data?isJump=0&news_type=1&news_id=1002"));
		MainActivity main = launch(MainActivity.class, link).get();
		waitForText(main, FIRST_NEWS);
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	/** J4: the five bottom tabs switch the screen; 民声 asks a logged-out user to log in and keeps the tab. */
	@Test
	public void bottomTabsSwitchAndPubSentAsksForLogin() throws Exception {
		MainActivity main = start();
		waitForText(main, FIRST_NEWS);

		tab(main, R.id.main_acts_bar_view);
		waitForText(main, "亲子植树 绿色家园");
		tab(main, R.id.main_bianmin_bar_view);
		waitForText(main, "水电缴费");
		tab(main, R.id.main_banshi_bar_view);
		waitForText(main, "户籍办理");
		assertFalse(AppRun.shownTexts(main).contains(FIRST_NEWS));

		main.findViewById(R.id.main_pub_sent_bar_view).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		Idle.until(() -> true);
		assertFalse("办事 stays selected", main.findViewById(R.id.main_banshi_bar_view).isEnabled());
		assertTrue(main.findViewById(R.id.main_pub_sent_bar_view).isEnabled());

		AppRun.loginAsDemo();
		tab(main, R.id.main_pub_sent_bar_view);
		waitForText(main, "东湖路路灯已经坏了一周，晚上出行不便。");
		tab(main, R.id.main_news_bar_view);
		assertTrue(AppRun.shownTexts(main).contains(FIRST_NEWS));
	}

	/** S18: after a logout has rebuilt the tabs once, leaving and coming back keeps the tab the user chose. */
	@Test
	public void tabStaysAfterReturnOnceLogoutRebuiltTabs() throws Exception {
		AppRun.loginAsDemo();
		ActivityController<MainActivity> controller = launch(MainActivity.class, new Intent());
		MainActivity main = controller.get();
		waitForText(main, FIRST_NEWS);
		View avatar = AppRun.shownView(main.getWindow().getDecorView(), R.id.top_bar_user);
		avatar.performClick();
		main.findViewById(R.id.menu_user_info_view).performClick();
		Intent userCenter = shadowOf(main).getNextStartedActivity();
		assertEquals(UserCenterActivity.class.getName(), userCenter.getComponent().getClassName());
		UserCenterActivity center = launch(UserCenterActivity.class, userCenter).get();
		center.findViewById(R.id.top_bar_exit).performClick();
		Idle.until(() -> true);
		View ok = ((DialogFragment) center.getSupportFragmentManager().findFragmentByTag("EXIT")).getView().findViewById(R.id.ok);
		ok.performClick();
		assertTrue(center.isFinishing());

		controller.pause().resume();
		Idle.until(() -> true);
		tab(main, R.id.main_acts_bar_view);
		waitForText(main, "亲子植树 绿色家园");
		controller.pause().resume();
		Idle.until(() -> true);
		assertFalse("活动 stays selected", main.findViewById(R.id.main_acts_bar_view).isEnabled());
		assertTrue(AppRun.shownTexts(main).contains("亲子植树 绿色家园"));
	}

	/** J5: the avatar opens the side menu with 未登录 and entries that ask for a login; About needs none. */
	@Test
	public void sideMenuShowsAccountAndGatesEntries() throws Exception {
		MainActivity main = start();
		waitForText(main, FIRST_NEWS);
		assertFalse(main.findViewById(R.id.menu_pinglun).isShown());
		AppRun.shownView(main.getWindow().getDecorView(), R.id.top_bar_user).performClick();
		assertTrue(main.mSlidingMenu.isMenuShowing());
		assertTrue(main.findViewById(R.id.menu_pinglun).isShown());
		assertEquals("未登录", ((TextView) main.findViewById(R.id.menu_user_name_tv)).getText().toString());

		for (int id : new int[]{R.id.menu_user_info_view, R.id.menu_pinglun, R.id.menu_shoucang, R.id.menu_huodong,
				R.id.menu_fenxiang, R.id.menu_yuqing}) {
			main.findViewById(id).performClick();
			assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
			assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		}
		main.findViewById(R.id.menu_about).performClick();
		assertEquals(AboutActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		AppRun.loginAsDemo();
		final TextView name = (TextView) main.findViewById(R.id.menu_user_name_tv);
		Idle.until(() -> "城东居民".equals(name.getText().toString()));
		main.findViewById(R.id.menu_pinglun).performClick();
		assertEquals(MyPingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	/** J6: back first closes an open menu, then asks to press again, and a second back leaves the app. */
	@Test
	public void backTwiceLeavesApp() throws Exception {
		MainActivity main = start();
		AppRun.shownView(main.getWindow().getDecorView(), R.id.top_bar_user).performClick();
		main.onBackPressed();
		assertFalse(main.mSlidingMenu.isMenuShowing());
		assertNull(ShadowToast.getTextOfLatestToast());

		main.onBackPressed();
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	/** J62: a push broadcast becomes a notification; tapping it opens the text article it names. */
	@Test
	public void pushNotificationOpensArticle() throws Exception {
		AppRun.server();
		push("1002", "0", "便民服务站", "全区新增三处便民服务站");
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = shadowOf(nm).getNotification(1002);
		assertEquals("便民服务站", n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("全区新增三处便民服务站", n.extras.getString(Notification.EXTRA_TEXT));

		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(NotificationTextDetailAct.class.getName(), open.getComponent().getClassName());
		final NotificationTextDetailAct detail = launch(NotificationTextDetailAct.class, open).get();
		final WebView web = (WebView) detail.findViewById(R.id.new_detail_wv);
		Idle.until(() -> shadowOf(web).getLastLoadedUrl() != null);
		assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().endsWith("/Home/news/1002"));
	}

	/** J62 rule: each push keeps its own notification and target; a picture article opens the picture screen, a push without an id nothing. */
	@Test
	public void twoPushesKeepTheirOwnTargets() throws Exception {
		AppRun.server();
		push("1002", "0", "一", "文字");
		push("1003", "1", "二", "图集");
		push("", "0", "三", "通知");
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(3, shadowOf(nm).size());
		assertNull(shadowOf(nm).getNotification(0).contentIntent);
		Intent text = shadowOf(shadowOf(nm).getNotification(1002).contentIntent).getSavedIntent();
		Intent pic = shadowOf(shadowOf(nm).getNotification(1003).contentIntent).getSavedIntent();
		assertEquals("1002", text.getStringExtra("ID"));
		assertEquals(NotificationPicDetailActivity.class.getName(), pic.getComponent().getClassName());
		assertEquals("1003", pic.getStringExtra("ID"));
		NotificationPicDetailActivity gallery = launch(NotificationPicDetailActivity.class, pic).get();
		waitForText(gallery, "图集：湿地公园荷花进入最佳观赏期");
	}

	/** J63: the server's version is not newer than the installed one, so no update dialog shows. */
	@Test
	public void updateCheckShowsNothingWhenCurrent() throws Exception {
		MainActivity main = start();
		requestsDone();
		assertNull(main.getSupportFragmentManager().findFragmentByTag("UPDATE"));
	}

	/** J63: an older installed build gets the update dialog with the server's version; 以后再说 closes it. */
	@Test
	public void olderInstallGetsUpdateDialog() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 0;
		MainActivity main = start();
		requestsDone();
		DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("UPDATE");
		assertNotNull(dialog);
		List<String> seen = AppRun.shownTexts(dialog.getView());
		assertTrue(seen.toString(), seen.contains("最新版本：1.0") && seen.contains("立即更新") && seen.contains("以后再说"));
		dialog.getView().findViewById(R.id.version_update_no_btn).performClick();
		Idle.until(() -> true);
		assertNull(main.getSupportFragmentManager().findFragmentByTag("UPDATE"));
	}

	// ------------------------------------------------------------------ helpers

	/** The app's requests run one after another: a task ahead of them holds them back as a slow network would. */
	private static void slowNetwork(final long millis) {
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				try {
					Thread.sleep(millis);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
				return null;
			}
		}.execute();
	}

	/** Starts the app at the splash and follows it to the main screen. */
	private MainActivity start() throws Exception {
		AppRun.server();
		WelcomeActivity welcome = launch(WelcomeActivity.class, new Intent()).get();
		return launch(MainActivity.class, AppRun.waitForNext(welcome, 5)).get();
	}

	private <T extends android.app.Activity> ActivityController<T> launch(Class<T> type, Intent intent) {
		ActivityController<T> controller = AppRun.launch(type, intent);
		screens.add(controller);
		return controller;
	}

	/** Waits until the requests sent so far have come back and their replies have been handled. */
	private static void requestsDone() throws Exception {
		final boolean[] done = {false};
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				done[0] = true;
			}
		}.execute();
		Idle.until(() -> done[0]);
	}

	private static void push(String id, String type, String title, String alert) throws Exception {
		String payload = "{\"aps\":{\"id\":\"" + id + "\",\"title\":\"" + title + "\",\"alert\":\"" + alert
				+ "\",\"type\":\"" + type + "\"}}";
		Intent broadcast = new Intent("com.igexin.sdk.action.YOUR_GETUI_APP_ID");
		Bundle extras = new Bundle();
		extras.putInt("action", 10001);
		extras.putByteArray("payload", payload.getBytes("UTF-8"));
		broadcast.putExtras(extras);
		RuntimeEnvironment.getApplication().sendBroadcast(broadcast);
		Idle.until(() -> true);
	}

	private static void tab(MainActivity main, int barId) throws Exception {
		main.findViewById(barId).performClick();
		Idle.until(() -> true);
		assertFalse(main.findViewById(barId).isEnabled());
	}

	private static Intent nextStarted(final FragmentActivity from) throws Exception {
		Idle.until(() -> shadowOf(from).peekNextStartedActivity() != null);
		return shadowOf(from).getNextStartedActivity();
	}

	private static String newsTitle(Intent detail) {
		return ((NewsDetailResult) detail.getSerializableExtra("NewsDetailResult")).getData().getNews().getTitle();
	}

	private static void waitForText(final FragmentActivity activity, final String text) throws Exception {
		Idle.until(() -> AppRun.shownTexts(activity).contains(text));
	}
}
