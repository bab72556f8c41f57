/*
 * Drives the app's account screens end to end under Robolectric against an in-process backend
 * reached through AppRun, with StubServer supplying the SMS codes and messages it sent. Each test
 * starts the main screen or opens a screen directly, types into fields and clicks, then waits for
 * the toast, list row or started Intent that carries the backend's reply. Members are often set up
 * by calling the backend API straight, so only the screen under test is driven by hand. Every
 * screen goes through open() or start(), which record it so the @After method can let pending work
 * finish and destroy it. Helpers find views by their shown text, tap list rows and poll with
 * Idle.until.
 */
package com.bridetec.mobile.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bridetec.mobile.AppRun;
import com.bridetec.mobile.Idle;
import com.bridetec.mobile.R;
import com.bridetec.mobile.module.activity.detail.TextNewDetailActivity;
import com.bridetec.mobile.module.activity.main.ActiveDetailActivity;
import com.bridetec.mobile.module.activity.main.ActivePicsDetailActivity;
import com.bridetec.mobile.module.activity.main.MainActivity;
import com.bridetec.mobile.module.activity.user.AboutActivity;
import com.bridetec.mobile.module.activity.user.BindMobileActivity;
import com.bridetec.mobile.module.activity.user.ChangePwdActivity;
import com.bridetec.mobile.module.activity.user.FindPwdActivity;
import com.bridetec.mobile.module.activity.user.InputNickNameActivity;
import com.bridetec.mobile.module.activity.user.LoginActivity;
import com.bridetec.mobile.module.activity.user.MyActsActivity;
import com.bridetec.mobile.module.activity.user.MyCollectionActivity;
import com.bridetec.mobile.module.activity.user.MyPingActivity;
import com.bridetec.mobile.module.activity.user.MyShareActivity;
import com.bridetec.mobile.module.activity.user.RegistActivity;
import com.bridetec.mobile.module.activity.user.UserCenterActivity;
import com.bridetec.mobile.module.fragment.NewsFragment;
import com.bridetec.mobile.utils.UserUtils;
import com.bridetec.mobile.wxapi.WXEntryActivity;
import com.google.gson.JsonObject;
import com.miroro.corelib.encrypt.md5.MD5Util;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import stub.server.StubServer;

