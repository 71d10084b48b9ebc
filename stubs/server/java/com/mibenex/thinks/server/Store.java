package com.mibenex.thinks.server;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.*;
import java.util.*;
import java.util.function.Predicate;

/**
 * In-memory data of the API server stand-in, seeded from /seed.json. Tables are lists of JSON objects
 * named as in the seed; goods tables carry the GoodsType names (weike, tushu, exam, lvb). Seed strings
 * "@-30m", "@+2h", "@-3d" become epoch ms relative to the load time, "@d12 19:00" the 12th of the
 * current month at 19:00; strings starting with "/upload/" become URLs on this server.
 */
public class Store {
	static final Map<String, String> PRICE = Map.of("weike", "price", "tushu", "price", "exam", "examPrice", "lvb", "money");
	static final Map<String, String> TITLE = Map.of("weike", "videoTitle", "tushu", "name", "exam", "title", "lvb", "courseTitle");
	private final String base;
	private Map<String, Object> db;
	final Map<String, byte[]> files = new HashMap<>();
	private long nextId;

	Store(String base) {
		this.base = base;
		reset();
	}

	/** Drops every change and loads the seed again, with times relative to now. */
	@SuppressWarnings("unchecked")
	public synchronized void reset() {
		try (InputStream in = Store.class.getResourceAsStream("/seed.json")) {
			db = (Map<String, Object>) resolve(Json.parse(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		files.clear();
		nextId = 1000;
		for (Map<String, Object> c : t("lvb"))
			c.put("teacherName", byId("teachers", in(c.get("teacherId"))).get("name"));
	}

	@SuppressWarnings("unchecked")
	private Object resolve(Object o) {
		if (o instanceof Map) ((Map<String, Object>) o).replaceAll((k, v) -> resolve(v));
		if (o instanceof List) ((List<Object>) o).replaceAll(this::resolve);
		if (!(o instanceof String)) return o;
		String v = (String) o;
		if (v.startsWith("/upload/")) return base + v.substring(1);
		if (!v.startsWith("@")) return v;
		if (v.startsWith("@d")) {
			String[] a = v.substring(2).split("[ :]");
			LocalDate d = LocalDate.now();
			d = d.withDayOfMonth(Math.min(Integer.parseInt(a[0]), d.lengthOfMonth()));
			return d.atTime(Integer.parseInt(a[1]), Integer.parseInt(a[2])).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
		}
		char u = v.charAt(v.length() - 1);
		long n = Long.parseLong(v.substring(1, v.length() - 1)) * (u == 'm' ? 60000L : u == 'h' ? 3600000L : 86400000L);
		return System.currentTimeMillis() / 60000 * 60000 + n;
	}

	// ---- read methods for tests (copies) ----

	/** Rows of a table belonging to a member (memberId field); memberId -1 gives all rows. */
	public synchronized List<Map<String, Object>> rows(String table, int memberId) {
		List<Map<String, Object>> l = new ArrayList<>();
		for (Map<String, Object> r : memberId == -1 ? t(table) : where(table, "memberId", memberId)) l.add(new LinkedHashMap<>(r));
		return l;
	}

	/** Cart lines {type, id, quantity}. */
	public List<Map<String, Object>> cart(int memberId) { return rows("cart", memberId); }

	/** Favourites {type, id}. */
	public List<Map<String, Object>> favorites(int memberId) { return rows("favorites", memberId); }

	/** Subscriptions {teacherId}. */
	public List<Map<String, Object>> subscriptions(int memberId) { return rows("subscriptions", memberId); }

	public List<Map<String, Object>> addresses(int memberId) { return rows("addresses", memberId); }

	/** Orders as stored: status fields plus items [{type, id, quantity}]. */
	public List<Map<String, Object>> orders(int memberId) { return rows("orders", memberId); }

	/** The stored profile (with password), or null. */
	public synchronized Map<String, Object> member(int id) {
		Map<String, Object> m = byId("members", id);
		return m == null ? null : new LinkedHashMap<>(m);
	}

	/** Marks the order with this sn or id paid and confirmed; false when there is none. */
	public synchronized boolean markOrderPaid(String snOrId) {
		Map<String, Object> o = order(snOrId);
		if (o == null) return false;
		o.put("paymentStatus", "paid");
		o.put("orderStatus", "confirmed");
		return true;
	}

	/** Marks an online fee payment (paycosts table) paid. */
	public synchronized boolean markPaycostPaid(int id) {
		Map<String, Object> p = byId("paycosts", id);
		if (p != null) p.put("paid", true);
		return p != null;
	}

	/** Adds n copies of a row under new ids, so that a list runs over several pages. */
	public synchronized void copyRow(String table, int id, int n) {
		for (int i = 0; i < n; i++) {
			Map<String, Object> r = new LinkedHashMap<>(byId(table, id));
			r.put("id", nextId++);
			t(table).add(r);
		}
	}

	/** Sets one field of the row with this id. */
	public synchronized void put(String table, int id, String field, Object value) { byId(table, id).put(field, value); }

	/** Drops the rows whose field has this value. */
	public synchronized void drop(String table, String field, Object value) { t(table).removeAll(where(table, field, value)); }

	// ---- helpers for the server ----

	@SuppressWarnings("unchecked")
	List<Map<String, Object>> t(String table) { return (List<Map<String, Object>>) db.get(table); }

	@SuppressWarnings("unchecked")
	Map<String, Object> obj(String name) { return (Map<String, Object>) db.get(name); }

	static String key(Object o) { return o instanceof Number ? String.valueOf(((Number) o).longValue()) : String.valueOf(o); }

	static int in(Object o) { return o instanceof Number ? ((Number) o).intValue() : o == null ? 0 : Integer.parseInt(o.toString()); }

	static long ln(Object o) { return o instanceof Number ? ((Number) o).longValue() : 0; }

	static double d(Object o) {
		try { return o instanceof Number ? ((Number) o).doubleValue() : Double.parseDouble(String.valueOf(o)); }
		catch (NumberFormatException e) { return 0; }
	}

	static Map<String, Object> m(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	/** Rows whose fields equal the given name/value pairs (numbers compare by value). */
	List<Map<String, Object>> where(String table, Object... kv) {
		List<Map<String, Object>> l = new ArrayList<>();
		next:
		for (Map<String, Object> r : t(table)) {
			for (int i = 0; i < kv.length; i += 2) if (!key(r.get(kv[i])).equals(key(kv[i + 1]))) continue next;
			l.add(r);
		}
		return l;
	}

	Map<String, Object> first(String table, Object... kv) {
		List<Map<String, Object>> l = where(table, kv);
		return l.isEmpty() ? null : l.get(0);
	}

	Map<String, Object> byId(String table, int id) { return first(table, "id", id); }

	Map<String, Object> add(String table, Object... kv) {
		Map<String, Object> r = m(kv);
		if (!r.containsKey("id")) r.put("id", nextId++); // cart and favourite rows keep the goods id
		t(table).add(r);
		return r;
	}

	boolean remove(String table, Predicate<Map<String, Object>> p) { return t(table).removeIf(p); }

	Map<String, Object> goods(String type, int id) { return TITLE.containsKey(type) ? byId(type, id) : null; }

	Map<String, Object> order(String snOrId) {
		for (Map<String, Object> o : t("orders")) if (snOrId.equals(o.get("sn")) || snOrId.equals(key(o.get("id")))) return o;
		return null;
	}

	boolean bought(int mid, String type, int id) {
		for (Map<String, Object> o : where("orders", "memberId", mid, "paymentStatus", "paid"))
			for (Object l : (List<?>) o.get("items"))
				if (key(((Map<?, ?>) l).get("type")).equals(type) && in(((Map<?, ?>) l).get("id")) == id) return true;
		return false;
	}

	/** Free goods, or goods in one of the member's paid orders. */
	boolean canUse(int mid, String type, int id) {
		Map<String, Object> g = goods(type, id);
		return g != null && (d(g.get(PRICE.get(type))) == 0 || bought(mid, type, id));
	}

	Map<String, Object> teacher(int id, int mid) {
		Map<String, Object> t = byId("teachers", id);
		if (t == null) return null;
		t = new LinkedHashMap<>(t);
		t.put("isSubscribe", first("subscriptions", "memberId", mid, "teacherId", id) != null);
		return t;
	}

	List<Map<String, Object>> teachers(int mid) {
		List<Map<String, Object>> l = new ArrayList<>();
		for (Map<String, Object> t : t("teachers")) l.add(teacher(in(t.get("id")), mid));
		return l;
	}

	/** True when the goods' category or one of its ancestors is cid. */
	boolean inCategory(Map<String, Object> g, int cid) {
		for (Map<String, Object> c = byId("categories", in(g.get("categoryId"))); c != null; c = byId("categories", in(c.get("parent"))))
			if (in(c.get("id")) == cid) return true;
		return false;
	}

	/** Orders of a member by the app's filter: 1 all, 2 awaiting payment, 3 awaiting shipment; newest first. */
	List<Map<String, Object>> orders(int mid, int type) {
		List<Map<String, Object>> l = new ArrayList<>();
		for (Map<String, Object> o : where("orders", "memberId", mid)) {
			boolean open = !"cancelled".equals(o.get("orderStatus")) && !Boolean.TRUE.equals(o.get("expired"));
			boolean paid = "paid".equals(o.get("paymentStatus"));
			if (type == 2 ? open && !paid : type != 3 || open && paid && "unshipped".equals(o.get("shippingStatus"))) l.add(o);
		}
		l.sort((a, b) -> Long.compare(ln(b.get("createDate")), ln(a.get("createDate"))));
		return l;
	}

	private static final Map<String, String[]> LINE = Map.of("tushu", new String[]{"orderItems", "product"},
			"weike", new String[]{"vkOrderItems", "vkVideoInfo"}, "lvb", new String[]{"zbCourseInfoOrderitems", "zbCourseInfo"},
			"exam", new String[]{"examOrderitems", "examPaper"});

	/** An order in the shape JsonParser.parseJsonObject2OrderBean reads. */
	Map<String, Object> orderOut(Map<String, Object> o) {
		Map<String, Object> x = new LinkedHashMap<>(o);
		x.remove("items");
		Map<String, List<Object>> lines = new HashMap<>();
		for (String[] k : LINE.values()) lines.put(k[0], new ArrayList<>());
		double price = 0;
		for (Object it : (List<?>) o.get("items")) {
			Map<?, ?> l = (Map<?, ?>) it;
			String type = key(l.get("type"));
			Map<String, Object> g = goods(type, in(l.get("id")));
			double p = d(g.get(PRICE.get(type)));
			int q = in(l.get("quantity"));
			price += p * q;
			lines.get(LINE.get(type)[0]).add(m("price", p, "quantity", q, LINE.get(type)[1], g));
		}
		x.putAll(lines);
		x.put("price", price);
		x.put("amount", price + d(o.get("freight")) + d(o.get("tax")));
		return x;
	}

	List<Map<String, Object>> areaChain(Object areaId) {
		LinkedList<Map<String, Object>> l = new LinkedList<>();
		for (Map<String, Object> a = byId("areas", in(areaId)); a != null; a = byId("areas", in(a.get("parent")))) l.addFirst(a);
		return l;
	}

	String areaName(Object areaId) {
		Map<String, Object> a = areaId == null ? null : byId("areas", in(areaId));
		return a == null ? "" : (String) a.get("fullName");
	}

	int cartCount(int mid) {
		int n = 0;
		for (Map<String, Object> c : where("cart", "memberId", mid)) n += in(c.get("quantity"));
		return n;
	}

	/** AccountData as JsonParser.parseJsonObject2AccountInfoBean reads it. */
	Map<String, Object> account(Map<String, Object> u) {
		int id = in(u.get("id"));
		Map<String, Object> mem = new LinkedHashMap<>(u);
		mem.remove("password");
		mem.put("cart", m("quantity", cartCount(id), "id", u.get("cartId")));
		return m("favoriteCount", where("favorites", "memberId", id).size(),
				"productNotifyCount", where("productNotifies", "memberId", id).size(),
				"waitingShippingOrderCount", orders(id, 3).size(), "waitingPaymentOrderCount", orders(id, 2).size(),
				"reviewCount", where("reviews", "memberId", id).size(), "reArea", areaName(u.get("areaId")),
				"member", mem, "areas", areaChain(u.get("areaId")));
	}

	/** Specials whose activity runs now, each with its book under "product". */
	List<Map<String, Object>> specials() {
		long now = System.currentTimeMillis();
		List<Map<String, Object>> l = new ArrayList<>();
		for (Map<String, Object> s : t("specials")) {
			Map<?, ?> a = (Map<?, ?>) s.get("active");
			if (ln(a.get("beginDate")) > now || ln(a.get("endDate")) < now) continue;
			Map<String, Object> x = new LinkedHashMap<>(s);
			x.put("product", byId("tushu", in(s.get("productId"))));
			l.add(x);
		}
		return l;
	}

	/** Live courses the member may attend (free or bought), by start time. */
	List<Map<String, Object>> courses(int mid) {
		List<Map<String, Object>> l = new ArrayList<>();
		for (Map<String, Object> c : t("lvb")) if (canUse(mid, "lvb", in(c.get("id")))) l.add(c);
		l.sort(Comparator.comparingLong(c -> ln(c.get("timeStart"))));
		return l;
	}

	static String day(long ms, String fmt) { return new SimpleDateFormat(fmt).format(new Date(ms)); }
}
