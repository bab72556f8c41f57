package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Everything the server knows: the newsroom's content from the seed file, and what users add while it runs.
 * All access happens under the server's single lock.
 */
final class Store {

	final JsonArray columns;
	final List<JsonObject> news = new ArrayList<JsonObject>();
	final JsonObject ads;
	final JsonObject weather;
	final JsonObject version;
	final JsonArray activeColumns;
	final List<JsonObject> actives = new ArrayList<JsonObject>();
	final List<JsonObject> entries = new ArrayList<JsonObject>();
	final List<JsonObject> comments = new ArrayList<JsonObject>();
	final JsonArray interactionTypes;
	final List<JsonObject> interactions = new ArrayList<JsonObject>();
	final List<JsonObject> bianmin = new ArrayList<JsonObject>();
	final JsonObject dothingCategories;
	final List<JsonObject> dothingItems = new ArrayList<JsonObject>();
	final List<JsonObject> orgs = new ArrayList<JsonObject>();
	final List<JsonObject> goods = new ArrayList<JsonObject>();

	final List<JsonObject> members = new ArrayList<JsonObject>();
	final List<JsonObject> collections = new ArrayList<JsonObject>();
	final List<JsonObject> shares = new ArrayList<JsonObject>();
	final List<JsonObject> enrolments = new ArrayList<JsonObject>();
	final List<JsonObject> tickets = new ArrayList<JsonObject>();
	final List<JsonObject> questions = new ArrayList<JsonObject>();
	final Set<String> votes = new HashSet<String>();
	final Map<String, String> lottery = new HashMap<String, String>();
	/** Last code issued per mobile (kept for tests), and the codes not yet used. */
	final Map<String, String> smsCodes = new HashMap<String, String>();
	final Map<String, String> pendingCodes = new HashMap<String, String>();
	final Map<String, String> lastSms = new HashMap<String, String>();
	final Map<String, JsonObject> wxTokens = new HashMap<String, JsonObject>();
	/** Served files by path: uploads, attachments. */
	final Map<String, byte[]> files = new HashMap<String, byte[]>();
	/** Attachment files by id, each {id, name, file}. */
	final Map<String, JsonObject> attachments = new HashMap<String, JsonObject>();

	private int nextId = 100000;

	Store(JsonObject seed) {
		columns = seed.getAsJsonArray("columns");
		ads = seed.getAsJsonObject("ads");
		weather = seed.getAsJsonObject("weather");
		version = seed.getAsJsonObject("version");
		activeColumns = seed.getAsJsonArray("active_columns");
		interactionTypes = seed.getAsJsonArray("interaction_types");
		dothingCategories = seed.getAsJsonObject("dothing_categories");
		for (JsonObject m : objects(seed, "members")) {
			members.add(m);
		}
		for (JsonObject n : objects(seed, "news")) {
			String t = epoch(s(n, "time"));
			n.addProperty("create_time", t);
			n.addProperty("update_time", t);
			news.add(n);
		}
		for (JsonObject a : objects(seed, "actives")) {
			a.addProperty("set_time", dayTime(s(a, "set_time")));
			a.addProperty("return_time", dayTime(s(a, "return_time")));
			a.addProperty("departure_time", dayTime(s(a, "departure_time")));
			a.addProperty("create_time", epoch(s(a, "time")));
			a.addProperty("update_time", epoch(s(a, "time")));
			actives.add(a);
		}
		for (JsonObject e : objects(seed, "contest_entries")) {
			e.addProperty("id", newId());
			if (!e.has("member_id")) {
				e.addProperty("member_id", "");
			}
			e.addProperty("create_time", epoch(s(e, "time")));
			JsonObject active = byId(actives, s(e, "active_id"));
			e.addProperty("apid", String.valueOf(nextApid(active)));
			entries.add(e);
		}
		for (JsonObject c : objects(seed, "comments")) {
			c.addProperty("id", newId());
			if (!c.has("member_id")) {
				c.addProperty("member_id", "");
			}
			c.addProperty("create_time", epoch(s(c, "time")));
			JsonArray replies = c.has("reply") ? c.getAsJsonArray("reply") : new JsonArray();
			for (JsonElement r : replies) {
				JsonObject reply = r.getAsJsonObject();
				reply.addProperty("id", newId());
				reply.addProperty("comment_id", s(c, "id"));
				reply.addProperty("reply_id", "0");
				if (!reply.has("member_id")) {
					reply.addProperty("member_id", "");
				}
			}
			c.add("reply", replies);
			comments.add(c);
		}
		for (JsonObject i : objects(seed, "interactions")) {
			i.addProperty("id", newId());
			if (!i.has("member_id")) {
				i.addProperty("member_id", "");
			}
			i.addProperty("create_time", epoch(s(i, "time")));
			interactions.add(i);
		}
		for (JsonObject b : objects(seed, "bianmin")) {
			bianmin.add(b);
		}
		for (JsonObject d : objects(seed, "dothing_items")) {
			d.addProperty("update_time", epoch(s(d, "time")));
			JsonArray list = new JsonArray();
			int n = 0;
			for (JsonElement f : d.getAsJsonArray("files")) {
				JsonObject spec = f.getAsJsonObject();
				String ext = s(spec, "kind").equals("doc") ? ".doc" : ".docx";
				String path = "/files/dothing/" + s(d, "id") + "-" + (++n) + ext;
				List<String> lines = new ArrayList<String>();
				lines.add(s(d, "title"));
				for (JsonElement line : spec.getAsJsonArray("lines")) {
					lines.add(line.getAsString());
				}
				files.put(path, ext.equals(".doc") ? Files.doc(s(spec, "name"), lines) : Files.docx(s(spec, "name"), lines));
				JsonObject file = new JsonObject();
				file.addProperty("id", newId());
				file.addProperty("name", s(spec, "name") + ext);
				file.addProperty("file", path);
				attachments.put(s(file, "id"), file);
				list.add(file);
			}
			d.add("files", list);
			d.addProperty("attachment", list.size() > 0 ? s(list.get(0).getAsJsonObject(), "file") : "");
			dothingItems.add(d);
		}
		for (JsonObject o : objects(seed, "woman_orgs")) {
			orgs.add(o);
			for (JsonElement g : o.getAsJsonArray("goods")) {
				JsonObject item = g.getAsJsonObject();
				item.addProperty("org_id", s(o, "id"));
				goods.add(item);
			}
		}
	}

