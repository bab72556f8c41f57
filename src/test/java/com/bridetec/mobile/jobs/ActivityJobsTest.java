/*
 * Drives the app's activity and Qiaoniang screens under Robolectric as a user would, then checks
 * rows, detail screens and the Intents and toasts they produce. Each test starts MainActivity
 * through AppRun and reaches a list through actsTab or openQiaoniang. It then waits on that list
 * with list(), which returns only once rows are on screen. Taps go through tap and tapActive, and
 * tapActive hands back the Intent the host started so AppRun.launch can open the next screen from
 * it. Member state is set up with registerAndLogin or AppRun.loginAsDemo before the steps that
 * need it, and settle runs after every test.
 */
package com.bridetec.mobile.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bridetec.mobile.AppRun;
import com.bridetec.mobile.Idle;
import com.bridetec.mobile.R;
import com.bridetec.mobile.bean.ActiveBean;
import com.bridetec.mobile.bean.WomanGoodsItem;
import com.bridetec.mobile.db.manager.ChannelManage;
import com.bridetec.mobile.module.activity.act.ActiveQiangPiaoDetailActivity;
import com.bridetec.mobile.module.activity.act.JiangDetailActivity;
import com.bridetec.mobile.module.activity.female.QNDetailActivity;
import com.bridetec.mobile.module.activity.female.QiaoniangActivity;
import com.bridetec.mobile.module.activity.female.fragment.QNGzsFragment;
import com.bridetec.mobile.module.activity.female.fragment.QNTypeFragment;
import com.bridetec.mobile.module.activity.main.ActiveDetailActivity;
import com.bridetec.mobile.module.activity.main.ActiveEnrollActivity;
import com.bridetec.mobile.module.activity.main.MainActivity;
import com.bridetec.mobile.module.activity.user.BindMobileActivity;
import com.bridetec.mobile.module.activity.user.LoginActivity;
import com.bridetec.mobile.module.activity.user.RegistActivity;
import com.bridetec.mobile.module.fragment.ActsFragment;
import com.bridetec.mobile.module.fragment.FemaleFragment;
import com.bridetec.mobile.utils.UserUtils;
import com.bridetec.mobile.views.draggrid.ChannelItem;
import com.bridetec.mobile.views.ChoiceNumberView;
import com.bridetec.mobile.wxapi.WXEntryActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Jobs J29-J34: the women's Qiaoniang goods and workshops, and the activities tab with its detail screens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActivityJobsTest {

	/**
	 * Runs after each test, whether it passed or failed, so every test hands over through
	 * AppRun.settle.
	 */
	@After
	public void settle() throws Exception {
		AppRun.settle();
	}

	// ---------------------------------------------------------------- J29, J30 Qiaoniang

	@Test
	public void j29_qiaoniangGoodsAndWorkshops() throws Exception {
		QiaoniangActivity qn = openQiaoniang();
		ListView goods = list(qn, QNTypeFragment.class);
		AppRun.shot(qn, "j29-goods");
		// Seven goods rows, counted without headers or footers by rows().
		assertEquals(7, rows(goods));
		View first = row(goods, 0);
		assertEquals("手工编织挂件", AppRun.textOf(first, R.id.item_qn_type_name));
		assertEquals("68", AppRun.textOf(first, R.id.item_qn_type_price));
		assertEquals("巧手编织工作室", AppRun.textOf(first, R.id.item_qn_type_gzs));

		// Switches the screen from the goods list to the workshop list, whose fragment list() then
		// waits for.
		qn.findViewById(R.id.gongzuoshi).performClick();
		ListView orgs = list(qn, QNGzsFragment.class);
		AppRun.shot(qn, "j29-workshops");
		assertEquals(4, rows(orgs));
		// a workshop with no goods yet shows no thumbnails; its row, reused for one with goods, shows them again (S41)
		View bare = row(orgs, 3);
		assertEquals("绣娘工作室", AppRun.textOf(bare, R.id.item_news_title));
		assertEquals(View.GONE, bare.findViewById(R.id.pics).getVisibility());
		// Passes the bare row back as convertView for the first data position (headers skipped),
		// so the adapter has to reset the thumbnail strip it hid before.
		View knit = orgs.getAdapter().getView(orgs.getHeaderViewsCount(), bare, orgs);
		assertEquals(View.VISIBLE, knit.findViewById(R.id.pics).getVisibility());
		assertEquals("巧手编织工作室", AppRun.textOf(knit, R.id.item_news_title));
		assertEquals("编织收纳篮", AppRun.textOf(knit, R.id.item_qn_gzs_text02));
		assertEquals(View.VISIBLE, knit.findViewById(R.id.pic_03_view).getVisibility());
		View cloth = row(orgs, 1);
		assertEquals("布艺坊", AppRun.textOf(cloth, R.id.item_news_title));
		// The second thumbnail is VISIBLE and the third INVISIBLE rather than GONE, so the strip
		// keeps its layout for a workshop with fewer goods.
		assertEquals(View.VISIBLE, cloth.findViewById(R.id.pic_02_view).getVisibility());
		assertEquals(View.INVISIBLE, cloth.findViewById(R.id.pic_03_view).getVisibility());

		// a workshop's second thumbnail opens that goods' detail
		cloth.findViewById(R.id.pic_02_view).performClick();
		// AppRun.waitForNext returns the Intent the workshop screen started, and launch opens the
		// detail from it, as the system would.
		QNDetailActivity detail = AppRun.launch(QNDetailActivity.class, AppRun.waitForNext(qn, 5)).get();
		assertEquals("儿童布偶", AppRun.textOf(detail.getWindow().getDecorView(), R.id.woman_detail_title));
	}

	@Test
	public void j30_goodsDetailAndCallTheWorkshop() throws Exception {
		QiaoniangActivity qn = openQiaoniang();
		ListView goods = list(qn, QNTypeFragment.class);
		// positionOf returns the adapter position of the first item matching the predicate;
		// rowFound fails the test straight away on a negative result.
		tap(goods, rowFound(AppRun.positionOf(goods,
				o -> o instanceof WomanGoodsItem && "手工编织挂件".equals(((WomanGoodsItem) o).getName()))));
		QNDetailActivity detail = AppRun.launch(QNDetailActivity.class, AppRun.waitForNext(qn, 5)).get();
		AppRun.shot(detail, "j30-detail");
		View screen = detail.getWindow().getDecorView();
		assertEquals("手工编织挂件", AppRun.textOf(screen, R.id.woman_detail_title));
		// The detail prefixes the plain list price "68" with the ¥ sign.
		assertEquals("¥68", AppRun.textOf(screen, R.id.woman_detail_amount));
		assertEquals("巧手编织工作室", AppRun.textOf(screen, R.id.woman_detail_gzs));
		assertEquals("电话:4001234501", AppRun.textOf(screen, R.id.woman_detail_phone));
		// The description is not a URL load: the detail hands the HTML to loadDataWithBaseURL, so
		// the body is checked in the shadow's last data.
		assertTrue(shadowOf((WebView) detail.findViewById(R.id.web)).getLastLoadDataWithBaseURL().data.contains("每件作品需耗时两天"));
		LinearLayout strip = (LinearLayout) detail.findViewById(R.id.imgs_view);
		// Three related-goods tiles in the strip; the first is tapped at the end.
		assertEquals(3, strip.getChildCount());

		detail.findViewById(R.id.tel_view).performClick();
		// The call confirmation is a DialogFragment under the tag "CALL", added asynchronously, so
		// the test polls for it and then separately for its view.
		Idle.until(() -> detail.getSupportFragmentManager().findFragmentByTag("CALL") != null);
		DialogFragment confirm = (DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("CALL");
		Idle.until(() -> confirm.getView() != null);
		assertEquals("您确定要拨打4001234501?", AppRun.textOf(confirm.getView(), com.miroro.corelib.R.id.alert));
		confirm.getView().findViewById(com.miroro.corelib.R.id.ok).performClick();
		// Confirming starts ACTION_CALL with a tel: URI built from the same number the screen
		// shows.
		Intent call = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4001234501", call.getDataString());

		// the related goods strip opens the next goods of the same workshop
		strip.getChildAt(0).findViewById(R.id.img).performClick();
		QNDetailActivity next = AppRun.launch(QNDetailActivity.class, AppRun.waitForNext(detail, 5)).get();
		assertEquals("编织收纳篮", AppRun.textOf(next.getWindow().getDecorView(), R.id.woman_detail_title));
	}

	// ---------------------------------------------------------------- J31-J34 activities tab

	@Test
	public void j31_browseActivitiesAndFilterByCategory() throws Exception {
		MainActivity main = AppRun.start(false);
		ActsFragment acts = actsTab(main);
		ListView lv = list(acts);
		AppRun.shot(main, "j31-acts");
		// Seven activities with no filter applied; the same count comes back when "全部" is picked
		// again at the end.
		assertEquals(7, rows(lv));
		// activeRow finds the row by activity id, not by position, so the checks hold whatever
		// order the server returns.
		View planting = activeRow(lv, "201");
		assertEquals("亲子植树 绿色家园", AppRun.textOf(planting, R.id.act_title_tv));
		assertTrue(AppRun.textOf(planting, R.id.act_time_tv).startsWith("活动时间："));
		assertTrue(AppRun.textOf(planting, R.id.act_time_tv).contains("至"));
		assertEquals(View.GONE, planting.findViewById(R.id.end).getVisibility());
		View talk = activeRow(lv, "202");
		assertEquals("已报人数：46人", AppRun.textOf(talk, R.id.act_num_tv));
		// Activity 202 shows its end marker, which stays GONE for 201; the enrolment rules test
		// relies on 202 being closed.
		assertEquals(View.VISIBLE, talk.findViewById(R.id.end).getVisibility());

		// The category button opens a PopupWindow, which Robolectric records on the application
		// shadow.
		acts.getView().findViewById(R.id.all).performClick();
		Idle.until(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		ListView menu = (ListView) popup.getContentView().findViewById(R.id.title_list);
		// Six menu entries: index 0 is "全部" and index 4 is "抢票活动".
		assertEquals(6, menu.getAdapter().getCount());
		assertEquals("全部", AppRun.textOf(menu.getAdapter().getView(0, null, menu), R.id.item_popup_text));
		View tickets = menu.getAdapter().getView(4, null, menu);
		assertEquals("抢票活动", AppRun.textOf(tickets, R.id.item_popup_text));
		// Position 4 and id 4 are passed as a real tap on that menu row would pass them.
		menu.performItemClick(tickets, 4, 4);
		assertFalse(popup.isShowing());
		// Picking a category reloads the list; only two activities are of the ticket type.
		Idle.until(() -> rows(lv) == 2);
		AppRun.shot(main, "j31-tickets");
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			Object item = lv.getAdapter().getItem(i);
			// Header and footer positions can return a null item, so only real beans are
			// type-checked against type "4".
			assertTrue(item == null || "4".equals(((ActiveBean) item).getType()));
		}

		// The same PopupWindow instance is shown again, so the earlier popup and menu references
		// stay valid.
		acts.getView().findViewById(R.id.all).performClick();
		assertTrue(popup.isShowing());
		menu.performItemClick(menu.getAdapter().getView(0, null, menu), 0, 0);
		Idle.until(() -> rows(lv) == 7);
	}

	@Test
	public void j32_viewAnActivityAndEnroll() throws Exception {
		MainActivity main = AppRun.start(false);
		ListView lv = list(actsTab(main));
		// Strips every non-digit from the count text, so "已报人数：46人" becomes 46; this is the
		// baseline the refresh at the end is compared to.
		int enrolled = Integer.parseInt(AppRun.textOf(activeRow(lv, "201"), R.id.act_num_tv).replaceAll("\\D", ""));
		ActiveDetailActivity detail = AppRun.launch(ActiveDetailActivity.class, tapActive(main, lv, "201")).get();
		AppRun.shot(detail, "j32-detail");
		View screen = detail.getWindow().getDecorView();
		assertEquals("亲子植树 绿色家园", AppRun.textOf(screen, R.id.acts_detail_title));
		assertEquals("前往地点：东湖湿地公园", AppRun.textOf(screen, R.id.acts_detail_to_add));
		assertEquals("集合地点：区文化馆正门", AppRun.textOf(screen, R.id.acts_detail_set_add));
		// The detail's pager holds two pictures.
		assertEquals(2, ((ViewPager) detail.findViewById(R.id.view_pager)).getAdapter().getCount());
		assertTrue(shadowOf((WebView) detail.findViewById(R.id.acts_detail_info)).getLastLoadDataWithBaseURL().data.contains("亲子共同种植树苗"));

		// logged out: the button leads to the login screen, carrying the activity along
		detail.findViewById(R.id.acts_detail_bm).performClick();
		// Logged out, the enrol button starts LoginActivity instead of the form, and the activity
		// bean travels in the "ActiveDetailResult" extra.
		Intent login = shadowOf(detail).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertNotNull(login.getSerializableExtra("ActiveDetailResult"));

		registerAndLogin("13900032001");
		// The same detail screen, clicked after login, now starts the enrolment form.
		detail.findViewById(R.id.acts_detail_bm).performClick();
		Intent form = shadowOf(detail).getNextStartedActivity();
		assertEquals(ActiveEnrollActivity.class.getName(), form.getComponent().getClassName());
		ActiveEnrollActivity enroll = AppRun.launch(ActiveEnrollActivity.class, form).get();
		((EditText) enroll.findViewById(R.id.enroll_name_et)).setText("王芳");
		((EditText) enroll.findViewById(R.id.enroll_mobile_et)).setText("13900032001");
		ChoiceNumberView adults = (ChoiceNumberView) enroll.findViewById(R.id.choiceNumberView1);
		// In these tests child 2 of the number picker adds one and child 0 takes one away, as the
		// enrolment rules test shows.
		adults.getChildAt(2).performClick();
		((EditText) enroll.findViewById(R.id.enroll_remark_et)).setText("带一个孩子");
		AppRun.shot(enroll, "j32-enroll");
		enroll.findViewById(R.id.acts_enroll_ok).performClick();
		// The form finishes itself only after the server accepts the enrolment, so waiting for
		// isFinishing also waits for the request.
		Idle.until(enroll::isFinishing);
		assertEquals("恭喜您，报名成功~", ShadowToast.getTextOfLatestToast());

		// the list, pulled again, counts the two adults and one child
		actsTab(main).onRefresh();
		// Polls until row 201 shows the baseline plus 3, reading the row afresh each time because
		// the reload replaces the adapter data.
		Idle.until(() -> ("已报人数：" + (enrolled + 3) + "人").equals(AppRun.textOf(activeRow(lv, "201"), R.id.act_num_tv)));
	}

	@Test
	public void j33_grabTickets() throws Exception {
		MainActivity main = AppRun.start(false);
		ListView lv = list(actsTab(main));
		ActivityController<ActiveQiangPiaoDetailActivity> c = AppRun.launch(ActiveQiangPiaoDetailActivity.class,
				tapActive(main, lv, "205"));
		ActiveQiangPiaoDetailActivity detail = c.get();
		TextView button = (TextView) detail.findViewById(R.id.acts_detail_bm);
		// The button text changes from its initial state to the countdown once the screen has
		// loaded the activity; the test waits for that before checking the format.
		Idle.until(() -> button.getText().toString().startsWith("据截止："));
		AppRun.shot(detail, "j33-open");
		// The format is days, hours, minutes and seconds after the "据截止：" prefix, for example
		// "据截止：2天3小时4分5秒".
		assertTrue(button.getText().toString().matches("据截止：\\d+天\\d+小时\\d+分\\d+秒"));

		button.performClick();
		// Logged out, grabbing a ticket starts the login screen first.
		Intent login = shadowOf(detail).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

		registerAndLogin("13900033001");
		button.performClick();
		Idle.until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("恭喜您，抢票成功！还剩"));
		// Clears the recorded toasts so the next wait judges only what the second grab produces.
		ShadowToast.reset();
		button.performClick();
		// A second grab by the same member is refused with the one-ticket-per-person message.
		Idle.until(() -> "您已经抢到票了，每人限抢一张".equals(ShadowToast.getTextOfLatestToast()));
		// Calls AppRun.endCountdown and then takes the screen through pause, stop and destroy so
		// its countdown does not outlive the test.
		AppRun.endCountdown(detail);
		c.pause().stop().destroy();
	}

	@Test
	public void j34_lotteryWheel() throws Exception {
		MainActivity main = AppRun.start(false);
		ListView lv = list(actsTab(main));
		// The lottery row is tapped directly on the list; logged out, MainActivity itself starts
		// the login screen.
		tap(lv, activeAt(lv, "206"));
		Intent login = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// The login Intent carries shouldBind=true.
		assertTrue(login.getBooleanExtra("shouldBind", false));

		AppRun.loginAsDemo();
		JiangDetailActivity wheel = AppRun.launch(JiangDetailActivity.class, tapActive(main, lv, "206")).get();
		AppRun.shot(wheel, "j34-wheel");
		String url = shadowOf((WebView) wheel.findViewById(R.id.new_detail_wv)).getLastLoadedUrl();
		// The wheel page URL is built from the activity id, the token from UserUtils.getUserVerify
		// and the member's uid 1001.
		assertEquals("http://m.portal.example/Home/dzp?did=206&authorykey=" + UserUtils.getUserVerify() + "&uid=1001", url);

		// the page it loads is this member's wheel, and its button draws a prize for the member
		String page = AppRun.fetchPage(url);
		assertTrue(page.contains("端午幸运大抽奖"));
		// Looks for a draw link in the fetched page; its query string comes HTML-escaped, hence
		// the &amp; replacement before fetching.
		Matcher draw = Pattern.compile("href=\"(/Home/dzp/draw\\?[^\"]+)\"").matcher(page);
		// Whether or not the page offered a draw link, the final fetch has to show a result, so a
		// member who has already drawn passes too.
		if (draw.find()) {
			assertTrue(AppRun.fetchPage(draw.group(1).replace("&amp;", "&")).contains("您的抽奖结果："));
		}
		assertTrue(AppRun.fetchPage(url).contains("您的抽奖结果："));

		wheel.findViewById(R.id.top_bar_more).performClick();
		// The share sheet is a plain Dialog, found through ShadowDialog's latest dialog.
		Dialog sheet = ShadowDialog.getLatestDialog();
		assertTrue(sheet.isShowing());
		sheet.findViewById(R.id.share_circle).performClick();
		// Sharing to the WeChat circle starts WXEntryActivity asynchronously, so the test waits
		// for the Intent before reading it.
		Idle.until(() -> shadowOf(wheel).peekNextStartedActivity() != null);
		assertEquals(WXEntryActivity.class.getName(), shadowOf(wheel).getNextStartedActivity().getComponent().getClassName());
	}

	// ---------------------------------------------------------------- rules the jobs rest on

	@Test
	public void activitiesListShowsRetryWhenTheServerIsDownAndEachTypeOpensItsOwnScreen() throws Exception {
		MainActivity main = AppRun.start(false);
		// Keeps the current server address so the finally block can put it back.
		String server = System.getProperty("api.server");
		int dead;
		// Binding to port 0 gets a free local port; closing the socket right away leaves nothing
		// listening there, so requests to it are refused at once.
		try (java.net.ServerSocket s = new java.net.ServerSocket(0)) {
			dead = s.getLocalPort();
		}
		// api.server is set before the activities tab is first opened, so the first list load
		// fails.
		System.setProperty("api.server", "http://127.0.0.1:" + dead);
		ActsFragment acts = actsTab(main);
		View retry = acts.getView().findViewById(R.id.empty_view);
		try {
			// The finally block restores the real server even when the wait times out, so later
			// steps and tests are not left pointing at the dead port.
			Idle.until(retry::isShown);
		} finally {
			System.setProperty("api.server", server);
		}
		assertEquals("加载失败，点击重试", ((TextView) retry).getText().toString());
		// A failed load also shows a toast; only its presence is checked.
		assertNotNull(ShadowToast.getTextOfLatestToast());
		// Retrying now reaches the restored server and loads the seven activities.
		retry.performClick();
		ListView lv = list(acts);
		assertEquals(7, rows(lv));

		// a contest opens the photo grid, a group-photo collection its group variant (S9)
		assertEquals("com.bridetec.mobile.module.activity.main.ActivePicsDetailActivity",
				tapActive(main, lv, "203").getComponent().getClassName());
		assertEquals("com.bridetec.mobile.module.activity.main.ActivePicsDetailJHActivity",
				tapActive(main, lv, "204").getComponent().getClassName());
	}

	@Test
	public void enrolmentIsClosedForEndedActivitiesChecksTheFormAndIsRefusedTwice() throws Exception {
		MainActivity main = AppRun.start(false);
		ListView lv = list(actsTab(main));
		// Logged in before any detail is opened, so every enrol click below goes to the form and
		// not to login.
		registerAndLogin("13900032002");

		ActiveDetailActivity ended = AppRun.launch(ActiveDetailActivity.class, tapActive(main, lv, "202")).get();
		ended.findViewById(R.id.acts_detail_bm).performClick();
		// Activity 202 has ended: the button shows a toast and starts nothing.
		assertEquals("活动报名已结束", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(ended).getNextStartedActivity());

		ActiveDetailActivity open = AppRun.launch(ActiveDetailActivity.class, tapActive(main, lv, "201")).get();
		open.findViewById(R.id.acts_detail_bm).performClick();
		Intent form = shadowOf(open).getNextStartedActivity();
		ActiveEnrollActivity enroll = AppRun.launch(ActiveEnrollActivity.class, form).get();
		View ok = enroll.findViewById(R.id.acts_enroll_ok);
		// Validation runs in this order: name, then mobile, then the adult count; each failing
		// click only toasts and leaves the form open.
		ok.performClick();
		assertEquals("请输入联系人姓名", ShadowToast.getTextOfLatestToast());
		((EditText) enroll.findViewById(R.id.enroll_name_et)).setText("李强");
		((EditText) enroll.findViewById(R.id.enroll_mobile_et)).setText("1390003");
		ok.performClick();
		assertEquals("请输入正确手机号", ShadowToast.getTextOfLatestToast());
		((EditText) enroll.findViewById(R.id.enroll_mobile_et)).setText("13900032002");
		((ChoiceNumberView) enroll.findViewById(R.id.choiceNumberView1)).getChildAt(0).performClick();
		ok.performClick();
		assertEquals("请输入报名的成人人数", ShadowToast.getTextOfLatestToast());
		((ChoiceNumberView) enroll.findViewById(R.id.choiceNumberView1)).getChildAt(2).performClick();
		ok.performClick();
		Idle.until(enroll::isFinishing);
		assertEquals("恭喜您，报名成功~", ShadowToast.getTextOfLatestToast());

		// Reopens the form from the same Intent to try enrolling the same member twice.
		ActiveEnrollActivity again = AppRun.launch(ActiveEnrollActivity.class, form).get();
		((EditText) again.findViewById(R.id.enroll_name_et)).setText("李强");
		((EditText) again.findViewById(R.id.enroll_mobile_et)).setText("13900032002");
		again.findViewById(R.id.acts_enroll_ok).performClick();
		Idle.until(() -> "您已报名该活动，请勿重复报名".equals(ShadowToast.getTextOfLatestToast()));
		// A refused duplicate leaves the form open.
		assertFalse(again.isFinishing());
	}

	@Test
	public void ticketsCountDownToTheStartWithTheButtonShut() throws Exception {
		MainActivity main = AppRun.start(false);
		ListView lv = list(actsTab(main));
		ActivityController<ActiveQiangPiaoDetailActivity> c = AppRun.launch(ActiveQiangPiaoDetailActivity.class,
				tapActive(main, lv, "207"));
		TextView button = (TextView) c.get().findViewById(R.id.acts_detail_bm);
		// Activity 207 has not started yet, so the button shows the bare countdown without the
		// "据截止：" prefix.
		Idle.until(() -> button.getText().toString().matches("\\d+天\\d+小时\\d+分\\d+秒"));
		AppRun.shot(c.get(), "j33-countdown");
		// it counts down to the start time the screen shows
		long start = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").parse(AppRun.textOf(c.get().getWindow().getDecorView(),
				R.id.acts_detail_set_time)).getTime();
		Matcher shown = Pattern.compile("(\\d+)天(\\d+)小时(\\d+)分(\\d+)秒").matcher(button.getText());
		assertTrue(shown.matches());
		// Turns the shown countdown into seconds: for 1天2小时3分4秒, ((1*24+2)*60+3)*60+4 = 93784.
		long left = ((Long.parseLong(shown.group(1)) * 24 + Long.parseLong(shown.group(2))) * 60
				+ Long.parseLong(shown.group(3))) * 60 + Long.parseLong(shown.group(4));
		// The countdown has to match the time left until the shown start within 10 seconds; the
		// start is given only to the minute.
		assertTrue(Math.abs(left - (start - System.currentTimeMillis()) / 1000) < 10);
		// Before the start the button is disabled, and a click starts nothing.
		assertFalse(button.isEnabled());
		button.performClick();
		assertNull(shadowOf(c.get()).getNextStartedActivity());
		AppRun.endCountdown(c.get());
		c.pause().stop().destroy();
	}

	@Test
	public void lotteryAsksAMemberWithoutAMobileToBindOne() throws Exception {
		MainActivity main = AppRun.start(false);
		ListView lv = list(actsTab(main));
		ActivityController<LoginActivity> c = AppRun.launch(LoginActivity.class, new Intent());
		LoginActivity login = c.get();
		// WeChat login starts WXEntryActivity, which is launched from the Intent the login screen
		// started.
		login.findViewById(R.id.login_wechat_login).performClick();
		AppRun.launch(WXEntryActivity.class, AppRun.waitForNext(login, 5));
		Idle.until(UserUtils::isLogined);
		Idle.until(login::isFinishing);
		c.pause().stop().destroy(); // as on a phone: the finished login leaves the WeChat observers
		// A WeChat member has an empty stored mobile, which is what sends the lottery tap to
		// BindMobileActivity.
		assertEquals("", UserUtils.getUserMobile());

		tap(lv, activeAt(lv, "206"));
		assertEquals(BindMobileActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	// ---------------------------------------------------------------- helpers

	/** From the news tab's women's channel header, the Qiaoniang shortcut. */
	private static QiaoniangActivity openQiaoniang() throws Exception {
		// Walks the user's channels and moves the news pager to the page whose channel id is 127,
		// without animation.
		MainActivity main = AppRun.start(false);
		ViewPager pager = (ViewPager) main.findViewById(R.id.view_pager);
		List<ChannelItem> channels = ChannelManage.getInstance().getUserChannels();
		for (int i = 0; i < channels.size(); i++) {
			if (channels.get(i).getId() == 127) {
				pager.setCurrentItem(i, false);
			}
		}
		// Waits for both the fragment and its view, since the fragment is attached before its view
		// is created.
		Idle.until(() -> fragment(main, FemaleFragment.class) != null && fragment(main, FemaleFragment.class).getView() != null);
		// the shortcut row is the list's header
		ListView lv = (ListView) fragment(main, FemaleFragment.class).getView().findViewById(R.id.lv);
		View shortcut = null;
		// Builds each header view until one holds the shortcut, so the shortcut is found whatever
		// its header index.
		for (int i = 0; shortcut == null && i < lv.getHeaderViewsCount(); i++) {
			shortcut = lv.getAdapter().getView(i, null, lv).findViewById(R.id.female_qiao);
		}
		shortcut.performClick();
		// The shortcut's click starts QiaoniangActivity from MainActivity; the test launches it
		// from that Intent.
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(QiaoniangActivity.class.getName(), next.getComponent().getClassName());
		return AppRun.launch(QiaoniangActivity.class, next).get();
	}

	private static ActsFragment actsTab(MainActivity main) throws Exception {
		// Clicking the bottom bar item switches MainActivity to the activities tab; the fragment
		// is then found by class, nested or not.
		main.findViewById(R.id.main_acts_bar_view).performClick();
		Idle.until(() -> fragment(main, ActsFragment.class) != null);
		return fragment(main, ActsFragment.class);
	}

	/** Registers a new member through the app's register screen, then logs in with it. */
	private static void registerAndLogin(String mobile) throws Exception {
		RegistActivity regist = AppRun.launch(RegistActivity.class, new Intent()).get();
		((EditText) regist.findViewById(R.id.regist_account_et)).setText(mobile);
		// Asks the app to request an SMS code; the test server records it, and it is read back
		// below.
		regist.findViewById(R.id.regist_getcode_btn).performClick();
		Idle.until(() -> AppRun.server().lastSmsCode(mobile) != null);
		((EditText) regist.findViewById(R.id.regist_code_et)).setText(AppRun.server().lastSmsCode(mobile));
		((EditText) regist.findViewById(R.id.regist_nickname_et)).setText("居民" + mobile.substring(7));
		((EditText) regist.findViewById(R.id.regist_pwd_et)).setText("abc123");
		((EditText) regist.findViewById(R.id.regist_repwd_et)).setText("abc123");
		regist.findViewById(R.id.regist_ok_btn).performClick();
		// The register screen finishes itself on success, so waiting for that also waits for the
		// server.
		Idle.until(regist::isFinishing);
		// Calls AppRun.endCountdown on the register screen once it has finished, before logging
		// in.
		AppRun.endCountdown(regist);
		AppRun.logIn(mobile, "abc123");
		// Login is complete once UserUtils reports the same mobile.
		Idle.until(() -> mobile.equals(UserUtils.getUserMobile()));
	}

	private static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
		// Searches every fragment of the activity, including nested child fragments, for the first
		// of this class.
		return find(activity.getSupportFragmentManager().getFragments(), type);
	}

	private static <T extends Fragment> T find(List<Fragment> fragments, Class<T> type) {
		// Depth-first: each fragment is checked before its own children, and the first match in
		// that order is returned; null when none matches.
		for (Fragment f : fragments) {
			if (type.isInstance(f)) {
				return type.cast(f);
			}
			T inner = find(f.getChildFragmentManager().getFragments(), type);
			if (inner != null) {
				return inner;
			}
		}
		return null;
	}

	private static ListView list(FragmentActivity activity, Class<? extends Fragment> type) throws Exception {
		// Waits until the fragment exists and has created its view before looking for the list
		// inside it.
		Idle.until(() -> fragment(activity, type) != null && fragment(activity, type).getView() != null);
		return list(fragment(activity, type));
	}

	/** The fragment's list once its rows are on screen. */
	private static ListView list(Fragment f) throws Exception {
		final ListView lv = (ListView) f.getView().findViewById(R.id.lv);
		// Waits until the list is on screen and has at least one data row; a list that stays empty
		// leaves it to Idle.until to give up.
		Idle.until(() -> lv.isShown() && rows(lv) > 0);
		return lv;
	}

	private static int rows(ListView lv) {
		// Adapter count minus headers and footers: 9 items with one header and one footer give 7
		// rows; 0 when no adapter is set yet.
		return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	/** The view the list shows for its i-th row (headers not counted). */
	private static View row(ListView lv, int i) {
		// Builds a fresh view for that position with no convertView, so it does not alter the
		// list's own children; row(lv, 0) with one header reads adapter position 1.
		return lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv);
	}

	/** The view the list shows for the activity with this id. */
	private static View activeRow(ListView lv, String id) {
		// activeAt already returns an adapter position that includes headers, so no offset is
		// added here.
		return lv.getAdapter().getView(activeAt(lv, id), null, lv);
	}

	/** The adapter position of the activity with this id; a list without it fails the test here. */
	private static int activeAt(ListView lv, String id) {
		return rowFound(AppRun.positionOfActive(lv, id));
	}

	/**
	 * Turns a negative position into a test failure, so callers always get a usable adapter
	 * position.
	 */
	private static int rowFound(int position) {
		if (position < 0) {
			throw new AssertionError("no such row");
		}
		return position;
	}

	private static void tap(ListView lv, int pos) {
		// Passes the row's view, position and adapter id, as a real tap would, to the list's item
		// click listener.
		lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, lv.getAdapter().getItemId(pos));
	}

	private static Intent tapActive(Activity host, ListView lv, String id) throws Exception {
		tap(lv, activeAt(lv, id));
		// Returns the Intent the host activity starts after the tap, waited for through
		// AppRun.waitForNext.
		return AppRun.waitForNext(host, 5);
	}
}
