/*
 * Robolectric tests that drive the 民声, 便民 and 办事 screens by real clicks, then check list contents,
 * toasts, started intents and the URLs loaded into web views. openTab starts the main screen, can
 * log in first, and switches to a tab. tab then finds that tab's root view, and tap clicks adapter
 * rows the way a finger would. addPhoto, tapAddTile and renderedWord chain the multi-screen flows:
 * gallery pick then album confirm, and attachment download then Word preview. Each screen reached
 * through a started intent is launched by hand with AppRun.launch, because Robolectric only
 * records the intent.
 */
package com.bridetec.mobile.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;

import com.bridetec.mobile.AppRun;
import com.bridetec.mobile.Idle;
import com.bridetec.mobile.R;
import com.bridetec.mobile.bean.DothingIndexItem;
import com.bridetec.mobile.bean.FileBean;
import com.bridetec.mobile.bean.InteractionDataBean;
import com.bridetec.mobile.module.activity.NewsManager;
import com.bridetec.mobile.module.activity.bianmin.BianminDetailActivity;
import com.bridetec.mobile.module.activity.bianmin.WordHtmlActivity;
import com.bridetec.mobile.module.activity.main.ActiveDetailActivity;
import com.bridetec.mobile.module.activity.main.MainActivity;
import com.bridetec.mobile.module.activity.shier.BanshiAddActivity;
import com.bridetec.mobile.module.activity.shier.BanshiAttachListActivity;
import com.bridetec.mobile.module.activity.shier.BanshiDetailActivity;
import com.bridetec.mobile.module.activity.shier.BanshiListActivity;
import com.bridetec.mobile.module.activity.user.LoginActivity;
import com.bridetec.mobile.module.activity.user.PubSentAddActivity;
import com.miroro.corelib.common.activity.SelectAlbumActivity;
import com.miroro.corelib.http.HttpUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** 民声, 便民 and 办事 (J41-J47) through the app's own screens against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ServiceJobsTest {

	/**
	 * JUnit runs this after every test, whether it passed or failed.
	 */
	@After
	public void settle() throws Exception {
		AppRun.settle();
	}

	/** The root view of the tab showing in the main screen's content frame. */
	private static View tab(MainActivity main) {
		ViewGroup content = (ViewGroup) main.findViewById(R.id.fl_content);
		// Children are scanned from last to first, so if several are visible, the one added last
		// (drawn on top) is returned.
		for (int i = content.getChildCount() - 1; i >= 0; i--) {
			if (content.getChildAt(i).getVisibility() == View.VISIBLE) {
				return content.getChildAt(i);
			}
		}
		// Reached only when the frame has no children or every child is hidden.
		throw new AssertionError("no tab showing");
	}

	/**
	 * Pass login as true for the 民声 tab, which otherwise sends the user to LoginActivity, as
	 * pubSentTabNeedsLogin shows; bar is the bottom-bar view to click.
	 */
	private static MainActivity openTab(boolean login, int bar) throws Exception {
		MainActivity main = AppRun.start(false);
		if (login) {
			AppRun.loginAsDemo();
		}
		main.findViewById(bar).performClick();
		// tab(main) is looked up again on each poll because the visible tab changes while the
		// switch settles; the wait ends once the tab's list view exists and is visible.
		Idle.until(() -> tab(main).findViewById(R.id.list_view) != null
				&& tab(main).findViewById(R.id.list_view).getVisibility() == View.VISIBLE);
		return main;
	}

	/** Taps a row or cell as the user sees it: the view at that adapter position. */
	private static void tap(AdapterView<?> list, int position) {
		// getChildAt counts only laid-out children, so the adapter position is shifted by the
		// first visible one: position 7 with the first visible at 3 gives child 4. Passing the
		// real item id gives the listener the same arguments as a touch would.
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position,
				list.getItemIdAtPosition(position));
	}

	@Test
	public void browseMyPosts() throws Exception {
		MainActivity main = openTab(true, R.id.main_pub_sent_bar_view);
		AppRun.shot(main, "j41-pubsent");
		ListView list = (ListView) tab(main).findViewById(R.id.lv);
		// Adapter position 1 and child 1 are read as the same post, which holds only while the
		// list shows from its top.
		InteractionDataBean first = (InteractionDataBean) list.getItemAtPosition(1);
		assertEquals("东湖路路灯已经坏了一周，晚上出行不便。", first.getContent());
		View row = list.getChildAt(1);
		assertEquals("暂无回复", AppRun.textOf(row, R.id.item_pub_sent_replay));
		View replied = list.getChildAt(2);
		assertEquals("您好，您的建议已转交区交通部门研究，感谢您的关注。", AppRun.textOf(replied, R.id.item_pub_sent_replay));
		// The replied post is expected to carry exactly one photo in its grid.
		assertEquals(1, ((GridView) replied.findViewById(R.id.photos)).getAdapter().getCount());
	}

	/** Picks a new picture in the gallery, confirms it in the album screen and waits for its upload. */
	private static void addPhoto(PubSentAddActivity add, GridView pics, int colour) throws Exception {
		// The count is taken before the pick, so the final wait demands exactly one new tile.
		int before = pics.getAdapter().getCount();
		tapAddTile(pics);
		ShadowDialog.getLatestDialog().findViewById(com.miroro.corelib.R.id.tv_open_gallery).performClick();
		// The app starts two activities for result in turn: first the gallery pick, then the album
		// confirmation. They are consumed in that order, and each result is fed back before the
		// next is read.
		ShadowActivity.IntentForResult pick = shadowOf(add).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		shadowOf(add).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(AppRun.galleryPhoto("gallery-" + colour, 600, 400, colour)));
		ShadowActivity.IntentForResult confirm = shadowOf(add).getNextStartedActivityForResult();
		// The album screen is launched for real so that its own top-right button produces the
		// result code and intent handed back to the form.
		SelectAlbumActivity album = AppRun.launch(SelectAlbumActivity.class, confirm.intent).get();
		album.findViewById(com.miroro.corelib.R.id.top_right).performClick();
		shadowOf(add).receiveResult(confirm.intent, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
		// The grid grows only after the app has handled the confirmed picture, so this wait covers
		// the upload.
		Idle.until(() -> pics.getAdapter().getCount() == before + 1);
	}

	private static void tapAddTile(GridView pics) throws Exception {
		// Waits for one laid-out child per adapter item; the last child is then the tile that
		// holds the add button.
		Idle.until(() -> pics.getChildCount() == pics.getAdapter().getCount());
		pics.getChildAt(pics.getChildCount() - 1).findViewById(R.id.iv_add).performClick();
	}

	@Test
	public void publishPostWithPictures() throws Exception {
		MainActivity main = openTab(true, R.id.main_pub_sent_bar_view);
		tab(main).findViewById(R.id.top_bar_more).performClick();
		PubSentAddActivity add = AppRun.launch(PubSentAddActivity.class, AppRun.waitForNext(main, 5)).get();
		Spinner type = (Spinner) add.findViewById(R.id.add_pub_sent_type_s);
		// The type spinner offers four entries, and setSelection(3) further down picks the last
		// one.
		assertEquals(4, type.getCount());
		GridView pics = (GridView) add.findViewById(R.id.add_pub_sent_pics_gv);
		// Three different colours make three different picture files.
		addPhoto(add, pics, 0xFF3366CC);
		addPhoto(add, pics, 0xFFCC6633);
		addPhoto(add, pics, 0xFF33CC66);
		// A fourth tap on the add tile is refused with a toast naming the limit of three.
		tapAddTile(pics);
		assertEquals("最多能上传3张图片", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.add_pub_sent_name_et)).setText("王先生");
		((EditText) add.findViewById(R.id.add_pub_sent_mobile_et)).setText("13800138000");
		((EditText) add.findViewById(R.id.add_pub_sent_content_et)).setText("东湖公园北门的台阶破损，请尽快修复。");
		type.setSelection(3);
		AppRun.shot(add, "j42-add");
		add.findViewById(R.id.regist_ok_btn).performClick();
		// A successful publish finishes the form, and only after that is the toast checked.
		Idle.until(() -> add.isFinishing());
		assertEquals("恭喜您，舆情发布成功", ShadowToast.getTextOfLatestToast());

		// the 民声 tab reloads with the new post first
		ListView list = (ListView) tab(main).findViewById(R.id.lv);
		// Waits for the tab's reload to put the new post at position 1.
		Idle.until(() -> ((InteractionDataBean) list.getItemAtPosition(1)).getContent().startsWith("东湖公园"));
		InteractionDataBean post = (InteractionDataBean) list.getItemAtPosition(1);
		assertEquals("王先生", post.getUsername());
		// Images come back as one comma-separated string, so three uploads give three parts.
		assertEquals(3, post.getImages().split(",").length);
		AppRun.shot(main, "j42-tab");
	}

	@Test
	public void pubSentTabNeedsLogin() throws Exception {
		MainActivity main = AppRun.start(false);
		main.findViewById(R.id.main_pub_sent_bar_view).performClick();
		// Without a login, the bar click starts LoginActivity instead of switching tabs.
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void useConvenienceService() throws Exception {
		MainActivity main = openTab(false, R.id.main_bianmin_bar_view);
		AppRun.shot(main, "j43-bianmin");
		GridView grid = (GridView) tab(main).findViewById(R.id.home_gridview);
		// the header takes the first row of three cells; the fifth service is the cell at 3 + 4
		int cell = 3 + 4;
		assertEquals("社保查询", AppRun.textOf(grid.getChildAt(cell), R.id.item_bianmin_name));
		// Taps cell 7, the fifth service.
		tap(grid, cell);
		Intent next = shadowOf(main).getNextStartedActivity();
		BianminDetailActivity detail = AppRun.launch(BianminDetailActivity.class, next).get();
		AppRun.shot(detail, "j43-detail");
		WebView web = (WebView) detail.findViewById(R.id.new_detail_wv);
		// The detail web view loads the page for service 405.
		assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/Home/bianmin/405"));
		// The page is fetched again, and its title is cut out with a dot-all regex. If there is no
		// title tag, replaceAll returns the whole page and the assertion fails.
		assertEquals("社保查询", AppRun.fetchPage(shadowOf(web).getLastLoadedUrl()).replaceAll("(?s).*<title>(.*?)</title>.*", "$1"));
	}

	/** 办事 tab → first person category → its item list. */
	private static BanshiListActivity openAffairs(MainActivity main) throws Exception {
		GridView person = (GridView) tab(main).findViewById(R.id.grbs);
		assertEquals("户籍办理", AppRun.textOf(person.getChildAt(0), R.id.banshi_text));
		tap(person, 0);
		Intent next = shadowOf(main).getNextStartedActivity();
		// The category id travels as the string "11", not as a number.
		assertEquals("11", next.getStringExtra("categoryId"));
		BanshiListActivity list = AppRun.launch(BanshiListActivity.class, next).get();
		// The list view is shown only once its items have loaded.
		Idle.until(() -> list.findViewById(R.id.lv).getVisibility() == View.VISIBLE);
		return list;
	}

	@Test
	public void browseAffairs() throws Exception {
		MainActivity main = openTab(false, R.id.main_banshi_bar_view);
		AppRun.shot(main, "j44-banshi");
		GridView company = (GridView) tab(main).findViewById(R.id.qybs);
		// The company grid holds three categories.
		assertEquals(3, company.getAdapter().getCount());
		BanshiListActivity list = openAffairs(main);
		AppRun.shot(list, "j44-list");
		ListView lv = (ListView) list.findViewById(R.id.lv);
		// Position 1 holds the first item, and child 2 is the row after it.
		assertEquals("新生儿户口登记", ((DothingIndexItem) lv.getItemAtPosition(1)).getTitle());
		assertEquals("居民身份证换领", AppRun.textOf(lv.getChildAt(2), R.id.item_news_title));
	}

	@Test
	public void readAffairAndItsWordFiles() throws Exception {
		BanshiListActivity list = openAffairs(openTab(false, R.id.main_banshi_bar_view));
		// Opens the first item's detail, which lists two attachments.
		tap((ListView) list.findViewById(R.id.lv), 1);
		BanshiDetailActivity detail = AppRun.launch(BanshiDetailActivity.class, AppRun.waitForNext(list, 5)).get();
		AppRun.shot(detail, "j45-detail");
		WebView web = (WebView) detail.findViewById(R.id.new_detail_wv);
		assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/Home/Dothing/show/id/301"));
		assertEquals("附件数：2", AppRun.textOf(detail.getWindow().getDecorView(), R.id.name));

		// On this screen the share button opens the attachment list.
		detail.findViewById(R.id.share).performClick();
		BanshiAttachListActivity files = AppRun.launch(BanshiAttachListActivity.class,
				shadowOf(detail).getNextStartedActivity()).get();
		AppRun.shot(files, "j45-files");
		ListView rows = (ListView) files.findViewById(R.id.list);
		assertEquals("《户口登记申请表.docx》", AppRun.textOf(rows.getChildAt(0), R.id.name));
		assertEquals("《材料清单.doc》", AppRun.textOf(rows.getChildAt(1), R.id.name));
		// Both the .docx and the .doc files are converted to HTML that holds their text.
		assertTrue(renderedWord(files, rows.getChildAt(0), "j45-docx").contains("申请事项：新生儿户口登记"));
		assertTrue(renderedWord(files, rows.getChildAt(1), "j45-doc").contains("父母户口簿"));
	}

	/** Taps a file's 查看, follows the download to WordHtmlActivity and returns the HTML it shows. */
	private static String renderedWord(BanshiAttachListActivity files, View row, String shot) throws Exception {
		row.findViewById(R.id.scan).performClick();
		// Waits longer than for other screens because the download has to finish before
		// WordHtmlActivity starts.
		Intent next = AppRun.waitForNext(files, 10);
		WordHtmlActivity word = AppRun.launch(WordHtmlActivity.class, next).get();
		AppRun.shot(word, shot);
		String url = shadowOf((WebView) word.findViewById(R.id.office)).getLastLoadedUrl();
		// The web view loads a local file URL, so its path names the generated HTML on disk; the
		// URL serves as the failure message.
		File html = new File(Uri.parse(url).getPath());
		assertTrue(url, html.isFile());
		return new String(Files.readAllBytes(html.toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void openAttachmentWith() throws Exception {
		MainActivity main = openTab(false, R.id.main_banshi_bar_view);
		// an activity page's share sheet (no 用其他应用打开), closed with the back key, stays with that page
		NewsManager.getDetials(main, "4", "201", "", "亲子植树 绿色家园", null);
		ActivityController<ActiveDetailActivity> activity = AppRun.launch(ActiveDetailActivity.class, AppRun.waitForNext(main, 5));
		activity.get().findViewById(R.id.top_bar_more).performClick();
		ShadowDialog.getLatestDialog().onBackPressed();
		// The activity page is destroyed before moving on, so it no longer sits under the screens
		// that follow.
		activity.pause().stop().destroy();
		BanshiListActivity list = openAffairs(main);
		tap((ListView) list.findViewById(R.id.lv), 1);
		BanshiDetailActivity detail = AppRun.launch(BanshiDetailActivity.class, AppRun.waitForNext(list, 5)).get();
		detail.findViewById(R.id.share).performClick();
		BanshiAttachListActivity files = AppRun.launch(BanshiAttachListActivity.class,
				shadowOf(detail).getNextStartedActivity()).get();
		ListView rows = (ListView) files.findViewById(R.id.list);
		FileBean doc = (FileBean) rows.getItemAtPosition(1);
		// The download button opens the same kind of sheet, but here the open-with entry is shown.
		rows.getChildAt(1).findViewById(R.id.down).performClick();
		Dialog sheet = ShadowDialog.getLatestDialog();
		assertEquals(View.VISIBLE, sheet.findViewById(R.id.share_open).getVisibility());
		sheet.findViewById(R.id.share_open).performClick();
		Intent open = shadowOf(files).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		// The view intent points at the attachment endpoint with the file's id.
		assertTrue(open.getDataString().endsWith("/api/Dothing/attachment?id=" + doc.getId()));
		// resolveUrl turns the app's URL into a full address; getContentType sends the request and
		// shows a .doc is served as application/msword.
		HttpURLConnection c = (HttpURLConnection) new URL(HttpUtil.resolveUrl(open.getDataString())).openConnection();
		assertEquals("application/msword", c.getContentType());
	}

	@Test
	public void askQuestion() throws Exception {
		BanshiListActivity list = openAffairs(openTab(false, R.id.main_banshi_bar_view));
		list.findViewById(R.id.top_bar_more).performClick();
		BanshiAddActivity ask = AppRun.launch(BanshiAddActivity.class, shadowOf(list).getNextStartedActivity()).get();
		((EditText) ask.findViewById(R.id.add_pub_sent_zhuti_et)).setText("新生儿落户");
		((EditText) ask.findViewById(R.id.add_pub_sent_content_et)).setText("孩子在外地出生，可以在本区落户吗？");
		// The first submit has no name, so the server's reply is shown and the form stays open.
		ask.findViewById(R.id.regist_ok_btn).performClick();
		// no name: the server's message is shown and the form stays
		Idle.until(() -> "请输入姓名".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(!ask.isFinishing());
		((EditText) ask.findViewById(R.id.add_pub_sent_name_et)).setText("李女士");
		// Picks the female option before the second, complete submit.
		ask.findViewById(R.id.add_pub_sent_nv_rb).performClick();
		AppRun.shot(ask, "j47-ask");
		ask.findViewById(R.id.regist_ok_btn).performClick();
		// Only a successful submit finishes the form.
		Idle.until(() -> ask.isFinishing());
		assertEquals("恭喜您，咨询发布成功", ShadowToast.getTextOfLatestToast());
	}
}
