/*
 * Answers the app's /api calls from the in-memory Store: handle routes each path to a method that
 * checks the request's data object, reads or changes the Store's lists, and wraps the result in a
 * head and data reply built by ok or fail, with relative paths made absolute on the given base.
 * upload keeps posted files under /up/, and wechat answers the two sns calls.
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static stub.server.Store.byId;
import static stub.server.Store.i;
import static stub.server.Store.s;

/**
 * The /api endpoints and the WeChat sns stand-in. Requests and replies are the app's beans as JSON.
 */
final class Api {

	static final String OK = "100000";
	static final String FAIL = "100001";

	private static final SecureRandom RANDOM = new SecureRandom();
	private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");
	private static final Pattern IMG = Pattern.compile("<img[^>]*src=\"([^\"]+)\"[^>]*>(?:<p>([^<]*)</p>)?");

	private final Store store;
	/** Sub-column id to its parent column id. */
	private final Map<String, String> parents = new HashMap<String, String>();
	private final Map<String, String> columnTitles = new HashMap<String, String>();

	Api(Store store) {
		this.store = store;
		for (JsonElement c : store.columns) {
			JsonObject column = c.getAsJsonObject();
			columnTitles.put(s(column, "id"), s(column, "title"));
			if (column.has("sub")) {
				for (JsonElement sub : column.getAsJsonArray("sub")) {
					parents.put(s(sub.getAsJsonObject(), "id"), s(column, "id"));
					columnTitles.put(s(sub.getAsJsonObject(), "id"), s(sub.getAsJsonObject(), "title"));
				}
			}
		}
	}

	/** Answers one /api call; null for an unknown path. */
	JsonObject handle(String path, JsonObject req, String base, Map<String, String> query) {
		JsonObject d = req.has("data") && req.get("data").isJsonObject() ? req.getAsJsonObject("data") : new JsonObject();
		switch (path) {
			case "/api/news/column":
			case "/api/news/memberColumn":
				return ok(column(), "");
			case "/api/news/banner":
				return newsBanner(d, base);
			case "/api/news/index17":
				return newsIndex(req, d, base);
			case "/api/news/detail":
				return newsDetail(s(d, "id"), base, false);
			case "/api/news/piclist":
				return newsDetail(s(d, "id"), base, true);
			case "/api/news/comment":
				return comments("1", s(d, "news_id"), req, base);
			case "/api/comment/comment":
				return comments(s(d, "type").equals("2") ? "2" : "1", s(d, "id"), req, base);
			case "/api/comment/add":
				return commentAdd(d, "1", base);
			case "/api/comment/addActive":
				return commentAdd(d, "2", base);
			case "/api/CommentReply/add":
				return replyAdd(d);
			case "/api/comment/del":
				return commentDel(d);
			case "/api/comment/praise":
				return commentPraise(d);
			case "/api/comment/index":
				return memberComments(req, d, base);
			case "/api/collection/add":
				return collectionAdd(d, base);
			case "/api/collection/index":
				return collectionList(store.collections, req, d, base);
			case "/api/news/share":
				return share(d, base);
			case "/api/news/shareList":
				return collectionList(store.shares, req, d, base);
			case "/api/Zhuanti/index2":
				return zhuanti(req, d, base);
			case "/api/ad/index":
				return ad(d, base);
			case "/api/Weather/index":
				return weather();
			case "/api/version":
				return version(base);
			case "/api/active/column":
				return ok(store.activeColumns, "");
			case "/api/active/index":
				return activeIndex(req, d, base);
			case "/api/active/detail":
				return activeDetail(d, base);
			case "/api/active/activePic":
				return activePic(req, d, base);
			case "/api/active/picAdd":
				return picAdd(d, false);
			case "/api/active/picAdd2":
				return picAdd(d, true);
			case "/api/active/comment":
				return vote(d);
			case "/api/active/picDetail":
				return picDetail(d, base);
			case "/api/active/picCount":
				return picCount(d);
			case "/api/member/servertime":
				return servertime();
			case "/api/member/activepiao":
				return ticket(d);
			case "/api/member/activeadd":
				return enrol(d);
			case "/api/member/active":
				return memberActives(req, d, base);
			case "/api/member/verify":
				return verify(d);
			case "/api/member/register":
				return register(d, base);
			case "/api/member/login":
				return login(d, base);
			case "/api/member/login2":
				return login2(d, base);
			case "/api/member/info":
				return info(d, base);
			case "/api/member/update":
				return update(d, base);
			case "/api/member/updPwd":
				return updPwd(d);
			case "/api/member/forgetpwd":
				return forgetPwd(d);
			case "/api/member/bindmobile":
				return bindMobile(d, base);
			case "/api/interaction/type":
				return ok(single("interaction", store.interactionTypes), "");
			case "/api/interaction/add":
				return interactionAdd(d);
			case "/api/interaction/index":
				return interactionIndex(req, d, base);
			case "/api/Dothing/categroy":
				return ok(store.dothingCategories, "");
			case "/api/Dothing/index":
				return dothingIndex(req, d);
			case "/api/Dothing/detail":
				return dothingDetail(d);
			case "/api/ask/add":
				return ask(d);
			case "/api/bianmin/index":
				return bianmin(d, base);
			case "/api/woman/goods":
				return womanGoods(req);
			case "/api/woman/org":
				return womanOrg(req);
			case "/api/woman/detail":
				return womanDetail(d);
			default:
				return null;
		}
	}

	// ------------------------------------------------------------------ replies

	static JsonObject head(String error, String msg) {
		JsonObject head = new JsonObject();
		head.addProperty("error", error);
		head.addProperty("msg", msg);
		JsonObject o = new JsonObject();
		o.add("head", head);
		return o;
	}

	static JsonObject ok(JsonElement data, String msg) {
		JsonObject o = head(OK, msg);
		o.add("data", data == null ? JsonNull.INSTANCE : data);
		return o;
	}

	static JsonObject fail(String msg) {
		return head(FAIL, msg);
	}

	private static JsonObject single(String key, JsonElement value) {
		JsonObject o = new JsonObject();
		o.add(key, value);
		return o;
	}

	private static JsonArray array(List<JsonObject> list) {
		JsonArray a = new JsonArray();
		for (JsonObject o : list) {
			a.add(o);
		}
		return a;
	}

