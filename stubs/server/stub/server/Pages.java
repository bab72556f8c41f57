package stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import static stub.server.Store.byId;
import static stub.server.Store.s;

/**
 * Everything that is not JSON: the web pages the app opens in WebViews (/Home/...), images, uploads and
 * attachments.
 */
final class Pages {

	private static final SecureRandom RANDOM = new SecureRandom();

	private final Store store;
	private final Map<String, byte[]> images = new HashMap<String, byte[]>();

	Pages(Store store) {
		this.store = store;
	}

	StubServer.Reply handle(String path, Map<String, String> query, String base) {
		if (path.startsWith("/img/")) {
			byte[] png = images.get(path);
			if (png == null) {
				png = Files.png(path);
				images.put(path, png);
			}
			return new StubServer.Reply("image/png", png);
		}
		if (store.files.containsKey(path)) {
			return file(path);
		}
		String[] p = path.split("/");
		String last = p.length > 0 ? p[p.length - 1] : "";
		if (path.startsWith("/Home/news/")) {
			return news(byId(store.news, last), base);
		}
		if (path.equals("/Home/active")) {
			return active(byId(store.actives, query.containsKey("id") ? query.get("id") : ""), base);
		}
		if (path.startsWith("/Home/activePic/")) {
			return entry(byId(store.entries, last), base);
		}
		if (path.equals("/Home/dzp") || path.equals("/Home/dzp/share")) {
			return lottery(query, base, path.endsWith("share"));
		}
		if (path.equals("/Home/dzp/draw")) {
			return draw(query);
		}
		if (path.startsWith("/Home/Dothing/show/id/")) {
			JsonObject item = byId(store.dothingItems, last);
			return item == null ? missing() : page(s(item, "title"), "<h1>" + esc(s(item, "title")) + "</h1>"
					+ "<p class=\"meta\">更新时间：" + date(s(item, "update_time")) + "</p>" + s(item, "content"));
		}
		if (path.startsWith("/Home/bianmin/")) {
			JsonObject b = byId(store.bianmin, last);
			return b == null ? missing() : page(s(b, "name"), "<h1>" + esc(s(b, "name")) + "</h1>" + s(b, "content"));
		}
		if (path.equals("/")) {
			return page("服务", "<p>服务正常运行</p>");
		}
		return StubServer.Reply.notFound();
	}

	/** /api/Dothing/attachment?id= : the attachment file itself. */
	StubServer.Reply attachment(String id) {
		JsonObject file = id == null ? null : store.attachments.get(id);
		return file == null ? StubServer.Reply.notFound() : file(s(file, "file"));
	}

	private StubServer.Reply file(String path) {
		String type = "application/octet-stream";
		if (path.endsWith(".docx")) {
			type = "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
		} else if (path.endsWith(".doc")) {
			type = "application/msword";
		} else if (path.endsWith(".png")) {
			type = "image/png";
		} else if (path.endsWith(".jpg") || path.endsWith(".jpeg")) {
			type = "image/jpeg";
		} else if (path.endsWith(".gif")) {
			type = "image/gif";
		}
		return new StubServer.Reply(type, store.files.get(path));
	}

	private static String esc(String s) {
		return Files.xml(s);
	}