	synchronized String newId() {
		return String.valueOf(nextId++);
	}

	int nextApid(JsonObject active) {
		int max = 0;
		for (JsonObject e : entries) {
			if (active != null && s(e, "active_id").equals(s(active, "id"))) {
				max = Math.max(max, Integer.parseInt(s(e, "apid")));
			}
		}
		return max + 1;
	}

	static Store load() {
		return new Store(readSeed());
	}

	/**
	 * The seed is looked for at -Dstub.seed, then as {@link #stubFile}.
	 */
	static JsonObject readSeed() {
		try {
			String prop = System.getProperty("stub.seed");
			if (prop != null && new File(prop).isFile()) {
				return parse(new java.io.FileInputStream(prop));
			}
			return parse(stubFile("seed.json"));
		} catch (java.io.IOException e) {
			throw new IllegalStateException("seed.json unreadable", e);
		}
	}

	/**
	 * A file of stubs/server (the seed, the Word template): below the working directory or a parent of it,
	 * then below a parent of the compiled classes, then on the class path.
	 */
	static InputStream stubFile(String name) throws java.io.IOException {
		List<File> candidates = new ArrayList<File>();
		for (File dir = new File("").getAbsoluteFile(); dir != null; dir = dir.getParentFile()) {
			candidates.add(new File(dir, "stubs/server/" + name));
		}
		try {
			URL where = Store.class.getProtectionDomain().getCodeSource().getLocation();
			for (File dir = new File(where.toURI()); dir != null; dir = dir.getParentFile()) {
				candidates.add(new File(dir, "stubs/server/" + name));
			}
		} catch (Exception ignored) {
			// no code source: the class path is tried below
		}
		for (File f : candidates) {
			if (f.isFile()) {
				return new java.io.FileInputStream(f);
			}
		}
		InputStream in = Store.class.getResourceAsStream("/" + name);
		if (in == null) {
			in = Store.class.getResourceAsStream("/stub/server/" + name);
		}
		if (in == null) {
			throw new java.io.FileNotFoundException(name + " not found (stubs/server/" + name + ")");
		}
		return in;
	}

	private static JsonObject parse(InputStream in) throws java.io.IOException {
		try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
			return JsonParser.parseReader(r).getAsJsonObject();
		}
	}

	static List<JsonObject> objects(JsonObject parent, String key) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		if (parent.has(key)) {
			for (JsonElement e : parent.getAsJsonArray(key)) {
				list.add(e.getAsJsonObject());
			}
		}
		return list;
	}

	static JsonObject byId(List<JsonObject> list, String id) {
		for (JsonObject o : list) {
			if (s(o, "id").equals(id)) {
				return o;
			}
		}
		return null;
	}

	/** A string value, "" when absent or null. */
	static String s(JsonObject o, String key) {
		if (o == null || !o.has(key) || o.get(key).isJsonNull()) {
			return "";
		}
		JsonElement e = o.get(key);
		return e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	static int i(JsonObject o, String key) {
		try {
			return Integer.parseInt(s(o, key).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static long now() {
		return System.currentTimeMillis() / 1000;
	}

	/** "yyyy-MM-dd HH:mm" to epoch seconds as a string; an empty value means now. */
	static String epoch(String time) {
		if (time.isEmpty()) {
			return String.valueOf(now());
		}
		try {
			return String.valueOf(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(time).getTime() / 1000);
		} catch (ParseException e) {
			throw new IllegalArgumentException("bad seed time " + time);
		}
	}

	/**
	 * Activity times in the seed are "@N HH:mm" (N days from today, may be negative) so that what is open
	 * stays open; anything else is kept as written.
	 */
	static String dayTime(String value) {
		if (!value.startsWith("@")) {
			return value;
		}
		String[] parts = value.substring(1).trim().split(" ");
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, Integer.parseInt(parts[0].replace("+", "")));
		if (parts.length < 2) {
			return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
		}
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()) + " " + parts[1];
	}

	/** Epoch millis of an activity time ("yyyy-MM-dd" means the end of that day), or -1. */
	static long millis(String time, boolean end) {
		try {
			if (time.length() <= 10) {
				return new SimpleDateFormat("yyyy-MM-dd").parse(time).getTime() + (end ? 86399000L : 0L);
			}
			return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(time).getTime();
		} catch (ParseException e) {
			return -1;
		}
	}
}
