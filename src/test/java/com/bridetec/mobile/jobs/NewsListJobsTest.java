package com.bridetec.mobile.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.bridetec.mobile.AppRun;
import com.bridetec.mobile.R;
import com.bridetec.mobile.bean.NewsBean;
import com.bridetec.mobile.bean.NewsDetailResult;
import com.bridetec.mobile.module.activity.detail.PicNewDetailActivity;
import com.bridetec.mobile.module.activity.detail.TextNewDetailActivity;
import com.bridetec.mobile.module.activity.female.LegalActivity;
import com.bridetec.mobile.module.activity.female.WomanListActivity;
import com.bridetec.mobile.module.activity.main.ChannelsActivity;
import com.bridetec.mobile.module.activity.main.MainActivity;
import com.bridetec.mobile.module.activity.main.SearchActivity;
import com.bridetec.mobile.module.activity.main.SpecialTopicActivity;
import com.bridetec.mobile.module.activity.main.WelcomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/** News lists: columns and their tabs, sub-channels, weather, topics, search, channel editing and the women's section. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "zh-rCN-w360dp-h640dp")
public class NewsListJobsTest {

	@After
	public void settle() throws Exception {
		AppRun.settle();
	}

	// ------------------------------------------------------------------ helpers

	/** Moves the clock on in small steps (page scrolls, banners, replies) until the condition holds. */
	private static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 200; i++) {
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		}
		throw new AssertionError("condition not met");
	}

	private static View root(Activity a) {
		return a.getWindow().getDecorView();
	}

	/** A shown TextView with exactly this text, or null. */
	private static TextView shown(View v, String text) {
		if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) {
			return (TextView) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				TextView t = shown(((ViewGroup) v).getChildAt(i), text);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	/** Taps a view as a finger would: the nearest clickable view, else the list row it lies in. */
	private static void tap(View v) {
		View child = v;
		while (true) {
			if (child.hasOnClickListeners() || child.isClickable()) {
				child.performClick();
				return;
			}
			ViewParent p = child.getParent();
			if (p instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) p;
				int pos = list.getPositionForView(child);
				list.performItemClick(child, pos, list.getItemIdAtPosition(pos));
				return;
			}
			if (!(p instanceof View)) {
				throw new AssertionError("nothing reacts to a tap on " + v);
			}
			child = (View) p;
		}
	}

	private static void tapText(Activity a, String text) throws Exception {
		waitFor(() -> shown(root(a), text) != null);
		tap(shown(root(a), text));
	}

	/** Taps a tab of the news tab's channel strip. */
	private static void tapTab(MainActivity main, String name) throws Exception {
		tap(shown(main.findViewById(R.id.category_strip), name));
		ViewPager pager = (ViewPager) main.findViewById(R.id.view_pager);
		// the page slides in over drawn frames; Robolectric draws none, so each step computes one
		waitFor(() -> {
			pager.computeScroll();
			return pager.getScrollX() == pager.getCurrentItem() * pager.getWidth();
		});
		pager.computeScroll();
		// the pages scrolled past are dropped at the next frame; a user's next tap comes later
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
	}

	private static List<String> tabs(MainActivity main) {
		ViewGroup strip = (ViewGroup) ((ViewGroup) main.findViewById(R.id.category_strip)).getChildAt(0);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < strip.getChildCount(); i++) {
			names.add(((TextView) strip.getChildAt(i).findViewById(com.miroro.corelib.R.id.category_text)).getText().toString());
		}
		return names;
	}

	/** The list on screen that holds a news item with this title (null while none does). */
	private static ListView listWith(View v, String title) {
		if (v instanceof ListView && v.isShown() && titles((ListView) v).contains(title)) {
			return (ListView) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				ListView l = listWith(((ViewGroup) v).getChildAt(i), title);
				if (l != null) {
					return l;
				}
			}
		}
		return null;
	}

	private static ListView waitForList(Activity a, String title) throws Exception {
		waitFor(() -> listWith(root(a), title) != null && !listWith(root(a), title).isLayoutRequested());
		return listWith(root(a), title);
	}

	private static List<String> titles(ListView list) {
		List<String> titles = new ArrayList<String>();
		ListAdapter a = list.getAdapter();
		for (int i = 0; a != null && i < a.getCount(); i++) {
			if (a.getItem(i) instanceof NewsBean) {
				titles.add(((NewsBean) a.getItem(i)).getTitle());
			}
		}
		return titles;
	}

	/** The drawn row of a news item, scrolling the list to it first. */
	private static View row(ListView list, String title) throws Exception {
		int pos = 0;
		while (!(list.getAdapter().getItem(pos) instanceof NewsBean) || !title.equals(((NewsBean) list.getAdapter().getItem(pos)).getTitle())) {
			pos++;
		}
		list.setSelection(pos);
		waitFor(() -> shown(list, title) != null);
		View v = shown(list, title);
		while (v.getParent() != list) {
			v = (View) v.getParent();
		}
		return v;
	}

	private static boolean markShown(View row, int id) {
		return row.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** The text of the view with this id, once the view is there. */
	private static String text(View v, int id) throws Exception {
		waitFor(() -> v.findViewById(id) != null);
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String refreshHint(ListView list) {
		return ((TextView) list.findViewById(com.miroro.corelib.R.id.xlistview_header_hint_textview)).getText().toString();
	}

	/** The newsroom side: another reader comments on an article (as the demo member). */
	private static void commentAsReader(String newsId, String content) throws Exception {
		AppRun.callApi("/api/comment/add",
				"{\"did\":\"" + newsId + "\",\"member_id\":\"1001\",\"content\":\"" + content + "\"}");
	}

	// ------------------------------------------------------------------ jobs

	/** J7: channel tabs, the banner, rows by type, load-more and pull-to-refresh. */
	@Test
	public void browseNewsByColumn() throws Exception {
		MainActivity main = AppRun.start(false);
		ListView list = waitForList(main, "区政府召开今年重点工作推进会");
		AppRun.shot(main, "news-list");
		assertEquals(Arrays.asList("要闻", "街镇", "女性", "民生"), tabs(main));
		assertEquals("区政府召开今年重点工作推进会", text(list, R.id.header_title));
		assertEquals(3, ((ViewGroup) list.findViewById(R.id.dot_view)).getChildCount());
		assertEquals("4图", text(row(list, "图集：湿地公园荷花进入最佳观赏期"), R.id.item_news_pic_size));
		assertTrue(markShown(row(list, "专题：垃圾分类 从我做起"), R.id.zhuanti));
		assertTrue(markShown(row(list, "跟帖：您对社区停车难有什么好建议？"), R.id.zhenjie));
		assertFalse(markShown(row(list, "区人民医院开通夜间门诊"), R.id.zhenjie));

		// 民生 has 21 articles: a page of 20, then the rest on "查看更多"
		tapTab(main, "民生");
		ListView life = waitForList(main, "菜篮子价格保持平稳");
		assertEquals(20, titles(life).size());
		life.setSelection(life.getCount() - 1);
		tapText(main, "查看更多");
		waitFor(() -> titles(life).size() == 21);
		assertTrue(titles(life).contains("供暖设施夏季检修启动"));
		assertNull(shown(life, "查看更多"));

		// a reader comments meanwhile; pulling the list down shows the new count
		assertEquals("0评", text(row(life, "菜篮子价格保持平稳"), R.id.item_news_ping));
		commentAsReader("1033", "菜价确实稳定");
		life.setSelection(0);
		waitFor(() -> life.getFirstVisiblePosition() == 0);
		AppRun.pullDown(life);
		assertEquals("正在刷新...", refreshHint(life));
		waitFor(() -> "下拉刷新".equals(refreshHint(life)));
		assertEquals(20, titles(life).size());
		assertEquals("1评", text(row(life, "菜篮子价格保持平稳"), R.id.item_news_ping));
	}

	/** J8: the 街镇 column's sub-channel row narrows the list to one town, also on refresh. */
	@Test
	public void pickSubChannel() throws Exception {
		MainActivity main = AppRun.start(false);
		tapTab(main, "街镇");
		ListView list = waitForList(main, "新城街道开设社区食堂");
		assertTrue(titles(list).containsAll(Arrays.asList("城关镇举办邻里节活动", "西山镇乡村民宿迎来旅游旺季")));
		TextView town = shown(root(main), "新城街道");
		tap(town);
		waitFor(() -> titles(list).size() == 2);
		AppRun.shot(main, "news-sub-channel");
		assertEquals(Arrays.asList("新城街道开设社区食堂", "新城街道开展防汛应急演练"), titles(list));
		assertFalse(town.isEnabled());
		assertEquals(main.getResources().getColor(R.color.main_color), town.getCurrentTextColor());
		assertTrue(shown(root(main), "城关镇").isEnabled());

		AppRun.pullDown(list);
		waitFor(() -> "下拉刷新".equals(refreshHint(list)));
		assertEquals(Arrays.asList("新城街道开设社区食堂", "新城街道开展防汛应急演练"), titles(list));
	}

	/** J9: today's weather in the list header, as the news and women's columns show it. */
	@Test
	public void seeTodaysWeather() throws Exception {
		MainActivity main = AppRun.start(false);
		ListView list = waitForList(main, "区政府召开今年重点工作推进会");
		String day = new SimpleDateFormat("MM月dd日 EEEE", Locale.CHINA).format(new Date()).replace("星期", "周");
		assertEquals(day + "  多云  19~28℃", text(list, R.id.main_search_view).trim());
		tapTab(main, "女性");
		ListView female = waitForList(main, "区妇联举办巾帼创业培训班");
		assertEquals(day + "  多云  19~28", text(female, R.id.main_search_view).trim());
	}

	/** J15: a topic row opens the topic with its picture, intro and articles; an article opens its screen. */
	@Test
	public void viewSpecialTopic() throws Exception {
		MainActivity main = AppRun.start(false);
		ListView list = waitForList(main, "专题：垃圾分类 从我做起");
		tap(row(list, "专题：垃圾分类 从我做起"));
		Intent intent = AppRun.waitForNext(main, 10);
		assertEquals(SpecialTopicActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("1005", intent.getStringExtra("ZHUANTI_ID"));

		SpecialTopicActivity topic = AppRun.launch(SpecialTopicActivity.class, intent).get();
		ListView articles = waitForList(topic, "东湖镇：垃圾分类积分换好礼");
		AppRun.shot(topic, "topic");
		assertEquals("专题：垃圾分类 从我做起", text(root(topic), R.id.top_bar_title));
		assertEquals("垃圾分类知识、各街镇经验做法和居民身边的故事。", text(articles, R.id.item_news_des));
		assertEquals(Arrays.asList("垃圾分类小知识：四类垃圾怎么分", "东湖镇：垃圾分类积分换好礼", "图集：小小分类员上岗啦"), titles(articles));

		tap(row(articles, "图集：小小分类员上岗啦"));
		Intent article = AppRun.waitForNext(topic, 10);
		assertEquals(PicNewDetailActivity.class.getName(), article.getComponent().getClassName());
		assertEquals("1053", ((NewsBean) article.getSerializableExtra("NewsBean")).getId());
		assertEquals("1053", ((NewsDetailResult) article.getSerializableExtra("NewsDetailResult")).getData().getNews().getId());
	}

	/** J16: searching the column from the header's search bar; a result opens its article. */
	@Test
	public void searchNews() throws Exception {
		MainActivity main = AppRun.start(false);
		ListView list = waitForList(main, "区政府召开今年重点工作推进会");
		tap(list.findViewById(R.id.main_search_view));
		Intent intent = AppRun.waitForNext(main, 10);
		assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(102, intent.getIntExtra("category_id", 0));

		SearchActivity search = AppRun.launch(SearchActivity.class, intent).get();
		EditText box = (EditText) search.findViewById(R.id.search_view);
		AppRun.focus(search, box);
		box.setText("新");
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		ListView results = waitForList(search, "新建城市绿道全线贯通");
		AppRun.shot(search, "search");
		assertEquals(Arrays.asList("全区新增三处便民服务站投入使用", "新建城市绿道全线贯通"), titles(results));

		tap(row(results, "新建城市绿道全线贯通"));
		Intent article = AppRun.waitForNext(search, 10);
		assertEquals(TextNewDetailActivity.class.getName(), article.getComponent().getClassName());
		assertEquals("1009", ((NewsDetailResult) article.getSerializableExtra("NewsDetailResult")).getData().getNews().getId());
	}

	/** J25: "+" opens the channel editor; a channel added and one removed change the tabs on return. */
	@Test
	public void editChannels() throws Exception {
		MainActivity main = AppRun.start(false);
		waitForList(main, "区政府召开今年重点工作推进会");
		Instrumentation ins = InstrumentationRegistry.getInstrumentation();
		tap(main.findViewById(R.id.top_bar_add));
		Intent intent = AppRun.waitForNext(main, 10);
		assertEquals(ChannelsActivity.class.getName(), intent.getComponent().getClassName());
		ins.callActivityOnPause(main);

		ChannelsActivity channels = AppRun.launch(ChannelsActivity.class, intent).get();
		waitFor(() -> shown(root(channels), "文化") != null);
		AppRun.shot(channels, "channels");
		assertNotNull(shown(root(channels), "政务"));
		assertNotNull(shown(root(channels), "图片"));
		View culture = (View) shown(root(channels), "文化").getParent();
		tap(culture.findViewById(R.id.iv_channel_plus));
		tapText(channels, "民生");
		ShadowLooper.idleMainLooper();
		assertNotNull(shown(channels.findViewById(R.id.channel_other_lv), "民生"));
		assertNotNull(shown(channels.findViewById(R.id.channel_user_grid), "文化"));
		tap(channels.findViewById(R.id.top_bar_back));
		assertTrue(channels.isFinishing());

		ins.callActivityOnResume(main);
		waitFor(() -> tabs(main).equals(Arrays.asList("要闻", "街镇", "女性", "文化")));
		tapTab(main, "文化");
		ListView culture2 = waitForList(main, "非遗传承人走进校园");
		assertTrue(titles(culture2).contains("区图书馆延长开放时间"));

		// back from reading an article the user is still on the 文化 tab
		ins.callActivityOnPause(main);
		ins.callActivityOnResume(main);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(3, ((ViewPager) main.findViewById(R.id.view_pager)).getCurrentItem());
		assertTrue(culture2.isShown());
	}

	/** J26: the women's column with its shortcut header; it loads again when the user comes back to it. */
	@Test
	public void browseWomensColumn() throws Exception {
		MainActivity main = AppRun.start(false);
		tapTab(main, "女性");
		ListView list = waitForList(main, "区妇联举办巾帼创业培训班");
		AppRun.shot(main, "female");
		for (String shortcut : new String[]{"妇女新闻", "通知公告", "巧娘工坊", "法律援助", "和谐家庭"}) {
			assertNotNull(shortcut, shown(list, shortcut));
		}
		assertTrue(titles(list).containsAll(Arrays.asList("“最美家庭”评选活动启动", "反家庭暴力法要点解读")));

		tap(row(list, "图集：巧手编织非遗作品展"));
		Intent article = AppRun.waitForNext(main, 10);
		assertEquals(PicNewDetailActivity.class.getName(), article.getComponent().getClassName());
		assertEquals("1273", ((NewsBean) article.getSerializableExtra("NewsBean")).getId());

		// two tabs away the page is dropped; coming back loads it again
		tapTab(main, "要闻");
		waitForList(main, "区政府召开今年重点工作推进会");
		tapTab(main, "女性");
		waitForList(main, "区妇联举办巾帼创业培训班");
	}

	/** J7, J26: an article tapped just before the user leaves opens nothing once its reply comes. */
	@Test
	public void leavingBeforeTheArticleReplyComes() throws Exception {
		String[][] cases = {{"要闻", "区政府召开今年重点工作推进会", "区人民医院开通夜间门诊"},
				{"女性", "区妇联举办巾帼创业培训班", "图集：巧手编织非遗作品展"}};
		for (String[] c : cases) {
			MainActivity main = AppRun.start(false);
			tapTab(main, c[0]);
			ListView list = waitForList(main, c[1]);
			list.performItemClick(null, AppRun.positionOf(list, o -> o instanceof NewsBean && c[2].equals(((NewsBean) o).getTitle())), 0);
			Dialog waiting = ShadowDialog.getLatestDialog();
			Instrumentation ins = InstrumentationRegistry.getInstrumentation();
			ins.callActivityOnPause(main);
			ins.callActivityOnStop(main);
			ins.callActivityOnDestroy(main);
			waitFor(() -> !waiting.isShowing());
		}
	}

	/** J27: the header shortcuts open the women's news, notices and family lists. */
	@Test
	public void openWomensLists() throws Exception {
		MainActivity main = AppRun.start(false);
		tapTab(main, "女性");
		waitForList(main, "区妇联举办巾帼创业培训班");
		String[][] cases = {
				{"妇女新闻", "128", "女性健康知识讲座走进社区", "巾帼志愿者服务队成立"},
				{"通知公告", "129", "关于开展“两癌”免费筛查的通知", "暑期儿童托管班报名通知"},
				{"和谐家庭", "132", "家庭教育讲座：如何陪伴孩子度过暑假", "亲子阅读推荐书单发布"}};
		for (String[] c : cases) {
			tapText(main, c[0]);
			Intent intent = AppRun.waitForNext(main, 10);
			assertEquals(WomanListActivity.class.getName(), intent.getComponent().getClassName());
			assertEquals(Integer.parseInt(c[1]), intent.getIntExtra("category_id", 0));
			WomanListActivity screen = AppRun.launch(WomanListActivity.class, intent).get();
			ListView list = waitForList(screen, c[2]);
			AppRun.shot(screen, "woman-list-" + c[1]);
			assertEquals(Arrays.asList(c[2], c[3]), titles(list));
		}
	}

	/** J28: legal aid shows the 130 column, and the second tab the 131 column. */
	@Test
	public void legalAid() throws Exception {
		MainActivity main = AppRun.start(false);
		tapTab(main, "女性");
		waitForList(main, "区妇联举办巾帼创业培训班");
		tapText(main, "法律援助");
		Intent intent = AppRun.waitForNext(main, 10);
		assertEquals(LegalActivity.class.getName(), intent.getComponent().getClassName());
		LegalActivity legal = AppRun.launch(LegalActivity.class, intent).get();
		ListView laws = waitForList(legal, "反家庭暴力法要点解读");
		assertEquals(Arrays.asList("反家庭暴力法要点解读", "妇女权益保障法新规解读"), titles(laws));

		tap(legal.findViewById(R.id.gongzuoshi));
		ListView rights = waitForList(legal, "女职工劳动权益受到侵害怎么办");
		AppRun.shot(legal, "legal");
		assertEquals(Arrays.asList("女职工劳动权益受到侵害怎么办", "妇女维权热线服务时间调整"), titles(rights));
		assertFalse(laws.isShown());
		assertEquals(0xFFFFFFFF, ((TextView) legal.findViewById(R.id.gongzuoshi)).getCurrentTextColor());
	}

	// ------------------------------------------------------------------ rules

	/** Offline, the news tab still shows the lists cached from the last visit, and a pull ends with the error shown. */
	@Test
	public void offlineShowsCachedList() throws Exception {
		MainActivity first = AppRun.start(false);
		waitForList(first, "区政府召开今年重点工作推进会");
		try {
			ShadowToast.reset();
			System.setProperty("api.server", "http://127.0.0.1:1");
			WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
			MainActivity main = AppRun.launch(MainActivity.class, AppRun.waitForNext(welcome, 10)).get();
			ListView list = waitForList(main, "区政府召开今年重点工作推进会");
			waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
			assertEquals(10, titles(list).size());
			View page = list;
			while (!(page.getParent() instanceof ViewPager)) {
				page = (View) page.getParent();
			}
			assertNull(shown(page, "加载失败，点击重试"));

			ShadowToast.reset();
			AppRun.pullDown(list);
			waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
			waitFor(() -> "下拉刷新".equals(refreshHint(list)));
			assertEquals(10, titles(list).size());
		} finally {
			AppRun.server();
		}
	}

	/** The banner turns to the next picture every 2 s, and from the last back to the first. */
	@Test
	public void bannerTurnsOnEveryTick() throws Exception {
		MainActivity main = AppRun.start(false);
		ListView list = waitForList(main, "区政府召开今年重点工作推进会");
		ViewPager banner = (ViewPager) list.findViewById(R.id.main_view_pager);
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		List<Integer> seen = new ArrayList<Integer>();
		for (int i = 0; i < 6; i++) {
			seen.add(banner.getCurrentItem());
			ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		}
		for (int i = 1; i < seen.size(); i++) {
			assertEquals(seen.toString(), (seen.get(i - 1) + 1) % 3, (int) seen.get(i));
		}
	}

	/** The next start keeps the user's channels, with the women's channel still third. */
	@Test
	public void channelsSurviveRestart() throws Exception {
		MainActivity main = AppRun.start(false);
		tap(main.findViewById(R.id.top_bar_add));
		ChannelsActivity channels = AppRun.launch(ChannelsActivity.class, AppRun.waitForNext(main, 10)).get();
		waitFor(() -> shown(root(channels), "图片") != null);
		tap(((View) shown(root(channels), "图片").getParent()).findViewById(R.id.iv_channel_plus));
		tap(channels.findViewById(R.id.top_bar_back));

		MainActivity again = AppRun.start(false);
		assertEquals(Arrays.asList("要闻", "街镇", "女性", "民生", "图片"), tabs(again));
		MainActivity third = AppRun.start(false);
		assertEquals(Arrays.asList("要闻", "街镇", "女性", "民生", "图片"), tabs(third));
	}

	/** Search tells when there is nothing to search for, or nothing found. */
	@Test
	public void searchWithoutResult() throws Exception {
		AppRun.server();
		Intent intent = new Intent().putExtra("category_id", 102);
		SearchActivity search = AppRun.launch(SearchActivity.class, intent).get();
		EditText box = (EditText) search.findViewById(R.id.search_view);
		AppRun.focus(search, box);
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals("请输入查询条件", ShadowToast.getTextOfLatestToast());
		box.setText("地铁");
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitFor(() -> "暂无查询条件的相关新闻".equals(ShadowToast.getTextOfLatestToast()));
	}
}