	private static String date(String epoch) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(Long.parseLong(epoch) * 1000));
		} catch (NumberFormatException e) {
			return "";
		}
	}

	/** Relative src="/..." in seed HTML made absolute on this server. */
	private static String absHtml(String html, String base) {
		return html.replace("src=\"/", "src=\"" + base + "/");
	}

	private static StubServer.Reply page(String title, String body) {
		return StubServer.Reply.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
				+ "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>" + esc(title) + "</title>"
				+ "<style>body{font-family:sans-serif;margin:12px;line-height:1.6;color:#333}h1{font-size:20px}"
				+ ".meta{color:#999;font-size:13px}img{max-width:100%;display:block;margin:8px 0}"
				+ ".caption{color:#666;font-size:13px}.btn{display:inline-block;padding:8px 24px;background:#d33;color:#fff;"
				+ "border-radius:4px;text-decoration:none}</style></head><body>" + body + "</body></html>");
	}

	private static StubServer.Reply missing() {
		StubServer.Reply r = page("内容不存在", "<p>内容不存在或已被删除</p>");
		r.status = 404;
		return r;
	}

	private StubServer.Reply news(JsonObject n, String base) {
		if (n == null) {
			return missing();
		}
		StringBuilder body = new StringBuilder();
		body.append("<h1>").append(esc(s(n, "title"))).append("</h1>");
		body.append("<p class=\"meta\">").append(esc(s(n, "source"))).append("&nbsp;&nbsp;").append(date(s(n, "create_time"))).append("</p>");
		body.append(absHtml(s(n, "content"), base));
		if (n.has("sub")) {
			for (JsonElement e : n.getAsJsonArray("sub")) {
				body.append("<img src=\"").append(Api.abs(base, s(e.getAsJsonObject(), "image"))).append("\">");
				body.append("<p class=\"caption\">").append(esc(s(e.getAsJsonObject(), "content"))).append("</p>");
			}
		}
		// the app's JS bridge opens the tapped image full screen
		body.append("<script>var imgs=document.getElementsByTagName('img');for(var i=0;i<imgs.length;i++){"
				+ "(function(k){imgs[k].onclick=function(){if(window.multimg){window.multimg.clickimage(k);}};})(i);}</script>");
		return page(s(n, "title"), body.toString());
	}

	private StubServer.Reply active(JsonObject a, String base) {
		if (a == null) {
			return missing();
		}
		StringBuilder body = new StringBuilder();
		body.append("<h1>").append(esc(s(a, "title"))).append("</h1>");
		body.append("<p class=\"meta\">活动时间：").append(esc(s(a, "set_time")));
		if (!s(a, "return_time").isEmpty()) {
			body.append(" 至 ").append(esc(s(a, "return_time")));
		}
		body.append("</p>");
		String image = s(a, "image").split(",")[0];
		if (!image.isEmpty()) {
			body.append("<img src=\"").append(Api.abs(base, image)).append("\">");
		}
		body.append(absHtml(s(a, "content"), base));
		return page(s(a, "title"), body.toString());
	}

	private StubServer.Reply entry(JsonObject e, String base) {
		if (e == null) {
			return missing();
		}
		JsonObject a = byId(store.actives, s(e, "active_id"));
		StringBuilder body = new StringBuilder();
		body.append("<h1>").append(esc(s(e, "title"))).append("</h1>");
		body.append("<p class=\"meta\">").append(esc(s(a, "title"))).append("&nbsp;&nbsp;编号：").append(esc(s(e, "apid")))
				.append("&nbsp;&nbsp;作者：").append(esc(s(e, "username"))).append("&nbsp;&nbsp;票数：")
				.append(esc(s(e, "good"))).append("</p>");
		for (String image : Api.absCsv(base, s(e, "image")).split(",")) {
			if (!image.isEmpty()) {
				body.append("<img src=\"").append(image).append("\">");
			}
		}
		body.append("<p>").append(esc(s(e, "intro"))).append("</p>");
		return page(s(e, "title"), body.toString());
	}

	private JsonObject lotteryActive(Map<String, String> query) {
		JsonObject a = byId(store.actives, query.containsKey("did") ? query.get("did") : "");
		return a != null && s(a, "type").equals("5") ? a : null;
	}

	/** The lottery page: the prizes and a button that draws once per member. */
	private StubServer.Reply lottery(Map<String, String> query, String base, boolean share) {
		JsonObject a = lotteryActive(query);
		if (a == null) {
			return missing();
		}
		StringBuilder body = new StringBuilder();
		body.append("<h1>").append(esc(s(a, "title"))).append("</h1>");
		body.append("<p class=\"meta\">活动时间：").append(esc(s(a, "set_time"))).append(" 至 ").append(esc(s(a, "return_time"))).append("</p>");
		String image = s(a, "image").split(",")[0];
		if (!image.isEmpty()) {
			body.append("<img src=\"").append(Api.abs(base, image)).append("\">");
		}
		body.append("<p>奖品设置：</p><ul>");
		for (JsonElement prize : a.getAsJsonArray("prizes")) {
			body.append("<li>").append(esc(prize.getAsString())).append("</li>");
		}
		body.append("</ul>");
		if (share) {
			body.append("<p>下载客户端，登录后即可参加抽奖。</p>");
		} else {
			String key = s(a, "id") + ":" + query.get("uid");
			if (store.lottery.containsKey(key)) {
				body.append("<p>您的抽奖结果：").append(esc(store.lottery.get(key))).append("</p>");
			} else {
				body.append("<a class=\"btn\" href=\"/Home/dzp/draw?did=").append(s(a, "id")).append("&authorykey=")
						.append(esc(val(query, "authorykey"))).append("&uid=").append(esc(val(query, "uid"))).append("\">开始抽奖</a>");
			}
		}
		body.append(s(a, "content"));
		return page(s(a, "title"), body.toString());
	}

	private static String val(Map<String, String> query, String key) {
		return query.containsKey(key) ? query.get(key) : "";
	}

	private StubServer.Reply draw(Map<String, String> query) {
		JsonObject a = lotteryActive(query);
		if (a == null) {
			return missing();
		}
		JsonObject m = byId(store.members, val(query, "uid"));
		String text;
		if (m == null || s(m, "verify").isEmpty() || !s(m, "verify").equals(val(query, "authorykey"))) {
			text = "请先登录后再参加抽奖";
		} else if (Store.millis(s(a, "set_time"), false) > System.currentTimeMillis()) {
			text = "抽奖尚未开始";
		} else if (Store.millis(s(a, "return_time"), true) < System.currentTimeMillis()) {
			text = "抽奖已结束";
		} else {
			String key = s(a, "id") + ":" + s(m, "id");
			if (!store.lottery.containsKey(key)) {
				int n = a.getAsJsonArray("prizes").size();
				int pick = RANDOM.nextInt(n + 1);
				store.lottery.put(key, pick < n ? a.getAsJsonArray("prizes").get(pick).getAsString() : "谢谢参与");
			}
			text = "您的抽奖结果：" + store.lottery.get(key);
		}
		return page(s(a, "title"), "<h1>" + esc(s(a, "title")) + "</h1><p>" + esc(text) + "</p>");
	}
}
