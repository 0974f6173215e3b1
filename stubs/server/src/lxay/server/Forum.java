// Part of the replacement backend that stands in for the app's server: the forum (bbs) calls.
package lxay.server;

import static lxay.server.Backend.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.*;
import java.util.stream.Collectors;

/** Posts, comments/replies, praises and reports; every reply's info is a JSON object or array. */
class Forum {

	static List<Post> posts;
	static List<Cmt> cmts;
	static List<Praise> praises;

	static class Post {
		int id, tag, good, reply, del;
		User u;
		String title, content;
		List<String> imgs;
		long t;
		Set<User> reporters = new HashSet<>();
		List<String> reports = new ArrayList<>();
	}

	/** A comment (ref and to empty) or a reply to comment ref / user to. */
	static class Cmt {
		int id;
		Post post;
		User u, to;
		Cmt ref;
		String content;
		long t;
	}

	record Praise(Post post, User u, long t) {}

	static void load(JsonObject seed, long now) {
		posts = new ArrayList<>();
		cmts = new ArrayList<>();
		praises = new ArrayList<>();
		for (JsonElement e : seed.getAsJsonArray("posts")) {
			JsonObject j = e.getAsJsonObject();
			List<String> im = new ArrayList<>();
			for (int i = 0; i < j.get("imgs").getAsInt(); i++)
				im.add("post" + (posts.size() + 1) + "_" + i + ".png");
			add(users.get(str(j, "user")), j.get("tag").getAsInt(), "", str(j, "content"), im, now - j.get("ago").getAsLong() * 1000);
		}
		for (JsonElement e : seed.getAsJsonArray("comments")) {
			JsonObject j = e.getAsJsonObject();
			comment(posts.get(j.get("post").getAsInt() - 1), users.get(str(j, "user")), str(j, "content"), null, null,
					now - j.get("ago").getAsLong() * 1000);
		}
	}

	static Post add(User u, int tag, String title, String content, List<String> imgs, long t) {
		Post p = new Post();
		p.id = posts.size() + 1;
		p.u = u;
		p.tag = tag;
		p.content = content;
		p.title = title.isEmpty() ? (content.length() > 20 ? content.substring(0, 20) : content) : title;
		p.imgs = imgs;
		p.t = t;
		posts.add(p);
		return p;
	}

	static Cmt comment(Post p, User u, String content, Cmt ref, User to, long t) {
		Cmt c = new Cmt();
		c.id = cmts.size() + 1;
		c.post = p;
		c.u = u;
		c.content = content;
		c.ref = ref;
		c.to = to;
		c.t = t;
		cmts.add(c);
		p.reply++;
		return c;
	}

	static String time(long t) {
		return fmt(t, "yyyy-MM-dd HH:mm:ss");
	}

	static JsonArray imgs(List<String> l) {
		return map(l, n -> o("imgUrl", img(n)));
	}

	static JsonObject post(Post p) {
		return o("id", p.id, "clientId", p.u.ucode, "nickname", p.u.nick, "avatar", img(p.u.avatar), "createTime",
				time(p.t), "title", p.title, "content", p.content, "goodcount", p.good, "replycount", p.reply, "delflag",
				p.del, "thumbImgs", imgs(p.imgs), "bigImgs", imgs(p.imgs));
	}

	static JsonObject cmt(Cmt c) {
		User to = c.ref != null ? c.ref.u : c.to;
		return o("refId", s(c.id), "operClientId", c.u.ucode, "operNickname", c.u.nick, "operAvatar", img(c.u.avatar),
				"replyTime", time(c.t), "type", to == null ? 2 : 1, "content", c.content, "refNickname",
				to == null ? "" : to.nick);
	}

	static <T> JsonObject page(List<T> l, Req r, java.util.function.Function<T, JsonElement> f) {
		int size = r.i("pageSize", 10);
		return o("pageSize", size, "totalCount", l.size(), "listItems", map(slice(l, r.i("page", 0), size), f));
	}

	static Post find(Req r) {
		int id = r.i("blogId", 0);
		if (id < 1 || id > posts.size())
			throw new Err("1", "该帖子不存在或已被删除");
		return posts.get(id - 1);
	}

	static Post live(Req r) {
		Post p = find(r);
		if (p.del == 1)
			throw new Err("1", "该帖子不存在或已被删除");
		return p;
	}

	static List<Post> newest(java.util.function.Predicate<Post> f) {
		List<Post> l = posts.stream().filter(p -> p.del == 0 && f.test(p)).collect(Collectors.toList());
		Collections.reverse(l);
		return l;
	}

	static String text(Req r) {
		String c = r.s("content");
		if (c.trim().isEmpty())
			throw new Err("1", "请输入评论内容");
		return c;
	}

