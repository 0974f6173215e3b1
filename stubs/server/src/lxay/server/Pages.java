// Part of the replacement backend that stands in for the app's server: the plain HTML pages (WebView pages, share links, turntable).
package lxay.server;

import static lxay.server.Backend.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** GET pages: texts from the seed's "pages", notices, FAQ, the share page of a period and the turntable. */
class Pages {

	static String html(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>"
				+ esc(title) + "</title></head><body><h3>" + esc(title) + "</h3>" + body + "</body></html>";
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	static Object page(String path, Req r) {
		String key = path.substring(path.lastIndexOf('/') + 1).replace(".do", "");
		switch (path) {
		case "webview/notice.do", "webview/problem.do" -> {
			JsonArray a = seed.getAsJsonArray(path.contains("notice") ? "notices" : "faq");
			int i = r.i("id", 0);
			if (i < 1 || i > a.size())
				throw new Err("1", "页面不存在");
			JsonObject j = a.get(i - 1).getAsJsonObject();
			return html(str(j, "title"), "<p>" + esc(j.has("body") ? str(j, "body") : str(j, "des")) + "</p>");
		}
		case "activity/shareActivity.do" -> {
			Period p = period(r.s("id"));
			return html(p.g.name, "<p><img src=\"" + img(p.g.image) + "\" width=\"160\"></p><p>第" + p.num + "期 · 总需"
					+ p.g.price + "人次 · 剩余" + p.left() + "人次</p>"
					+ (p.win != null && revealed(p) ? "<p>获得者：" + esc(p.win.u.nick) + "，幸运号码" + p.lucky + "</p>" : ""));
		}
		case "home/showTurntable.do" -> {
			return turntable(r);
		}
		case "webview/understandDuobao.do" -> {
			User u = users.get(r.s("userId"));
			if (u != null)
				u.know = true;
		}
		default -> {
		}
		}
		JsonObject pages = seed.getAsJsonObject("pages");
		if (!pages.has(key))
			throw new Err("1", "接口不存在");
		JsonArray t = pages.getAsJsonArray(key);
		String extra = key.equals("download") && !r.s("code").isEmpty() ? "<p>邀请码：" + esc(r.s("code")) + "</p>" : "";
		return html(t.get(0).getAsString(), "<p>" + t.get(1).getAsString() + "</p>" + extra);
	}

	/** The turntable: each spin costs points and may win coins or points; wins are listed by GET_LOTTERY. */
	static String turntable(Req r) {
		User u = users.get(r.s("ucode"));
		if (u == null || u.token.isEmpty() || !u.token.equals(r.s("token")))
			return html("大转盘", "<p>请先登录后再来抽奖。</p>");
		JsonObject tt = seed.getAsJsonObject("turntable");
		int cost = tt.get("cost").getAsInt();
		StringBuilder b = new StringBuilder();
		if (r.s("spin").equals("1")) {
			if (u.points < cost)
				b.append("<p>积分不足，无法抽奖。</p>");
			else {
				addPoints(u, -cost, "大转盘抽奖");
				int total = 0;
				for (JsonElement e : tt.getAsJsonArray("prizes"))
					total += e.getAsJsonObject().get("weight").getAsInt();
				int x = rnd.nextInt(total);
				for (JsonElement e : tt.getAsJsonArray("prizes")) {
					JsonObject p = e.getAsJsonObject();
					if ((x -= p.get("weight").getAsInt()) >= 0)
						continue;
					String name = str(p, "name");
					if (name.isEmpty())
						b.append("<p>谢谢参与，再接再厉！</p>");
					else {
						if (p.has("coins"))
							u.rich += p.get("coins").getAsInt();
						if (p.has("points"))
							addPoints(u, p.get("points").getAsInt(), "大转盘奖励");
						lottery.add(new Lot(u, name, str(p, "image"), now()));
						b.append("<p>恭喜您获得：").append(esc(name)).append("</p>");
					}
					break;
				}
			}
		}
		b.append("<p>每次抽奖消耗").append(cost).append("积分，您当前有").append(u.points).append("积分。</p><p>奖品：");
		for (JsonElement e : tt.getAsJsonArray("prizes"))
			if (!str(e.getAsJsonObject(), "name").isEmpty())
				b.append(esc(str(e.getAsJsonObject(), "name"))).append(" ");
		b.append("</p><p><a href=\"showTurntable.do?clientId=").append(u.ucode).append("&ucode=").append(u.ucode)
				.append("&token=").append(u.token).append("&spin=1\">开始抽奖</a></p>");
		return html("大转盘", b.toString());
	}
}
