// Replacement backend that stands in for the app's own server: every ServerUrlConstant path, the web pages and uploads, kept in memory and built from stubs/server/seed.json.
package lxay.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * Serves everything under /lxay/ on 127.0.0.1. Every .do call is a form POST (url-encoded or multipart)
 * answered with {status, info, ...}; status "0" carries errorCode ("200" = stale token) and msg.
 */
public class Backend {

	/** The countdown between a full period and its reveal (the app counts 180 s too). */
	static final long REVEAL_MS = 180000;
	static final int FIRST_NUM = 10000001;

	static HttpServer server;
	static int port;
	static JsonObject seed;
	static byte[] placeholder;

	// state, rebuilt by reset()
	static Map<String, User> users;
	static Map<String, Goods> goods;
	static Map<String, Period> periods;
	static List<Rec> recs;
	static Map<String, Order> orders;
	static Map<String, String> codes;
	static Map<String, byte[]> files;
	static List<Show> shows;
	static List<Lot> lottery;
	static int seq;
	static Random rnd;

	static class User {
		String ucode, nick, pwd, phone = "", avatar = "avatar.png", pushCode, token = "", openId = "", openType = "",
				ip = "", prov = "", city = "", signDay = "";
		int rich, points, totalPoints;
		boolean know, invited, inviteUsed, recharged, claimed;
		JsonObject addr;
		LinkedHashMap<String, Integer> cart = new LinkedHashMap<>();
		List<PointEntry> pointLog = new ArrayList<>();
		List<JsonObject> exch = new ArrayList<>();
		List<List<String>> msgs = List.of(new ArrayList<>(), new ArrayList<>(), new ArrayList<>());
		int[] unread = new int[3];
	}

	record PointEntry(long t, String why, int n) {}

	record Show(User u, Period p, String title, String content, List<String> imgs, long t) {}

	record Lot(User u, String name, String image, long t) {}

	static class Goods {
		String id, name, cls, image, ten, hund, video;
		int price;
		List<String> pics = new ArrayList<>();
		Period cur;
	}

	/** One period (activity) of a goods item. */
	static class Period {
		String id, takeaddr = "";
		Goods g;
		int num, lucky;
		long start, fill, sumA;
		List<Integer> free = new ArrayList<>();
		List<Rec> recs = new ArrayList<>(), calc;
		Rec win;
		boolean shown, told;

		int left() {
			return free.size();
		}
	}

	/** One participation record: n shares of a period bought at time t. */
	static class Rec {
		int id, n;
		User u;
		Period p;
		long t;
		List<Integer> nums = new ArrayList<>();
	}

	static class Order {
		String id;
		User u;
		int type, amount;
		boolean paid, recharge;
		JsonArray lines, details = new JsonArray();
	}

	static class Err extends RuntimeException {
		final String code;

		Err(String code, String msg) {
			super(msg);
			this.code = code;
		}
	}

	// ---------------------------------------------------------------- start / reset

