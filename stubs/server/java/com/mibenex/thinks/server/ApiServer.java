/*
 * Answers the app's API from an in-memory Store that each started server owns, so members, orders,
 * reviews and uploaded files vanish when the process ends and two servers in one JVM never share
 * data; it listens only on the loopback address and over plain HTTP, so a device or emulator
 * reaches it only through a forwarded port.
 */
package com.mibenex.thinks.server;

import static com.mibenex.thinks.server.Store.*;
import static java.nio.charset.StandardCharsets.*;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.*;
import java.util.*;
import java.util.function.Function;
import java.util.regex.*;

/**
 * Stand-in for the app's API server, which cannot be had: a JDK HTTP server on 127.0.0.1 with an
 * in-memory {@link Store} seeded from /seed.json. It answers every path the app posts to with the form
 * fields and replies listed in shared/api.md (envelope {"status":"0","msg":..,"totalPages":..,"data":..},
 * times in epoch ms), the two web pages the app builds on the API host (getTree, ioscontent) and
 * images under /upload/ (uploaded bytes, else a placeholder PNG).
 */
public class ApiServer {
	private static final byte[] PNG = Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAD0lEQVR42mM4gwMwDC0JAMg9mQGdaa52AAAAAElFTkSuQmCC");
	/** Search reply key per goods type. */
	private static final Map<String, String> FOUND = Map.of("weike", "vkVideoInfos", "tushu", "products", "exam", "examPapers", "lvb", "zbCourseInfos");
	private final HttpServer http;
	private final String base;
	private final Store s;
	private final Map<String, Function<Req, Map<String, Object>>> api = new HashMap<>();

	/** Starts a server on 127.0.0.1; port 0 takes a free port. */
	public static ApiServer start(int port) throws IOException { return new ApiServer(port); }