	static Object route(String path, Req r) {
		return switch (path) {
		case "bbs/tags.do" -> ok(seed.getAsJsonArray("tags"));
		case "bbs/blogs.do" -> {
			r.caller();
			int tag = r.i("tagId", 0);
			yield ok(page(newest(p -> p.tag == tag), r, Forum::post));
		}
		case "bbs/blogDetail.do" -> {
			r.caller();
			yield ok(post(find(r)));
		}
		case "bbs/blogReviews.do" -> {
			r.caller();
			Post p = find(r);
			yield ok(page(cmts.stream().filter(c -> c.post == p).collect(Collectors.toList()), r, Forum::cmt));
		}
		case "bbs/blogReview.do" -> {
			User u = r.me();
			comment(live(r), u, text(r), null, null, now());
			yield ok(null);
		}
		case "bbs/blogReply.do" -> {
			User u = r.me();
			Post p = live(r);
			String content = text(r);
			Cmt ref = null;
			for (Cmt c : cmts)
				if (c.post == p && s(c.id).equals(r.s("refId")))
					ref = c;
			User to = ref != null ? ref.u : users.get(r.s("refClientId"));
			if (to == null)
				throw new Err("1", "回复的评论不存在");
			comment(p, u, content, ref, to, now());
			yield ok(null);
		}
		case "bbs/blogPraise.do" -> {
			User u = r.me();
			Post p = live(r);
			for (Praise x : praises)
				if (x.post() == p && x.u() == u)
					throw new Err("1", "您已经赞过了");
			praises.add(new Praise(p, u, now()));
			p.good++;
			yield ok(null);
		}
		case "bbs/blogReport.do" -> {
			User u = r.me();
			Post p = live(r);
			JsonArray names = seed.getAsJsonArray("reasons");
			List<String> why = new ArrayList<>();
			for (String x : r.s("content").split(","))
				try {
					why.add(names.get(Integer.parseInt(x.trim()) - 1).getAsString());
				} catch (RuntimeException e) {
					// not a reason index
				}
			if (why.isEmpty())
				throw new Err("1", "请选择举报内容");
			if (!p.reporters.add(u))
				throw new Err("1", "您已经举报过该帖子");
			p.reports.add(u.ucode + ":" + String.join(",", why));
			msg(u, 2, "您对帖子@duobao@" + p.title + "@duobao@的举报（" + String.join("、", why) + "）已收到，我们会尽快处理。");
			yield ok(null);
		}
		case "bbs/blogDelete.do" -> {
			User u = r.me();
			Post p = live(r);
			if (p.u != u)
				throw new Err("1", "只能删除自己的帖子");
			p.del = 1;
			yield ok(null);
		}
		case "bbs/taCenter.do" -> {
			r.caller();
			User ta = users.get(r.s("taId"));
			if (ta == null)
				throw new Err("1", "用户不存在");
			yield ok(o("backimg", img("person_bg.png"), "avatar", img(ta.avatar), "nickname", ta.nick));
		}
		case "bbs/taBlogs.do" -> {
			r.caller();
			yield ok(page(newest(p -> p.u.ucode.equals(r.s("taId"))), r, Forum::post));
		}
		case "bbs/relateMe.do" -> {
			User me = r.me();
			List<Object[]> l = new ArrayList<>(); // time, post, oper
			for (Cmt c : cmts) {
				User to = c.ref != null ? c.ref.u : c.to;
				if (c.u != me && c.post.del == 0 && (c.post.u == me || to == me))
					l.add(new Object[] { c.t, c.post, o("type", to == null ? 2 : 3, "operAvatar", img(c.u.avatar),
							"operNickname", c.u.nick, "operClientId", c.u.ucode, "replyTime", time(c.t), "content",
							c.content, "refId", s(c.id)) });
			}
			for (Praise x : praises)
				if (x.u() != me && x.post().u == me && x.post().del == 0)
					l.add(new Object[] { x.t(), x.post(), o("type", 1, "operAvatar", img(x.u().avatar), "operNickname",
							x.u().nick, "operClientId", x.u().ucode, "replyTime", time(x.t()), "content", "", "refId", "") });
			l.sort((a, b) -> Long.compare((Long) b[0], (Long) a[0]));
			yield ok(page(l, r, x -> {
				Post p = (Post) x[1];
				return o("blog", o("id", p.id, "clientId", p.u.ucode, "nickname", p.u.nick, "content", p.content,
						"thumbImgs", imgs(p.imgs)), "oper", x[2]);
			}));
		}
		case "bbs/blogAdd.do" -> {
			User u = r.me();
			int tag = r.i("tagId", 0);
			boolean known = false;
			for (JsonElement e : seed.getAsJsonArray("tags"))
				known |= e.getAsJsonObject().get("id").getAsInt() == tag;
			if (!known)
				throw new Err("1", "帖子分类不存在");
			if (r.s("content").trim().isEmpty() && r.files.isEmpty())
				throw new Err("1", "请输入帖子内容");
			yield ok(post(add(u, tag, r.s("title").trim(), r.s("content"), new ArrayList<>(r.files.values()), now())));
		}
		case "bbs/detail.do" -> {
			Post p = find(r);
			if (p.del == 1)
				yield Pages.html("社区", "该帖子不存在或已被删除");
			StringBuilder b = new StringBuilder("<p><b>" + Pages.esc(p.u.nick) + "</b> " + time(p.t) + "</p><p>"
					+ Pages.esc(p.content) + "</p>");
			for (String n : p.imgs)
				b.append("<img src=\"").append(img(n)).append("\" width=\"100\"> ");
			b.append("<p>赞 ").append(p.good).append(" · 评论 ").append(p.reply).append("</p>");
			for (Cmt c : cmts)
				if (c.post == p)
					b.append("<p>").append(Pages.esc(c.u.nick)).append("：").append(Pages.esc(c.content)).append("</p>");
			yield Pages.html(p.title, b.toString());
		}
		default -> throw new Err("1", "接口不存在");
		};
	}
}