	public static synchronized int start() throws IOException {
		if (server != null)
			return port;
		reset();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("lxay.port", 8089)), 0);
		server.createContext("/lxay/", Backend::handle);
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "lxay-backend");
			t.setDaemon(true);
			return t;
		}));
		server.start();
		port = server.getAddress().getPort();
		return port;
	}

	public static synchronized void reset() throws IOException {
		Path sp = Paths.get(System.getProperty("lxay.seed", "stubs/server/seed.json"));
		seed = JsonParser.parseString(Files.readString(sp, StandardCharsets.UTF_8)).getAsJsonObject();
		placeholder = Files.readAllBytes(sp.resolveSibling("placeholder.png"));
		users = new LinkedHashMap<>();
		goods = new LinkedHashMap<>();
		periods = new LinkedHashMap<>();
		recs = new ArrayList<>();
		orders = new HashMap<>();
		codes = new HashMap<>();
		files = new HashMap<>();
		for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("files").entrySet())
			files.put(e.getKey(), e.getValue().getAsString().getBytes(StandardCharsets.UTF_8));
		shows = new ArrayList<>();
		lottery = new ArrayList<>();
		seq = 0;
		rnd = new Random(1);
		long now = now();
		for (JsonElement e : seed.getAsJsonArray("users")) {
			JsonObject j = e.getAsJsonObject();
			User u = new User();
			u.ucode = str(j, "ucode");
			u.nick = str(j, "nickname");
			u.phone = str(j, "phone");
			u.pwd = str(j, "pwd");
			u.rich = j.get("rich").getAsInt();
			u.points = u.totalPoints = j.get("integral").getAsInt();
			u.pushCode = str(j, "pushCode");
			u.ip = str(j, "ip");
			u.prov = str(j, "province");
			u.city = str(j, "city");
			users.put(u.ucode, u);
		}
		for (JsonElement e : seed.getAsJsonArray("goods")) {
			JsonObject j = e.getAsJsonObject();
			Goods g = new Goods();
			g.id = str(j, "id");
			g.name = str(j, "name");
			g.cls = str(j, "cls");
			g.price = j.get("price").getAsInt();
			g.ten = str(j, "ten");
			g.hund = str(j, "hund");
			g.video = str(j, "video");
			g.image = "goods" + g.id + ".png";
			for (int i = 0; i < j.get("pics").getAsInt(); i++)
				g.pics.add("goods" + g.id + "_" + i + ".png");
			goods.put(g.id, g);
			open(g, now - 8000 * 1000L);
		}
		for (JsonElement e : seed.getAsJsonArray("buys")) {
			JsonArray a = e.getAsJsonArray();
			buy(users.get(a.get(0).getAsString()), goods.get(a.get(1).getAsString()).cur, a.get(2).getAsInt(),
					now - a.get(3).getAsLong() * 1000 - rnd.nextInt(1000));
		}
		for (JsonElement e : seed.getAsJsonArray("shows")) {
			JsonObject j = e.getAsJsonObject();
			User u = users.get(str(j, "user"));
			for (Period p : periods.values())
				if (p.g.id.equals(str(j, "goods")) && p.num == j.get("period").getAsInt() && p.win != null && p.win.u == u) {
					List<String> im = new ArrayList<>();
					for (int i = 0; i < j.get("imgs").getAsInt(); i++)
						im.add("show" + p.id + "_" + i + ".png");
					shows.add(new Show(u, p, str(j, "title"), str(j, "content"), im, p.fill + 600000));
					p.shown = true;
				}
		}
		Forum.load(seed, now);
	}

	public static void main(String[] args) throws IOException {
		start();
		System.out.println("lxay backend: " + root());
	}

	// ---------------------------------------------------------------- http

	static void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath().substring("/lxay/".length());
		try {
			if (path.startsWith("upload/")) {
				String name = path.substring(path.lastIndexOf('/') + 1);
				byte[] b;
				synchronized (Backend.class) {
					b = files.get(name);
				}
				if (b == null && !path.startsWith("upload/images/"))
					ex.sendResponseHeaders(404, -1);
				else
					send(ex, b == null ? "image/png" : type(name), b == null ? placeholder : b);
				return;
			}
			Req r = new Req(ex);
			Object out;
			synchronized (Backend.class) {
				tick();
				r.store();
				try {
					out = route(path, r);
				} catch (Err e) {
					out = o("status", "0", "errorCode", e.code, "msg", e.getMessage());
				}
			}
			if (out instanceof String html)
				send(ex, "text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
			else
				send(ex, "application/json; charset=UTF-8", out.toString().getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, "application/json; charset=UTF-8",
					o("status", "0", "errorCode", "1", "msg", "服务器错误").toString().getBytes(StandardCharsets.UTF_8));
		}
	}

	static void send(HttpExchange ex, String type, byte[] b) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, b.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(b);
		}
	}

	static String type(String name) {
		String n = name.toLowerCase();
		return n.endsWith(".png") ? "image/png" : n.endsWith(".gif") ? "image/gif"
				: n.endsWith(".jpg") || n.endsWith(".jpeg") ? "image/jpeg"
				: n.endsWith(".txt") ? "text/plain; charset=UTF-8" : "application/octet-stream";
	}

	/** The request's fields: query string plus url-encoded or multipart body, all UTF-8. */
	static class Req {
		Map<String, String> p = new HashMap<>();
		LinkedHashMap<String, String> files = new LinkedHashMap<>(); // field name -> stored file name
		List<Object[]> uploads = new ArrayList<>(); // field name, file name, bytes
		String ip;

		Req(HttpExchange ex) throws IOException {
			ip = ex.getRemoteAddress().getAddress().getHostAddress();
			form(ex.getRequestURI().getRawQuery());
			byte[] body;
			try (InputStream in = ex.getRequestBody()) {
				body = in.readAllBytes();
			}
			String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
			Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(ct);
			if (ct.startsWith("multipart/") && m.find())
				multipart(body, m.group(1));
			else
				form(new String(body, StandardCharsets.UTF_8));
		}

		void form(String s) {
			if (s == null || s.isEmpty())
				return;
			for (String kv : s.split("&")) {
				int i = kv.indexOf('=');
				String k = i < 0 ? kv : kv.substring(0, i), v = i < 0 ? "" : kv.substring(i + 1);
				p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
			}
		}

		void multipart(byte[] b, String boundary) {
			byte[] d = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
			int i = indexOf(b, d, 0);
			while (i >= 0) {
				int s = i + d.length;
				if (s + 1 >= b.length || (b[s] == '-' && b[s + 1] == '-'))
					break;
				int he = indexOf(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), s);
				int next = indexOf(b, d, he + 4);
				if (he < 0 || next < 0)
					break;
				String head = new String(b, s, he - s, StandardCharsets.UTF_8);
				byte[] part = Arrays.copyOfRange(b, he + 4, next - 2);
				String name = attr(head, "name"), fn = attr(head, "filename");
				if (fn == null)
					p.put(name, new String(part, StandardCharsets.UTF_8));
				else if (part.length > 0)
					uploads.add(new Object[] { name, fn, part });
				i = next;
			}
		}

		static String attr(String head, String k) {
			Matcher m = Pattern.compile("[; ]" + k + "=\"([^\"]*)\"").matcher(head);
			return m.find() ? m.group(1) : null;
		}

		static int indexOf(byte[] b, byte[] d, int from) {
			outer: for (int i = Math.max(from, 0); i <= b.length - d.length; i++) {
				for (int j = 0; j < d.length; j++)
					if (b[i + j] != d[j])
						continue outer;
				return i;
			}
			return -1;
		}

		/** Keeps the uploaded files in the order of the index in their field names (called under the lock). */
		void store() {
			uploads.sort(Comparator.comparingInt(u -> Integer.parseInt("0" + ((String) u[0]).replaceAll("\\D", ""))));
			for (Object[] u : uploads)
				files.put((String) u[0], Backend.store((String) u[1], (byte[]) u[2]));
		}

		boolean has(String k) {
			return p.containsKey(k);
		}

		/** A field's text; absent or "null" gives "". */
		String s(String k) {
			String v = p.get(k);
			return v == null || v.equals("null") ? "" : v;
		}

		int i(String k, int def) {
			try {
				return Integer.parseInt(s(k).trim());
			} catch (NumberFormatException e) {
				return def;
			}
		}

		/** The calling user (ucode, else clientId, else userId, with token), or null when logged out. */
		User caller() {
			String id = has("ucode") ? s("ucode") : has("clientId") ? s("clientId") : s("userId");
			if (id.isEmpty())
				return null;
			User u = users.get(id);
			if (u == null || u.token.isEmpty() || !u.token.equals(s("token")))
				throw new Err("200", "登录已失效，请重新登录");
			return u;
		}

		User me() {
			User u = caller();
			if (u == null)
				throw new Err("1", "请先登录");
			return u;
		}

		/** The user a list is about: field userId, else the caller. */
		User subject() {
			User c = caller();
			User u = s("userId").isEmpty() ? c : users.get(s("userId"));
			if (u == null)
				throw new Err("1", "用户不存在");
			return u;
		}
	}

	static String store(String fileName, byte[] data) {
		int dot = fileName.lastIndexOf('.');
		String name = "up" + (++seq) + (dot >= 0 ? fileName.substring(dot).toLowerCase() : ".jpg");
		files.put(name, data);
		return name;
	}

	// ---------------------------------------------------------------- helpers

	static long now() {
		return System.currentTimeMillis();
	}

	static String root() {
		return "http://127.0.0.1:" + port + "/lxay/";
	}

	static String img(String name) {
		return name == null || name.isEmpty() || name.startsWith("http") ? String.valueOf(name == null ? "" : name)
				: root() + "upload/images/" + name;
	}

	static String str(JsonObject j, String k) {
		return j.has(k) ? j.get(k).getAsString() : "";
	}

	static String s(long v) {
		return String.valueOf(v);
	}

	static String fmt(long t, String pattern) {
		return new SimpleDateFormat(pattern).format(new Date(t));
	}

	static JsonElement el(Object v) {
		if (v instanceof JsonElement j)
			return j;
		if (v instanceof Number n)
			return new com.google.gson.JsonPrimitive(n);
		if (v instanceof Collection<?> c) {
			JsonArray a = new JsonArray();
			for (Object x : c)
				a.add(el(x));
			return a;
		}
		return new com.google.gson.JsonPrimitive(v == null ? "" : String.valueOf(v));
	}

	static JsonObject o(Object... kv) {
		JsonObject j = new JsonObject();
		for (int i = 0; i < kv.length; i += 2)
			j.add((String) kv[i], el(kv[i + 1]));
		return j;
	}

	static JsonObject ok(Object info) {
		JsonObject j = o("status", "1", "msg", "操作成功");
		if (info != null)
			j.add("info", el(info));
		return j;
	}

	static JsonObject okUser(User u) {
		JsonObject j = ok(user(u));
		j.addProperty("token", u.token);
		return j;
	}

	static <T> List<T> slice(List<T> l, int page, int size) {
		if (size <= 0)
			size = 10;
		int from = Math.max(page, 0) * size;
		return from >= l.size() ? new ArrayList<>() : l.subList(from, Math.min(l.size(), from + size));
	}

	static <T> JsonArray map(List<T> l, Function<T, JsonElement> f) {
		JsonArray a = new JsonArray();
		for (T t : l)
			a.add(f.apply(t));
		return a;
	}

	static <T> JsonObject items(List<T> l, Req r, Function<T, JsonElement> f) {
		return o("listItems", map(slice(l, r.i("currentPage", 0), r.i("pageSize", 10)), f), "totalCount", s(l.size()));
	}

	static JsonArray parseArray(String s) {
		try {
			return JsonParser.parseString(s).getAsJsonArray();
		} catch (RuntimeException e) {
			throw new Err("1", "参数错误");
		}
	}

	static String code() {
		return String.format("%06d", rnd.nextInt(1000000));
	}

	static String newToken() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	static User byPhone(String phone) {
		for (User u : users.values())
			if (!phone.isEmpty() && phone.equals(u.phone))
				return u;
		return null;
	}

	static User newUser(String phone) {
		User u = new User();
		u.ucode = String.valueOf(10001 + users.size());
		while (users.containsKey(u.ucode))
			u.ucode = String.valueOf(Integer.parseInt(u.ucode) + 1);
		u.phone = phone;
		u.nick = "用户" + u.ucode;
		String abc = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
		do {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < 6; i++)
				sb.append(abc.charAt(rnd.nextInt(abc.length())));
			u.pushCode = sb.toString();
		} while (byCode(u.pushCode) != null);
		users.put(u.ucode, u);
		return u;
	}

	static User byCode(String code) {
		for (User u : users.values())
			if (u.pushCode.equalsIgnoreCase(code))
				return u;
		return null;
	}

	static void checkCode(String phone, String code) {
		if (code.isEmpty() || !code.equals(codes.get(phone)))
			throw new Err("1", "验证码错误");
		codes.remove(phone);
	}

	static void addPoints(User u, int n, String why) {
		u.points += n;
		if (n > 0)
			u.totalPoints += n;
		u.pointLog.add(0, new PointEntry(now(), why, n));
	}

	static void msg(User u, int type, String text) {
		u.msgs.get(type).add(0, text);
		u.unread[type]++;
	}

	static void invite(User u, User inviter) {
		int n = seed.getAsJsonObject("points").get("invite").getAsInt();
		u.inviteUsed = true;
		inviter.invited = true;
		addPoints(u, n, "填写邀请码");
		addPoints(inviter, n, "邀请好友");
	}

	// ---------------------------------------------------------------- periods and the draw

	static Period open(Goods g, long t) {
		Period p = new Period();
		p.id = String.valueOf(periods.size() + 1);
		p.g = g;
		p.num = g.cur == null ? 1 : g.cur.num + 1;
		p.start = t;
		for (int i = 0; i < g.price; i++)
			p.free.add(FIRST_NUM + i);
		periods.put(p.id, p);
		g.cur = p;
		return p;
	}

	/** Gives u up to n free lucky numbers of period p; a full period is drawn at once. */
	static Rec buy(User u, Period p, int n, long t) {
		n = Math.min(n, p.left());
		if (n <= 0 || p.fill > 0)
			return null;
		Rec r = new Rec();
		r.id = recs.size() + 1;
		r.u = u;
		r.p = p;
		r.n = n;
		r.t = t;
		for (int i = 0; i < n; i++)
			r.nums.add(p.free.remove(rnd.nextInt(p.free.size())));
		Collections.sort(r.nums);
		p.recs.add(r);
		recs.add(r);
		if (p.free.isEmpty())
			draw(p, t);
		return r;
	}

	/** The number a record counts with: its time of day as HHmmssSSS. */
	static long calNum(Rec r) {
		return Long.parseLong(fmt(r.t, "HHmmssSSS"));
	}

	/**
	 * The draw (ComputationActivity's rule): the site-wide records up to the fill, newest first, at most
	 * 60; the first and last 5 are shown only, rows 5..n-6 are counted. A = sum of their calNum,
	 * B = total shares, lucky number = A mod B + 10000001. The next period opens at once.
	 */
	static void draw(Period p, long t) {
		p.fill = t;
		p.calc = window(t);
		long a = 0;
		for (int i = 5; i <= p.calc.size() - 6; i++)
			a += calNum(p.calc.get(i));
		p.sumA = a;
		p.lucky = (int) (a % p.g.price) + FIRST_NUM;
		for (Rec r : p.recs)
			if (r.nums.contains(p.lucky))
				p.win = r;
		open(p.g, t);
	}

	static List<Rec> window(long t) {
		List<Rec> l = new ArrayList<>();
		for (int i = recs.size() - 1; i >= 0 && l.size() < 60; i--)
			if (recs.get(i).t <= t)
				l.add(recs.get(i));
		l.sort((x, y) -> x.t != y.t ? Long.compare(y.t, x.t) : y.id - x.id);
		return l;
	}

	static boolean revealed(Period p) {
		return p.fill > 0 && now() >= p.fill / 1000 * 1000 + REVEAL_MS;
	}

	/** Win messages go out once a draw is revealed. */
	static void tick() {
		for (Period p : periods.values())
			if (!p.told && p.win != null && revealed(p)) {
				p.told = true;
				msg(p.win.u, 0, "恭喜您@duobao@在第" + p.num + "期@duobao@" + p.g.name + "@duobao@中获得商品，幸运号码" + p.lucky
						+ "，请尽快填写收货地址。");
			}
	}

	static int count(Period p, User u) {
		int n = 0;
		for (Rec r : p.recs)
			if (r.u == u)
				n += r.n;
		return n;
	}

	static Period period(String id) {
		Period p = periods.get(id);
		if (p == null)
			throw new Err("1", "活动不存在");
		return p;
	}

	/** The Activitys row of a period. */
	static JsonObject act(Period p) {
		boolean rv = revealed(p);
		JsonObject j = o("id", p.id, "goodsid", p.g.id, "goodsName", p.g.name, "image", img(p.g.image), "activitynum",
				s(p.num), "personnum", s(p.g.price), "leftnum", s(p.left()), "percentage",
				s((p.g.price - p.left()) * 100L / p.g.price), "isTenStatus", p.g.ten, "isHStatus", p.g.hund, "time",
				s(p.start / 1000), "endtime", p.fill > 0 ? s(p.fill / 1000) : "", "endstatus", rv ? "2" : "1", "status",
				p.fill > 0 ? "2" : "1", "serverTime", s(now()), "videoUrl",
				rv && !p.g.video.isEmpty() ? root() + "upload/files/" + p.g.video : "", "sortnum", s(p.recs.size()));
		if (rv && p.win != null) {
			j.addProperty("nickName", p.win.u.nick);
			j.addProperty("avatar", img(p.win.u.avatar));
			j.addProperty("luckyNum", s(p.lucky));
			j.addProperty("payNum", s(count(p, p.win.u)));
		}
		return j;
	}

	/** The Winner row of a drawn period (winner fields only when `full`). */
	static JsonObject winner(Period p, boolean full) {
		JsonObject j = o("activityid", p.id, "activityNum", s(p.num), "goodsName", p.g.name, "image", img(p.g.image),
				"isTenStatus", p.g.ten, "isHStatus", p.g.hund, "time", s(p.fill / 1000), "serverTime", s(now()));
		if (full && p.win != null) {
			User u = p.win.u;
			for (Object[] kv : new Object[][] { { "userid", u.ucode }, { "avatar", img(u.avatar) }, { "nickName", u.nick },
					{ "ip", u.ip }, { "province_id", u.prov }, { "city_id", u.city }, { "num", s(count(p, u)) },
					{ "luckynum", s(p.lucky) }, { "phone", u.phone }, { "takeaddr", p.takeaddr } })
				j.addProperty((String) kv[0], (String) kv[1]);
		}
		return j;
	}

	static JsonObject user(User u) {
		return o("ucode", u.ucode, "nickname", u.nick, "passWord", u.pwd, "phone", u.phone, "rich", s(u.rich), "integral",
				s(u.points), "pushCode", u.pushCode, "avatar", img(u.avatar));
	}

	static List<Period> openPeriods() {
		List<Period> l = new ArrayList<>();
		for (Goods g : goods.values())
			l.add(g.cur);
		return l;
	}

	static List<Period> drawn() {
		List<Period> l = new ArrayList<>();
		for (Period p : periods.values())
			if (p.fill > 0)
				l.add(p);
		l.sort((a, b) -> Long.compare(b.fill, a.fill));
		return l;
	}

	/** Periods u took part in, newest participation first. */
	static List<Period> joined(User u) {
		LinkedHashSet<Period> s = new LinkedHashSet<>();
		for (int i = recs.size() - 1; i >= 0; i--)
			if (recs.get(i).u == u)
				s.add(recs.get(i).p);
		return new ArrayList<>(s);
	}

	static JsonObject joinedRow(Period p, User u) {
		JsonObject j = act(p);
		j.addProperty("totalNum", s(count(p, u)));
		return j;
	}

	// ---------------------------------------------------------------- cart and orders

	static int cartAdd(User u, JsonArray data, boolean set) {
		for (JsonElement e : data) {
			JsonObject j = e.getAsJsonObject();
			Period p = period(str(j, "activityId"));
			int n = j.has("num") ? j.get("num").getAsInt() : 0;
			if (set) {
				if (n <= 0)
					u.cart.remove(p.id);
				else
					u.cart.put(p.id, p.fill > 0 ? n : Math.min(n, p.left()));
			} else {
				if (p.fill > 0)
					throw new Err("1", "本期已满员，请参加新一期");
				u.cart.put(p.id, Math.min(u.cart.getOrDefault(p.id, 0) + n, p.left()));
			}
		}
		return u.cart.size();
	}

	/** The open period a cart line buys into (a full period's shares move to the next one). */
	static Period target(JsonObject line) {
		Period p = periods.get(str(line, "activityId"));
		return p == null ? null : p.fill > 0 ? p.g.cur : p;
	}

	static int cost(JsonArray lines) {
		int c = 0;
		for (JsonElement e : lines) {
			Period t = target(e.getAsJsonObject());
			if (t != null)
				c += Math.min(Math.max(e.getAsJsonObject().get("buySize").getAsInt(), 0), t.left());
		}
		return c;
	}

	/** Allocates the numbers of every line, empties those cart lines, returns the OrderDetail rows. */
	static JsonArray fulfil(User u, JsonArray lines, long t) {
		JsonArray out = new JsonArray();
		for (JsonElement e : lines) {
			JsonObject line = e.getAsJsonObject();
			Period t0 = periods.get(str(line, "activityId")), p = target(line);
			u.cart.remove(str(line, "activityId"));
			if (p == null)
				continue;
			Rec r = buy(u, p, line.get("buySize").getAsInt(), t);
			if (r == null)
				continue;
			out.add(o("activityNum", s(p.num), "goodsName", p.g.name, "num", s(r.n), "luckyNums",
					r.nums.stream().map(String::valueOf).collect(Collectors.joining(" ")), "transNum",
					t0 != p ? s(r.n) : "0"));
		}
		return out;
	}

	static Order newOrder(User u, int type) {
		Order o = new Order();
		o.id = fmt(now(), "yyyyMMddHHmmss") + String.format("%04d", ++seq % 10000);
		o.u = u;
		o.type = type;
		orders.put(o.id, o);
		return o;
	}

	static void channel(int type) {
		if (type != 0 && type != 1 && type != 2 && type != 4)
			throw new Err("1", "不支持的支付方式");
	}

	/** The fields each payment channel's client reads; the order stays unpaid. */
	static JsonObject payInfo(Order o) {
		JsonObject j = o("orderId", o.id);
		String nonce = newToken().substring(0, 16), ts = s(now() / 1000);
		switch (o.type) {
		case 0 -> j.addProperty("payinfo", "out_trade_no=\"" + o.id + "\"&subject=\"lxay\"&total_fee=\"" + o.amount
				+ ".00\"");
		case 1 -> {
			j.addProperty("appid", "YOUR_WX_APP_ID");
			j.addProperty("partnerid", "lxay");
			j.addProperty("prepayid", "wx" + o.id);
			j.addProperty("noncestr", nonce);
			j.addProperty("timestamp", ts);
			j.addProperty("package", "Sign=WXPay");
			j.addProperty("sign", md5("prepayid=wx" + o.id + "&noncestr=" + nonce + "&timestamp=" + ts).toUpperCase());
		}
		case 2 -> j.addProperty("tn", o.id);
		case 4 -> {
			j.addProperty("transid", o.id);
			j.addProperty("appid", "YOUR_APP_ID");
		}
		default -> throw new Err("1", "不支持的支付方式");
		}
		return j;
	}

	static String md5(String s) {
		try {
			byte[] d = java.security.MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : d)
				sb.append(String.format("%02x", b));
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	// ---------------------------------------------------------------- routes

	static Object route(String path, Req r) {
		return switch (path) {
		// ---- account
		case "user/fetchRegCode.do", "user/fetchCmsCode.do", "user/getMessageCode.do" -> {
			String phone = r.s("phone");
			if (!phone.matches("1\\d{10}"))
				throw new Err("1", "手机号格式错误");
			if (path.contains("Reg") && byPhone(phone) != null)
				throw new Err("1", "该手机号已注册");
			if (path.contains("Cms") && byPhone(phone) == null)
				throw new Err("1", "该手机号未注册");
			String c = code();
			codes.put(phone, c);
			yield ok(c);
		}
		case "user/userAdd.do" -> {
			String phone = r.s("phone");
			if (byPhone(phone) != null)
				throw new Err("1", "该手机号已注册");
			User inviter = r.s("pushCode").isEmpty() ? null : byCode(r.s("pushCode"));
			if (!r.s("pushCode").isEmpty() && inviter == null)
				throw new Err("1", "邀请码不存在");
			checkCode(phone, r.s("randomNum"));
			User u = newUser(phone);
			u.pwd = r.s("password").toLowerCase();
			u.ip = r.ip;
			u.token = newToken();
			if (inviter != null)
				invite(u, inviter);
			yield okUser(u);
		}
		case "user/userLogin.do" -> {
			User u = byPhone(r.s("phone"));
			if (u == null || u.pwd.isEmpty() || !u.pwd.equalsIgnoreCase(r.s("password")))
				throw new Err("1", "手机号或密码错误");
			u.token = newToken();
			u.ip = r.ip;
			yield okUser(u);
		}
		case "user/userLoginByType.do" -> {
			if (r.s("openId").isEmpty())
				throw new Err("1", "授权失败");
			User u = null;
			for (User x : users.values())
				if (x.openId.equals(r.s("openId")) && x.openType.equals(r.s("type")))
					u = x;
			if (u == null) {
				u = newUser("");
				u.openId = r.s("openId");
				u.openType = r.s("type");
			}
			u.token = newToken();
			u.ip = r.ip;
			yield okUser(u);
		}
		case "user/addPhoneAndPassword.do" -> {
			User u = users.get(r.s("userId"));
			if (u == null || !u.openId.equals(r.s("openId")))
				throw new Err("1", "账号不存在");
			User other = byPhone(r.s("phone"));
			if (other != null && other != u)
				throw new Err("1", "该手机号已被其他账号使用");
			checkCode(r.s("phone"), r.s("randomNum"));
			u.phone = r.s("phone");
			u.pwd = r.s("password").toLowerCase();
			u.token = newToken();
			yield okUser(u);
		}
		case "user/updateUserPass.do" -> {
			User u = byPhone(r.s("phone"));
			if (u == null || !codes.containsKey(u.phone))
				throw new Err("1", "请先获取验证码");
			codes.remove(u.phone);
			u.pwd = r.s("password").toLowerCase();
			u.token = "";
			yield ok(null);
		}
		case "user/getUserRich.do" -> ok(user(r.me()));
		case "myself/upUserPassword.do" -> {
			User u = r.me();
			if (!u.pwd.equalsIgnoreCase(r.s("password")))
				throw new Err("1", "原密码错误");
			u.pwd = r.s("newPassword").toLowerCase();
			yield ok(null);
		}
		case "myself/upUserNickName.do" -> {
			User u = r.me();
			if (r.s("nickName").trim().isEmpty())
				throw new Err("1", "请输入昵称");
			u.nick = r.s("nickName").trim();
			yield ok(null);
		}
		case "myself/upUserPhone.do" -> {
			User u = r.me(), other = byPhone(r.s("phone"));
			if (other != null && other != u)
				throw new Err("1", "该手机号已被其他账号使用");
			checkCode(r.s("phone"), r.s("randomNum"));
			u.phone = r.s("phone");
			yield ok(null);
		}
		case "myself/upHeadImage.do" -> {
			User u = r.me();
			if (r.files.isEmpty())
				throw new Err("1", "请选择图片");
			u.avatar = r.files.values().iterator().next();
			yield ok(img(u.avatar));
		}
		case "user/checkPushCode.do" -> {
			User u = r.me(), inviter = byCode(r.s("pushCode"));
			if (inviter == null)
				throw new Err("1", "邀请码不存在");
			if (inviter == u)
				throw new Err("1", "不能填写自己的邀请码");
			if (u.inviteUsed)
				throw new Err("1", "您已经填写过邀请码");
			invite(u, inviter);
			yield ok(null);
		}
		// ---- home and goods
		case "homepage/queryHomepageShows.do" -> {
			r.caller();
			JsonArray a = new JsonArray();
			for (JsonElement e : seed.getAsJsonArray("carousel")) {
				JsonObject j = e.getAsJsonObject();
				Goods g = goods.get(str(j, "goods"));
				String url = str(j, "url");
				a.add(o("image", img(str(j, "image")), "url", url.isEmpty() ? "" : root() + url, "activityid",
						g == null ? "" : g.cur.id));
			}
			yield ok(a);
		}
		case "homepage/queryHomepageCommonQuestions.do" -> {
			JsonArray a = new JsonArray();
			JsonArray faq = seed.getAsJsonArray("faq");
			for (int i = 0; i < faq.size(); i++)
				a.add(o("title", str(faq.get(i).getAsJsonObject(), "title"), "requesturl",
						root() + "webview/problem.do?id=" + (i + 1)));
			yield ok(o("listItems", a, "totalCount", s(a.size())));
		}
		case "dic/queryClassification.do" -> {
			r.caller();
			JsonArray a = new JsonArray();
			for (JsonElement e : seed.getAsJsonArray("classes")) {
				JsonObject j = e.getAsJsonObject();
				a.add(o("value", str(j, "name"), "stand", str(j, "id"), "image", img(str(j, "image"))));
			}
			yield ok(a);
		}
		case "activity/queryHomepageActivity.do" -> {
			r.caller();
			List<Period> l = openPeriods();
			Comparator<Period> c = switch (r.s("type")) {
			case "1" -> Comparator.comparingInt((Period p) -> -p.recs.size());
			case "3" -> Comparator.comparingLong((Period p) -> -p.start);
			case "4" -> Comparator.comparingInt((Period p) -> -p.g.price);
			default -> Comparator.comparingInt(Period::left);
			};
			l.sort(c.thenComparing(p -> Integer.parseInt(p.g.id)));
			yield ok(map(slice(l, r.i("currentPage", 0), r.i("pageSize", 10)), Backend::act));
		}
		case "activity/queryGoodsByKeywords.do" -> {
			r.caller();
			String k = r.s("keywords").trim().toLowerCase();
			List<Period> l = openPeriods().stream().filter(p -> p.g.name.toLowerCase().contains(k)).collect(Collectors.toList());
			yield ok(items(l, r, Backend::act));
		}
		case "activity/queryActivityByClass.do" -> {
			r.caller();
			List<Period> l = openPeriods().stream().filter(p -> p.g.cls.equals(r.s("classId"))).collect(Collectors.toList());
			yield ok(items(l, r, Backend::act));
		}
		case "activity/queryActivityDetail.do" -> ok(act(period(r.s("activityId"))));
		case "activity/queryActivityDetailMidpic.do", "activity/queryActivityDetailBigpic.do" -> {
			Period p = period(r.s("activityId"));
			yield ok(map(p.g.pics, n -> o("url", img(n))));
		}
		case "activity/queryPersonForActivityDetail.do" -> {
			Period p = period(r.s("activityId"));
			List<Rec> l = new ArrayList<>(p.recs);
			Collections.reverse(l);
			JsonArray groups = new JsonArray();
			String day = null;
			for (Rec x : slice(l, r.i("currentPage", 0), r.i("pageSize", 10))) {
				String t = fmt(x.t, "yyyy-MM-dd HH:mm:ss.SSS");
				if (!t.substring(0, 10).equals(day)) {
					groups.add(new JsonArray());
					day = t.substring(0, 10);
				}
				groups.get(groups.size() - 1).getAsJsonArray().add(o("userid", x.u.ucode, "avatar", img(x.u.avatar),
						"nickname", x.u.nick, "provinceId", x.u.prov, "cityId", x.u.city, "totalNum", s(x.n), "time", t));
			}
			yield ok(o("listItems", groups, "totalCount", s(l.size())));
		}
		case "activity/queryActivityWinnerInfo.do" -> {
			Period p = period(r.s("activityId"));
			if (p.win == null)
				throw new Err("1", "本期尚未揭晓");
			yield ok(winner(p, true));
		}
		case "activity/queryLastActivityByGoodId.do" -> {
			Goods g = goods.get(r.s("goodsId"));
			if (g == null)
				throw new Err("1", "商品不存在");
			yield ok(act(g.cur));
		}
		case "activity/queryWinnerForActivity.do" -> {
			List<Period> l = drawn().stream().filter(p -> p.g.id.equals(r.s("goodsId")) && revealed(p)).collect(Collectors.toList());
			yield ok(map(slice(l, r.i("currentPage", 0), r.i("pageSize", 10)), p -> winner(p, true)));
		}
		case "activity/queryOldActivities.do" -> {
			Period p0 = period(r.s("activityId"));
			List<Period> l = drawn().stream().filter(p -> p.g == p0.g && revealed(p)).collect(Collectors.toList());
			yield ok(items(l, r, Backend::act));
		}
		case "activity/queryOldActivityForCountDown.do" -> {
			r.caller();
			yield ok(items(drawn(), r, p -> winner(p, revealed(p))));
		}
		case "partake/queryCalculateDetail.do" -> {
			Period p = period(r.s("activityId"));
			List<Rec> l = p.fill > 0 ? p.calc : window(now());
			if (l.isEmpty())
				throw new Err("1", "暂无参与记录");
			long a = 0;
			for (int i = 5; i <= l.size() - 6; i++)
				a += calNum(l.get(i));
			JsonArray arr = map(l, x -> o("time", fmt(x.t, "yyyy-MM-dd HH:mm:ss.SSS"), "calNum", s(calNum(x)), "nickname",
					x.u.nick));
			JsonObject last = arr.get(arr.size() - 1).getAsJsonObject();
			last.addProperty("sumNum", s(a));
			last.addProperty("luckyNum", p.fill > 0 ? s(p.lucky) : "待揭晓");
			yield ok(arr);
		}
		case "partake/queryNumOfUser.do" -> {
			Period p = period(r.s("activityId"));
			User u = r.subject();
			List<Integer> nums = new ArrayList<>();
			for (Rec x : p.recs)
				if (x.u == u)
					nums.addAll(x.nums);
			Collections.sort(nums);
			yield ok(map(slice(nums, r.i("page", 0), r.i("pageSize", 100)), n -> o("num", s(n))));
		}
		// ---- cart and pay
		case "shopcar/queryNumOfUsercar.do" -> ok(r.me().cart.size());
		case "shopcar/addShopcar.do" -> ok(cartAdd(r.me(), parseArray(r.s("dataInfo")), r.s("type").equals("2")));
		case "shopcar/delShopCars.do" -> {
			User u = r.me();
			for (JsonElement e : parseArray(r.s("dataInfo")))
				u.cart.remove(str(e.getAsJsonObject(), "activityId"));
			yield ok(u.cart.size());
		}
		case "shopcar/queryUserShopcar.do", "shopcar/getBuyerNum.do" -> {
			User u = r.me();
			JsonArray a = new JsonArray();
			for (Map.Entry<String, Integer> e : u.cart.entrySet()) {
				JsonObject j = act(periods.get(e.getKey()));
				j.addProperty("payNum", s(e.getValue()));
				a.add(j);
			}
			yield ok(o("listItems", a, "totalCount", s(a.size())));
		}
		case "pay/addOrder.do" -> {
			User u = r.me();
			JsonArray lines = parseArray(r.s("shopcarInfo"));
			int type = r.i("payType", -1), c = cost(lines);
			if (type != 3)
				channel(type);
			if (c <= 0)
				throw new Err("1", "没有可以购买的商品");
			Order o = newOrder(u, type);
			o.lines = lines;
			o.amount = c;
			if (type != 3)
				yield ok(payInfo(o));
			if (u.rich < c) {
				orders.remove(o.id);
				throw new Err("1", "夺宝币余额不足，请先充值");
			}
			u.rich -= c;
			o.paid = true;
			o.details = fulfil(u, lines, now());
			yield ok(o.id);
		}
		case "pay/userRechange.do" -> {
			User u = r.me();
			int amount = r.i("buySize", 0), type = r.i("payType", -1);
			if (amount < 1)
				throw new Err("1", "充值金额不正确");
			channel(type);
			Order o = newOrder(u, type);
			o.recharge = true;
			o.amount = amount;
			yield ok(payInfo(o));
		}
		case "order/queryOrderDetail.do" -> {
			User u = r.me();
			Order o = orders.get(r.s("orderId"));
			if (o == null || o.u != u)
				throw new Err("1", "订单不存在");
			yield ok(o.details);
		}
		// ---- my records
		case "activity/queryActivityByUser.do", "myself/ingActivityList.do", "myself/userEndActivityList.do" -> {
			User u = r.subject();
			List<Period> l = joined(u);
			if (path.startsWith("myself/ing"))
				l.removeIf(p -> p.fill > 0);
			if (path.startsWith("myself/userEnd"))
				l.removeIf(p -> p.fill == 0);
			yield ok(items(l, r, p -> joinedRow(p, u)));
		}
		case "myself/winList.do" -> {
			User u = r.subject();
			List<Period> l = drawn().stream().filter(p -> p.win != null && p.win.u == u && revealed(p)).collect(Collectors.toList());
			yield ok(items(l, r, p -> {
				JsonObject j = joinedRow(p, u);
				j.addProperty("time", s(p.fill / 1000));
				j.addProperty("status", p.shown ? "1" : "0");
				return j;
			}));
		}
		case "winnerShow/winnerInfo.do" -> {
			r.caller();
			List<Show> l = new ArrayList<>(shows);
			Collections.reverse(l);
			if (!r.s("goodsId").isEmpty())
				l.removeIf(x -> !x.p().g.id.equals(r.s("goodsId")));
			else if (!r.s("userId").isEmpty())
				l.removeIf(x -> !x.u().ucode.equals(r.s("userId")));
			yield ok(map(l, x -> {
				JsonObject j = winner(x.p(), true);
				j.remove("phone");
				j.remove("takeaddr");
				j.addProperty("userid", x.u().ucode);
				j.addProperty("avatar", img(x.u().avatar));
				j.addProperty("nickName", x.u().nick);
				j.addProperty("time", s(x.t() / 1000));
				j.addProperty("title", x.title());
				j.addProperty("content", x.content());
				j.add("imgs", map(x.imgs(), n -> o("imgUrl", img(n))));
				return j;
			}));
		}
		case "system/upWinnerImage.do" -> {
			User u = r.me();
			Period p = period(r.s("activityId"));
			if (p.win == null || p.win.u != u || !revealed(p))
				throw new Err("1", "只能为自己的中奖商品晒单");
			if (p.shown)
				throw new Err("1", "该商品已经晒过单了");
			if (r.s("title").trim().isEmpty() || r.files.isEmpty())
				throw new Err("1", "请填写标题并选择晒单图片");
			shows.add(new Show(u, p, r.s("title").trim(), r.s("content"), new ArrayList<>(r.files.values()), now()));
			p.shown = true;
			yield ok(null);
		}
		// ---- address
		case "user/queryUserReceiveAddr.do" -> {
			User u = r.me();
			yield ok(u.addr != null ? u.addr
					: o("id", "", "recrive", "", "phone", "", "proId", "", "province", "", "cityId", "", "city", "", "areaId",
							"", "area", "", "addr", ""));
		}
		case "system/queryProvince.do" -> {
			JsonArray a = new JsonArray();
			for (JsonElement e : seed.getAsJsonArray("regions")) {
				JsonArray x = e.getAsJsonArray();
				if (x.get(2).getAsString().equals(r.s("parentId").isEmpty() ? "0" : r.s("parentId")))
					a.add(o("id", x.get(0).getAsString(), "name", x.get(1).getAsString(), "level", level(x)));
			}
			yield ok(a);
		}
		case "user/updateTakerInfo.do" -> {
			User u = r.me();
			JsonObject d = JsonParser.parseString(r.s("dataInfo")).getAsJsonObject();
			JsonObject a = new JsonObject();
			a.addProperty("id", u.addr != null ? str(u.addr, "id") : u.ucode);
			for (String k : new String[] { "recrive", "phone", "proId", "province", "cityId", "city", "areaId", "area", "addr" })
				a.addProperty(k, str(d, k));
			u.addr = a;
			u.prov = str(d, "province");
			u.city = str(d, "city");
			Period p = periods.get(str(d, "activityId"));
			if (p != null && p.win != null && p.win.u == u) {
				p.takeaddr = str(a, "province") + str(a, "city") + str(a, "area") + str(a, "addr") + " " + str(a, "recrive")
						+ " " + str(a, "phone");
				msg(u, 1, "您在第@duobao@" + p.num + "期" + p.g.name + "@duobao@获得的商品已登记收货地址，我们会尽快发货。");
			}
			yield ok(null);
		}
		// ---- messages
		case "webview/announcement.do" -> {
			JsonArray a = new JsonArray();
			if (r.s("type").equals("2")) {
				User u = r.me();
				String[] titles = { "中奖消息", "发货消息", "客服反馈" };
				for (int i = 0; i < 3; i++)
					a.add(o("title", titles[i], "des", u.msgs.get(i).isEmpty() ? "暂无相关消息" : u.msgs.get(i).get(0),
							"requesturl", "", "redPoint", u.unread[i]));
			} else {
				JsonArray n = seed.getAsJsonArray("notices");
				for (int i = 0; i < n.size(); i++) {
					JsonObject j = n.get(i).getAsJsonObject();
					a.add(o("title", str(j, "title"), "des", str(j, "des"), "requesturl", "webview/notice.do?id=" + (i + 1),
							"redPoint", 0));
				}
			}
			yield ok(a);
		}
		case "system/updateNoticeStatus.do" -> {
			User u = r.me();
			int t = r.i("type", 0);
			if (t >= 1 && t <= 3)
				u.unread[t - 1] = 0;
			yield ok(null);
		}
		case "system/winnerInfo.do", "system/sendInfo.do", "system/service.do" -> {
			User u = r.me();
			int t = path.contains("winner") ? 0 : path.contains("send") ? 1 : 2;
			yield ok(map(u.msgs.get(t), m -> o("content", m)));
		}
		// ---- points, exchange, tasks
		case "myself/queryMyselfIntgral.do" -> {
			User u = r.me();
			String today = fmt(now(), "yyyy-MM-dd");
			int t = 0;
			for (PointEntry x : u.pointLog)
				if (x.n() > 0 && fmt(x.t(), "yyyy-MM-dd").equals(today))
					t += x.n();
			yield ok(o("integral", s(u.points), "todayIntegral", s(t), "totalIntegral", s(u.totalPoints)));
		}
		case "myself/userSignIn.do" -> {
			User u = r.me();
			String today = fmt(now(), "yyyy-MM-dd");
			if (today.equals(u.signDay))
				throw new Err("1", "今天已经签到过了");
			u.signDay = today;
			int n = seed.getAsJsonObject("points").get("sign").getAsInt();
			addPoints(u, n, "每日签到");
			yield ok(s(n));
		}
		case "myself/queryUserIntgralList.do" -> ok(items(r.me().pointLog, r,
				x -> o("time", s(x.t() / 1000), "takeway", x.why(), "integral", (x.n() > 0 ? "+" : "") + x.n())));
		case "dic/duobaoNum.do" -> {
			JsonArray a = new JsonArray();
			for (JsonElement e : seed.getAsJsonObject("exchange").getAsJsonArray("options"))
				a.add(o("value", e.getAsString()));
			yield ok(a);
		}
		case "myself/queryUserExchangeDetail.do" -> ok(el(r.me().exch));
		case "myself/addUserExchangeDetail.do" -> {
			User u = r.me();
			int coins = r.i("exchangeNum", 0), c = coins * seed.getAsJsonObject("exchange").get("rate").getAsInt();
			if (coins <= 0)
				throw new Err("1", "请选择兑换数量");
			if (u.points < c)
				throw new Err("1", "积分不足");
			addPoints(u, -c, "兑换" + coins + "夺宝币");
			u.rich += coins;
			u.exch.add(0, o("time", s(now()), "gold", s(coins), "status", "1"));
			yield ok(null);
		}
		case "myself/queryUserTasks.do" -> {
			User u = r.me();
			boolean joined = recs.stream().anyMatch(x -> x.u == u);
			yield ok(map(List.of(new Object[] { "26", u.know }, new Object[] { "27", joined },
					new Object[] { "28", u.recharged }, new Object[] { "29", u.invited }),
					x -> o("taskId", x[0], "status", (Boolean) x[1] ? "1" : "0")));
		}
		case "user/getTaskIntgral.do" -> {
			User u = r.me();
			if (u.claimed)
				throw new Err("1", "奖励已经领取过了");
			if (!(u.know && u.recharged && u.invited && recs.stream().anyMatch(x -> x.u == u)))
				throw new Err("1", "新手任务还没有全部完成");
			u.claimed = true;
			int n = seed.getAsJsonObject("points").get("taskCoins").getAsInt();
			u.rich += n;
			yield ok(s(n));
		}
		case "home/myLottery.do" -> {
			r.caller();
			List<Lot> l = new ArrayList<>(lottery);
			Collections.reverse(l);
			if (!r.s("userId").isEmpty())
				l.removeIf(x -> !x.u().ucode.equals(r.s("userId")));
			yield ok(items(l, r, x -> o("image", img(x.image()), "goodsName", x.name(), "nickname", x.u().nick, "time",
					s(x.t()))));
		}
		case "system/queryLastApk.do" -> {
			JsonObject v = seed.getAsJsonObject("version").deepCopy();
			v.addProperty("id", "1");
			v.addProperty("sysPlatform", "android");
			v.addProperty("sysUrl", root() + "download/download.do");
			yield ok(v);
		}
		default -> {
			if (path.startsWith("bbs/"))
				yield Forum.route(path, r);
			yield Pages.page(path, r);
		}
		};
	}

	static int level(JsonArray region) {
		int n = 1;
		String parent = region.get(2).getAsString();
		while (!parent.equals("0") && n < 3) {
			n++;
			for (JsonElement e : seed.getAsJsonArray("regions"))
				if (e.getAsJsonArray().get(0).getAsString().equals(parent))
					parent = e.getAsJsonArray().get(2).getAsString();
		}
		return n;
	}
}
