/*
 * Drives the photo contest screens under Robolectric, from the main screen's activities tab
 * through the entry grid, its sort tabs and number ranges, voting, entry pages, joining with
 * gallery photos, the web page with comments, and the group variant. Each test checks what the
 * screens show and also reads the server's records through JSON posts. openContest and
 * openGroupContest bring up a contest screen, and entries, cell and entryPosition read its grid.
 * serverEntry and api query the server, and loginAsNew and loginWithWeChat create the member a
 * test acts as. No fields are shared, and AppRun.settle runs after every test.
 */
package com.bridetec.mobile.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bridetec.mobile.AppRun;
import com.bridetec.mobile.Idle;
import com.bridetec.mobile.R;
import com.bridetec.mobile.bean.ActivePicBean;
import com.bridetec.mobile.bean.CommentBean;
import com.bridetec.mobile.module.activity.NewsManager;
import com.bridetec.mobile.module.activity.main.ActivePicsAddActivity;
import com.bridetec.mobile.module.activity.main.ActivePicsAddJHActivity;
import com.bridetec.mobile.module.activity.main.ActivePicsDetailActivity;
import com.bridetec.mobile.module.activity.main.ActivePicsDetailJHActivity;
import com.bridetec.mobile.module.activity.main.ActivePicsWebDetailActivity;
import com.bridetec.mobile.module.activity.main.CommentListActivity;
import com.bridetec.mobile.module.activity.main.MainActivity;
import com.bridetec.mobile.module.activity.main.PicActiveDetailActivity;
import com.bridetec.mobile.module.activity.main.PicActiveDetailJHActivity;
import com.bridetec.mobile.module.activity.user.BindMobileActivity;
import com.bridetec.mobile.module.activity.user.LoginActivity;
import com.bridetec.mobile.module.fragment.ActsFragment;
import com.bridetec.mobile.utils.UserUtils;
import com.bridetec.mobile.views.MGridView;
import com.bridetec.mobile.wxapi.WXEntryActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.miroro.corelib.common.activity.SelectAlbumActivity;
import com.miroro.corelib.views.GridViewWithHeaderAndFooter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/** J35-J40: the photo contests (grid, sort tabs, votes, entries, joining, the group variant, the activity page). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ContestJobsTest {

	@After
	public void settle() throws Exception {
		AppRun.settle();
	}

	/** Opens the 活动 tab and taps the activity with the given id; returns the screen it starts. */
	private static ActivePicsDetailActivity openContest(String activeId) throws Exception {
		// Returns the contest screen by reading the intent the tap produced and launching that
		// activity itself.
		MainActivity main = AppRun.start(false);
		main.findViewById(R.id.main_acts_bar_view).performClick();
		// The fragment and its view appear after the click is handled, so both are awaited before
		// the list is read; the null check avoids calling getView on a missing fragment.
		Idle.until(() -> acts(main) != null && acts(main).getView() != null);
		final ListView lv = (ListView) acts(main).getView().findViewById(R.id.lv);
		// The list fills after loading, so the position is awaited before it is used; -1 means the
		// activity id is not listed yet.
		Idle.until(() -> AppRun.positionOfActive(lv, activeId) >= 0);
		int p = AppRun.positionOfActive(lv, activeId);
		// The position is passed as both position and id.
		lv.performItemClick(lv, p, p);
		Intent next = AppRun.waitForNext(main, 10);
		assertEquals(ActivePicsDetailActivity.class.getName(), next.getComponent().getClassName());
		return AppRun.launch(ActivePicsDetailActivity.class, next).get();
	}

	/**
	 * Searches two levels deep, the activity's fragments and then each one's child fragments,
	 * because ActsFragment sits inside a host fragment. Returns null while it is not attached yet.
	 */
	private static ActsFragment acts(MainActivity main) {
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			for (Fragment c : f.getChildFragmentManager().getFragments()) {
				if (c instanceof ActsFragment) {
					return (ActsFragment) c;
				}
			}
		}
		return null;
	}

	/** The entries the grid shows, in order (its adapter wraps the header row). */
	private static List<ActivePicBean> entries(Activity contest) {
		// Header items are skipped, so index i in the returned list is not adapter position i;
		// cell and the item clicks add 2 to get back.
		GridViewWithHeaderAndFooter grid = (GridViewWithHeaderAndFooter) contest.findViewById(R.id.home_gridview);
		List<ActivePicBean> out = new ArrayList<ActivePicBean>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (grid.getAdapter().getItem(i) instanceof ActivePicBean) {
				out.add((ActivePicBean) grid.getAdapter().getItem(i));
			}
		}
		return out;
	}

	private static void tapAndWait(Activity contest, int tab) throws Exception {
		final List<ActivePicBean> before = entries(contest);
		// Snapshots the list before the click and waits until it differs by equals. A tab that
		// yields an equal list would keep the condition false.
		contest.findViewById(tab).performClick();
		Idle.until(() -> !entries(contest).equals(before));
	}

	@Test
	public void browseAndSortContest() throws Exception {
		// Contest 203 must hold at least 12 entries so that the second number range, 11-20, has
		// rows.
		ActivePicsDetailActivity contest = openContest("203");
		AppRun.shot(contest, "contest-grid");
		assertEquals("“美丽家乡”摄影大赛", AppRun.textOf(contest, R.id.top_bar_title));
		assertTrue(entries(contest).size() >= 12);
		View cell = cell(contest, "老街记忆");
		assertEquals("作者：赵磊", ((TextView) cell.findViewById(R.id.name)).getText().toString());
		assertEquals("编号：4", ((TextView) cell.findViewById(R.id.csbh)).getText().toString());
		assertEquals(View.VISIBLE, cell.findViewById(R.id.typ).getVisibility());
		AppRun.shot(contest, "contest-grid-cells");

		// px_03 orders by the good count, highest first; the counts are compared as parsed ints,
		// not strings.
		tapAndWait(contest, R.id.px_03);
		List<ActivePicBean> ranked = entries(contest);
		for (int i = 1; i < ranked.size(); i++) {
			assertTrue(Integer.parseInt(ranked.get(i - 1).getGood()) >= Integer.parseInt(ranked.get(i).getGood()));
		}
		View top = cell(contest, ranked.get(0).getTitle());
		assertEquals("票数排序1", ((TextView) top.findViewById(R.id.vote_size)).getText().toString());
		assertEquals(View.VISIBLE, top.findViewById(R.id.typ_view).getVisibility());
		// The chosen sort tab takes main_color as its text color.
		assertEquals(contest.getResources().getColor(R.color.main_color), ((TextView) contest.findViewById(R.id.px_03)).getCurrentTextColor());
		AppRun.shot(contest, "contest-ranked");

		// px_04 orders by the view count, again descending.
		tapAndWait(contest, R.id.px_04);
		List<ActivePicBean> popular = entries(contest);
		for (int i = 1; i < popular.size(); i++) {
			assertTrue(Integer.parseInt(popular.get(i - 1).getView()) >= Integer.parseInt(popular.get(i).getView()));
		}

		// px_01 opens a popup listing number ranges rather than re-sorting straight away.
		contest.findViewById(R.id.px_01).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		ListView ranges = (ListView) popup.getContentView().findViewById(R.id.list_);
		assertEquals(2, ranges.getAdapter().getCount());
		assertEquals("11-20", ((TextView) ranges.getAdapter().getView(1, null, ranges).findViewById(R.id.text_item_)).getText().toString());
		final List<ActivePicBean> before = entries(contest);
		// Picking row 1 reloads the grid with the 11-20 range and closes the popup.
		ranges.performItemClick(null, 1, 1);
		Idle.until(() -> !entries(contest).equals(before));
		assertTrue(!popup.isShowing());
		List<ActivePicBean> range = entries(contest);
		// The range starts at apid 11, and every apid lies in 11..20, inclusive at both ends.
		assertEquals("11", range.get(0).getApid());
		for (ActivePicBean b : range) {
			int apid = Integer.parseInt(b.getApid());
			assertTrue(apid >= 11 && apid <= 20);
		}
		AppRun.shot(contest, "contest-range");
		// The whole browse must pass without a single toast.
		assertEquals(0, ShadowToast.shownToastCount());
	}

	/** Posts one request to the backend replacement (to set up or read server state), for a first page of up to 100 rows. */
	private static JsonObject api(String path, String dataJson) throws Exception {
		// Wraps the data in the paging envelope. For example, api("/x", "{\"a\":1}") posts
		// {"data":{"a":1},"page":{"pageNo":"1","pageSize":"100"}}. Rows past the 100th are not
		// returned.
		return AppRun.postJson(path, "{\"data\":" + dataJson + ",\"page\":{\"pageNo\":\"1\",\"pageSize\":\"100\"}}");
	}

	/** The server's view of a contest entry, found by title. */
	private static JsonObject serverEntry(String activeId, String title) throws Exception {
		// Returns the first row whose title matches, so titles are assumed unique within a
		// contest. A missing title fails the test with an AssertionError naming it.
		for (JsonElement e : api("/api/active/activePic", "{\"active_id\":\"" + activeId + "\",\"pdesc\":\"2\"}")
				.getAsJsonObject("data").getAsJsonArray("activePic")) {
			if (title.equals(e.getAsJsonObject().get("title").getAsString())) {
				return e.getAsJsonObject();
			}
		}
		throw new AssertionError("no entry " + title);
	}

	/** Registers a member of our own on the server (SMS code as the server issued it) and logs in through LoginActivity. */
	private static void loginAsNew(String mobile) throws Exception {
		// Asks for a verification code, registers with the code the server recorded, then logs in
		// through the login screen.
		api("/api/member/verify", "{\"mobile\":\"" + mobile + "\"}");
		api("/api/member/register", "{\"mobile\":\"" + mobile + "\",\"verify\":\"" + AppRun.server().lastSmsCode(mobile)
				+ "\",\"password\":\"e14fcd72fc01736928c70c08a0328de5\"}");
		AppRun.logIn(mobile, "123456");
	}

	/** The grid cell showing the entry with this title (laid out on screen). */
	private static View cell(Activity contest, String title) throws Exception {
		// Moves to each matching entry's adapter position, i+2 past the header, so the grid lays
		// out that cell. Then it returns the child whose zp label reads "作品：" plus the title. For
		// example, entry index 3 selects position 5.
		GridViewWithHeaderAndFooter grid = (GridViewWithHeaderAndFooter) contest.findViewById(R.id.home_gridview);
		for (int i = 0; i < entries(contest).size(); i++) {
			if (entries(contest).get(i).getTitle().equals(title)) {
				grid.setSelection(i + 2);
				// The selection only takes effect once the main looper has run. Before that,
				// getChildCount may not include the wanted cell.
				ShadowLooper.idleMainLooper();
				for (int k = 0; k < grid.getChildCount(); k++) {
					TextView zp = (TextView) grid.getChildAt(k).findViewById(R.id.zp);
					if (zp != null && zp.getText().toString().equals("作品：" + title)) {
						return grid.getChildAt(k);
					}
				}
			}
		}
		// Also serves as an assertion that an entry is on screen, since it throws when no laid-out
		// cell matches.
		throw new AssertionError("no cell " + title);
	}

	@Test
	public void voteFromGridAndEntryPage() throws Exception {
		// Logging in first lets the contest load as that member, so the vote is accepted instead
		// of opening the login screen.
		loginAsNew("13900350001");
		ActivePicsDetailActivity contest = openContest("203");
		int before = Integer.parseInt(serverEntry("203", "荷塘月色").get("good").getAsString());
		View cell = cell(contest, "荷塘月色");
		// The cell's zan label mirrors the server's good count before voting.
		assertEquals(String.valueOf(before), ((TextView) cell.findViewById(R.id.zan)).getText().toString());
		cell.findViewById(R.id.typ).performClick();
		Idle.until(() -> "投票成功".equals(ShadowToast.getTextOfLatestToast()));
		// The same cell view is updated in place, by one on screen and by one on the server.
		assertEquals(String.valueOf(before + 1), ((TextView) cell.findViewById(R.id.zan)).getText().toString());
		assertEquals(String.valueOf(before + 1), serverEntry("203", "荷塘月色").get("good").getAsString());
		AppRun.shot(contest, "contest-voted");
		// A second vote for the same entry is refused with a message and is not counted.
		cell.findViewById(R.id.typ).performClick();
		Idle.until(() -> "您已经为该作品投过票了".equals(ShadowToast.getTextOfLatestToast()));

		// the entry page's 投票
		GridViewWithHeaderAndFooter grid = (GridViewWithHeaderAndFooter) contest.findViewById(R.id.home_gridview);
		int p = entryPosition(contest, "麦浪滚滚");
		// The view, the adapter position (entry index + 2) and the id (the entry index) are passed
		// the way a real tap supplies them.
		grid.performItemClick(cell(contest, "麦浪滚滚"), p + 2, p);
		Intent next = shadowOf(contest).getNextStartedActivity();
		PicActiveDetailActivity page = AppRun.launch(PicActiveDetailActivity.class, next).get();
		// The count is read after the page opens and before the vote, so the +1 check compares
		// against the current value.
		int good = Integer.parseInt(serverEntry("203", "麦浪滚滚").get("good").getAsString());
		page.findViewById(R.id.toupiao).performClick();
		Idle.until(() -> "投票成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("投票数：" + (good + 1), AppRun.textOf(page, R.id.tps));
		assertEquals(String.valueOf(good + 1), serverEntry("203", "麦浪滚滚").get("good").getAsString());
		AppRun.shot(page, "contest-entry-voted");
		// The page's result is handed back with receiveResult, as the contest would get it on a
		// device. The grid then shows the page's new count.
		page.onBackPressed();
		shadowOf(contest).receiveResult(next, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
		Idle.until(() -> ((TextView) cell(contest, "麦浪滚滚").findViewById(R.id.zan)).getText().toString().equals(String.valueOf(good + 1)));
	}

	/**
	 * Returns -1 when the title is absent; callers would then click adapter position 1.
	 */
	private static int entryPosition(Activity contest, String title) {
		List<ActivePicBean> list = entries(contest);
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getTitle().equals(title)) {
				return i;
			}
		}
		return -1;
	}

	@Test
	public void viewEntry() throws Exception {
		ActivePicsDetailActivity contest = openContest("203");
		// The view count is read before the entry is tapped.
		int views = Integer.parseInt(serverEntry("203", "老街记忆").get("view").getAsString());
		GridViewWithHeaderAndFooter grid = (GridViewWithHeaderAndFooter) contest.findViewById(R.id.home_gridview);
		int p = entryPosition(contest, "老街记忆");
		grid.performItemClick(cell(contest, "老街记忆"), p + 2, p);
		Intent next = shadowOf(contest).getNextStartedActivity();
		assertEquals(PicActiveDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("老街记忆", ((ActivePicBean) next.getSerializableExtra("ActivePicBean")).getTitle());
		// This wait comes before the entry page is launched, so the view increment follows from
		// the tap on the grid screen.
		Idle.until(() -> Integer.parseInt(serverEntry("203", "老街记忆").get("view").getAsString()) == views + 1);
		PicActiveDetailActivity page = AppRun.launch(PicActiveDetailActivity.class, next).get();
		AppRun.shot(page, "contest-entry");
		// The page's description joins entry number, author and title on three lines.
		assertEquals("作品编号：4\n作者：赵磊\n作品名称：老街记忆", AppRun.textOf(page, R.id.desc));
		// The pic_index label reads "1/1" when the entry holds one picture.
		assertEquals("1/1", AppRun.textOf(page, R.id.pic_index));
		assertTrue(AppRun.textOf(page, R.id.lls).startsWith("人气："));
	}

	/** Add tile → ImageUploadDialog → 相册 → gallery result → SelectAlbumActivity 确定 → upload. */
	private static void addPhoto(Activity add, MGridView photos, Uri picked) throws Exception {
		// Expects the add tile as the last laid-out child; the trailing idle keeps that true for a
		// following call.
		int before = photos.getAdapter().getCount();
		View tile = photos.getChildAt(photos.getChildCount() - 1).findViewById(R.id.iv_add);
		tile.performClick();
		Dialog chooser = ShadowDialog.getLatestDialog();
		assertTrue(chooser.isShowing());
		chooser.findViewById(com.miroro.corelib.R.id.tv_open_gallery).performClick();
		Intent pick = shadowOf(add).getNextStartedActivity();
		// The gallery option starts an ACTION_PICK intent, and the chosen image's Uri is returned
		// as its data.
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		// After the pick, the add screen goes on to SelectAlbumActivity, whose top_right button
		// confirms the choice.
		Intent confirm = shadowOf(add).getNextStartedActivity();
		assertEquals(SelectAlbumActivity.class.getName(), confirm.getComponent().getClassName());
		SelectAlbumActivity album = AppRun.launch(SelectAlbumActivity.class, confirm).get();
		album.findViewById(com.miroro.corelib.R.id.top_right).performClick();
		shadowOf(add).receiveResult(confirm, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
		// The photo counts as added once the adapter grows by exactly one item.
		Idle.until(() -> photos.getAdapter().getCount() == before + 1);
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void joinContestWithPhotos() throws Exception {
		loginAsNew("13900350003");
		ActivePicsDetailActivity contest = openContest("203");
		contest.findViewById(R.id.btn_join).performClick();
		Intent next = AppRun.waitForNext(contest, 10);
		assertEquals(ActivePicsAddActivity.class.getName(), next.getComponent().getClassName());
		ActivePicsAddActivity add = AppRun.launch(ActivePicsAddActivity.class, next).get();
		AppRun.shot(add, "contest-join-form");

		((EditText) add.findViewById(R.id.add_active_pics_name_et)).setText("钱多多");
		((EditText) add.findViewById(R.id.add_active_pics_mobile_et)).setText("13900350003");
		((EditText) add.findViewById(R.id.add_active_pics_zpmc_et)).setText("河畔垂柳");
		((EditText) add.findViewById(R.id.add_pub_sent_content_et)).setText("春日河畔的垂柳。");
		// With no photo attached, submitting is refused at once with a toast, before any request
		// is made.
		add.findViewById(R.id.regist_ok_btn).performClick();
		assertEquals("请上传图片", ShadowToast.getTextOfLatestToast());

		MGridView photos = (MGridView) add.findViewById(R.id.gv_photos);
		addPhoto(add, photos, AppRun.galleryPhoto("willow1", 120, 80, 0xFF4CAF50));
		addPhoto(add, photos, AppRun.galleryPhoto("willow2", 120, 80, 0xFF2196F3));
		((ScrollView) photos.getParent().getParent()).fullScroll(View.FOCUS_DOWN);
		AppRun.shot(add, "contest-join-photos");

		add.findViewById(R.id.regist_ok_btn).performClick();
		// The form finishes itself after a successful upload, and only then is the toast checked.
		Idle.until(() -> add.isFinishing());
		assertEquals("恭喜您，发布成功", ShadowToast.getTextOfLatestToast());

		// The new entry is first in the contest grid on return, with no manual refresh.
		ActivePicBean first = entries(contest).get(0);
		assertEquals("河畔垂柳", first.getTitle());
		JsonObject saved = serverEntry("203", "河畔垂柳");
		assertEquals("钱多多", saved.get("username").getAsString());
		// The server keeps the images as one comma-separated string, so two photos give two parts.
		assertEquals(2, saved.get("image").getAsString().split(",").length);
		View cell = cell(contest, "河畔垂柳");
		assertEquals("作者：钱多多", ((TextView) cell.findViewById(R.id.name)).getText().toString());
		AppRun.shot(contest, "contest-joined");

		// A member who has already joined gets a toast instead of the form.
		contest.findViewById(R.id.btn_join).performClick();
		assertEquals("您已参加该活动", ShadowToast.getTextOfLatestToast());
		// btn_my opens the member's own entry page with that entry in the intent.
		contest.findViewById(R.id.btn_my).performClick();
		Intent mine = AppRun.waitForNext(contest, 5);
		assertEquals(PicActiveDetailActivity.class.getName(), mine.getComponent().getClassName());
		assertEquals("河畔垂柳", ((ActivePicBean) mine.getSerializableExtra("ActivePicBean")).getTitle());
	}

	@Test
	public void readActivityPageAndComment() throws Exception {
		loginAsNew("13900350004");
		ActivePicsDetailActivity contest = openContest("203");
		// btn_detail opens the contest's web page, which also carries a comment box and count.
		contest.findViewById(R.id.btn_detail).performClick();
		Intent next = shadowOf(contest).getNextStartedActivity();
		assertEquals(ActivePicsWebDetailActivity.class.getName(), next.getComponent().getClassName());
		ActivePicsWebDetailActivity page = AppRun.launch(ActivePicsWebDetailActivity.class, next).get();
		WebView web = (WebView) page.findViewById(R.id.new_detail_wv);
		assertEquals(AppRun.server().getBaseUrl() + "/Home/active?id=203", shadowOf(web).getLastLoadedUrl());
		// The common_tv count starts at 1 for this contest.
		assertEquals("1", AppRun.textOf(page, R.id.common_tv));
		// the page redirects before it has finished loading
		shadowOf(web).getWebViewClient().onPageStarted(web, shadowOf(web).getLastLoadedUrl(), null);
		ShadowLooper.idleMainLooper();
		shadowOf(web).getWebViewClient().onPageStarted(web, shadowOf(web).getLastLoadedUrl() + "&from=app", null);
		AppRun.shot(page, "contest-page");
		// the link the page shares (its address with the app's &share=1 marker) opens the same page
		assertTrue(AppRun.fetchPage(shadowOf(web).getLastLoadedUrl() + "&share=1").contains("美丽家乡"));

		EditText box = (EditText) page.findViewById(R.id.common_et);
		box.setText("作品都很棒，期待展览！");
		// A successful send shows the toast and clears the box.
		page.findViewById(R.id.send).performClick();
		Idle.until(() -> "评论发送成功~".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", box.getText().toString());

		// common opens the comment list for the same contest.
		page.findViewById(R.id.common).performClick();
		Intent list = AppRun.waitForNext(page, 10);
		assertEquals(CommentListActivity.class.getName(), list.getComponent().getClassName());
		CommentListActivity comments = AppRun.launch(CommentListActivity.class, list).get();
		AppRun.shot(comments, "contest-comments");
		ListView lv = (ListView) comments.findViewById(R.id.lv);
		boolean found = false;
		// Rows that are not CommentBean are skipped, and found stays true once any row matches.
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			Object o = lv.getAdapter().getItem(i);
			found |= o instanceof CommentBean && "作品都很棒，期待展览！".equals(((CommentBean) o).getContent());
		}
		assertTrue(found);

		// a comment posted in the list can be deleted there at once
		ShadowToast.reset();
		AppRun.typeInto(comments, R.id.common_et, "期待下一届");
		comments.findViewById(R.id.send).performClick();
		Idle.until(() -> "评论发送成功~".equals(ShadowToast.getTextOfLatestToast()));
		Predicate<Object> mine = o -> o instanceof CommentBean && "期待下一届".equals(((CommentBean) o).getContent());
		// Builds the row for the new comment and taps its delete control, which opens a confirm
		// dialog fragment tagged DELETE.
		lv.getAdapter().getView(AppRun.positionOf(lv, mine), null, lv).findViewById(R.id.deleteTV).performClick();
		Idle.until(() -> comments.getSupportFragmentManager().findFragmentByTag("DELETE") != null);
		((DialogFragment) comments.getSupportFragmentManager().findFragmentByTag("DELETE")).getView()
				.findViewById(com.miroro.corelib.R.id.ok).performClick();
		// The comment counts as deleted once positionOf no longer finds it.
		Idle.until(() -> AppRun.positionOf(lv, mine) < 0);
	}

	/** The group contest, reached the way a shared link opens it: NewsManager with link type 8. */
	private static ActivePicsDetailJHActivity openGroupContest() throws Exception {
		MainActivity main = AppRun.start(false);
		// Link type "8" with id 204 opens the group contest screen, not the regular one.
		NewsManager.getDetials(main, "8", "204", "", "全家福合影征集");
		Intent next = AppRun.waitForNext(main, 10);
		assertEquals(ActivePicsDetailJHActivity.class.getName(), next.getComponent().getClassName());
		return AppRun.launch(ActivePicsDetailJHActivity.class, next).get();
	}

	@Test
	public void groupPhotoActivity() throws Exception {
		loginAsNew("13900350005");
		ActivePicsDetailJHActivity contest = openGroupContest();
		assertEquals("全家福合影征集", AppRun.textOf(contest, R.id.top_bar_title));
		// The group screen hides the t_bar sort tabs, so it has no ranges or sort orders.
		assertEquals(View.GONE, contest.findViewById(R.id.t_bar).getVisibility());
		assertTrue(entries(contest).size() >= 4);
		cell(contest, "三代同堂");
		AppRun.shot(contest, "group-grid");

		// view and vote for a family's entry
		GridViewWithHeaderAndFooter grid = (GridViewWithHeaderAndFooter) contest.findViewById(R.id.home_gridview);
		int p = entryPosition(contest, "三代同堂");
		grid.performItemClick(cell(contest, "三代同堂"), p + 2, p);
		Intent next = shadowOf(contest).getNextStartedActivity();
		PicActiveDetailJHActivity page = AppRun.launch(PicActiveDetailJHActivity.class, next).get();
		// The group entry page describes the participant, and this entry holds three pictures.
		assertEquals("参与人者：陈静家", AppRun.textOf(page, R.id.desc));
		assertEquals("1/3", AppRun.textOf(page, R.id.pic_index));
		int good = Integer.parseInt(serverEntry("204", "三代同堂").get("good").getAsString());
		page.findViewById(R.id.toupiao).performClick();
		Idle.until(() -> "投票成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("投票数：" + (good + 1), AppRun.textOf(page, R.id.tps));
		AppRun.shot(page, "group-entry-voted");
		page.onBackPressed();
		// As with the regular contest, the page's result is delivered back and the grid cell
		// catches up to the new count.
		shadowOf(contest).receiveResult(next, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
		Idle.until(() -> ((TextView) cell(contest, "三代同堂").findViewById(R.id.zan)).getText().toString().equals(String.valueOf(good + 1)));

		// join with a photo, then send the entry again with one more
		contest.findViewById(R.id.btn_join).performClick();
		next = AppRun.waitForNext(contest, 10);
		assertEquals(ActivePicsAddJHActivity.class.getName(), next.getComponent().getClassName());
		ActivePicsAddJHActivity add = AppRun.launch(ActivePicsAddJHActivity.class, next).get();
		// The group join form hides the entry title field.
		assertEquals(View.GONE, add.findViewById(R.id.add_active_pics_zpmc_et).getVisibility());
		((EditText) add.findViewById(R.id.add_active_pics_name_et)).setText("孙丽家");
		((EditText) add.findViewById(R.id.add_active_pics_mobile_et)).setText("13900350005");
		addPhoto(add, (MGridView) add.findViewById(R.id.gv_photos), AppRun.galleryPhoto("family1", 120, 80, 0xFFFF9800));
		AppRun.shot(add, "group-join");
		add.findViewById(R.id.regist_ok_btn).performClick();
		Idle.until(() -> add.isFinishing());
		assertEquals("恭喜您，发布成功", ShadowToast.getTextOfLatestToast());
		// The new group entry is first in the grid, identified by username because it has no typed
		// title.
		assertEquals("孙丽家", entries(contest).get(0).getUsername());
		AppRun.shot(contest, "group-joined");

		// Joining again reopens the form with the earlier name and an adapter of 2 items, so the
		// entry can be extended.
		contest.findViewById(R.id.btn_join).performClick();
		next = AppRun.waitForNext(contest, 10);
		ActivePicsAddJHActivity again = AppRun.launch(ActivePicsAddJHActivity.class, next).get();
		assertEquals("孙丽家", ((EditText) again.findViewById(R.id.add_active_pics_name_et)).getText().toString());
		MGridView photos = (MGridView) again.findViewById(R.id.gv_photos);
		assertEquals(2, photos.getAdapter().getCount());
		addPhoto(again, photos, AppRun.galleryPhoto("family2", 120, 80, 0xFF9C27B0));
		again.findViewById(R.id.regist_ok_btn).performClick();
		Idle.until(() -> again.isFinishing());
		// After the second send, the server holds exactly one row for that username, with two
		// images. The second send therefore updated the entry rather than adding a new one.
		int mine = 0;
		for (JsonElement e : api("/api/active/activePic", "{\"active_id\":\"204\"}").getAsJsonObject("data").getAsJsonArray("activePic")) {
			if ("孙丽家".equals(e.getAsJsonObject().get("username").getAsString())) {
				mine++;
				assertEquals(2, e.getAsJsonObject().get("image").getAsString().split(",").length);
			}
		}
		assertEquals(1, mine);
	}

	@Test
	public void loggedOutVoteAndJoinAskForLoginAndKeepTheChosenRange() throws Exception {
		ActivePicsDetailActivity contest = openContest("203");
		// Logged out, a vote tap opens the login screen instead of voting.
		cell(contest, "荷塘月色").findViewById(R.id.typ).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(contest).getNextStartedActivity().getComponent().getClassName());

		// Row 1 of the range popup is chosen here so the test can check it survives logging in.
		contest.findViewById(R.id.px_01).performClick();
		ListView ranges = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.list_);
		final List<ActivePicBean> before = entries(contest);
		ranges.performItemClick(null, 1, 1);
		Idle.until(() -> !entries(contest).equals(before));

		contest.findViewById(R.id.btn_join).performClick();
		Intent login = shadowOf(contest).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// Keeps this list object; the wait below uses != on the object so it passes when a new
		// list arrives, even if its contents match.
		final List<ActivePicBean> ranged = entries(contest);
		loginAsNew("13900350006");
		Idle.until(() -> entries(contest) != ranged);
		for (ActivePicBean b : entries(contest)) {
			// The reload after login still keeps to the chosen range (apid 11 or above).
			assertTrue(Integer.parseInt(b.getApid()) >= 11);
		}
		int highlight = contest.getResources().getColor(R.color.main_color);
		// px_01 stays highlighted and px_04 stays white, so the range choice, not a sort tab,
		// stays selected.
		assertEquals(highlight, ((TextView) contest.findViewById(R.id.px_01)).getCurrentTextColor());
		assertEquals(Color.WHITE, ((TextView) contest.findViewById(R.id.px_04)).getCurrentTextColor());
	}

	/** Logs in through LoginActivity's WeChat button: a member without a mobile number. */
	private static void loginWithWeChat() throws Exception {
		AppRun.server();
		// Keeps the controller so the login activity can be taken through its remaining lifecycle
		// later.
		ActivityController<LoginActivity> c = AppRun.launch(LoginActivity.class, new Intent());
		LoginActivity login = c.get();
		login.findViewById(R.id.login_wechat_login).performClick();
		Intent wx = shadowOf(login).getNextStartedActivity();
		// The intent the WeChat button started is launched as WXEntryActivity.
		AppRun.launch(WXEntryActivity.class, wx);
		Idle.until(() -> UserUtils.isLogined());
		Idle.until(login::isFinishing);
		c.pause().stop().destroy(); // as on a phone: the finished login leaves the WeChat observers
		// Accepts either null or an empty string as "no mobile".
		assertEquals("", UserUtils.getUserMobile() == null ? "" : UserUtils.getUserMobile());
	}

	@Test
	public void memberWithoutMobileIsSentToBindWhereTheContestAsksForIt() throws Exception {
		loginWithWeChat();
		ActivePicsDetailActivity contest = openContest("203");
		// Joining without a mobile opens BindMobileActivity and shows a toast.
		contest.findViewById(R.id.btn_join).performClick();
		Intent next = AppRun.waitForNext(contest, 10);
		assertEquals(BindMobileActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("请先绑定手机号", ShadowToast.getTextOfLatestToast());
		// btn_my also sends the member to bind, synchronously.
		contest.findViewById(R.id.btn_my).performClick();
		assertEquals(BindMobileActivity.class.getName(), shadowOf(contest).getNextStartedActivity().getComponent().getClassName());

		// mobile_vote is "0" here: the vote goes through
		int good = Integer.parseInt(serverEntry("203", "城市之光").get("good").getAsString());
		// The regular contest lets this member vote despite having no mobile.
		cell(contest, "城市之光").findViewById(R.id.typ).performClick();
		Idle.until(() -> "投票成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(String.valueOf(good + 1), serverEntry("203", "城市之光").get("good").getAsString());

		// the group contest has mobile_vote "1": the entry page sends the member to bind first
		ActivePicsDetailJHActivity group = openGroupContest();
		GridViewWithHeaderAndFooter grid = (GridViewWithHeaderAndFooter) group.findViewById(R.id.home_gridview);
		int p = entryPosition(group, "我们家的团圆饭");
		int votes = Integer.parseInt(serverEntry("204", "我们家的团圆饭").get("good").getAsString());
		grid.performItemClick(cell(group, "我们家的团圆饭"), p + 2, p);
		PicActiveDetailJHActivity page = AppRun.launch(PicActiveDetailJHActivity.class, shadowOf(group).getNextStartedActivity()).get();
		page.findViewById(R.id.toupiao).performClick();
		// The group entry page opens the bind screen instead of voting.
		assertEquals(BindMobileActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		// The server count stays unchanged, so no vote was sent.
		assertEquals(String.valueOf(votes), serverEntry("204", "我们家的团圆饭").get("good").getAsString());
	}
}
