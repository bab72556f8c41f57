/*
 * Walks through article screens under Robolectric: text and picture articles opened from the news
 * tab, links inside them, full-screen and saved images, comments read, posted, replied to, praised
 * and deleted, and collecting and sharing. Every screen is opened with open, which passes its
 * Intent through a Parcel and records the controller in opened; closeScreens then shuts each of
 * them after the test. Rows are found by their content with row and findNews, both polling through
 * Idle until the data is there. What the server stored is read back with AppRun.callApi through
 * serverComments and serverComment. Touch gestures are built by tap and longPress, which advance
 * the main looper past the gesture timeouts.
 */
package com.bridetec.mobile.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bridetec.mobile.AppRun;
import com.bridetec.mobile.Idle;
import com.bridetec.mobile.R;
import com.bridetec.mobile.bean.NewsBean;
import com.bridetec.mobile.manager.WebViewAgent;
import com.bridetec.mobile.module.activity.detail.PicActivity;
import com.bridetec.mobile.module.activity.detail.PicNewDetailActivity;
import com.bridetec.mobile.module.activity.detail.PicShowActivity;
import com.bridetec.mobile.module.activity.detail.TextNewDetailActivity;
import com.bridetec.mobile.module.activity.main.CommentListActivity;
import com.bridetec.mobile.module.activity.main.MainActivity;
import com.bridetec.mobile.module.activity.user.LoginActivity;
import com.bridetec.mobile.wxapi.WXEntryActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.miroro.corelib.common.activity.SelectAlbumActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Article screens: text and picture articles, their images, comments, collecting and sharing. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ArticleJobsTest {

	/**
	 * One controller per screen open() started in the current test, in opening order;
	 * browsePictureArticle takes the last one to recreate the gallery.
	 */
	private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

	/** Screens left open would stay registered as share and comment observers for the next test. */
	@After
	public void closeScreens() throws Exception {
		// closeScreens runs in finally, so the screens are closed even when settling throws.
		try {
			AppRun.settle();
		} finally {
			AppRun.closeScreens(opened);
		}
	}

	/** Opens the screen an Intent names; the extras travel through a Parcel as between real screens. */
	private <T extends Activity> T open(Class<T> type, Intent intent) {
		// Writes the Intent into a Parcel and reads a copy back, so any extra that cannot be
		// parcelled fails here as it would between real screens.
		Parcel p = Parcel.obtain();
		intent.writeToParcel(p, 0);
		// Rewinds to the start before reading; without this the read would begin at the end of the
		// written data.
		p.setDataPosition(0);
		Intent copy = Intent.CREATOR.createFromParcel(p);
		// The Parcel is done with once the copy exists, and is recycled.
		p.recycle();
		ActivityController<T> c = AppRun.launch(type, copy);
		opened.add(c);
		return c.get();
	}

	/** Taps the news row with this id in the news tab and returns the Intent of the screen it opens. */
	private static Intent tapNews(MainActivity main, String id) throws Exception {
		// One-element arrays let the lambda, which can only capture effectively final locals, hand
		// back the list and position that findNews finds.
		final ListView[] list = new ListView[1];
		final int[] pos = new int[1];
		Idle.until(() -> findNews(main.getWindow().getDecorView(), id, list, pos));
		// The position is an adapter position, headers included, because findNews scans the
		// adapter itself; no row view is passed.
		list[0].performItemClick(null, pos[0], 0);
		return AppRun.waitForNext(main, 10);
	}

	/**
	 * Searches the view tree depth-first; the first ListView whose adapter holds a NewsBean with
	 * this id wins, and a ListView without it is still searched as a ViewGroup.
	 */
	private static boolean findNews(View v, String id, ListView[] list, int[] pos) {
		if (v instanceof ListView && ((ListView) v).getAdapter() != null) {
			ListAdapter a = ((ListView) v).getAdapter();
			for (int i = 0; i < a.getCount(); i++) {
				Object item = a.getItem(i);
				if (item instanceof NewsBean && id.equals(((NewsBean) item).getId())) {
					list[0] = (ListView) v;
					pos[0] = i;
					return true;
				}
			}
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (findNews(((ViewGroup) v).getChildAt(i), id, list, pos)) {
					return true;
				}
			}
		}
		return false;
	}

	/** The article with this id, opened from the news tab as a user would. */
	private TextNewDetailActivity openText(String id) throws Exception {
		MainActivity main = AppRun.start(false);
		return open(TextNewDetailActivity.class, tapNews(main, id));
	}

	private static String toast() {
		// Returns the latest toast as a String for equals checks, or null when no toast has been
		// shown.
		return ShadowToast.getTextOfLatestToast() == null ? null : ShadowToast.getTextOfLatestToast().toString();
	}

	/** The visible row of the list whose view with this id shows this text. */
	private static View row(ListView list, int id, String value) throws Exception {
		final View[] found = new View[1];
		// Each poll measures and lays the list out at 480x2000 so it creates child views for its
		// current rows; only rows that fit in that height can be found.
		Idle.until(() -> {
			list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
			list.layout(0, 0, 480, 2000);
			for (int i = 0; i < list.getChildCount(); i++) {
				View r = list.getChildAt(i);
				View t = r.findViewById(id);
				// Compares the full text of the view with this id in each laid-out child, headers
				// included.
				if (t instanceof TextView && ((TextView) t).getText().toString().equals(value)) {
					found[0] = r;
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	/** The page of the pager that is on screen. */
	private static View shownPage(ViewPager pager) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			// A page is on screen when its left edge equals the pager's scroll: with 480-wide
			// pages at item 1, that page's left and scrollX are both 480.
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
				return pager.getChildAt(i);
			}
		}
		throw new AssertionError("no page on screen");
	}

	/** A single tap on the middle of the view, then the double-tap timeout. */
	private static void tap(View v) {
		long t = SystemClock.uptimeMillis();
		float x = v.getWidth() / 2f;
		float y = v.getHeight() / 2f;
		// Down and up 50 ms apart at the view's centre make a single tap.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		// Idling past the double-tap timeout lets a gesture detector confirm the single tap
		// instead of waiting for a second one.
		ShadowLooper.idleMainLooper(ViewConfiguration.getDoubleTapTimeout() + 100, TimeUnit.MILLISECONDS);
	}

	/** A finger held on the middle of the view until the long-press timeout has passed. */
	private static void longPress(View v) {
		long t = SystemClock.uptimeMillis();
		float x = v.getWidth() / 2f;
		float y = v.getHeight() / 2f;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// The main looper is advanced past the long-press timeout while the finger is down, so the
		// long-press callback fires before the up event.
		ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 100, TimeUnit.MILLISECONDS);
		v.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
	}

	/** Writes the dialog's window to target/screens/NAME.png. */
	private static void shot(Dialog d, String name) throws Exception {
		// Runs pending main-thread work first so the dialog's content is in place before it is
		// drawn.
		ShadowLooper.idleMainLooper();
		View v = d.getWindow().getDecorView();
		// Width is exactly 320 and height at most 470, so the image fits the dialog's own height.
		v.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.AT_MOST));
		v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
		// Math.max keeps the bitmap at least 1x1, since a zero-sized bitmap cannot be created.
		Bitmap b = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888);
		// The dark grey fill shows through wherever the dialog window is transparent.
		b.eraseColor(Color.DKGRAY);
		v.draw(new android.graphics.Canvas(b));
		new File("target/screens").mkdirs();
		try (FileOutputStream o = new FileOutputStream("target/screens/" + name + ".png")) {
			b.compress(Bitmap.CompressFormat.PNG, 100, o);
		}
	}

	private static Dialog latestDialog() {
		// Fails the test unless a dialog exists and is showing.
		Dialog d = ShadowDialog.getLatestDialog();
		assertNotNull(d);
		assertTrue(d.isShowing());
		return d;
	}

	private static JsonArray serverComments(String newsId) throws Exception {
		// Asks the server for an article's comments and takes the "comment" array under "data".
		return AppRun.callApi("/api/news/comment", "{\"news_id\":\"" + newsId + "\"}")
				.getAsJsonObject("data").getAsJsonArray("comment");
	}

	/**
	 * Returns the first comment with exactly this content, or null when there is none;
	 * deleteOwnComment polls for that null.
	 */
	private static JsonObject serverComment(String newsId, String content) throws Exception {
		for (JsonElement e : serverComments(newsId)) {
			if (e.getAsJsonObject().get("content").getAsString().equals(content)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** Opens the comment list of an open article through its comment-count button. */
	private CommentListActivity openComments(Activity detail) throws Exception {
		// The comment-count button starts the comment list, which open() then launches from the
		// started Intent.
		detail.findViewById(R.id.common).performClick();
		return open(CommentListActivity.class, AppRun.waitForNext(detail, 10));
	}

	// ------------------------------------------------------------------ jobs

	/** J10: a text article from the news tab shows its page, comment count and comment bar. */
	@Test
	public void readTextArticle() throws Exception {
		TextNewDetailActivity detail = openText("1001");
		AppRun.shot(detail, "article-text");
		WebView wv = (WebView) detail.findViewById(R.id.new_detail_wv);
		// The detail loads the article page by URL, ending in /Home/news/ plus the article id.
		assertTrue(shadowOf(wv).getLastLoadedUrl().endsWith("/Home/news/1001"));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.bottom_01).getVisibility());
		// An article that takes comments shows bottom_01, the comment bar, and hides bottom_02.
		assertEquals(View.GONE, detail.findViewById(R.id.bottom_02).getVisibility());
		assertEquals("1", AppRun.textOf(detail, R.id.common_tv));
		wv.scrollTo(0, 400);
		// Two clicks on the title bar have to bring the scrolled page back to the top.
		detail.findViewById(R.id._title_view).performClick();
		detail.findViewById(R.id._title_view).performClick();
		assertEquals(0, wv.getScrollY());
		detail.onBackPressed();
		assertTrue(detail.isFinishing());
	}

	/** J11: links inside an article open the linked article or the browser. */
	@Test
	public void followLinksInArticle() throws Exception {
		TextNewDetailActivity detail = openText("1001");
		WebView wv = (WebView) detail.findViewById(R.id.new_detail_wv);
		String page = shadowOf(wv).getLastLoadedUrl();

		// A "#news?id=" fragment on the article's own page is handled by the app, which returns
		// true, and id 1003 opens a picture article.
		assertTrue(shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, page + "#news?id=1003"));
		Intent pic = AppRun.waitForNext(detail, 10);
		assertEquals(PicNewDetailActivity.class.getName(), pic.getComponent().getClassName());
		PicNewDetailActivity gallery = open(PicNewDetailActivity.class, pic);
		assertEquals("图集：湿地公园荷花进入最佳观赏期", AppRun.textOf(gallery, R.id.pic_title));

		shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, page + "#news?id=1004");
		TextNewDetailActivity festival = open(TextNewDetailActivity.class, AppRun.waitForNext(detail, 10));
		WebView festivalPage = (WebView) festival.findViewById(R.id.new_detail_wv);
		assertTrue(shadowOf(festivalPage).getLastLoadedUrl().endsWith("/Home/news/1004"));
		((WebViewAgent) shadowOf(festivalPage).getJavascriptInterface("multimg")).clickimage(0);
		assertEquals(PicShowActivity.class.getName(), AppRun.waitForNext(festival, 10).getComponent().getClassName());

		shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, page + "#news?id=1005");
		TextNewDetailActivity topic = open(TextNewDetailActivity.class, AppRun.waitForNext(detail, 10));
		assertTrue(shadowOf((WebView) topic.findViewById(R.id.new_detail_wv)).getLastLoadedUrl().endsWith("/Home/news/1005"));

		shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv,
				"http://ads/?url=http://www.example.org/summer&is_news=1&news_type=1&news_id=1002");
		TextNewDetailActivity linked = open(TextNewDetailActivity.class, AppRun.waitForNext(detail, 10));
		assertTrue(shadowOf((WebView) linked.findViewById(R.id.new_detail_wv)).getLastLoadedUrl().endsWith("/Home/news/1002"));

		// With is_news=0 the url parameter opens in the browser through ACTION_VIEW.
		shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "http://ads/?url=http://www.example.org/summer&is_news=0");
		Intent browser = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://www.example.org/summer", browser.getDataString());

		// An "#ad?" fragment opens the address after the question mark in the browser.
		shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, page + "#ad?http://www.example.org/fair");
		assertEquals("http://www.example.org/fair", shadowOf(detail).getNextStartedActivity().getDataString());
	}

	/** J12: a picture article from the news tab pages through its pictures with captions. */
	@Test
	public void browsePictureArticle() throws Exception {
		MainActivity main = AppRun.start(false);
		PicNewDetailActivity gallery = open(PicNewDetailActivity.class, tapNews(main, "1003"));
		AppRun.shot(gallery, "article-pictures");
		// The index reads position/total, starting at 1 for a four-picture article.
		assertEquals("1/4", AppRun.textOf(gallery, R.id.pic_index));
		assertEquals("荷塘一角，荷花亭亭玉立。", AppRun.textOf(gallery, R.id.pic_context));
		ViewPager pager = (ViewPager) gallery.findViewById(R.id.image_vp);
		ImageView photo = (ImageView) shownPage(pager).findViewById(R.id.iv_photo);
		Idle.until(() -> photo.getDrawable() != null);
		tap(photo);
		// A single tap on the photo hides both the title and the caption; a second tap shows the
		// caption again.
		assertEquals(View.GONE, gallery.findViewById(R.id._title).getVisibility());
		assertEquals(View.GONE, gallery.findViewById(R.id._des).getVisibility());
		tap(photo);
		assertEquals(View.VISIBLE, gallery.findViewById(R.id._des).getVisibility());
		// Item 3 is the last of the four pages, shown as "4/4".
		pager.setCurrentItem(3);
		assertEquals("4/4", AppRun.textOf(gallery, R.id.pic_index));
		assertEquals("孩子们在观景台上观赏荷花。", AppRun.textOf(gallery, R.id.pic_context));
		// Turning the phone keeps the picture shown.
		ActivityController<?> turned = opened.get(opened.size() - 1);
		// recreate() runs the configuration-change path; the new instance still has to show the
		// fourth picture.
		turned.recreate();
		gallery = (PicNewDetailActivity) turned.get();
		pager = (ViewPager) gallery.findViewById(R.id.image_vp);
		assertEquals("4/4", AppRun.textOf(gallery, R.id.pic_index));

		// onRight opens the comment list; onLeft on the first page finishes the gallery.
		gallery.onRight();
		Intent comments = AppRun.waitForNext(gallery, 10);
		assertEquals(CommentListActivity.class.getName(), comments.getComponent().getClassName());
		pager.setCurrentItem(0);
		gallery.onLeft();
		assertTrue(gallery.isFinishing());
	}

	/** J13: tapping the second image of a text article opens the full-screen gallery at that image. */
	@Test
	public void viewArticleImagesFullScreen() throws Exception {
		TextNewDetailActivity detail = openText("1001");
		WebView wv = (WebView) detail.findViewById(R.id.new_detail_wv);
		WebViewAgent bridge = (WebViewAgent) shadowOf(wv).getJavascriptInterface("multimg");
		bridge.clickimage(1);
		PicShowActivity show = open(PicShowActivity.class, AppRun.waitForNext(detail, 10));
		// No loading dialog may be left showing once the gallery is open.
		assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
		AppRun.shot(show, "article-images");
		assertEquals("2/2", AppRun.textOf(show, R.id.pic_index));
		// Bridge index 1 opens the gallery on its second page, the pager's zero-based item 1.
		assertEquals(1, ((ViewPager) show.findViewById(R.id.image_vp)).getCurrentItem());
	}

	/** J14: a long press on a gallery picture offers saving; the download lands in Pictures and a toast says so. */
	@Test
	public void saveImage() throws Exception {
		MainActivity main = AppRun.start(false);
		PicNewDetailActivity gallery = open(PicNewDetailActivity.class, tapNews(main, "1003"));
		ViewPager pager = (ViewPager) gallery.findViewById(R.id.image_vp);
		ImageView photo = (ImageView) shownPage(pager).findViewById(R.id.iv_photo);
		Idle.until(() -> photo.getDrawable() != null);
		longPress(photo);
		Dialog save = latestDialog();
		shot(save, "save-dialog");
		save.findViewById(R.id.share_download).performClick();

		DownloadManager dm = (DownloadManager) gallery.getSystemService(Context.DOWNLOAD_SERVICE);
		// Exactly one download was enqueued for the first picture.
		assertEquals(1, shadowOf(dm).getRequestCount());
		DownloadManager.Request request = null;
		// The shadow does not list request ids, so ids 0 to 999 are probed and the last one found
		// is kept.
		for (long id = 0; id < 1000; id++) {
			if (shadowOf(dm).getRequest(id) != null) {
				request = shadowOf(dm).getRequest(id);
			}
		}
		assertTrue(shadowOf(request).getUri().toString().endsWith("/img/pic-1003-1.png"));
		// The greedy regex drops everything before the last "/Pictures/", so a destination such as
		// "/sdcard/Pictures/pic-1003-1.png" reduces to "/Pictures/pic-1003-1.png".
		assertEquals("/Pictures/pic-1003-1.png", shadowOf(request).getDestination().getPath().replaceAll(".*(/Pictures/)", "$1"));
		shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
		// Marks the download as done and broadcasts the completion to the app's own package, where
		// its receiver shows the success toast.
		gallery.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).setPackage(gallery.getPackageName()));
		Idle.until(() -> "图片保存成功".equals(toast()));

		// A failed save of the second picture drops only its own download: saving the first again enqueues nothing.
		pager.setCurrentItem(1, false);
		ImageView second = (ImageView) shownPage(pager).findViewById(R.id.iv_photo);
		Idle.until(() -> second.getDrawable() != null);
		longPress(second);
		latestDialog().findViewById(R.id.share_download).performClick();
		long failed = 0;
		// Takes the highest id still present, which is the second picture's request.
		for (long id = 0; id < 1000; id++) {
			failed = shadowOf(dm).getRequest(id) != null ? id : failed;
		}
		shadowOf(shadowOf(dm).getRequest(failed)).setStatus(DownloadManager.STATUS_FAILED);
		gallery.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).setPackage(gallery.getPackageName()));
		ShadowLooper.idleMainLooper();
		// Two downloads were enqueued; a count of one shows the failed one was removed from the
		// manager.
		assertEquals(1, shadowOf(dm).getRequestCount());
		pager.setCurrentItem(0, false);
		longPress(photo);
		latestDialog().findViewById(R.id.share_download).performClick();
		// Saving the first picture again still leaves one request, so nothing new was enqueued.
		assertEquals(1, shadowOf(dm).getRequestCount());
	}

	/** J17: the comment list of an article shows its comments; a 跟帖 item opens its comments with replies. */
	@Test
	public void readComments() throws Exception {
		TextNewDetailActivity detail = openText("1001");
		CommentListActivity comments = openComments(detail);
		AppRun.shot(comments, "comments");
		assertEquals("热门评论", AppRun.textOf(comments, R.id.top_bar_title));
		assertEquals("区政府召开今年重点工作推进会", AppRun.textOf(comments, R.id.answer_header_title));
		ListView list = (ListView) comments.findViewById(R.id.lv);
		// row() waits until a laid-out row shows this exact comment text.
		View r = row(list, R.id.content, "希望民生实事项目早日落地。");
		assertEquals("城东居民", AppRun.textOf(r, R.id.name));
		assertEquals("3", AppRun.textOf(r, R.id.zan_tv));

		MainActivity main = AppRun.start(false);
		CommentListActivity topic = open(CommentListActivity.class, tapNews(main, "1006"));
		AppRun.shot(topic, "comments-topic");
		View parking = row((ListView) topic.findViewById(R.id.lv), R.id.content, "建议利用周边闲置空地建设立体停车场。");
		// Logged out, the delete control is GONE on someone else's comment.
		assertEquals(View.GONE, parking.findViewById(R.id.deleteTV).getVisibility());
		ListView replies = (ListView) parking.findViewById(R.id.huifu_list);
		// Reply rows read "name:content".
		assertEquals("热心市民:赞同，还可以错时共享单位停车位。", AppRun.textOf(replies.getAdapter().getView(0, null, replies), R.id.reply_item));
	}

	/** J18: a logged-in member with a mobile comments with a picture from the gallery. */
	@Test
	public void commentWithPicture() throws Exception {
		AppRun.loginAsDemo();
		TextNewDetailActivity detail = openText("1002");
		// Opens the picture area, its add tile and the chooser dialog, whose gallery option starts
		// a pick for a result.
		detail.findViewById(R.id.tupian).performClick();
		detail.findViewById(R.id.post_img_add).performClick();
		latestDialog().findViewById(com.miroro.corelib.R.id.tv_open_gallery).performClick();
		Intent pick = shadowOf(detail).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Answers the pick with a generated 64x48 photo, as the gallery app would.
		shadowOf(detail).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(AppRun.galleryPhoto("camera-roll", 64, 48, Color.rgb(60, 140, 200))));

		// The picked photo then goes through SelectAlbumActivity for confirmation, also started
		// for a result.
		Intent confirm = shadowOf(detail).getNextStartedActivityForResult().intent;
		assertEquals(SelectAlbumActivity.class.getName(), confirm.getComponent().getClassName());
		SelectAlbumActivity album = open(SelectAlbumActivity.class, confirm);
		album.findViewById(com.miroro.corelib.R.id.top_right).performClick();
		// The album's result Intent is handed back to the detail as its result.
		shadowOf(detail).receiveResult(confirm, Activity.RESULT_OK, shadowOf(album).getResultIntent());
		LinearLayoutCount thumbs = new LinearLayoutCount(detail);
		// Two children in the strip: the add tile and the chosen picture.
		Idle.until(() -> thumbs.count() == 2);

		AppRun.typeInto(detail, R.id.common_et, "便民服务站很方便");
		detail.findViewById(R.id.send).performClick();
		Idle.until(() -> "评论发送成功~".equals(toast()));
		AppRun.shot(detail, "comment-sent");
		assertEquals("1", AppRun.textOf(detail, R.id.common_tv));
		JsonObject saved = serverComment("1002", "便民服务站很方便");
		assertNotNull(saved);
		// The stored comment's image path contains "/up/".
		assertTrue(saved.get("image").getAsString().contains("/up/"));
		// After sending, the strip is back to only the add tile.
		assertEquals(1, thumbs.count());
	}

	/** Counts the children of the picture strip (the add tile plus one per uploaded picture). */
	private static final class LinearLayoutCount {
		/**
		 * Looked up once in the constructor, so the activity's layout must already be inflated
		 * when the counter is made.
		 */
		private final ViewGroup strip;

		LinearLayoutCount(Activity a) {
			strip = (ViewGroup) a.findViewById(R.id.post_img_contener);
		}

		int count() {
			return strip.getChildCount();
		}
	}

	/** J19: a member replies to a comment and then to that comment's reply. */
	@Test
	public void replyToCommentAndReply() throws Exception {
		AppRun.loginAsDemo();
		MainActivity main = AppRun.start(false);
		CommentListActivity topic = open(CommentListActivity.class, tapNews(main, "1006"));
		ListView list = (ListView) topic.findViewById(R.id.lv);
		View comment = row(list, R.id.content, "希望物业规范停车秩序，禁止占用消防通道。");
		// Tapping a comment body makes it the reply target, shown in the input's hint as "回复:"
		// plus the author.
		comment.findViewById(R.id.item_comment_view).performClick();
		assertEquals("回复:小区业主", ((EditText) topic.findViewById(R.id.common_et)).getHint().toString());
		AppRun.typeInto(topic, R.id.common_et, "同意，消防通道必须畅通");
		topic.findViewById(R.id.send).performClick();
		Idle.until(() -> "评论发送成功~".equals(toast()));
		ListView replies = (ListView) comment.findViewById(R.id.huifu_list);
		// A direct reply shows as "author:text", with the member who replied as author.
		assertEquals("城东居民:同意，消防通道必须畅通", AppRun.textOf(replies.getAdapter().getView(0, null, replies), R.id.reply_item));
		// Tapping a reply row makes that reply the new target for the next message.
		replies.performItemClick(null, 0, 0);
		AppRun.typeInto(topic, R.id.common_et, "补充：晚上也要巡查");
		topic.findViewById(R.id.send).performClick();
		Idle.until(() -> replies.getAdapter().getCount() == 2);
		// The server holds both replies under the comment.
		assertEquals(2, serverComment("1006", "希望物业规范停车秩序，禁止占用消防通道。").getAsJsonArray("reply").size());

		View parking = row(list, R.id.content, "建议利用周边闲置空地建设立体停车场。");
		ListView parkingReplies = (ListView) parking.findViewById(R.id.huifu_list);
		parkingReplies.performItemClick(null, 0, 0);
		assertEquals("回复:热心市民", ((EditText) topic.findViewById(R.id.common_et)).getHint().toString());
		AppRun.typeInto(topic, R.id.common_et, "错时共享是个好办法");
		topic.findViewById(R.id.send).performClick();
		Idle.until(() -> parkingReplies.getAdapter().getCount() == 2);
		assertEquals("城东居民 回复 热心市民: 错时共享是个好办法",
				AppRun.textOf(parkingReplies.getAdapter().getView(1, null, parkingReplies), R.id.reply_item));
		AppRun.shot(topic, "comments-replied");

		JsonObject server = serverComment("1006", "建议利用周边闲置空地建设立体停车场。");
		JsonObject reply = server.getAsJsonArray("reply").get(1).getAsJsonObject();
		// The server's second reply records whom it answered in reply_member_name.
		assertEquals("热心市民", reply.get("reply_member_name").getAsString());
	}

	/** J20: praising a comment raises its count once, on screen and on the server. */
	@Test
	public void praiseComment() throws Exception {
		MainActivity main = AppRun.start(false);
		CommentListActivity comments = open(CommentListActivity.class, tapNews(main, "1006"));
		ListView list = (ListView) comments.findViewById(R.id.lv);
		View r = row(list, R.id.content, "希望物业规范停车秩序，禁止占用消防通道。");
		r.findViewById(R.id.zan).performClick();
		// The count rises on screen at once and the icon switches to the pressed drawable, before
		// the server confirms.
		assertEquals("9", AppRun.textOf(r, R.id.zan_tv));
		assertEquals(R.drawable.ic_zan_press, shadowOf(((ImageView) r.findViewById(R.id.zan)).getDrawable()).getCreatedFromResId());
		// Polls the server until it stores the raised count.
		Idle.until(() -> serverComment("1006", "希望物业规范停车秩序，禁止占用消防通道。").get("praise").getAsString().equals("9"));
		r.findViewById(R.id.zan).performClick();
		// A second praise is refused with a toast, and the server count stays the same.
		assertEquals("您已赞", toast());
		assertEquals("9", serverComment("1006", "希望物业规范停车秩序，禁止占用消防通道。").get("praise").getAsString());
	}

	/** J21: a member posts a comment in the comment list, then deletes it after confirming; the article's count follows. */
	@Test
	public void deleteOwnComment() throws Exception {
		AppRun.loginAsDemo();
		TextNewDetailActivity detail = openText("1009");
		CommentListActivity comments = openComments(detail);
		ListView list = (ListView) comments.findViewById(R.id.lv);
		AppRun.typeInto(comments, R.id.common_et, "绿道骑行很舒服");
		comments.findViewById(R.id.send).performClick();
		Idle.until(() -> "评论发送成功~".equals(toast()));
		// The article behind the list raises its count too when a comment is posted from the list.
		assertEquals("1", AppRun.textOf(detail, R.id.common_tv));
		View mine = row(list, R.id.content, "绿道骑行很舒服");
		// Only the member's own comment shows the delete control.
		assertEquals(View.VISIBLE, mine.findViewById(R.id.deleteTV).getVisibility());
		mine.findViewById(R.id.deleteTV).performClick();
		// The confirmation is a DialogFragment tagged "DELETE", added asynchronously.
		Idle.until(() -> comments.getSupportFragmentManager().findFragmentByTag("DELETE") != null);
		DialogFragment confirm = (DialogFragment) comments.getSupportFragmentManager().findFragmentByTag("DELETE");
		assertEquals("您确定要删除本评论？", AppRun.textOf(confirm.getView(), com.miroro.corelib.R.id.alert));
		confirm.getView().findViewById(com.miroro.corelib.R.id.ok).performClick();
		// Polls until serverComment returns null, that is the server no longer has the comment.
		Idle.until(() -> serverComment("1009", "绿道骑行很舒服") == null);
		// Counts the wrapped adapter only, since the list's header and footer views would keep the
		// outer count above zero.
		Idle.until(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 0);
		assertEquals("0", AppRun.textOf(detail, R.id.common_tv));
	}

	/** J22: tapping a comment's picture shows it full screen. */
	@Test
	public void viewCommentPicture() throws Exception {
		AppRun.loginAsDemo();
		TextNewDetailActivity detail = openText("1008");
		// a comment with a picture, posted by another client
		AppRun.callApi("/api/comment/add", "{\"did\":\"1008\",\"member_id\":\"1001\",\"title\":\"\",\"content\":\"考场外的志愿者\","
				+ "\"image\":\"/img/comment-1008.png\"}");
		CommentListActivity comments = openComments(detail);
		View r = row((ListView) comments.findViewById(R.id.lv), R.id.content, "考场外的志愿者");
		r.findViewById(R.id.image_1).performClick();
		Intent next = shadowOf(comments).getNextStartedActivity();
		// The picture URL goes to PicActivity in the IMG_URL extra.
		assertTrue(next.getStringExtra("IMG_URL").endsWith("/img/comment-1008.png"));
		PicActivity pic = open(PicActivity.class, next);
		AppRun.shot(pic, "comment-picture");
		Idle.until(() -> ((ImageView) pic.findViewById(R.id.iv_photo)).getDrawable() != null);
	}

	/** J23: the share sheet's 收藏 bookmarks the article for the member. */
	@Test
	public void collectArticle() throws Exception {
		AppRun.loginAsDemo();
		TextNewDetailActivity detail = openText("1007");
		detail.findViewById(R.id.fenxiang).performClick();
		Dialog sheet = latestDialog();
		shot(sheet, "share-sheet");
		sheet.findViewById(R.id.share_collection).performClick();
		Idle.until(() -> "收藏成功~".equals(toast()));
		// Reads member 1001's collection back from the server and expects this article first.
		JsonArray mine = AppRun.callApi("/api/collection/index", "{\"member_id\":\"1001\"}").getAsJsonObject("data").getAsJsonArray("collection");
		assertEquals("1007", mine.get(0).getAsJsonObject().get("did").getAsString());
	}

	/** J24: sharing to a WeChat chat comes back through WXEntryActivity and records the share. */
	@Test
	public void shareToWeChat() throws Exception {
		AppRun.loginAsDemo();
		TextNewDetailActivity first = openText("1001");
		WebView wv = (WebView) first.findViewById(R.id.new_detail_wv);
		// Shares an article reached through a link, so the check below can tell the shared article
		// from the one opened first.
		shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, shadowOf(wv).getLastLoadedUrl() + "#news?id=1004");
		TextNewDetailActivity detail = open(TextNewDetailActivity.class, AppRun.waitForNext(first, 10));
		detail.findViewById(R.id.top_bar_more).performClick();
		latestDialog().findViewById(R.id.share_friend).performClick();
		Intent wx = AppRun.waitForNext(detail, 10);
		assertEquals(WXEntryActivity.class.getName(), wx.getComponent().getClassName());
		// Opening WXEntryActivity from the Intent stands in for WeChat returning to the app, which
		// then records the share.
		open(WXEntryActivity.class, wx);
		Idle.until(() -> "分享成功~".equals(toast()));
		JsonArray shared = AppRun.callApi("/api/news/shareList", "{\"member_id\":\"1001\"}").getAsJsonObject("data").getAsJsonArray("collection");
		assertEquals("1004", shared.get(0).getAsJsonObject().get("did").getAsString());
		for (JsonElement e : shared) {
			// The first article must not appear in the share list.
			assertTrue("only the shared article is recorded", !e.getAsJsonObject().get("did").getAsString().equals("1001"));
		}
	}

	// ------------------------------------------------------------------ rules

	/** Commenting and collecting need a login: both send a logged-out reader to the login screen. */
	@Test
	public void commentAndCollectNeedLogin() throws Exception {
		TextNewDetailActivity detail = openText("1002");
		AppRun.typeInto(detail, R.id.common_et, "匿名评论");
		detail.findViewById(R.id.send).performClick();
		Intent login = shadowOf(detail).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// Commenting while logged out starts login with shouldBind=true.
		assertTrue(login.getBooleanExtra("shouldBind", false));

		detail.findViewById(R.id.fenxiang).performClick();
		latestDialog().findViewById(R.id.share_collection).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		assertEquals("请先登录~", toast());
		// The refused comment never reached the server.
		assertEquals(null, serverComment("1002", "匿名评论"));
	}

	/** An article without comments shows the count-only bar; a link to a removed article shows the server's message. */
	@Test
	public void closedCommentsAndMissingLinkedArticle() throws Exception {
		TextNewDetailActivity detail = openText("1010");
		// An article without comments shows only the count bar, bottom_02.
		assertEquals(View.GONE, detail.findViewById(R.id.bottom_01).getVisibility());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.bottom_02).getVisibility());
		WebView wv = (WebView) detail.findViewById(R.id.new_detail_wv);
		shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, shadowOf(wv).getLastLoadedUrl() + "#news?id=9999");
		// A link to an article the server does not have shows the server's message and starts
		// nothing.
		Idle.until(() -> "该新闻不存在或已被删除".equals(toast()));
		assertEquals(null, shadowOf(detail).getNextStartedActivity());
	}

	/** A reader who is not logged in refreshes a comment list by pulling it down and sees new comments. */
	@Test
	public void commentsRefreshWithoutLogin() throws Exception {
		TextNewDetailActivity detail = openText("1008");
		CommentListActivity comments = openComments(detail);
		// another reader comments meanwhile
		AppRun.callApi("/api/comment/add", "{\"did\":\"1008\",\"member_id\":\"1001\",\"title\":\"\",\"content\":\"报名系统很顺畅\",\"image\":\"\"}");
		AppRun.pullDown((ListView) comments.findViewById(R.id.lv));
		// Waits until the new comment's row appears; the refresh needs no login.
		row((ListView) comments.findViewById(R.id.lv), R.id.content, "报名系统很顺畅");
		assertEquals(null, shadowOf(comments).getNextStartedActivity());

		// with the server out of reach, a pull shows the error and the list comes back to rest
		ListView lv = (ListView) comments.findViewById(R.id.lv);
		try {
			// Port 1 on the local host is used as an address nothing answers.
			System.setProperty("api.server", "http://127.0.0.1:1");
			// Clears earlier toasts so the wait below sees only the error from this pull.
			ShadowToast.reset();
			AppRun.pullDown(lv);
			Idle.until(() -> ShadowToast.getTextOfLatestToast() != null);
			// After the failure the pull header is back at its resting hint.
			assertEquals("下拉刷新", ((TextView) lv.findViewById(com.miroro.corelib.R.id.xlistview_header_hint_textview)).getText().toString());
		} finally {
			// Runs whether or not the assertions above pass.
			AppRun.server();
		}
	}

	/** A 跟帖 topic shared twice from its comment list records the share once per share. */
	@Test
	public void topicSharedTwiceRecordsEachShareOnce() throws Exception {
		AppRun.loginAsDemo();
		MainActivity main = AppRun.start(false);
		CommentListActivity topic = open(CommentListActivity.class, tapNews(main, "1006"));
		// Toasts are counted from here, so toasts from earlier steps are not counted.
		int before = ShadowToast.shownToastCount();
		for (int i = 1; i <= 2; i++) {
			topic.findViewById(R.id.top_bar_more).performClick();
			Dialog sheet = latestDialog();
			// A topic's share sheet hides the collect option.
			assertEquals(View.GONE, sheet.findViewById(R.id.share_collection).getVisibility());
			shot(sheet, "share-sheet-topic");
			sheet.findViewById(R.id.share_friend).performClick();
			open(WXEntryActivity.class, AppRun.waitForNext(topic, 10));
			// A final copy of the loop counter, for the lambda.
			final int shares = i;
			Idle.until(() -> ShadowToast.shownToastCount() - before >= shares);
			assertEquals("分享成功~", toast());
		}
		// Half a second of real time, then one more Idle pass, give a late callback the chance to
		// show an extra toast before the count is checked.
		Thread.sleep(500);
		Idle.until(() -> true);
		// Exactly two success toasts: each share is recorded once, with no extra toast for an
		// earlier share.
		assertEquals(2, ShadowToast.shownToastCount() - before);
	}
}