/** The account jobs: register, log in (phone, WeChat, QQ, Weibo), passwords, mobile, profile, "my" lists, About. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountJobsTest {

	/** Screens this test opened: destroyed after it, so that none stays registered with the app's observers. */
	private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();
	/**
	 * Main screens from start(), kept apart from the controllers because AppRun.start hands back
	 * the activity itself, so they are destroyed through the instrumentation instead of through
	 * AppRun.closeScreens.
	 */
	private final List<MainActivity> mains = new ArrayList<MainActivity>();

	/**
	 * Runs after every test, whether it passed or failed, so the next test starts with no screens
	 * still listening from this one.
	 */
	@After
	public void closeScreens() throws Exception {
		// The finally makes the opened screens close even when the settle step throws.
		try {
			AppRun.settle();
		} finally {
			AppRun.closeScreens(opened);
		}
		// Main screens go last, after every screen launched on top of them has been closed.
		for (MainActivity main : mains) {
			InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(main);
		}
	}

	// ------------------------------------------------------------------ jobs

	@Test
	public void j48_registerWithSmsCode() throws Exception {
		// Held for its record of sent SMS, which supplies the code the form needs.
		StubServer server = AppRun.server();
		MainActivity main = start();
		AppRun.shot(main, "acct-main-loggedout");
		// While logged out, the menu's user entry leads to the login screen, which is where
		// registration starts.
		LoginActivity login = open(LoginActivity.class, fromMenu(main, R.id.menu_user_info_view));
		AppRun.shot(login, "acct-login");
		login.findViewById(R.id.login_regist_btn).performClick();
		// next() consumes the started Intent and checks its target before the screen is launched
		// with it.
		RegistActivity regist = open(RegistActivity.class, next(login, RegistActivity.class));

		String mobile = "13911110001";
		AppRun.typeInto(regist, R.id.regist_account_et, mobile);
		regist.findViewById(R.id.regist_getcode_btn).performClick();
		// The get-code button stays disabled while its countdown runs, which the assertion below
		// relies on.
		toast("发送成功");
		assertFalse(regist.findViewById(R.id.regist_getcode_btn).isEnabled());
		// The code is read back from the server for this mobile, so the test never depends on a
		// fixed code.
		AppRun.typeInto(regist, R.id.regist_code_et, server.lastSmsCode(mobile));
		AppRun.typeInto(regist, R.id.regist_nickname_et, "新用户甲");
		AppRun.typeInto(regist, R.id.regist_pwd_et, "abc123");
		AppRun.typeInto(regist, R.id.regist_repwd_et, "abc123");
		AppRun.shot(regist, "acct-regist");
		regist.findViewById(R.id.regist_ok_btn).performClick();
		toast("恭喜您，注册成功，请登录");
		assertTrue(regist.isFinishing());
		// Ends the countdown the get-code tap started, which the finished screen would otherwise
		// leave running.
		AppRun.endCountdown(regist);
		// Checks the result through a direct login call, hashing the password with MD5 as
		// register() does, and reads the stored nickname from data.member.
		assertEquals("新用户甲", AppRun.callApi("/api/member/login", "{\"mobile\":\"" + mobile + "\",\"password\":\""
				+ MD5Util.getMD5String("abc123") + "\"}").getAsJsonObject("data").getAsJsonObject("member")
				.get("nickname").getAsString());
	}

	@Test
	public void j49_loginWithPhoneAndPassword() throws Exception {
		MainActivity main = start();
		// Logged out, the comments entry shows the login prompt toast and sends the login Intent
		// instead of opening the list.
		LoginActivity login = open(LoginActivity.class, fromMenu(main, R.id.menu_pinglun));
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		AppRun.typeInto(login, R.id.login_user_et, "13800138000");
		AppRun.typeInto(login, R.id.login_pwd_et, "123456");
		login.findViewById(R.id.login_login_btn).performClick();
		toast("恭喜您，登录成功~");
		assertTrue(login.isFinishing());
		// The main screen is still live under the login screen and shows the new member's nickname
		// in its side menu.
		assertEquals("城东居民", AppRun.textOf(main, R.id.menu_user_name_tv));
		AppRun.shot(main, "acct-menu-loggedin");
		// Once logged in, the same menu entry that led to the login screen leads to the user
		// centre.
		assertEquals(UserCenterActivity.class.getName(),
				fromMenu(main, R.id.menu_user_info_view).getComponent().getClassName());
	}

	@Test
	public void j50_loginWithWeChatQQAndWeibo() throws Exception {
		MainActivity main = start();
		LoginActivity login = open(LoginActivity.class, fromMenu(main, R.id.menu_user_info_view));
		login.findViewById(R.id.login_wechat_login).performClick();
		// Launching the WeChat entry screen is what completes the login and posts the success
		// toast.
		open(WXEntryActivity.class, next(login, WXEntryActivity.class));
		toast("恭喜您，登录成功~");
		assertTrue(UserUtils.getUserNickName().startsWith("微信用户"));
		assertEquals(UserUtils.getUserNickName(), AppRun.textOf(main, R.id.menu_user_name_tv));

		// the phone's WeChat signs in the same member again
		String member = UserUtils.getUserID();
		// Only this login screen is open here, and closing it now stops it from reacting to the
		// next WeChat login.
		AppRun.closeScreens(opened); // the finished login goes, as on a phone, and leaves the WeChat observers
		// Cleared so that the @After method doesn't close these controllers a second time.
		opened.clear();
		UserUtils.logout();
		// Resetting the toasts means the next toast() can't pass on the success toast still left
		// from the previous login.
		ShadowToast.reset();
		// Opened straight with an empty Intent, since the menu path has already been covered.
		login = open(LoginActivity.class, new Intent());
		login.findViewById(R.id.login_wechat_login).performClick();
		open(WXEntryActivity.class, next(login, WXEntryActivity.class));
		toast("恭喜您，登录成功~");
		// A second WeChat login must map to the member the first one created, not make a new one.
		assertEquals(member, UserUtils.getUserID());

		UserUtils.logout();
		ShadowToast.reset();
		login = open(LoginActivity.class, new Intent());
		// The QQ and Weibo buttons finish the login without the test launching another screen.
		login.findViewById(R.id.login_qq_login).performClick();
		toast("恭喜您，登录成功~");
		assertTrue(UserUtils.getUserNickName().startsWith("QQ用户"));

		UserUtils.logout();
		ShadowToast.reset();
		login = open(LoginActivity.class, new Intent());
		login.findViewById(R.id.login_sina_login).performClick();
		toast("恭喜您，登录成功~");
		assertTrue(UserUtils.getUserNickName().startsWith("微博用户"));
		// The main screen's menu follows each change of account, not only the first login.
		assertEquals(UserUtils.getUserNickName(), AppRun.textOf(main, R.id.menu_user_name_tv));
	}

	/** A WeChat login from an article's comment gate goes on to binding a mobile, and the article opens no second login. */
	@Test
	public void weChatLoginFromCommentGateAsksForMobileOnly() throws Exception {
		MainActivity main = start();
		ListView news = (ListView) main.findViewById(R.id.news_list);
		// The news list loads in the background, so the row must be waited for before it can be
		// tapped.
		Idle.until(() -> rowShowing(news, "区政府召开今年重点工作推进会") >= 0);
		clickRow(news, "区政府召开今年重点工作推进会");
		TextNewDetailActivity detail = open(TextNewDetailActivity.class, AppRun.waitForNext(main, 10));
		detail.findViewById(R.id.send).performClick();
		Intent gate = next(detail, LoginActivity.class);
		// The comment gate sends shouldBind=true, which makes the login screen go on to mobile
		// binding.
		assertTrue(gate.getBooleanExtra("shouldBind", false));
		LoginActivity login = open(LoginActivity.class, gate);
		login.findViewById(R.id.login_wechat_login).performClick();
		open(WXEntryActivity.class, next(login, WXEntryActivity.class));
		toast("恭喜您，登录成功~");
		// After the social login, the next screen the login screen starts is the mobile binding
		// form.
		next(login, BindMobileActivity.class);
		// The article must not open its own login as well; the gate's login screen handles it all.
		assertEquals(null, shadowOf(detail).getNextStartedActivity());
	}

	@Test
	public void j51_findPasswordBySmsCode() throws Exception {
		StubServer server = AppRun.server();
		String mobile = "13911110051";
		// The member is created through the API so that only the find-password flow goes through
		// the screens.
		register(server, mobile, "old123");
		MainActivity main = start();
		LoginActivity login = open(LoginActivity.class, fromMenu(main, R.id.menu_user_info_view));
		login.findViewById(R.id.login_forgot).performClick();
		FindPwdActivity find = open(FindPwdActivity.class, next(login, FindPwdActivity.class));
		AppRun.typeInto(find, R.id.find_mobile_et, mobile);
		find.findViewById(R.id.find_getcode_btn).performClick();
		toast("发送成功");
		AppRun.typeInto(find, R.id.find_code_et, server.lastSmsCode(mobile));
		AppRun.shot(find, "acct-find-pwd");
		find.findViewById(R.id.find_ok_btn).performClick();
		// Ending the countdown here stops it from running on after the form is done.
		toast("恭喜您，修改成功，稍后新密码会发送到您的手机");
		AppRun.endCountdown(find);
		String sms = server.lastSms(mobile);
		// The new password is every digit of the last SMS to this mobile; an SMS whose only digits
		// are 654321 yields "654321", and the length check fails on any other count.
		String newPwd = sms.replaceAll("\\D+", "");
		assertEquals(6, newPwd.length());

		// The login screen is still open under the find-password form, so its fields are reused.
		AppRun.typeInto(login, R.id.login_user_et, mobile);
		AppRun.typeInto(login, R.id.login_pwd_et, newPwd);
		login.findViewById(R.id.login_login_btn).performClick();
		toast("恭喜您，登录成功~");
	}

	@Test
	public void j52_changePassword() throws Exception {
		StubServer server = AppRun.server();
		String mobile = "13911110052";
		register(server, mobile, "old123");
		MainActivity main = loggedIn(mobile, "old123");
		UserCenterActivity center = userCenter(main);
		AppRun.shot(center, "acct-user-center");
		center.findViewById(R.id.user_change_pwd_iv).performClick();
		ChangePwdActivity change = open(ChangePwdActivity.class, next(center, ChangePwdActivity.class));
		AppRun.typeInto(change, R.id.find_old_pwd_et, "old123");
		AppRun.typeInto(change, R.id.find_new_pwd_et, "new456");
		AppRun.typeInto(change, R.id.find_repwd_et, "new456");
		AppRun.shot(change, "acct-change-pwd");
		change.findViewById(R.id.find_ok_btn).performClick();
		toast("恭喜您，修改成功");
		assertTrue(change.isFinishing());
		// The new password now gets head.error "100000", the value the refusals test also expects
		// for a valid password.
		assertEquals("100000", login(mobile, "new456"));
		// The old password is refused, and the backend's message for it is compared word for word.
		assertEquals("密码错误，请重新输入", loginMsg(mobile, "old123"));
	}

	@Test
	public void j53_bindMobile() throws Exception {
		StubServer server = AppRun.server();
		MainActivity main = start();
		LoginActivity login = open(LoginActivity.class, fromMenu(main, R.id.menu_user_info_view));
		login.findViewById(R.id.login_wechat_login).performClick();
		open(WXEntryActivity.class, next(login, WXEntryActivity.class));
		toast("恭喜您，登录成功~");
		// A member created by WeChat login has an empty mobile, which is why the bind entry is
		// open to it.
		assertEquals("", UserUtils.getUserMobile());

		UserCenterActivity center = userCenter(main);
		center.findViewById(R.id.user_bind_mobile_iv).performClick();
		BindMobileActivity bind = open(BindMobileActivity.class, next(center, BindMobileActivity.class));
		String mobile = "13911110053";
		AppRun.typeInto(bind, R.id.bind_mobile_et, mobile);
		bind.findViewById(R.id.bind_getcode_btn).performClick();
		toast("发送成功");
		AppRun.typeInto(bind, R.id.bind_code_et, server.lastSmsCode(mobile));
		AppRun.shot(bind, "acct-bind-mobile");
		bind.findViewById(R.id.bind_ok_btn).performClick();
		toast("恭喜您，绑定成功");
		assertTrue(bind.isFinishing());
		// Ends the code countdown the bind form started, after the form has already finished.
		AppRun.endCountdown(bind);
		assertEquals(mobile, UserUtils.getUserMobile());

		// With a mobile now stored, the bind entry shows a refusal toast instead of the form.
		center.findViewById(R.id.user_bind_mobile_iv).performClick();
		assertEquals("您已绑定过手机号，无需再次绑定", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void j54_changeNickname() throws Exception {
		StubServer server = AppRun.server();
		String mobile = "13911110054";
		register(server, mobile, "pwd123");
		MainActivity main = loggedIn(mobile, "pwd123");
		UserCenterActivity center = userCenter(main);
		center.findViewById(R.id.user_change_nickname_iv).performClick();
		InputNickNameActivity input = open(InputNickNameActivity.class, next(center, InputNickNameActivity.class));
		// A member registered with an empty nickname gets "用户" plus the mobile from index 7 on:
		// "13911110054".substring(7) is "0054", so the field shows 用户0054.
		assertEquals("用户" + mobile.substring(7), ((EditText) input.findViewById(R.id.et_nickname)).getText().toString());
		AppRun.typeInto(input, R.id.et_nickname, "街坊老王");
		AppRun.shot(input, "acct-nickname");
		input.findViewById(R.id.find_ok_btn).performClick();
		toast("恭喜您，修改成功");
		assertTrue(input.isFinishing());
		// The new nickname must reach three places: the user centre, the main screen's menu and
		// UserUtils.
		assertEquals("街坊老王", AppRun.textOf(center, R.id.user_nikename_iv));
		assertEquals("街坊老王", AppRun.textOf(main, R.id.menu_user_name_tv));
		assertEquals("街坊老王", UserUtils.getUserNickName());
	}

	@Test
	public void j55_changeAvatar() throws Exception {
		StubServer server = AppRun.server();
		String mobile = "13911110055";
		register(server, mobile, "pwd123");
		MainActivity main = loggedIn(mobile, "pwd123");
		UserCenterActivity center = userCenter(main);
		center.findViewById(R.id.user_arvater_iv).performClick();
		// The avatar tap shows a dialog whose options are found by their label.
		Dialog picker = ShadowDialog.getLatestDialog();
		click(picker.getWindow().getDecorView(), "从相册选择");
		// The gallery pick is started for a result, so the test answers it with a content Uri as
		// the picker would.
		Intent pick = shadowOf(center).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(center).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		// The picked image goes on to a crop request, also started for a result.
		Intent crop = shadowOf(center).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// A 150×150 filled bitmap in the "data" extra stands for the crop result; its colour only
		// makes the shot visible.
		Bitmap cropped = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
		cropped.eraseColor(0xff3388cc);
		shadowOf(center).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		toast("恭喜您，修改成功");
		String face = UserUtils.getUserFace();
		assertFalse(face.isEmpty());
		JsonObject member = AppRun.callApi("/api/member/login", "{\"mobile\":\"" + mobile + "\",\"password\":\""
				+ MD5Util.getMD5String("pwd123") + "\"}").getAsJsonObject("data").getAsJsonObject("member");
		// The backend's face value may be a longer URL, so only its end is matched against the one
		// stored in the app.
		assertTrue(member.get("face").getAsString().endsWith(face));
		AppRun.shot(center, "acct-avatar-changed");
	}

	@Test
	public void j56_logout() throws Exception {
		MainActivity main = loggedIn("13800138000", "123456");
		UserCenterActivity center = userCenter(main);
		center.findViewById(R.id.top_bar_exit).performClick();
		// The confirm dialog fragment is committed asynchronously, so the test waits until the
		// manager finds it by its "EXIT" tag.
		Idle.until(() -> center.getSupportFragmentManager().findFragmentByTag("EXIT") != null);
		DialogFragment confirm = (DialogFragment) center.getSupportFragmentManager().findFragmentByTag("EXIT");
		assertEquals("您确定要退出当前账户？", ((TextView) confirm.getView().findViewById(R.id.alert)).getText().toString());
		// The news tab instance is taken before logout so that its replacement can be told apart
		// later.
		Fragment newsTab = newsTab(main);
		confirm.getView().findViewById(R.id.ok).performClick();
		assertTrue(center.isFinishing());
		assertFalse(UserUtils.isLogined());
		assertEquals("未登录", AppRun.textOf(main, R.id.menu_user_name_tv));

		// Pausing and resuming the main screen makes it rebuild its tab after the logout.
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
		// Waits for a NewsFragment that isn't the one seen before the logout.
		Idle.until(() -> newsTab(main) != null && newsTab(main) != newsTab);
		// Logged out again, the collections entry sends the user to log in.
		assertEquals(LoginActivity.class.getName(), fromMenu(main, R.id.menu_shoucang).getComponent().getClassName());
	}

	@Test
	public void j57_myComments() throws Exception {
		StubServer server = AppRun.server();
		String mobile = "13911110057";
		String id = register(server, mobile, "pwd123");
		// The comment is added through the API before login, so the list has it on its first load.
		AppRun.callApi("/api/comment/add", "{\"member_id\":\"" + id + "\",\"did\":\"2302\",\"content\":\"我的第一条评论\"}");
		MainActivity main = loggedIn(mobile, "pwd123");
		MyPingActivity ping = open(MyPingActivity.class, fromMenu(main, R.id.menu_pinglun));
		Idle.until(() -> AppRun.shownTexts(ping).contains("我的第一条评论"));
		AppRun.shot(ping, "acct-my-comments");
		clickRow(ping, "我的第一条评论");
		Intent detail = AppRun.waitForNext(ping, 10);
		assertEquals(TextNewDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The detail Intent carries the article under "NewsDetailResult", without which the detail
		// screen has nothing to show.
		assertNotNull(detail.getSerializableExtra("NewsDetailResult"));
	}

	@Test
	public void j58_myCollections() throws Exception {
		StubServer server = AppRun.server();
		String mobile = "13911110058";
		String id = register(server, mobile, "pwd123");
		// Collecting item 1001 through the API returns its title, which is then used to find its
		// row.
		String title = AppRun.callApi("/api/collection/add", "{\"member_id\":\"" + id + "\",\"did\":\"1001\"}")
				.getAsJsonObject("data").get("title").getAsString();
		MainActivity main = loggedIn(mobile, "pwd123");
		MyCollectionActivity list = open(MyCollectionActivity.class, fromMenu(main, R.id.menu_shoucang));
		Idle.until(() -> AppRun.shownTexts(list).contains(title));
		AppRun.shot(list, "acct-my-collections");
		clickRow(list, title);
		Intent detail = AppRun.waitForNext(list, 10);
		assertEquals(TextNewDetailActivity.class.getName(), detail.getComponent().getClassName());
	}

	/** An article opened from My collections is shared to WeChat under its own id, and My shares lists it. */
	@Test
	public void articleFromMyCollectionsIsSharedUnderItsId() throws Exception {
		StubServer server = AppRun.server();
		String mobile = "13911110062";
		String id = register(server, mobile, "pwd123");
		String title = AppRun.callApi("/api/collection/add", "{\"member_id\":\"" + id + "\",\"did\":\"1001\"}")
				.getAsJsonObject("data").get("title").getAsString();
		MainActivity main = loggedIn(mobile, "pwd123");
		MyCollectionActivity list = open(MyCollectionActivity.class, fromMenu(main, R.id.menu_shoucang));
		// Checks a real adapter row through rowShowing, not only a shown text somewhere on the
		// screen.
		Idle.until(() -> rowShowing((ListView) list.findViewById(R.id.lv), title) >= 0);
		clickRow(list, title);
		TextNewDetailActivity detail = open(TextNewDetailActivity.class, AppRun.waitForNext(list, 10));
		// The share dialog's "微信好友" option starts the WeChat entry screen, which reports the
		// share.
		detail.findViewById(R.id.fenxiang).performClick();
		click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "微信好友");
		open(WXEntryActivity.class, AppRun.waitForNext(detail, 10));
		toast("分享成功~");
		// The share list's first collection entry must be this article, which shows the share was
		// sent with the article's own id.
		assertEquals(title, AppRun.callApi("/api/news/shareList", "{\"member_id\":\"" + id + "\"}").getAsJsonObject("data")
				.getAsJsonArray("collection").get(0).getAsJsonObject().get("title").getAsString());
	}

	@Test
	public void j59_myShares() throws Exception {
		StubServer server = AppRun.server();
		String mobile = "13911110059";
		String id = register(server, mobile, "pwd123");
		// A contest (active type "2") and article 1001 are shared through the API, so the list
		// holds one of each kind.
		String contest = contestId();
		String contestTitle = AppRun.callApi("/api/news/share", "{\"member_id\":\"" + id + "\",\"did\":\"" + contest
				+ "\",\"type\":\"2\"}").getAsJsonObject("data").get("title").getAsString();
		String newsTitle = AppRun.callApi("/api/news/share", "{\"member_id\":\"" + id + "\",\"did\":\"1001\",\"type\":\"1\"}")
				.getAsJsonObject("data").get("title").getAsString();
		MainActivity main = loggedIn(mobile, "pwd123");
		MyShareActivity list = open(MyShareActivity.class, fromMenu(main, R.id.menu_fenxiang));
		Idle.until(() -> AppRun.shownTexts(list).contains(newsTitle) && AppRun.shownTexts(list).contains(contestTitle));
		AppRun.shot(list, "acct-my-shares");
		clickRow(list, newsTitle);
		// Each row type opens its own screen: an article opens the text detail screen.
		assertEquals(TextNewDetailActivity.class.getName(), AppRun.waitForNext(list, 10).getComponent().getClassName());
		clickRow(list, contestTitle);
		Intent pics = AppRun.waitForNext(list, 10);
		assertEquals(ActivePicsDetailActivity.class.getName(), pics.getComponent().getClassName());
		// A contest opens the picture detail screen, with the ActiveBean id matching the shared
		// contest.
		assertEquals(contest, ((com.bridetec.mobile.bean.ActiveBean) pics.getSerializableExtra("ActiveBean")).getId());
	}

	@Test
	public void j60_myActivities() throws Exception {
		StubServer server = AppRun.server();
		String mobile = "13911110060";
		String id = register(server, mobile, "pwd123");
		// openActivity() picks an activity still open for sign-up, and the member signs up for it
		// through the API.
		JsonObject act = openActivity();
		AppRun.callApi("/api/member/activeadd", "{\"active_id\":\"" + act.get("id").getAsString() + "\",\"member_id\":\"" + id
				+ "\",\"username\":\"王五\",\"mobile\":\"" + mobile + "\",\"adult\":\"1\",\"children\":\"0\"}");
		String title = act.get("title").getAsString();
		MainActivity main = loggedIn(mobile, "pwd123");
		MyActsActivity list = open(MyActsActivity.class, fromMenu(main, R.id.menu_huodong));
		Idle.until(() -> AppRun.shownTexts(list).contains(title));
		AppRun.shot(list, "acct-my-acts");
		clickRow(list, title);
		Intent detailIntent = AppRun.waitForNext(list, 10);
		// The "BML" extra marks the detail screen as opened from the member's own list.
		assertTrue(detailIntent.getBooleanExtra("BML", false));
		ActiveDetailActivity detail = open(ActiveDetailActivity.class, detailIntent);
		AppRun.shot(detail, "acct-my-act-detail");
		assertTrue(AppRun.shownTexts(detail).contains(title));
		// With that extra, the sign-up button is hidden, since the member has already signed up.
		assertEquals(View.GONE, detail.findViewById(R.id.acts_detail_bm).getVisibility());
	}

	@Test
	public void j61_about() throws Exception {
		MainActivity main = start();
		AboutActivity about = open(AboutActivity.class, fromMenu(main, R.id.menu_about));
		AppRun.shot(about, "acct-about");
		// Matches "Version 2.3" or "Version 1.0.5 beta": two numbers separated by a dot, then
		// anything.
		assertTrue(AppRun.textOf(about, R.id.version_tv).matches("Version \\d+\\.\\d+.*"));
	}

	// ------------------------------------------------------------------ rules and error paths

	/** The backend's refusals reach the user on the account forms, and the forms' own checks stop bad input. */
	@Test
	public void refusalsAndFormChecksAreShown() throws Exception {
		StubServer server = AppRun.server();
		String mobile = "13911110070";
		register(server, mobile, "pwd123");
		// The login screen stays open to the end, where a retry with the right password goes
		// through it.
		LoginActivity login = open(LoginActivity.class, new Intent());
		AppRun.typeInto(login, R.id.login_user_et, mobile);
		AppRun.typeInto(login, R.id.login_pwd_et, "wrong1");
		login.findViewById(R.id.login_login_btn).performClick();
		toast("密码错误，请重新输入");
		assertFalse(login.isFinishing());
		assertFalse(UserUtils.isLogined());

		RegistActivity regist = open(RegistActivity.class, new Intent());
		String fresh = "13911110071";
		AppRun.typeInto(regist, R.id.regist_account_et, fresh);
		regist.findViewById(R.id.regist_getcode_btn).performClick();
		toast("发送成功");
		AppRun.typeInto(regist, R.id.regist_nickname_et, "某人");
		AppRun.typeInto(regist, R.id.regist_pwd_et, "abc123");
		AppRun.typeInto(regist, R.id.regist_repwd_et, "abc124");
		// Types a code that surely differs from the one sent: "111111" when the server sent
		// "000000", else "000000".
		AppRun.typeInto(regist, R.id.regist_code_et, "000000".equals(server.lastSmsCode(fresh)) ? "111111" : "000000");
		regist.findViewById(R.id.regist_ok_btn).performClick();
		// Checked at once without waiting, since the form tests the two passwords itself before
		// any request.
		assertEquals("两次输入密码不一致", ShadowToast.getTextOfLatestToast());
		AppRun.typeInto(regist, R.id.regist_repwd_et, "abc123");
		// With matching passwords, the request goes out and the backend refuses the wrong code.
		regist.findViewById(R.id.regist_ok_btn).performClick();
		toast("验证码错误");
		assertFalse(regist.isFinishing());
		AppRun.endCountdown(regist);

		// Typing the right password into the same screen shows that a refused login leaves the
		// form usable.
		AppRun.typeInto(login, R.id.login_pwd_et, "pwd123");
		login.findViewById(R.id.login_login_btn).performClick();
		toast("恭喜您，登录成功~");
		ChangePwdActivity change = open(ChangePwdActivity.class, new Intent());
		AppRun.typeInto(change, R.id.find_old_pwd_et, "pwd999");
		AppRun.typeInto(change, R.id.find_new_pwd_et, "new456");
		AppRun.typeInto(change, R.id.find_repwd_et, "new456");
		change.findViewById(R.id.find_ok_btn).performClick();
		toast("原密码错误");
		assertFalse(change.isFinishing());
		// The refused change leaves the old password working.
		assertEquals("100000", login(mobile, "pwd123"));
	}

	/** Backing out of the camera leaves the avatar as it was: no crop of a photo never taken. */
	@Test
	public void cancelledCameraStartsNoCrop() throws Exception {
		MainActivity main = loggedIn("13800138000", "123456");
		UserCenterActivity center = userCenter(main);
		// Registered before the tap, because the camera path calls the provider under the "media"
		// authority.
		Robolectric.setupContentProvider(MediaScan.class, "media");
		center.findViewById(R.id.user_arvater_iv).performClick();
		click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "拍照");
		Intent camera = shadowOf(center).getNextStartedActivityForResult().intent;
		assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// A cancelled capture comes back with no data Intent.
		shadowOf(center).receiveResult(camera, Activity.RESULT_CANCELED, null);
		// Drains every Intent the screen started and checks that none of them is a crop.
		for (Intent i = shadowOf(center).getNextStartedActivity(); i != null; i = shadowOf(center).getNextStartedActivity()) {
			assertFalse("com.android.camera.action.CROP".equals(i.getAction()));
		}
	}

	// ------------------------------------------------------------------ helpers

	/** The system media provider's scan call, which Robolectric lacks: a camera intent's file output goes through it. */
	public static class MediaScan extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public boolean onCreate() {
			// Returning true lets Robolectric register the provider; its other members do nothing.
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private MainActivity start() throws Exception {
		MainActivity main = AppRun.start(false);
		mains.add(main);
		return main;
	}

	/**
	 * Keeps the controller so the screen can be closed after the test, and returns the running
	 * activity.
	 */
	private <T extends Activity> T open(Class<T> type, Intent intent) {
		ActivityController<T> controller = AppRun.launch(type, intent);
		opened.add(controller);
		return controller.get();
	}

	/** Opens the side menu from the news tab's avatar and taps an entry; returns the Intent it sends. */
	private static Intent fromMenu(MainActivity main, int entry) {
		// Both taps happen in one step; the menu needn't be seen open for the entry's click
		// handler to run.
		main.findViewById(R.id.top_bar_user).performClick();
		main.findViewById(entry).performClick();
		// Consumes the Intent, so each later call sees only the screens started after it; the
		// assertion fails when the tap started nothing.
		Intent next = shadowOf(main).getNextStartedActivity();
		assertNotNull(next);
		return next;
	}

	/**
	 * Consumes the next started Intent and fails unless it targets the expected class.
	 */
	private static Intent next(Activity from, Class<?> expected) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull(next);
		assertEquals(expected.getName(), next.getComponent().getClassName());
		return next;
	}

	private static Fragment newsTab(MainActivity main) {
		// Expects a fragment in R.id.content; the tabs are its child fragments.
		Fragment mainFragment = main.getSupportFragmentManager().findFragmentById(R.id.content);
		for (Fragment f : mainFragment.getChildFragmentManager().getFragments()) {
			if (f instanceof NewsFragment) {
				return f;
			}
		}
		// Null when no NewsFragment is among the children yet, which the logout test waits out.
		return null;
	}

	private UserCenterActivity userCenter(MainActivity main) {
		return open(UserCenterActivity.class, fromMenu(main, R.id.menu_user_info_view));
	}

	/** Starts the app and logs in through the login screen the menu opens. */
	private MainActivity loggedIn(String mobile, String pwd) throws Exception {
		MainActivity main = start();
		LoginActivity login = open(LoginActivity.class, fromMenu(main, R.id.menu_user_info_view));
		AppRun.typeInto(login, R.id.login_user_et, mobile);
		AppRun.typeInto(login, R.id.login_pwd_et, pwd);
		login.findViewById(R.id.login_login_btn).performClick();
		toast("恭喜您，登录成功~");
		return main;
	}

	/**
	 * Polls until the latest toast has this text, within Idle.until's time limit.
	 */
	private static void toast(String text) throws Exception {
		try {
			Idle.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
		} catch (AssertionError e) {
			// On timeout, compares again with assertEquals so the failure shows the expected and
			// the actual text.
			assertEquals(text, ShadowToast.getTextOfLatestToast());
		}
	}

	/**
	 * Finds views in a dialog or screen by exact label and clicks the first match in tree order.
	 */
	private static void click(View root, String label) {
		List<View> found = new ArrayList<View>();
		find(root, label, found);
		assertFalse(label, found.isEmpty());
		// Taps the first match only; the assertion fails, with the label as its message, when
		// nothing matches.
		found.get(0).performClick();
	}

	/**
	 * Depth-first: a TextView whose text equals the label is added, then the children of any
	 * ViewGroup are searched.
	 */
	private static void find(View v, String label, List<View> out) {
		if (v instanceof TextView && label.equals(((TextView) v).getText().toString())) {
			out.add(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				find(((ViewGroup) v).getChildAt(i), label, out);
			}
		}
	}

	/** Taps the row of the activity's list that shows the text. */
	private static void clickRow(Activity a, String shown) {
		clickRow((ListView) a.findViewById(R.id.lv), shown);
	}

	/**
	 * The row index counts among shown children, so the adapter position adds the first visible
	 * position: with position 3 first on show and child 2 matched, position is 5.
	 */
	private static void clickRow(ListView lv, String shown) {
		int i = rowShowing(lv, shown);
		assertTrue("no row shows " + shown, i >= 0);
		int position = lv.getFirstVisiblePosition() + i;
		lv.performItemClick(lv.getChildAt(i), position, lv.getItemIdAtPosition(position));
	}

	/**
	 * Only rows already laid out are searched, so a title scrolled out of view is not found.
	 */
	private static int rowShowing(ListView lv, String shown) {
		for (int i = 0; i < lv.getChildCount(); i++) {
			// A row whose adapter item is null, as header or footer views added without data are,
			// is skipped.
			if (AppRun.shownTexts(lv.getChildAt(i)).contains(shown)
					&& lv.getItemAtPosition(lv.getFirstVisiblePosition() + i) != null) {
				return i;
			}
		}
		// -1 means no shown row has the text, and callers waiting on it keep polling.
		return -1;
	}

	/** Registers a member straight with the backend (code from its SMS stand-in); returns the member id. */
	private static String register(StubServer server, String mobile, String pwd) throws Exception {
		// The verify call makes the server send a code to this mobile, which the register call
		// then reads back.
		AppRun.callApi("/api/member/verify", "{\"mobile\":\"" + mobile + "\"}");
		JsonObject reply = AppRun.callApi("/api/member/register", "{\"mobile\":\"" + mobile + "\",\"nickname\":\"\",\"password\":\""
				+ MD5Util.getMD5String(pwd) + "\",\"verify\":\"" + server.lastSmsCode(mobile) + "\"}");
		// The member id from data.id lets tests add comments, collections and shares in that
		// member's name.
		return reply.getAsJsonObject("data").get("id").getAsString();
	}

	/**
	 * Returns only head.error, for checks that a password is taken or refused.
	 */
	private static String login(String mobile, String pwd) throws Exception {
		return AppRun.callApi("/api/member/login", "{\"mobile\":\"" + mobile + "\",\"password\":\"" + MD5Util.getMD5String(pwd)
				+ "\"}").getAsJsonObject("head").get("error").getAsString();
	}

	/**
	 * Returns head.msg, the text the backend gives with a refusal.
	 */
	private static String loginMsg(String mobile, String pwd) throws Exception {
		return AppRun.callApi("/api/member/login", "{\"mobile\":\"" + mobile + "\",\"password\":\"" + MD5Util.getMD5String(pwd)
				+ "\"}").getAsJsonObject("head").get("msg").getAsString();
	}

	/**
	 * Returns the first entry of type "2" in the active list.
	 */
	private static String contestId() throws Exception {
		for (com.google.gson.JsonElement e : AppRun.callApi("/api/active/index", "{}").getAsJsonObject("data")
				.getAsJsonArray("active")) {
			if (e.getAsJsonObject().get("type").getAsString().equals("2")) {
				return e.getAsJsonObject().get("id").getAsString();
			}
		}
		// Fails the test outright when the seed holds no such entry.
		throw new AssertionError("no contest in the seed");
	}

	/**
	 * Picks the first activity of type "1" with is_baoming "1" and is_end not "1", so sign-up is
	 * still allowed.
	 */
	private static JsonObject openActivity() throws Exception {
		for (com.google.gson.JsonElement e : AppRun.callApi("/api/active/index", "{}").getAsJsonObject("data")
				.getAsJsonArray("active")) {
			JsonObject a = e.getAsJsonObject();
			if (a.get("type").getAsString().equals("1") && "1".equals(a.get("is_baoming").getAsString())
					&& !"1".equals(a.get("is_end").getAsString())) {
				return a;
			}
		}
		throw new AssertionError("no open activity in the seed");
	}
}