	/** The page asked for by page.pageNo/pageSize (strings, from 1); everything when no page is sent. */
	/** The items of the source that are kept, newest first, on the page the request asks for. */
	private static List<JsonObject> newestPage(List<JsonObject> source, JsonObject req, Predicate<JsonObject> keep) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject o : source) {
			if (keep.test(o)) {
				list.add(o);
			}
		}
		newestFirst(list);
		return page(list, req);
	}

	static <T> List<T> page(List<T> list, JsonObject req) {
		if (!req.has("page") || !req.get("page").isJsonObject()) {
			return list;
		}
		JsonObject page = req.getAsJsonObject("page");
		int no = Math.max(1, i(page, "pageNo") == 0 ? 1 : i(page, "pageNo"));
		int size = i(page, "pageSize") <= 0 ? 20 : i(page, "pageSize");
		long from = (long) (no - 1) * size;
		if (from >= list.size()) {
			return new ArrayList<T>();
		}
		return new ArrayList<T>(list.subList((int) from, (int) Math.min(list.size(), from + size)));
	}

	/** A path made absolute on this server; absolute URLs and "" stay as they are. */
	static String abs(String base, String path) {
		if (path.isEmpty() || path.startsWith("http://") || path.startsWith("https://")) {
			return path;
		}
		return base + (path.startsWith("/") ? "" : "/") + path;
	}

	static String absCsv(String base, String csv) {
		if (csv.isEmpty()) {
			return csv;
		}
		StringBuilder sb = new StringBuilder();
		for (String p : csv.split(",")) {
			if (p.trim().isEmpty()) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append(',');
			}
			sb.append(abs(base, p.trim()));
		}
		return sb.toString();
	}

	private static void newestFirst(List<JsonObject> list) {
		Collections.sort(list, new Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject a, JsonObject b) {
				int c = Long.compare(num(s(b, "create_time")), num(s(a, "create_time")));
				return c != 0 ? c : Long.compare(num(s(b, "id")), num(s(a, "id")));
			}
		});
	}

	private static long num(String v) {
		try {
			return Long.parseLong(v.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	// ------------------------------------------------------------------ news

	private JsonObject column() {
		return single("column", store.columns);
	}

	private boolean inCategory(JsonObject news, String category) {
		if (category.isEmpty() || category.equals("0")) {
			return true;
		}
		String c = s(news, "category_id");
		return c.equals(category) || category.equals(parents.get(c));
	}

	private JsonObject newsBanner(JsonObject d, String base) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject n : store.news) {
			if (s(n, "banner").equals("1") && !s(n, "category_id").isEmpty() && inCategory(n, s(d, "category_id"))) {
				list.add(n);
			}
		}
		newestFirst(list);
		JsonArray banner = new JsonArray();
		for (JsonObject n : list) {
			banner.add(newsOut(n, base, false));
		}
		return ok(single("banner", banner), "");
	}

	private JsonObject newsIndex(JsonObject req, JsonObject d, String base) {
		String category = s(d, "category_id");
		String title = s(d, "title").trim();
		JsonArray news = new JsonArray();
		for (JsonObject n : newestPage(store.news, req, n -> (!s(n, "category_id").isEmpty() || !title.isEmpty())
				&& inCategory(n, category) && (title.isEmpty() || s(n, "title").contains(title)))) {
			news.add(newsOut(n, base, false));
		}
		return ok(single("news", news), "");
	}

	private JsonObject newsDetail(String id, String base, boolean pictures) {
		JsonObject n = byId(store.news, id);
		if (n == null) {
			return fail("该新闻不存在或已被删除");
		}
		return ok(single("news", newsOut(n, base, pictures)), "");
	}

	private int commentCount(String kind, String did) {
		int count = 0;
		for (JsonObject c : store.comments) {
			if (s(c, "kind").equals(kind) && s(c, "did").equals(did)) {
				count++;
			}
		}
		return count;
	}

	/** A NewsBean; with pictures, sub holds the article's images (those of sub, else those in the text). */
	private JsonObject newsOut(JsonObject n, String base, boolean pictures) {
		JsonObject o = new JsonObject();
		String id = s(n, "id");
		o.addProperty("id", id);
		o.addProperty("type", s(n, "type"));
		o.addProperty("title", s(n, "title"));
		o.addProperty("name", s(n, "name"));
		o.addProperty("intro", s(n, "intro"));
		o.addProperty("source", s(n, "source"));
		o.addProperty("category_id", s(n, "category_id"));
		o.addProperty("category_title", columnTitles.containsKey(s(n, "category_id")) ? columnTitles.get(s(n, "category_id")) : "");
		o.addProperty("image", abs(base, s(n, "image")));
		o.addProperty("focus_image", abs(base, s(n, "focus_image")));
		o.addProperty("is_comment", s(n, "is_comment"));
		o.addProperty("is_original", s(n, "is_original"));
		o.addProperty("comment", String.valueOf(commentCount("1", id)));
		o.addProperty("create_time", s(n, "create_time"));
		o.addProperty("update_time", s(n, "update_time"));
		o.addProperty("url", base + "/Home/news/" + id);
		o.addProperty("url_share", base + "/Home/news/" + id);
		JsonArray sub = new JsonArray();
		if (n.has("sub")) {
			for (JsonElement e : n.getAsJsonArray("sub")) {
				JsonObject p = new JsonObject();
				p.addProperty("image", abs(base, s(e.getAsJsonObject(), "image")));
				p.addProperty("content", s(e.getAsJsonObject(), "content"));
				sub.add(p);
			}
		}
		if (pictures && sub.size() == 0) {
			Matcher m = IMG.matcher(s(n, "content"));
			while (m.find()) {
				JsonObject p = new JsonObject();
				p.addProperty("image", abs(base, m.group(1)));
				p.addProperty("content", m.group(2) == null ? "" : m.group(2));
				sub.add(p);
			}
		}
		o.add("sub", sub);
		return o;
	}

	private JsonObject zhuanti(JsonObject req, JsonObject d, String base) {
		String id = s(d, "zhuanti_id");
		JsonObject topic = byId(store.news, id);
		if (topic == null || !s(topic, "type").equals("5")) {
			return fail("专题不存在");
		}
		JsonObject head = new JsonObject();
		head.addProperty("id", id);
		head.addProperty("title", s(topic, "title"));
		head.addProperty("intro", s(topic, "intro"));
		head.addProperty("name", s(topic, "name"));
		head.addProperty("source", s(topic, "source"));
		head.addProperty("image", abs(base, s(topic, "focus_image").isEmpty() ? s(topic, "image") : s(topic, "focus_image")));
		head.addProperty("url_share", base + "/Home/news/" + id);
		JsonArray news = new JsonArray();
		for (JsonObject n : newestPage(store.news, req, n -> s(n, "zhuanti_id").equals(id))) {
			news.add(newsOut(n, base, false));
		}
		JsonObject data = new JsonObject();
		data.add("zhuanti", head);
		data.add("news", news);
		return ok(data, "");
	}

	private JsonObject ad(JsonObject d, String base) {
		String slot = s(d, "category_id").isEmpty() ? "100" : s(d, "category_id");
		JsonObject ad = store.ads.has(slot) ? store.ads.getAsJsonObject(slot) : null;
		if (ad == null) {
			return fail("暂无广告");
		}
		JsonObject o = new JsonObject();
		o.addProperty("name", s(ad, "name"));
		o.addProperty("title", s(ad, "title"));
		o.addProperty("image", abs(base, s(ad, "image")));
		o.addProperty("keep_times", i(ad, "keep_times"));
		o.addProperty("is_news", s(ad, "is_news"));
		o.addProperty("news_type", s(ad, "news_type"));
		o.addProperty("news_id", s(ad, "news_id"));
		o.addProperty("url", abs(base, s(ad, "url")));
		return ok(single("ad", o), "");
	}

	private JsonObject weather() {
		JsonObject data = new JsonObject();
		data.addProperty("date", new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()));
		data.addProperty("cond", s(store.weather, "cond"));
		data.addProperty("tmp", s(store.weather, "tmp"));
		JsonObject o = ok(data, "");
		o.addProperty("error", "1");
		return o;
	}

	private JsonObject version(String base) {
		JsonObject data = new JsonObject();
		for (String os : new String[]{"android", "ios"}) {
			JsonObject v = store.version.getAsJsonObject(os).deepCopy();
			v.addProperty("url", abs(base, s(v, "url")));
			v.addProperty("versionCode", i(v, "versionCode"));
			data.add(os, v);
		}
		JsonObject o = ok(data, "");
		o.addProperty("error", "1");
		return o;
	}

	// ------------------------------------------------------------------ comments

	private JsonObject comments(String kind, String did, JsonObject req, String base) {
		JsonArray out = new JsonArray();
		for (JsonObject c : newestPage(store.comments, req, c -> s(c, "kind").equals(kind) && s(c, "did").equals(did))) {
			out.add(commentOut(c, base));
		}
		return ok(single("comment", out), "");
	}

	private String memberName(String memberId, JsonObject fallback) {
		JsonObject m = byId(store.members, memberId);
		if (m == null) {
			return s(fallback, "member_name");
		}
		if (!s(m, "nickname").isEmpty()) {
			return s(m, "nickname");
		}
		String mobile = s(m, "mobile");
		return mobile.length() == 11 ? mobile.substring(0, 3) + "****" + mobile.substring(7) : "网友";
	}

	private JsonObject commentOut(JsonObject c, String base) {
		JsonObject o = new JsonObject();
		o.addProperty("id", s(c, "id"));
		o.addProperty("did", s(c, "did"));
		o.addProperty("title", s(c, "title"));
		o.addProperty("content", s(c, "content"));
		o.addProperty("image", absCsv(base, s(c, "image")));
		// seed comments of readers without an account carry no member id; "0" matches no signed-in member
		o.addProperty("member_id", s(c, "member_id").isEmpty() ? "0" : s(c, "member_id"));
		o.addProperty("member_name", memberName(s(c, "member_id"), c));
		JsonObject m = byId(store.members, s(c, "member_id"));
		o.addProperty("face", abs(base, m != null ? s(m, "face") : s(c, "face")));
		o.addProperty("praise", s(c, "praise").isEmpty() ? "0" : s(c, "praise"));
		o.addProperty("create_time", s(c, "create_time"));
		JsonArray replies = new JsonArray();
		for (JsonElement e : c.getAsJsonArray("reply")) {
			JsonObject r = e.getAsJsonObject();
			JsonObject ro = new JsonObject();
			ro.addProperty("id", s(r, "id"));
			ro.addProperty("comment_id", s(c, "id"));
			ro.addProperty("reply_id", s(r, "reply_id"));
			ro.addProperty("content", s(r, "content"));
			ro.addProperty("member_name", memberName(s(r, "member_id"), r));
			JsonObject to = null;
			for (JsonElement e2 : c.getAsJsonArray("reply")) {
				if (s(e2.getAsJsonObject(), "id").equals(s(r, "reply_id"))) {
					to = e2.getAsJsonObject();
				}
			}
			ro.addProperty("reply_member_name", to == null ? "" : memberName(s(to, "member_id"), to));
			replies.add(ro);
		}
		o.add("reply", replies);
		return o;
	}

	/** The member a request names, when it exists. */
	private JsonObject member(String id) {
		return id.isEmpty() ? null : byId(store.members, id);
	}

	private JsonObject commentAdd(JsonObject d, String kind, String base) {
		JsonObject target = kind.equals("1") ? byId(store.news, s(d, "did")) : byId(store.actives, s(d, "did"));
		if (target == null) {
			return fail(kind.equals("1") ? "该新闻不存在或已被删除" : "该活动不存在");
		}
		if (kind.equals("1") && !s(target, "is_comment").equals("1")) {
			return fail("该新闻暂不支持评论");
		}
		JsonObject m = member(s(d, "member_id"));
		if (m == null) {
			return fail("请先登录");
		}
		if (s(m, "mobile").isEmpty()) {
			return fail("请先绑定手机号");
		}
		if (s(d, "content").trim().isEmpty()) {
			return fail("请输入评论内容");
		}
		JsonObject c = new JsonObject();
		c.addProperty("id", store.newId());
		c.addProperty("kind", kind);
		c.addProperty("did", s(target, "id"));
		c.addProperty("title", s(target, "title"));
		c.addProperty("member_id", s(m, "id"));
		c.addProperty("content", s(d, "content").trim());
		c.addProperty("image", s(d, "image"));
		c.addProperty("praise", "0");
		c.addProperty("create_time", String.valueOf(Store.now()));
		c.add("reply", new JsonArray());
		store.comments.add(c);
		return ok(commentOut(c, base), "评论成功");
	}

	private JsonObject replyAdd(JsonObject d) {
		JsonObject c = byId(store.comments, s(d, "comment_id"));
		if (c == null) {
			return fail("评论不存在或已被删除");
		}
		JsonObject m = member(s(d, "member_id"));
		if (m == null) {
			return fail("请先登录");
		}
		if (s(d, "content").trim().isEmpty()) {
			return fail("请输入回复内容");
		}
		String replyTo = s(d, "reply_id").isEmpty() ? "0" : s(d, "reply_id");
		if (!replyTo.equals("0")) {
			boolean found = false;
			for (JsonElement e : c.getAsJsonArray("reply")) {
				found |= s(e.getAsJsonObject(), "id").equals(replyTo);
			}
			if (!found) {
				return fail("回复不存在或已被删除");
			}
		}
		JsonObject r = new JsonObject();
		r.addProperty("id", store.newId());
		r.addProperty("comment_id", s(c, "id"));
		r.addProperty("reply_id", replyTo);
		r.addProperty("member_id", s(m, "id"));
		r.addProperty("content", s(d, "content").trim());
		r.addProperty("create_time", String.valueOf(Store.now()));
		c.getAsJsonArray("reply").add(r);
		JsonObject data = new JsonObject();
		data.addProperty("did", s(r, "id"));
		data.addProperty("id", s(r, "id"));
		data.addProperty("content", s(r, "content"));
		data.addProperty("create_time", s(r, "create_time"));
		return ok(data, "回复成功");
	}

	private JsonObject commentDel(JsonObject d) {
		JsonObject c = byId(store.comments, s(d, "cid"));
		if (c == null) {
			return fail("评论不存在或已被删除");
		}
		store.comments.remove(c);
		return ok(null, "删除成功");
	}

	private JsonObject commentPraise(JsonObject d) {
		JsonObject c = byId(store.comments, s(d, "cid"));
		if (c == null) {
			return fail("评论不存在或已被删除");
		}
		c.addProperty("praise", String.valueOf(i(c, "praise") + 1));
		return ok(single("praise", c.get("praise")), "点赞成功");
	}

	/** The member's comments on news (a tap opens the news item). */
	private JsonObject memberComments(JsonObject req, JsonObject d, String base) {
		String id = s(d, "member_id");
		JsonArray out = new JsonArray();
		for (JsonObject c : newestPage(store.comments, req, c -> !id.isEmpty() && s(c, "member_id").equals(id) && s(c, "kind").equals("1"))) {
			out.add(commentOut(c, base));
		}
		return ok(single("comment", out), "");
	}

	// ------------------------------------------------------------------ collections and shares

	private JsonObject collectionOut(JsonObject col, String base) {
		JsonObject o = new JsonObject();
		String type = s(col, "type").isEmpty() ? "1" : s(col, "type");
		o.addProperty("did", s(col, "did"));
		o.addProperty("type", type);
		if (type.equals("2")) {
			JsonObject a = byId(store.actives, s(col, "did"));
			o.addProperty("title", a != null ? s(a, "title") : s(col, "title"));
			o.addProperty("content", a != null ? (s(a, "intro").isEmpty() ? s(a, "title") : s(a, "intro")) : "");
			o.addProperty("image", a != null ? abs(base, s(a, "image").split(",")[0]) : "");
		} else {
			JsonObject n = byId(store.news, s(col, "did"));
			o.addProperty("title", n != null ? s(n, "title") : s(col, "title"));
			o.addProperty("content", n != null ? s(n, "intro") : "");
			String image = "";
			if (n != null) {
				image = s(n, "image");
				if (image.isEmpty() && n.has("sub") && n.getAsJsonArray("sub").size() > 0) {
					image = s(n.getAsJsonArray("sub").get(0).getAsJsonObject(), "image");
				}
				if (image.isEmpty()) {
					image = s(n, "focus_image");
				}
			}
			o.addProperty("image", abs(base, image));
		}
		return o;
	}

	private JsonObject collectionAdd(JsonObject d, String base) {
		JsonObject m = member(s(d, "member_id"));
		if (m == null) {
			return fail("请先登录");
		}
		JsonObject n = byId(store.news, s(d, "did"));
		if (n == null) {
			return fail("该新闻不存在或已被删除");
		}
		for (JsonObject col : store.collections) {
			if (s(col, "member_id").equals(s(m, "id")) && s(col, "did").equals(s(n, "id"))) {
				return ok(collectionOut(col, base), "您已经收藏过了");
			}
		}
		JsonObject col = new JsonObject();
		col.addProperty("id", store.newId());
		col.addProperty("member_id", s(m, "id"));
		col.addProperty("did", s(n, "id"));
		col.addProperty("title", s(n, "title"));
		col.addProperty("type", "1");
		col.addProperty("create_time", String.valueOf(Store.now()));
		store.collections.add(col);
		return ok(collectionOut(col, base), "收藏成功");
	}

	private JsonObject share(JsonObject d, String base) {
		String type = s(d, "type").equals("2") ? "2" : "1";
		JsonObject target = type.equals("2") ? byId(store.actives, s(d, "did")) : byId(store.news, s(d, "did"));
		if (target == null) {
			return fail("分享的内容不存在");
		}
		JsonObject m = member(s(d, "member_id"));
		JsonObject record = new JsonObject();
		record.addProperty("id", store.newId());
		record.addProperty("member_id", m == null ? "" : s(m, "id"));
		record.addProperty("did", s(target, "id"));
		record.addProperty("title", s(target, "title"));
		record.addProperty("type", type);
		record.addProperty("create_time", String.valueOf(Store.now()));
		if (m != null) {
			for (Iterator<JsonObject> it = store.shares.iterator(); it.hasNext(); ) {
				JsonObject old = it.next();
				if (s(old, "member_id").equals(s(m, "id")) && s(old, "did").equals(s(target, "id")) && s(old, "type").equals(type)) {
					it.remove();
				}
			}
			store.shares.add(record);
		}
		return ok(collectionOut(record, base), "分享成功");
	}

	private JsonObject collectionList(List<JsonObject> source, JsonObject req, JsonObject d, String base) {
		String id = s(d, "member_id");
		JsonArray out = new JsonArray();
		for (JsonObject col : newestPage(source, req, col -> !id.isEmpty() && s(col, "member_id").equals(id))) {
			out.add(collectionOut(col, base));
		}
		return ok(single("collection", out), "");
	}

	// ------------------------------------------------------------------ activities

	private static boolean ended(JsonObject a) {
		if (s(a, "is_end").equals("1")) {
			return true;
		}
		long end = Store.millis(s(a, "return_time"), true);
		return end > 0 && end < System.currentTimeMillis();
	}

	private static boolean started(JsonObject a) {
		long start = Store.millis(s(a, "set_time"), false);
		return start <= System.currentTimeMillis();
	}

	private boolean contest(JsonObject a) {
		return s(a, "type").equals("2") || s(a, "type").equals("3");
	}

	private int enrolled(JsonObject a) {
		int n = i(a, "num");
		if (s(a, "type").equals("4")) {
			for (JsonObject t : store.tickets) {
				n += s(t, "active_id").equals(s(a, "id")) ? 1 : 0;
			}
			return n;
		}
		for (JsonObject e : store.enrolments) {
			if (s(e, "active_id").equals(s(a, "id"))) {
				n += Math.max(1, i(e, "adult") + i(e, "children"));
			}
		}
		return n;
	}

	private static String open(JsonObject a, String key) {
		return s(a, key).equals("1") && !ended(a) ? "1" : "0";
	}

	/** An ActiveBean. */
	private JsonObject activeOut(JsonObject a, String base) {
		JsonObject o = new JsonObject();
		for (String key : new String[]{"id", "type", "title", "content", "collective", "destination", "set_time",
				"return_time", "departure_time", "create_time", "update_time", "mobile_baoming", "mobile_vote"}) {
			o.addProperty(key, s(a, key));
		}
		o.addProperty("image", absCsv(base, s(a, "image")));
		o.addProperty("is_end", ended(a) ? "1" : "0");
		o.addProperty("is_baoming", open(a, "is_baoming"));
		o.addProperty("is_vote", open(a, "is_vote"));
		o.addProperty("num", String.valueOf(enrolled(a)));
		o.addProperty("status", "1");
		o.addProperty("uid", "");
		o.addProperty("url_share", base + "/Home/active?id=" + s(a, "id"));
		return o;
	}

	/** An ActiveBeanForPic, the header of a contest. */
	private JsonObject contestOut(JsonObject a, String base) {
		JsonObject o = new JsonObject();
		for (String key : new String[]{"id", "type", "title", "content", "intro", "collective", "set_time",
				"return_time", "departure_time", "create_time", "update_time", "person_num"}) {
			o.addProperty(key, s(a, key));
		}
		o.addProperty("image", absCsv(base, s(a, "image")));
		o.addProperty("is_end", ended(a) ? "1" : "0");
		o.addProperty("is_baoming", open(a, "is_baoming"));
		o.addProperty("is_vote", open(a, "is_vote"));
		o.addProperty("is_sort", s(a, "is_sort").equals("1") ? "1" : "0");
		o.addProperty("mobile_baoming", s(a, "mobile_baoming").equals("1") ? "1" : "0");
		o.addProperty("mobile_vote", s(a, "mobile_vote").equals("1") ? "1" : "0");
		o.addProperty("comment", String.valueOf(commentCount("2", s(a, "id"))));
		o.addProperty("status", "1");
		o.addProperty("uid", "");
		o.addProperty("url", base + "/Home/active?id=" + s(a, "id"));
		o.addProperty("share_url", base + "/Home/active?id=" + s(a, "id"));
		return o;
	}

	private JsonObject activeIndex(JsonObject req, JsonObject d, String base) {
		String type = s(d, "type");
		JsonArray out = new JsonArray();
		for (JsonObject a : newestPage(store.actives, req, a -> type.isEmpty() || s(a, "type").equals(type))) {
			out.add(activeOut(a, base));
		}
		return ok(single("active", out), "");
	}

	private JsonObject activeDetail(JsonObject d, String base) {
		JsonObject a = byId(store.actives, s(d, "id"));
		if (a == null) {
			return fail("该活动不存在");
		}
		return ok(single("active", activeOut(a, base)), "");
	}

	private JsonObject servertime() {
		JsonObject data = new JsonObject();
		data.addProperty("servertime", Store.now());
		return ok(data, "");
	}

	private JsonObject ticket(JsonObject d) {
		JsonObject a = byId(store.actives, s(d, "active_id"));
		if (a == null || !s(a, "type").equals("4")) {
			return fail("该抢票活动不存在");
		}
		JsonObject m = member(s(d, "member_id"));
		if (m == null) {
			return fail("请先登录");
		}
		if (!started(a)) {
			return fail("抢票尚未开始，请耐心等待");
		}
		if (ended(a)) {
			return fail("抢票已结束");
		}
		int taken = 0;
		for (JsonObject t : store.tickets) {
			if (s(t, "active_id").equals(s(a, "id"))) {
				taken++;
				if (s(t, "member_id").equals(s(m, "id"))) {
					return fail("您已经抢到票了，每人限抢一张");
				}
			}
		}
		if (taken >= i(a, "tickets")) {
			return fail("很遗憾，票已抢完");
		}
		JsonObject t = new JsonObject();
		t.addProperty("id", store.newId());
		t.addProperty("active_id", s(a, "id"));
		t.addProperty("member_id", s(m, "id"));
		t.addProperty("create_time", String.valueOf(Store.now()));
		store.tickets.add(t);
		return ok(null, "恭喜您，抢票成功！还剩" + (i(a, "tickets") - taken - 1) + "张");
	}

	private JsonObject enrol(JsonObject d) {
		JsonObject a = byId(store.actives, s(d, "active_id"));
		if (a == null) {
			return fail("该活动不存在");
		}
		JsonObject m = member(s(d, "member_id"));
		if (m == null) {
			return fail("请先登录");
		}
		if (ended(a)) {
			return fail("活动已结束，不能报名");
		}
		if (!s(a, "is_baoming").equals("1")) {
			return fail("该活动暂未开放报名");
		}
		if (s(d, "username").trim().isEmpty()) {
			return fail("请输入姓名");
		}
		if (!MOBILE.matcher(s(d, "mobile").trim()).matches()) {
			return fail("请输入正确的手机号码");
		}
		if (i(d, "adult") < 1) {
			return fail("成人数量至少为1");
		}
		for (JsonObject e : store.enrolments) {
			if (s(e, "active_id").equals(s(a, "id")) && s(e, "member_id").equals(s(m, "id"))) {
				return fail("您已报名该活动，请勿重复报名");
			}
		}
		JsonObject e = new JsonObject();
		e.addProperty("id", store.newId());
		for (String key : new String[]{"active_id", "member_id", "username", "mobile", "adult", "children", "remark"}) {
			e.addProperty(key, s(d, key).trim());
		}
		e.addProperty("create_time", String.valueOf(Store.now()));
		store.enrolments.add(e);
		return ok(new JsonObject(), "报名成功");
	}

	private JsonObject memberActives(JsonObject req, JsonObject d, String base) {
		String id = s(d, "member_id");
		JsonArray out = new JsonArray();
		for (JsonObject e : newestPage(store.enrolments, req, e -> !id.isEmpty() && s(e, "member_id").equals(id) && byId(store.actives, s(e, "active_id")) != null)) {
			JsonObject o = new JsonObject();
			o.addProperty("id", s(e, "id"));
			o.addProperty("create_time", s(e, "create_time"));
			o.add("sub", activeOut(byId(store.actives, s(e, "active_id")), base));
			out.add(o);
		}
		return ok(single("active", out), "");
	}

	// ------------------------------------------------------------------ contests

	private List<JsonObject> entriesOf(JsonObject a) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject e : store.entries) {
			if (s(e, "active_id").equals(s(a, "id"))) {
				list.add(e);
			}
		}
		return list;
	}

	private static Comparator<JsonObject> by(final String key) {
		return new Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject x, JsonObject y) {
				int c = Integer.compare(i(y, key), i(x, key));
				return c != 0 ? c : Integer.compare(i(x, "apid"), i(y, "apid"));
			}
		};
	}

	private JsonObject entryOut(JsonObject e, String base, int rank) {
		JsonObject o = new JsonObject();
		for (String key : new String[]{"id", "active_id", "apid", "member_id", "username", "title", "intro", "desc"}) {
			o.addProperty(key, s(e, key));
		}
		for (String key : new String[]{"good", "bad", "view"}) {
			o.addProperty(key, String.valueOf(i(e, key)));
		}
		String mobile = s(e, "mobile");
		o.addProperty("mobile", mobile.length() == 11 ? mobile.substring(0, 3) + "****" + mobile.substring(7) : mobile);
		String images = absCsv(base, s(e, "image"));
		o.addProperty("image", images);
		o.addProperty("image_small", images);
		boolean ours = images.startsWith(base + "/img/");
		o.addProperty("image_width", ours ? Files.IMAGE_WIDTH : 0);
		o.addProperty("image_height", ours ? Files.IMAGE_HEIGHT : 0);
		JsonObject m = member(s(e, "member_id"));
		String face = m != null ? s(m, "face") : s(e, "face");
		o.addProperty("face", abs(base, face.isEmpty() ? "/img/avatar.png" : face));
		o.addProperty("sortindex", String.valueOf(rank));
		o.addProperty("share_url", base + "/Home/activePic/" + s(e, "id"));
		return o;
	}

	private JsonObject activePic(JsonObject req, JsonObject d, String base) {
		JsonObject a = byId(store.actives, s(d, "active_id"));
		if (a == null || !contest(a)) {
			return fail("该投票活动不存在");
		}
		List<JsonObject> all = entriesOf(a);
		List<JsonObject> ranking = new ArrayList<JsonObject>(all);
		Collections.sort(ranking, by("good"));
		Map<String, Integer> rank = new HashMap<String, Integer>();
		for (int n = 0; n < ranking.size(); n++) {
			rank.put(s(ranking.get(n), "id"), n + 1);
		}
		int size = i(a, "appid_size") > 0 ? i(a, "appid_size") : 10;
		String pdesc = s(d, "pdesc").isEmpty() ? "2" : s(d, "pdesc");
		List<JsonObject> list = new ArrayList<JsonObject>();
		if (pdesc.equals("1")) {
			int from = i(d, "appid");
			for (JsonObject e : all) {
				if (from <= 0 || (i(e, "apid") >= from && i(e, "apid") < from + size)) {
					list.add(e);
				}
			}
			Collections.sort(list, new Comparator<JsonObject>() {
				@Override
				public int compare(JsonObject x, JsonObject y) {
					return Integer.compare(i(x, "apid"), i(y, "apid"));
				}
			});
		} else if (pdesc.equals("3")) {
			list = ranking;
		} else if (pdesc.equals("4")) {
			list = all;
			Collections.sort(list, by("view"));
		} else {
			list = all;
			newestFirst(list);
		}
		JsonObject active = contestOut(a, base);
		JsonArray out = new JsonArray();
		for (JsonObject e : page(list, req)) {
			JsonObject o = entryOut(e, base, rank.get(s(e, "id")));
			// each entry carries whether it can be voted for and shows its rank (the number-range view reads them as sent)
			o.addProperty("voted", "1".equals(s(active, "is_vote")));
			o.addProperty("sorted", pdesc.equals("3") && "1".equals(s(active, "is_sort")));
			out.add(o);
		}
		JsonObject data = new JsonObject();
		data.add("active", active);
		data.add("activePic", out);
		JsonObject mine = null;
		String memberId = s(d, "member_id");
		for (JsonObject e : all) {
			if (!memberId.isEmpty() && s(e, "member_id").equals(memberId)) {
				mine = e;
			}
		}
		if (mine != null) {
			data.add("myid", entryOut(mine, base, rank.get(s(mine, "id"))));
		}
		JsonObject result = ok(data, "");
		JsonObject info = new JsonObject();
		info.addProperty("count", all.size());
		info.addProperty("size", size);
		result.add("appidInfo", info);
		return result;
	}

	private JsonObject picAdd(JsonObject d, boolean group) {
		JsonObject a = byId(store.actives, s(d, "active_id"));
		if (a == null || !contest(a)) {
			return fail("该投票活动不存在");
		}
		JsonObject m = member(s(d, "member_id"));
		if (m == null) {
			return fail("请先登录");
		}
		if (ended(a)) {
			return fail("活动已结束，不能再参加");
		}
		if (!s(a, "is_baoming").equals("1")) {
			return fail("该活动暂未开放报名");
		}
		if (s(a, "mobile_baoming").equals("1") && s(m, "mobile").isEmpty()) {
			return fail("请先绑定手机号");
		}
		if (!group && s(d, "title").trim().isEmpty()) {
			return fail("请输入作品名称");
		}
		String[] images = s(d, "image").isEmpty() ? new String[0] : s(d, "image").split(",");
		if (images.length == 0) {
			return fail("请上传作品图片");
		}
		if (i(a, "person_num") > 0 && images.length > i(a, "person_num")) {
			return fail("最多上传" + i(a, "person_num") + "张图片");
		}
		JsonObject e = null;
		if (group) {
			for (JsonObject old : entriesOf(a)) {
				if (s(old, "member_id").equals(s(m, "id"))) {
					e = old;
				}
			}
		}
		if (e == null) {
			e = new JsonObject();
			e.addProperty("id", store.newId());
			e.addProperty("active_id", s(a, "id"));
			e.addProperty("apid", String.valueOf(store.nextApid(a)));
			e.addProperty("member_id", s(m, "id"));
			e.addProperty("good", "0");
			e.addProperty("bad", "0");
			e.addProperty("view", "0");
			e.addProperty("create_time", String.valueOf(Store.now()));
			store.entries.add(e);
		}
		e.addProperty("username", s(d, "username").trim().isEmpty() ? memberName(s(m, "id"), m) : s(d, "username").trim());
		e.addProperty("mobile", s(d, "mobile").trim().isEmpty() ? s(m, "mobile") : s(d, "mobile").trim());
		e.addProperty("title", s(d, "title").trim());
		e.addProperty("intro", s(d, "intro"));
		e.addProperty("desc", s(d, "desc"));
		e.addProperty("image", s(d, "image"));
		if (group) {
			JsonArray ids = new JsonArray();
			ids.add(single("id", e.get("id")));
			return ok(single("activePicId", ids), "发布成功");
		}
		return ok(single("activePicId", e.get("id")), "发布成功");
	}

	private JsonObject vote(JsonObject d) {
		JsonObject e = byId(store.entries, s(d, "id"));
		if (e == null) {
			return fail("该作品不存在");
		}
		JsonObject a = byId(store.actives, s(e, "active_id"));
		JsonObject m = member(s(d, "member_id"));
		if (m == null) {
			return fail("请先登录");
		}
		if (ended(a)) {
			return fail("投票已结束");
		}
		if (!s(a, "is_vote").equals("1")) {
			return fail("该活动暂未开放投票");
		}
		if (s(a, "mobile_vote").equals("1") && s(m, "mobile").isEmpty()) {
			return fail("请先绑定手机号");
		}
		String key = s(e, "id") + ":" + s(m, "id");
		if (store.votes.contains(key)) {
			return fail("您已经为该作品投过票了");
		}
		store.votes.add(key);
		if (s(d, "bad").equals("1")) {
			e.addProperty("bad", String.valueOf(i(e, "bad") + 1));
		} else {
			e.addProperty("good", String.valueOf(i(e, "good") + 1));
		}
		return ok(null, "投票成功");
	}

	private JsonObject picDetail(JsonObject d, String base) {
		JsonObject e = byId(store.entries, s(d, "id"));
		if (e == null) {
			return fail("该作品不存在");
		}
		JsonObject a = byId(store.actives, s(e, "active_id"));
		e.addProperty("view", String.valueOf(i(e, "view") + 1));
		JsonObject o = new JsonObject();
		for (String key : new String[]{"active_id", "apid", "good", "view", "title", "username"}) {
			o.addProperty(key, s(e, key));
		}
		o.addProperty("image", absCsv(base, s(e, "image")));
		o.addProperty("intro", s(e, "intro").isEmpty() ? s(a, "intro") : s(e, "intro"));
		o.addProperty("mobile_vote", s(a, "mobile_vote").equals("1") ? "1" : "0");
		o.addProperty("type", s(a, "type"));
		o.addProperty("share_url", base + "/Home/activePic/" + s(e, "id"));
		return ok(single("activePicDetail", o), "");
	}

	private JsonObject picCount(JsonObject d) {
		int n = 0;
		for (JsonObject e : store.entries) {
			n += !s(d, "member_id").isEmpty() && s(e, "member_id").equals(s(d, "member_id")) ? 1 : 0;
		}
		return ok(single("num", new com.google.gson.JsonPrimitive(String.valueOf(n))), "");
	}

	// ------------------------------------------------------------------ members

	private JsonObject memberOut(JsonObject m, String base) {
		JsonObject o = new JsonObject();
		o.addProperty("id", s(m, "id"));
		o.addProperty("mobile", s(m, "mobile"));
		o.addProperty("nickname", s(m, "nickname"));
		o.addProperty("face", abs(base, s(m, "face")));
		o.addProperty("verify", s(m, "verify"));
		return o;
	}

	private JsonObject memberData(JsonObject m, String base, String msg) {
		return ok(single("member", memberOut(m, base)), msg);
	}

	private JsonObject byMobile(String mobile) {
		for (JsonObject m : store.members) {
			if (!mobile.isEmpty() && s(m, "mobile").equals(mobile)) {
				return m;
			}
		}
		return null;
	}

	private static String digits(int n) {
		StringBuilder sb = new StringBuilder();
		for (int k = 0; k < n; k++) {
			sb.append(RANDOM.nextInt(10));
		}
		return sb.toString();
	}

	static String md5(String text) {
		try {
			byte[] h = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : h) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The SMS gateway stand-in: keeps the text and prints it to the log. */
	private void sms(String mobile, String text) {
		store.lastSms.put(mobile, text);
		System.out.println("[stub-server] SMS to " + mobile + ": " + text);
	}

	/** Checks the code issued for the mobile; null when it is right, else the message to show. */
	private String checkCode(String mobile, String code) {
		String issued = store.pendingCodes.get(mobile);
		if (issued == null) {
			return "请先获取验证码";
		}
		if (!issued.equals(code.trim())) {
			return "验证码错误";
		}
		return null;
	}

	private static JsonObject withCode(JsonObject reply) {
		boolean ok = s(reply.getAsJsonObject("head"), "error").equals(OK);
		reply.addProperty("code", ok ? "0" : "1");
		reply.addProperty("msg", s(reply.getAsJsonObject("head"), "msg"));
		return reply;
	}

	private JsonObject verify(JsonObject d) {
		String mobile = s(d, "mobile").trim();
		if (!MOBILE.matcher(mobile).matches()) {
			return withCode(fail("请输入正确的手机号码"));
		}
		String code = digits(6);
		store.smsCodes.put(mobile, code);
		store.pendingCodes.put(mobile, code);
		sms(mobile, "您的验证码是" + code + "，请勿告诉他人。");
		return withCode(ok(null, "验证码已发送，请注意查收"));
	}

	private static String newToken() {
		return md5(System.nanoTime() + ":" + RANDOM.nextLong());
	}

	private JsonObject register(JsonObject d, String base) {
		String mobile = s(d, "mobile").trim();
		if (!MOBILE.matcher(mobile).matches()) {
			return fail("请输入正确的手机号码");
		}
		if (byMobile(mobile) != null) {
			return fail("该手机号已注册，请直接登录");
		}
		String wrong = checkCode(mobile, s(d, "verify"));
		if (wrong != null) {
			return fail(wrong);
		}
		if (s(d, "password").isEmpty()) {
			return fail("请输入密码");
		}
		JsonObject m = new JsonObject();
		m.addProperty("id", store.newId());
		m.addProperty("mobile", mobile);
		m.addProperty("nickname", s(d, "nickname").trim().isEmpty() ? "用户" + mobile.substring(7) : s(d, "nickname").trim());
		m.addProperty("password", s(d, "password").toLowerCase());
		m.addProperty("face", "");
		m.addProperty("verify", "");
		store.members.add(m);
		store.pendingCodes.remove(mobile);
		return ok(memberOut(m, base), "注册成功");
	}

	private JsonObject login(JsonObject d, String base) {
		JsonObject m = byMobile(s(d, "mobile").trim());
		if (m == null) {
			return fail("该手机号尚未注册");
		}
		if (!s(m, "password").equalsIgnoreCase(s(d, "password"))) {
			return fail("密码错误，请重新输入");
		}
		m.addProperty("verify", newToken());
		return memberData(m, base, "登录成功");
	}

	private JsonObject login2(JsonObject d, String base) {
		String openid = s(d, "openid").trim();
		String type = s(d, "type");
		if (openid.isEmpty()) {
			return fail("授权失败，请重试");
		}
		String[] names = {"微信", "QQ", "微博"};
		if (!type.equals("2") && !type.equals("3") && !type.equals("4")) {
			return fail("不支持的登录方式");
		}
		String key = "openid_" + type;
		JsonObject m = null;
		for (JsonObject x : store.members) {
			if (s(x, key).equals(openid)) {
				m = x;
			}
		}
		if (m == null) {
			m = new JsonObject();
			m.addProperty("id", store.newId());
			m.addProperty(key, openid);
			m.addProperty("mobile", "");
			JsonObject wx = store.wxTokens.get(s(d, "token"));
			String tail = openid.length() > 4 ? openid.substring(openid.length() - 4) : openid;
			m.addProperty("nickname", wx != null && type.equals("2") ? s(wx, "nickname")
					: names[Integer.parseInt(type) - 2] + "用户" + tail);
			m.addProperty("password", "");
			m.addProperty("face", "");
			store.members.add(m);
		}
		m.addProperty("verify", newToken());
		return memberData(m, base, "登录成功");
	}

	/** The member named by id whose login token matches, or null. */
	private JsonObject signedIn(JsonObject d) {
		JsonObject m = member(s(d, "id"));
		return m != null && !s(m, "verify").isEmpty() && s(m, "verify").equals(s(d, "verify")) ? m : null;
	}

	private JsonObject info(JsonObject d, String base) {
		JsonObject m = signedIn(d);
		return m == null ? fail("登录已失效，请重新登录") : memberData(m, base, "");
	}

	private JsonObject update(JsonObject d, String base) {
		JsonObject m = signedIn(d);
		if (m == null) {
			return fail("登录已失效，请重新登录");
		}
		if (d.has("nickname") && !d.get("nickname").isJsonNull()) {
			String nickname = s(d, "nickname").trim();
			if (nickname.isEmpty()) {
				return fail("昵称不能为空");
			}
			if (nickname.length() > 16) {
				return fail("昵称不能超过16个字");
			}
			m.addProperty("nickname", nickname);
		}
		if (d.has("face") && !d.get("face").isJsonNull()) {
			m.addProperty("face", s(d, "face"));
		}
		return ok(memberOut(m, base), "修改成功");
	}

	private JsonObject updPwd(JsonObject d) {
		JsonObject m = member(s(d, "id"));
		if (m == null) {
			return fail("请先登录");
		}
		if (!s(m, "password").equalsIgnoreCase(s(d, "oldPassword"))) {
			return fail("原密码错误");
		}
		if (s(d, "password").isEmpty()) {
			return fail("请输入新密码");
		}
		m.addProperty("password", s(d, "password").toLowerCase());
		return ok(null, "修改成功");
	}

	private JsonObject forgetPwd(JsonObject d) {
		String mobile = s(d, "mobile").trim();
		JsonObject m = byMobile(mobile);
		if (m == null) {
			return withCode(fail("该手机号尚未注册"));
		}
		String wrong = checkCode(mobile, s(d, "verify"));
		if (wrong != null) {
			return withCode(fail(wrong));
		}
		String password = digits(6);
		m.addProperty("password", md5(password));
		store.pendingCodes.remove(mobile);
		sms(mobile, "您的新密码为" + password + "，请登录后及时修改。");
		return withCode(ok(null, "修改成功，新密码已发送到您的手机"));
	}

	private JsonObject bindMobile(JsonObject d, String base) {
		JsonObject m = member(s(d, "id"));
		if (m == null) {
			return fail("请先登录");
		}
		String mobile = s(d, "mobile").trim();
		if (!MOBILE.matcher(mobile).matches()) {
			return fail("请输入正确的手机号码");
		}
		JsonObject other = byMobile(mobile);
		if (other != null && other != m) {
			return fail("该手机号已被其他账号绑定");
		}
		String wrong = checkCode(mobile, s(d, "verify"));
		if (wrong != null) {
			return fail(wrong);
		}
		m.addProperty("mobile", mobile);
		store.pendingCodes.remove(mobile);
		return ok(memberOut(m, base), "绑定成功");
	}

	// ------------------------------------------------------------------ 民声, 办事, 便民, women's goods

	private JsonObject interactionAdd(JsonObject d) {
		JsonObject m = member(s(d, "member_id"));
		if (m == null) {
			return fail("请先登录");
		}
		boolean known = false;
		for (JsonElement t : store.interactionTypes) {
			known |= s(t.getAsJsonObject(), "id").equals(s(d, "type"));
		}
		if (!known) {
			return fail("请选择类型");
		}
		if (s(d, "content").trim().isEmpty()) {
			return fail("请输入内容");
		}
		JsonObject p = new JsonObject();
		p.addProperty("id", store.newId());
		p.addProperty("member_id", s(m, "id"));
		p.addProperty("type", s(d, "type"));
		p.addProperty("username", s(d, "username").trim().isEmpty() ? memberName(s(m, "id"), m) : s(d, "username").trim());
		p.addProperty("mobile", s(d, "mobile").trim().isEmpty() ? s(m, "mobile") : s(d, "mobile").trim());
		p.addProperty("content", s(d, "content").trim());
		p.addProperty("images", s(d, "images"));
		p.addProperty("reply", "");
		p.addProperty("create_time", String.valueOf(Store.now()));
		store.interactions.add(p);
		return ok(single("interaction", p.get("id")), "发布成功");
	}

	/** The posts of the member sent (both the 民声 tab and "my posts" send the current member); all without one. */
	private JsonObject interactionIndex(JsonObject req, JsonObject d, String base) {
		String id = s(d, "member_id");
		JsonArray out = new JsonArray();
		for (JsonObject p : newestPage(store.interactions, req, p -> id.isEmpty() || s(p, "member_id").equals(id))) {
			JsonObject o = new JsonObject();
			for (String key : new String[]{"id", "type", "username", "content", "reply", "create_time"}) {
				o.addProperty(key, s(p, key));
			}
			o.addProperty("images", absCsv(base, s(p, "images")));
			JsonObject m = member(s(p, "member_id"));
			String face = m != null ? s(m, "face") : s(p, "member_face");
			o.addProperty("member_face", abs(base, face.isEmpty() ? "/img/avatar.png" : face));
			o.addProperty("user_face", abs(base, s(p, "user_face").isEmpty() ? "/img/official.png" : s(p, "user_face")));
			out.add(o);
		}
		return ok(single("interaction", out), "");
	}

	private JsonObject dothingIndex(JsonObject req, JsonObject d) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject item : store.dothingItems) {
			if (s(item, "category_id").equals(s(d, "category_id"))) {
				list.add(item);
			}
		}
		JsonArray out = new JsonArray();
		for (JsonObject item : page(list, req)) {
			JsonObject o = new JsonObject();
			o.addProperty("id", s(item, "id"));
			o.addProperty("title", s(item, "title"));
			o.addProperty("update_time", s(item, "update_time"));
			out.add(o);
		}
		return ok(out, "");
	}

	private JsonObject dothingDetail(JsonObject d) {
		JsonObject item = byId(store.dothingItems, s(d, "id"));
		if (item == null) {
			return fail("该办事指南不存在");
		}
		JsonObject o = new JsonObject();
		for (String key : new String[]{"id", "title", "content", "attachment", "update_time"}) {
			o.addProperty(key, s(item, key));
		}
		o.add("files", item.get("files"));
		return ok(o, "");
	}

	private JsonObject ask(JsonObject d) {
		if (s(d, "username").trim().isEmpty()) {
			return fail("请输入姓名");
		}
		if (s(d, "title").trim().isEmpty()) {
			return fail("请输入咨询主题");
		}
		if (s(d, "content").trim().isEmpty()) {
			return fail("请输入咨询内容");
		}
		JsonObject q = d.deepCopy();
		q.addProperty("id", store.newId());
		q.addProperty("create_time", String.valueOf(Store.now()));
		store.questions.add(q);
		return ok(null, "提交成功");
	}

	private JsonObject bianmin(JsonObject d, String base) {
		JsonArray out = new JsonArray();
		for (JsonObject b : store.bianmin) {
			if (s(d, "id").isEmpty() || s(b, "group").equals(s(d, "id"))) {
				JsonObject o = new JsonObject();
				o.addProperty("name", s(b, "name"));
				o.addProperty("icon", abs(base, s(b, "icon")));
				o.addProperty("url", s(b, "url").isEmpty() ? base + "/Home/bianmin/" + s(b, "id") : abs(base, s(b, "url")));
				out.add(o);
			}
		}
		return ok(out, "");
	}

	private JsonObject org(JsonObject goodsItem) {
		return byId(store.orgs, s(goodsItem, "org_id"));
	}

	/** Women's goods images stay relative: the app always puts its host in front of them. */
	private JsonObject womanGoods(JsonObject req) {
		JsonArray out = new JsonArray();
		for (JsonObject g : page(store.goods, req)) {
			JsonObject o = new JsonObject();
			for (String key : new String[]{"id", "name", "price", "image"}) {
				o.addProperty(key, s(g, key));
			}
			o.addProperty("orgname", s(org(g), "name"));
			out.add(o);
		}
		return ok(out, "");
	}

	private JsonObject womanOrg(JsonObject req) {
		JsonArray out = new JsonArray();
		for (JsonObject org : page(store.orgs, req)) {
			JsonObject o = new JsonObject();
			o.addProperty("id", s(org, "id"));
			o.addProperty("name", s(org, "name"));
			o.addProperty("intro", s(org, "intro"));
			JsonArray goods = new JsonArray();
			for (JsonElement e : org.getAsJsonArray("goods")) {
				if (goods.size() < 3) {
					JsonObject g = new JsonObject();
					for (String key : new String[]{"id", "name", "image"}) {
						g.addProperty(key, s(e.getAsJsonObject(), key));
					}
					goods.add(g);
				}
			}
			o.add("goods", goods);
			out.add(o);
		}
		return ok(out, "");
	}

	private JsonObject womanDetail(JsonObject d) {
		JsonObject g = byId(store.goods, s(d, "id"));
		if (g == null) {
			return fail("该商品不存在");
		}
		JsonObject org = org(g);
		JsonObject o = new JsonObject();
		for (String key : new String[]{"id", "name", "price", "image", "intro", "content"}) {
			o.addProperty(key, s(g, key));
		}
		o.addProperty("orgname", s(org, "name"));
		o.addProperty("orgintro", s(org, "intro"));
		o.addProperty("orgtel", s(org, "tel"));
		JsonArray goods = new JsonArray();
		for (JsonElement e : org.getAsJsonArray("goods")) {
			if (!s(e.getAsJsonObject(), "id").equals(s(g, "id"))) {
				JsonObject x = new JsonObject();
				x.addProperty("id", s(e.getAsJsonObject(), "id"));
				x.addProperty("image", s(e.getAsJsonObject(), "image"));
				goods.add(x);
			}
		}
		o.add("goods", goods);
		return ok(o, "");
	}

	// ------------------------------------------------------------------ uploads

	/** Stores the uploaded file (the first multipart file part, or the whole body) under /up/. */
	JsonObject upload(byte[] body, String type) {
		byte[] content = body;
		String name = "";
		int b = type.indexOf("boundary=");
		if (type.startsWith("multipart/") && b >= 0) {
			String boundary = type.substring(b + 9).split(";")[0].replace("\"", "").trim();
			content = null;
			for (Multipart.Part part : Multipart.parse(body, boundary)) {
				if (content == null || (name.isEmpty() && !part.filename.isEmpty())) {
					content = part.data;
					name = part.filename;
				}
			}
		}
		if (content == null || content.length == 0) {
			return fail("上传失败，没有收到文件");
		}
		int dot = name.lastIndexOf('.');
		String ext = dot >= 0 ? name.substring(dot).toLowerCase() : ".jpg";
		if (!ext.matches("\\.[a-z0-9]{1,5}")) {
			ext = ".jpg";
		}
		String path = "/up/" + store.newId() + ext;
		store.files.put(path, content);
		JsonObject o = ok(new com.google.gson.JsonPrimitive(path), "上传成功");
		o.addProperty("path", path);
		return o;
	}

	// ------------------------------------------------------------------ WeChat stand-in

	/** sns/oauth2/access_token and sns/userinfo, answered the way WeChat answers (no head). */
	JsonObject wechat(String path, Map<String, String> p) {
		JsonObject o = new JsonObject();
		if (path.equals("/sns/oauth2/access_token")) {
			String code = p.containsKey("code") ? p.get("code") : "";
			// Only code and grant_type are checked: appid and secret, which WeChat requires, are
			// ignored, and the same code can be used again, where WeChat accepts each code only
			// once.
			if (code.isEmpty() || !"authorization_code".equals(p.get("grant_type"))) {
				o.addProperty("errcode", 40029);
				o.addProperty("errmsg", "invalid code");
				return o;
			}
			// the stand-in's code is USER.ONE-TIME-PART: one phone's WeChat user signs in each time
			String openid = "o" + md5("wx:" + code.split("\\.")[0]).substring(0, 27);
			String token = newToken();
			JsonObject user = new JsonObject();
			user.addProperty("openid", openid);
			user.addProperty("nickname", "微信用户" + openid.substring(openid.length() - 4));
			store.wxTokens.put(token, user);
			o.addProperty("access_token", token);
			o.addProperty("expires_in", 7200);
			o.addProperty("refresh_token", newToken());
			o.addProperty("openid", openid);
			o.addProperty("scope", "snsapi_userinfo");
			return o;
		}
		if (path.equals("/sns/userinfo")) {
			JsonObject user = store.wxTokens.get(p.containsKey("access_token") ? p.get("access_token") : "");
			if (user == null || !s(user, "openid").equals(p.get("openid"))) {
				o.addProperty("errcode", 40001);
				o.addProperty("errmsg", "invalid credential, access_token is invalid or not latest");
				return o;
			}
			o.addProperty("openid", s(user, "openid"));
			o.addProperty("nickname", s(user, "nickname"));
			// Sex is always 0 and headimgurl empty, and province, city, country and privilege are
			// not sent, unlike WeChat, which returns the account's own values.
			o.addProperty("sex", 0);
			o.addProperty("headimgurl", "");
			return o;
		}
		return null;
	}
}