	private ApiServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
		s = new Store(base);
		routes();
		http.createContext("/", this::handle);
		http.start();
	}

	public String baseUrl() { return base; }

	public Store store() { return s; }

	public void stop() { http.stop(0); }

	public static void main(String[] args) throws IOException {
		System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 0).baseUrl());
	}

	private void handle(HttpExchange ex) throws IOException {
		// the raw request path: URI.getPath() would read "//mobileApi/x" as a host
		String path = ex.getRequestURI().toString().replaceFirst("[?#].*", "").replaceFirst("^/+", ""), type = "application/json;charset=UTF-8";
		int code = 200;
		byte[] out;
		try {
			Req r = new Req(ex);
			Function<Req, Map<String, Object>> h = api.get(path);
			synchronized (s) {
				if (h != null) out = Json.write(h.apply(r)).getBytes(UTF_8);
				else if (path.startsWith("upload/")) {
					out = s.files.getOrDefault(path, PNG);
					type = out == PNG ? "image/png" : String.valueOf(URLConnection.guessContentTypeFromName(path));
				} else if (path.equals("mobileApi/getTree.jhtml") || path.equals("mobileExamApi/ioscontent.jhtml")) {
					out = (path.contains("Tree") ? tree(r) : exam(r)).getBytes(UTF_8);
					type = "text/html;charset=UTF-8";
				} else {
					code = 404;
					out = Json.write(fail("没有这个接口: " + path)).getBytes(UTF_8);
				}
			}
		} catch (RuntimeException e) {
			code = 500;
			out = Json.write(fail(e.toString())).getBytes(UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, out.length);
		ex.getResponseBody().write(out);
		ex.close();
	}

	/** Form fields of one request: query, url-encoded or multipart body; memberId -1 when absent. */
	static final class Req {
		final Map<String, String> p = new LinkedHashMap<>();
		final int mid;
		byte[] file;
		String fileName = "";

		Req(HttpExchange ex) throws IOException {
			form(ex.getRequestURI().getRawQuery());
			byte[] body = ex.getRequestBody().readAllBytes();
			String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
			if (ct.startsWith("multipart/")) multipart(body, "--" + ct.replaceAll(".*boundary=\"?([^\";]+).*", "$1"));
			else form(new String(body, UTF_8));
			mid = i("memberId", -1);
		}

		private void form(String q) {
			if (q != null) for (String kv : q.split("&")) {
				int e = kv.indexOf('=');
				if (e > 0) p.put(dec(kv.substring(0, e)), dec(kv.substring(e + 1)));
			}
		}

		private static String dec(String v) {
			try { return URLDecoder.decode(v, UTF_8); } catch (IllegalArgumentException e) { return v; }
		}

		private void multipart(byte[] body, String boundary) {
			for (String part : new String(body, ISO_8859_1).split(Pattern.quote(boundary))) {
				int h = part.indexOf("\r\n\r\n");
				if (h < 0) continue;
				String head = part.substring(0, h);
				byte[] v = part.substring(h + 4, Math.max(h + 4, part.length() - 2)).getBytes(ISO_8859_1);
				Matcher n = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(head), f = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
				if (f.find()) { file = v; fileName = f.group(1); }
				else if (n.find()) p.put(n.group(1), new String(v, UTF_8));
			}
		}

		String s(String k) { return p.getOrDefault(k, ""); }

		int i(String k, int def) {
			try { return Integer.parseInt(s(k).trim()); } catch (NumberFormatException e) { return def; }
		}

		/** Comma-joined ids. */
		List<Integer> ids() {
			List<Integer> l = new ArrayList<>();
			for (String v : s("ids").split(",")) try { l.add(Integer.parseInt(v.trim())); } catch (NumberFormatException e) { }
			return l;
		}

		/** The category id under whatever key the caller chose (productCategoryId, categoryId, ...), -1 if none. */
		int category() {
			for (String k : p.keySet()) if (k.contains("ategory") && i(k, -1) != -1) return i(k, -1);
			return -1;
		}
	}

	// ---- replies ----

	static Map<String, Object> ok(Object data) { return m("status", "0", "msg", "", "data", data); }

	static Map<String, Object> done(String msg) { return m("status", "0", "msg", msg); }

	static Map<String, Object> fail(String msg) { return m("status", "1", "msg", msg); }

	static Map<String, Object> yes(boolean b, String y, String n) { return b ? done(y) : fail(n); }

	static Map<String, Object> okOr(Object data, String err) { return data == null ? fail(err) : ok(data); }

	/** One page (pageNumber from 1, pageSize) of all, wrapped as the path needs, with totalPages. */
	static Map<String, Object> page(Req r, List<?> all, Function<List<?>, Object> wrap) {
		int size = r.i("pageSize", 20), n = all.size();
		if (size <= 0) size = 20;
		int from = Math.min(n, Math.max(0, r.i("pageNumber", 1) - 1) * size);
		List<?> l = all.subList(from, Math.min(n, from + size));
		Map<String, Object> env = ok(wrap == null ? l : wrap.apply(l));
		env.put("totalPages", (n + size - 1) / size);
		return env;
	}

	/** The first pageSize items (unpaged lists of the main page). */
	static List<?> head(List<?> l, Req r) { return l.subList(0, Math.max(0, Math.min(l.size(), r.i("pageSize", l.size())))); }

	static <T> List<Object> map(List<T> l, Function<T, Object> f) {
		List<Object> o = new ArrayList<>();
		for (T t : l) o.add(f.apply(t));
		return o;
	}

	/** Newest / biggest first by a number field. */
	static List<Map<String, Object>> sorted(List<Map<String, Object>> l, String k) {
		l = new ArrayList<>(l);
		l.sort((a, b) -> Long.compare(ln(b.get(k)), ln(a.get(k))));
		return l;
	}

	static long now() { return System.currentTimeMillis(); }

	private void on(String path, Function<Req, Map<String, Object>> h) { api.put(path, h); }

	/** A path that needs the memberId of a stored member. */
	private void onUser(String path, Function<Req, Map<String, Object>> h) {
		api.put(path, r -> user(r) == null ? fail("请先登录") : h.apply(r));
	}

	private Map<String, Object> user(Req r) { return s.byId("members", r.mid); }

	/** Goods of a type in the requested category, ordered by ordertype (hot / newLast). */
	private List<Map<String, Object>> goods(Req r, String type) {
		int cid = r.category();
		List<Map<String, Object>> l = new ArrayList<>(s.t(type));
		if (cid != -1) l.removeIf(g -> !s.inCategory(g, cid));
		String o = r.s("ordertype");
		return o.isEmpty() ? l : sorted(l, o.equals("hot") ? "hits" : "createDate");
	}

	private List<Map<String, Object>> found(String type, String kw) {
		List<Map<String, Object>> l = new ArrayList<>(s.t(type));
		l.removeIf(g -> !String.valueOf(g.get(TITLE.get(type))).toLowerCase().contains(kw.trim().toLowerCase()));
		return l;
	}

	/** Removes the rows matching kv whose field is one of ids. */
	private Map<String, Object> del(String table, String field, List<Integer> ids, Object... kv) {
		List<Map<String, Object>> l = s.where(table, kv);
		l.removeIf(x -> !ids.contains(in(x.get(field))));
		return yes(s.t(table).removeAll(l), "删除成功", "记录不存在");
	}

	/** Book reviews in the shapes of both the book comment list and "my comments". */
	private List<Object> reviews(Object... kv) {
		return map(sorted(s.where("reviews", kv), "createDate"), v -> {
			Map<String, Object> u = s.byId("members", in(v.get("memberId")));
			return m("id", v.get("id"), "username", u.get("username"), "headImgUrl", u.get("headImgUrl"), "date", v.get("createDate"),
					"createDate", v.get("createDate"), "content", v.get("content"), "score", v.get("score"), "product", s.byId("tushu", in(v.get("productId"))));
		});
	}

	private static Map<String, Object> lvbMember(Map<String, Object> u) {
		return m("id", u.get("id"), "headImgUrl", u.get("headImgUrl"), "username", u.get("username"));
	}

	private Map<String, Object> address(Req r, Map<String, Object> a) {
		for (String k : new String[]{"consignee", "address", "zipCode", "mobile"}) a.put(k, r.s(k));
		boolean def = Boolean.parseBoolean(r.s("isDefault"));
		if (def) for (Map<String, Object> o : s.where("addresses", "memberId", r.mid)) o.put("isDefault", false);
		a.put("isDefault", def);
		if (r.i("areaId", -1) > 0) a.put("areaId", r.i("areaId", -1));
		return done("保存成功");
	}

	private void routes() {
		// account
		on("mobileApi/login.jhtml", r -> {
			Map<String, Object> u = s.first("members", "username", r.s("username"), "password", r.s("password"));
			return u == null ? fail("用户名或密码错误") : ok(s.account(u));
		});
		on("mobileApi/register.jhtml", r -> {
			if (s.first("members", "username", r.s("username")) != null) return fail("该用户名已被注册");
			Map<String, Object> u = s.add("members", "username", r.s("username"), "password", r.s("password"), "email", r.s("email"),
					"name", "", "gender", "male", "mobile", "", "school", "", "headImgUrl", "", "balance", 0, "point", 0,
					"memberRank", m("id", 1, "name", "普通会员"));
			u.put("cartId", u.get("id"));
			u.put("tlsSigature", "sig-member" + u.get("id"));
			return done("注册成功");
		});
		// Only checks that the username and email belong to the same member; no mail is sent,
		// although the success reply says one was.
		on("mobileApi/find.jhtml", r -> yes(s.first("members", "username", r.s("username"), "email", r.s("email")) != null,
				"重置密码的邮件已发送到您的邮箱", "用户名与邮箱不匹配"));
		on("mobileApi/reset.jhtml", r -> {
			Map<String, Object> u = s.first("members", "username", r.s("username"), "password", r.s("oldPassword"));
			if (u == null) return fail("原密码错误");
			u.put("password", r.s("newPassword"));
			return done("密码修改成功");
		});
		onUser("mobileApi/findCartQuantity.jhtml", r -> ok(s.account(user(r))));
		on("mobileVersion/getVersion.jhtml", r -> ok(s.obj("version")));

		// main page and special prices
		on("mobileApi/adList.jhtml", r -> ok(head(s.t("ads"), r)));
		on("mobileApi/activeList.jhtml", r -> ok(m("goods", head(s.specials(), r))));
		on("mobileApi/activeListPage.jhtml", r -> page(r, s.specials(), l -> m("page", l)));
		on("mobileApi/weikeVideo.jhtml", r -> ok(head(sorted(s.t("weike"), "hits"), r)));
		on("mobileApi/msCourseList.jhtml", r -> ok(head(s.t("p2p"), r)));
		on("mobileApi/productList.jhtml", r -> ok(head(sorted(s.t("tushu"), "createDate"), r)));
		on("mobileApi/vkMingshiList.jhtml", r -> ok(head(s.teachers(r.mid), r)));

		// books
		on("mobileApi/productListPage.jhtml", r -> {
			List<Map<String, Object>> l = goods(r, "tushu");
			if (!r.s("tagIds").isEmpty()) l.removeIf(b -> !((List<?>) b.get("tagIds")).contains((long) r.i("tagIds", 0)));
			return page(r, l, null);
		});
		on("mobileApi/productById.jhtml", r -> okOr(s.goods("tushu", r.i("id", 0)), "商品不存在"));
		on("mobileApi/reviewBookListPage.jhtml", r -> page(r, reviews("productId", r.i("id", 0)), null));
		on("mobileApi/consultationListPage.jhtml", r -> page(r, map(sorted(s.where("consultations", "productId", r.i("id", 0)), "date"), c -> {
			Map<String, Object> x = new LinkedHashMap<>(c), u = s.byId("members", in(c.get("memberId")));
			x.put("username", u.get("username"));
			x.put("headImgUrl", u.get("headImgUrl"));
			return x;
		}), null));
		onUser("mobileApi/saveConsultation.jhtml", r -> {
			if (s.goods("tushu", r.i("id", 0)) == null) return fail("商品不存在");
			s.add("consultations", "memberId", r.mid, "productId", r.i("id", 0), "content", r.s("content"), "date", now(), "reContent", new ArrayList<>());
			return done("咨询已提交，请等待回复");
		});
		onUser("mobileApi/pinglun.jhtml", r -> {
			if (s.goods("tushu", r.i("id", 0)) == null) return fail("商品不存在");
			s.add("reviews", "memberId", r.mid, "productId", r.i("id", 0), "score", r.i("score", 5), "content", r.s("content"), "createDate", now());
			return done("评论成功");
		});

		// cart and payment
		for (String[] c : new String[][]{{"mobileCart/add.jhtml", "tushu"}, {"mobileVkCart/add.jhtml", "weike"},
				{"mobileExamCart/add.jhtml", "exam"}, {"lvb/mobileZbCourseInfoCart/add.jhtml", "lvb"}})
			onUser(c[0], r -> {
				int id = r.i("id", 0), q = Math.max(1, r.i("quantity", 1));
				if (s.goods(c[1], id) == null) return fail("商品不存在");
				Map<String, Object> line = s.first("cart", "memberId", r.mid, "type", c[1], "id", id);
				if (line == null) s.add("cart", "memberId", r.mid, "type", c[1], "id", id, "quantity", q);
				else line.put("quantity", in(line.get("quantity")) + q);
				return done("已加入购物车");
			});
		onUser("mobileCart/isCart.jhtml", r -> yes(s.first("cart", "memberId", r.mid, "type", r.s("type"), "id", r.i("id", 0)) != null, "已在购物车中", "不在购物车中"));
		onUser("mobileCart/isBuy.jhtml", r -> yes(s.bought(r.mid, r.s("type"), r.i("id", 0)), "已购买", "未购买"));
		// No route in this server takes a payment or changes paymentStatus, so an order reads as
		// paid only if the Store already holds it that way; checkPaycost below likewise depends on
		// the paid flag already set in the Store.
		on("mobilePayment/isPay.jhtml", r -> {
			Map<String, Object> o = s.order(r.s("sn"));
			return o == null ? fail("订单不存在") : yes("paid".equals(o.get("paymentStatus")), "支付成功", "订单尚未支付");
		});
		on("mobile/paycost/checkPaycost.jhtml", r -> {
			Map<String, Object> p = s.byId("paycosts", r.i("id", 0));
			return p == null ? fail("缴费单不存在") : yes(Boolean.TRUE.equals(p.get("paid")), "缴费成功", "尚未缴费");
		});

		// weike
		on("mobileApi/weikeVideoPage.jhtml", r -> page(r, goods(r, "weike"), null));
		on("mobileApi/weikeById.jhtml", r -> {
			Map<String, Object> v = s.goods("weike", r.i("id", 0));
			return v == null ? fail("微课不存在") : ok(m("vkVideoInfo", v, "hits", v.get("hits"),
					"vkCourseInfo", m("courseContent", v.get("courseContent"), "courseSchedule", v.get("courseSchedule")),
					"vkMingshiInfo", s.teacher(in(v.get("teacherId")), r.mid)));
		});
		// The URL handed out for a bought weike points under upload/, so unless bytes were stored
		// under that exact path the request returns the placeholder PNG, not a video.
		on("mobileApi/play.jhtml", r -> {
			int id = r.i("id", 0);
			if (s.goods("weike", id) == null) return fail("微课不存在");
			// not bought: no source, and the tip the player shows on its error
			return ok(s.canUse(r.mid, "weike", id) ? m("url", base + "upload/video/weike" + id + ".mp4", "msg", "") : m("url", "", "msg", "请先购买该微课"));
		});

		// live courses
		on("mobileZbApi/list.jhtml", r -> page(r, goods(r, "lvb"), null));
		on("mobileZbApi/content.jhtml", r -> okOr(s.goods("lvb", r.i("id", 0)), "课程不存在"));
		onUser("mobileZbApi/play.jhtml", r -> {
			int id = r.i("id", 0);
			Map<String, Object> c = s.goods("lvb", id), im = s.obj("im");
			if (c == null) return fail("课程不存在");
			if (!s.canUse(r.mid, "lvb", id)) return fail("请先购买该课程");
			String hls = base + "live/" + id + "/", rtmp = "rtmp://127.0.0.1/live/" + id + "_";
			List<Object> members = new ArrayList<>();
			for (Map<String, Object> u : s.t("members"))
				if (in(u.get("id")) == r.mid || s.bought(in(u.get("id")), "lvb", id)) members.add(lvbMember(u));
			return ok(m("tlsSigature", user(r).get("tlsSigature"),
					"zbChannel", m("receiveHlsUrl1", hls + "sd.m3u8", "receiveHlsUrl2", hls + "hd.m3u8", "receiveHlsUrl3", hls + "uhd.m3u8",
							"receiveRtmpUrl1", rtmp + "sd", "receiveRtmpUrl2", rtmp + "hd", "receiveRtmpUrl3", rtmp + "uhd"),
					"zbCourseApp", m("id", id, "sdkAppId", im.get("sdkAppId"), "accountType", im.get("accountType"),
							"groupName", c.get("courseTitle"), "groupId", "lvb" + id),
					"vkMingshiInfo", s.teacher(in(c.get("teacherId")), r.mid), "members", members));
		});
		onUser("mobileZbApi/onLineUser.jhtml", r -> {
			List<Object> l = new ArrayList<>();
			for (int id : r.ids()) if (s.byId("members", id) != null) l.add(lvbMember(s.byId("members", id)));
			return ok(l);
		});

		// exams
		on("mobileExamApi/getCateMemu.jhtml", r -> {
			List<Object> l = new ArrayList<>();
			for (Map<String, Object> c : s.where("categories", "type", "exam", "parent", 0)) l.add(m("id", c.get("id"), "order", l.size() + 1, "name", c.get("name")));
			return ok(l);
		});
		on("mobileExamApi/examPaperListPage.jhtml", r -> {
			List<Map<String, Object>> l = goods(r, "exam");
			String t = r.s("type");
			int type = t.equals("test") ? 1 : t.equals("exam") ? 2 : r.i("type", 0);
			if (type > 0) l.removeIf(e -> in(e.get("type")) != type);
			return page(r, l, null);
		});
		on("mobileExamApi/examPaperContent.jhtml", r -> {
			Map<String, Object> e = s.goods("exam", r.i("id", 0));
			return e == null ? fail("试卷不存在") : ok(m("examPaper", e, "list", e.get("parts")));
		});

		// teachers and P2P courses
		on("mobileApi/vkMingshiListPage.jhtml", r -> page(r, s.teachers(r.mid), null));
		on("mobileApi/vkMingshiById.jhtml", r -> page(r, s.where(r.s("type").equals("lvb") ? "lvb" : "weike", "teacherId", r.i("id", 0)), l -> m("page", l)));
		onUser("mobileApi/zbTeacher.jhtml", r -> {
			Map<String, Object> t = s.teacher(r.i("id", 0), r.mid);
			return t == null ? fail("名师不存在") : m("status", "0", "msg", "", "vkMingshiInfo", t);
		});
		on("mobileApi/msCourseListPage.jhtml", r -> page(r, r.s("courseType").isEmpty() ? s.t("p2p") : s.where("p2p", "type", r.s("courseType")), null));
		on("mobileApi/msCourseById.jhtml", r -> okOr(s.byId("p2p", r.i("id", 0)), "课程不存在"));

		// profile
		onUser("mobileApi/getMember.jhtml", r -> ok(s.account(user(r))));
		onUser("mobileApi/loginPoint.jhtml", r -> ok(m("point", user(r).get("point"))));
		onUser("mobileApi/set.jhtml", r -> {
			Map<String, Object> u = user(r), o = s.first("members", "username", r.s("username"));
			if (o != null && o != u) return fail("该用户名已被使用");
			for (String k : new String[]{"mobile", "username", "gender", "school", "name"}) if (r.p.containsKey(k)) u.put(k, r.s(k));
			if (r.i("areaId", -1) > 0) u.put("areaId", r.i("areaId", -1));
			return done("修改成功");
		});
		onUser("mobileApi/headUpload.jhtml", r -> {
			if (r.file == null || r.file.length == 0) return fail("请选择头像图片");
			int dot = r.fileName.lastIndexOf('.');
			String path = "upload/head/" + r.mid + "-" + s.files.size() + (dot < 0 ? ".png" : r.fileName.substring(dot));
			s.files.put(path, r.file);
			user(r).put("headImgUrl", base + path);
			return done("头像上传成功");
		});

		// orders
		onUser("mobileApi/memberOrderList.jhtml", r -> page(r, map(s.orders(r.mid, r.i("type", 1)), s::orderOut), l -> m("page", m("content", l))));
		onUser("mobileApi/memberOrder.jhtml", r -> {
			Map<String, Object> o = s.order(r.s("sn"));
			return o == null || in(o.get("memberId")) != r.mid ? fail("订单不存在") : ok(m("order", s.orderOut(o)));
		});
		onUser("mobileReview/isReviewed.jhtml", r -> {
			int id = r.i("id", 0);
			if (s.first("reviews", "memberId", r.mid, "productId", id) != null) return done("您已经评价过该商品");
			return fail(s.bought(r.mid, "tushu", id) ? "ok" : "您还没有购买该商品");
		});

		// notices
		onUser("mobileApi/memberMessageList.jhtml", r -> page(r, sorted(s.where("messages", "memberId", r.mid), "createDate"), null));
		onUser("mobileApi/memberMessageDeleteSome.jhtml", r -> del("messages", "id", r.ids(), "memberId", r.mid));
		onUser("mobileApi/productNotifyList.jhtml", r -> page(r, map(sorted(s.where("productNotifies", "memberId", r.mid), "createDate"), n -> {
			Map<String, Object> x = new LinkedHashMap<>(n);
			x.put("product", s.byId("tushu", in(n.get("productId"))));
			return x;
		}), null));
		onUser("mobileApi/productNotifyDelete.jhtml", r -> del("productNotifies", "id", List.of(r.i("id", 0)), "memberId", r.mid));

		// favourites and subscriptions
		onUser("mobileFavorite/add.jhtml", r -> {
			String type = r.s("type");
			int id = r.i("id", 0);
			if (s.goods(type, id) == null) return fail("商品不存在");
			if (s.first("favorites", "memberId", r.mid, "type", type, "id", id) == null) s.add("favorites", "memberId", r.mid, "type", type, "id", id);
			return done("收藏成功");
		});
		onUser("mobileFavorite/isCollection.jhtml", r -> yes(s.first("favorites", "memberId", r.mid, "type", r.s("type"), "id", r.i("id", 0)) != null, "已收藏", "未收藏"));
		onUser("mobileFavorite/delete.jhtml", r -> del("favorites", "id", List.of(r.i("id", 0)), "memberId", r.mid, "type", r.s("type")));
		onUser("mobileFavorite/deleteAll.jhtml", r -> del("favorites", "id", r.ids(), "memberId", r.mid, "type", r.s("type")));
		onUser("mobileFavorite/list.jhtml", r -> page(r, map(s.where("favorites", "memberId", r.mid, "type", r.s("type")),
				f -> s.goods(r.s("type"), in(f.get("id")))), l -> m("content", l)));
		onUser("mobileApi/subscribe.jhtml", r -> {
			int id = r.i("id", 0);
			if (s.byId("teachers", id) == null) return fail("名师不存在");
			if (s.first("subscriptions", "memberId", r.mid, "teacherId", id) == null) s.add("subscriptions", "memberId", r.mid, "teacherId", id);
			return done("订阅成功");
		});
		onUser("mobileFavorite/isSubscribe.jhtml", r -> yes(s.first("subscriptions", "memberId", r.mid, "teacherId", r.i("id", 0)) != null, "已订阅", "未订阅"));
		onUser("mobileApi/oneCancel.jhtml", r -> del("subscriptions", "teacherId", List.of(r.i("id", 0)), "memberId", r.mid));
		onUser("mobileApi/cancel.jhtml", r -> del("subscriptions", "teacherId", r.ids(), "memberId", r.mid));
		on("mobileApi/memberSubscribeList.jhtml", r -> page(r, map(s.where("subscriptions", "memberId", r.mid), x -> s.teacher(in(x.get("teacherId")), r.mid)), null));

		// my comments, exams, weike, course schedule
		onUser("mobileApi/reviewListPage.jhtml", r -> page(r, reviews("memberId", r.mid), null));
		onUser("mobileApi/memberExamPaperList.jhtml", r -> page(r, map(s.where("examCards", "memberId", r.mid), c -> {
			Map<String, Object> e = s.byId("exam", in(c.get("examId")));
			return m("id", e.get("id"), "cardId", c.get("id"), "score", c.get("score"), "status", c.get("status"), "title", e.get("title"),
					"description", e.get("description"), "examDatetime", e.get("examDatetime"), "examLength", e.get("examLength"));
		}), null));
		onUser("mobileApi/memberVkList.jhtml", r -> {
			List<Object> l = new ArrayList<>();
			for (Map<String, Object> o : sorted(s.where("orders", "memberId", r.mid, "paymentStatus", "paid"), "createDate"))
				for (Object it : (List<?>) o.get("items")) {
					if (!"weike".equals(((Map<?, ?>) it).get("type"))) continue;
					Map<String, Object> v = s.byId("weike", in(((Map<?, ?>) it).get("id")));
					long end = ln(o.get("createDate")) + ln(v.get("videoDay")) * 86400000L;
					l.add(m("id", v.get("id"), "enddate", day(end, "yyyy-MM-dd"), "price", v.get("price"), "videoUrl", v.get("videoTestUrl"),
							"zhuangt", end > now() ? "学习中" : "已过期", "videoTitle", v.get("videoTitle")));
				}
			return page(r, l, null);
		});
		onUser("mobileApi/zbCourseInfoList.jhtml", r -> page(r, s.courses(r.mid),
				l -> m("list", l, "vkMingshiInfos", map(l, c -> s.teacher(in(((Map<?, ?>) c).get("teacherId")), r.mid)))));
		onUser("mobileApi/zbCourseInfoDateList.jhtml", r -> {
			Map<String, Object> d = new LinkedHashMap<>();
			for (String date : r.s("froms").split(","))
				if (!date.isEmpty()) {
					List<Object> l = new ArrayList<>();
					// each date stands for its month (the app sends one date per month)
					for (Map<String, Object> c : s.courses(r.mid)) if (date.startsWith(day(ln(c.get("timeStart")), "yyyy-MM"))) l.add(c);
					d.put(date, l);
				}
			return ok(d);
		});

		// addresses
		onUser("mobileApi/listReceiver.jhtml", r -> page(r, map(s.where("addresses", "memberId", r.mid), a -> {
			Map<String, Object> x = new LinkedHashMap<>(a);
			x.put("areaName", s.areaName(a.get("areaId")));
			return x;
		}), null));
		onUser("mobileApi/saveReceiver.jhtml", r -> address(r, s.add("addresses", "memberId", r.mid)));
		onUser("mobileApi/updateReceiver.jhtml", r -> {
			Map<String, Object> a = s.first("addresses", "memberId", r.mid, "id", r.i("id", 0));
			return a == null ? fail("收货地址不存在") : address(r, a);
		});
		onUser("mobileApi/deleteReceiver.jhtml", r -> del("addresses", "id", List.of(r.i("id", 0)), "memberId", r.mid));
		onUser("mobileApi/editReceiver.jhtml", r -> {
			Map<String, Object> a = s.first("addresses", "memberId", r.mid, "id", r.i("id", 0));
			return a == null ? fail("收货地址不存在") : m("status", "0", "msg", "", "areas", s.areaChain(a.get("areaId")));
		});

		// search
		on("mobileApi/search.jhtml", r -> {
			String type = r.s("indexType");
			return FOUND.containsKey(type) ? page(r, found(type, r.s("keyword")), l -> m(FOUND.get(type), l)) : fail("未知的搜索类型");
		});
		on("searchKeyWord/keysearch.jhtml", r -> {
			String type = r.s("type");
			if (!TITLE.containsKey(type)) return fail("未知的搜索类型");
			List<Object> l = map(found(type, r.s("keyword")), g -> g.get(TITLE.get(type)));
			return ok(l.subList(0, Math.min(10, l.size())));
		});
	}

	// ---- web pages on the API host ----

	/** Filter page: categories of a goods type under the chosen one; a click calls the app's JS bridge. */
	private String tree(Req r) {
		StringBuilder b = new StringBuilder("<ul>");
		for (Map<String, Object> c : s.where("categories", "type", r.s("type"), "parent", Math.max(0, r.category())))
			b.append("<li><a href=\"javascript:productCategory.setProductCategory('productCategoryId','").append(c.get("id"))
					.append("','").append(c.get("tag")).append("')\">").append(c.get("name")).append("</a></li>");
		return html("筛选", b.append("</ul>"));
	}

	private String exam(Req r) {
		Map<String, Object> e = s.goods("exam", r.i("id", 0));
		if (e == null) return html("试卷不存在", "");
		StringBuilder b = new StringBuilder("<p>").append(e.get("description")).append("</p><p>考试时长").append(e.get("examLength"))
				.append("分钟，总分").append(e.get("score")).append("，￥").append(e.get("examPrice")).append("</p><ul>");
		for (Object p : (List<?>) e.get("parts")) {
			Map<?, ?> x = (Map<?, ?>) p;
			b.append("<li>").append(x.get("title")).append("：").append(x.get("questionCount")).append("题，共").append(x.get("score")).append("分</li>");
		}
		return html(String.valueOf(e.get("title")), b.append("</ul>"));
	}

	private static String html(String title, CharSequence body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>";
	}
}
