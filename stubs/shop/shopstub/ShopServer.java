/*
 * Stand-in for the shop's web APIs, which can't be reached here; used by the tests and the
 * start command. The app reaches it as its HTTP proxy. It computes every answer from
 * stubs/catalogue.json and the request's parameters; nothing is canned.
 */
package shopstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import javax.imageio.ImageIO;
import org.json.JSONArray;
import org.json.JSONObject;

public class ShopServer {
	private static boolean started;
	private static JSONObject cat;
	private static String img;
	private static byte[] png;

	/** Starts the server once per JVM; later calls do nothing. */
	public static synchronized void start() {
		if (started) return;
		try {
			cat = new JSONObject(read(System.getProperty("shop.catalogue", "stubs/catalogue.json")));
			img = cat.getString("img");
			BufferedImage b = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
			for (int i = 0; i < 64 * 64; i++) b.setRGB(i % 64, i / 64, 0xE8A0B4);
			ByteArrayOutputStream o = new ByteArrayOutputStream();
			ImageIO.write(b, "png", o);
			png = o.toByteArray();
			ThreadFactory f = new ThreadFactory() {
				public Thread newThread(Runnable r) {
					Thread t = new Thread(r, "shop-stub");
					t.setDaemon(true);
					return t;
				}
			};
			final HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("http.proxyPort", 18089)), 0);
			s.setExecutor(Executors.newCachedThreadPool(f));
			s.createContext("/", new HttpHandler() {
				public void handle(HttpExchange x) throws IOException {
					serve(x);
				}
			});
			// the dispatcher thread inherits daemon status from the thread that starts it
			Thread t = f.newThread(new Runnable() {
				public void run() {
					s.start();
				}
			});
			t.start();
			t.join();
			started = true;
		} catch (BindException e) {
			started = true; // already started by another classloader in this JVM
		} catch (Exception e) {
			throw new RuntimeException("shop stub: " + e, e);
		}
	}

	static String read(String file) throws IOException {
		InputStream in = new FileInputStream(file);
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		int n;
		try {
			while ((n = in.read(b)) > 0) o.write(b, 0, n);
		} finally {
			in.close();
		}
		return o.toString("UTF-8");
	}

	static void serve(HttpExchange x) throws IOException {
		try {
			String p = x.getRequestURI().getPath();
			Map<String, String> q = query(x.getRequestURI().getRawQuery());
			Object r = null;
			if (p == null) p = "";
			if (p.endsWith(".jpg") || p.endsWith(".png")) {
				send(x, 200, "image/png", png);
				return;
			}
			if (p.equals("/stars")) r = stars(q);
			else if (p.equals("/star")) r = star(q.get("id"));
			else if (p.equals("/yunying/spzt.php")) r = ads();
			else if (p.equals("/goods/index.php") || p.equals("/model/paiming.php")) r = goods(p.startsWith("/model"), q.get("cid"));
			else if (p.equals("/lws/view/zhou_if2.php")) r = cats();
			else if (p.equals("/suggest/suggest.php")) r = suggest(q.get("q"));
			else if (p.equals("/jkjby/view/tmzk_api.php")) r = list(q);
			else if (p.equals("/jkjby/view/tmzk19_9_api.php")) r = cheap(q.get("cid"));
			if (r == null) send(x, 404, null, new byte[0]);
			else send(x, 200, "application/json; charset=utf-8", r.toString().getBytes("UTF-8"));
		} catch (Exception e) {
			send(x, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
		} finally {
			x.close();
		}
	}

	static void send(HttpExchange x, int code, String type, byte[] b) throws IOException {
		if (type != null) x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
		if (b.length > 0) x.getResponseBody().write(b);
	}

	/** Raw query parsed by hand: UTF-8 decoded, the last occurrence of a name counts. */
	static Map<String, String> query(String raw) {
		Map<String, String> m = new HashMap<String, String>();
		if (raw != null) for (String kv : raw.split("&")) {
			int i = kv.indexOf('=');
			if (kv.length() > 0) m.put(dec(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : dec(kv.substring(i + 1)));
		}
		return m;
	}

	static String dec(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	static int num(String s, int d) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return d;
		}
	}

	static boolean empty(String s) {
		return s == null || s.length() == 0;
	}

	static String lc(String s) {
		return s == null ? "" : s.toLowerCase(Locale.ROOT);
	}

	static String money(double d) {
		return String.format(Locale.US, "%.2f", d);
	}

	static List<JSONArray> prods() throws Exception {
		List<JSONArray> l = new ArrayList<JSONArray>();
		JSONArray a = cat.getJSONArray("products");
		for (int i = 0; i < a.length(); i++) l.add(a.getJSONArray(i));
		return l;
	}

	static JSONArray find(String key, String id) throws Exception {
		JSONArray a = cat.getJSONArray(key);
		for (int i = 0; i < a.length(); i++) if (a.getJSONArray(i).getString(0).equals(id)) return a.getJSONArray(i);
		return null;
	}

	static void desc(List<JSONArray> l, final int col) {
		Collections.sort(l, new Comparator<JSONArray>() {
			public int compare(JSONArray a, JSONArray b) {
				return Double.compare(b.optDouble(col), a.optDouble(col));
			}
		});
	}

	/** num_iid, title, pic_url, now_price, origin_price, discount of a product. */
	static JSONObject row(JSONArray p) throws Exception {
		return new JSONObject().put("num_iid", p.getString(0)).put("title", p.getString(1))
				.put("pic_url", img + "p/" + p.getString(0) + ".jpg").put("now_price", money(p.getDouble(3)))
				.put("origin_price", money(p.getDouble(4)))
				.put("discount", String.format(Locale.US, "%.1f", p.getDouble(3) / p.getDouble(4) * 10));
	}

	static JSONObject data(Object d) throws Exception {
		return new JSONObject().put("data", d);
	}

	static Object stars(Map<String, String> q) throws Exception {
		JSONArray os = cat.getJSONArray("outfits"), items = new JSONArray();
		String c = q.get("category");
		int off = Math.max(0, num(q.get("flag"), 0)), n = 0;
		for (int i = 0; i < os.length(); i++) {
			JSONArray o = os.getJSONArray(i);
			if (!empty(c) && !c.equals(o.getString(1))) continue;
			if (n >= off && n < off + 6) items.put(new JSONObject().put("component", new JSONObject()
					.put("id", o.getString(0)).put("description", o.getString(2))
					.put("picUrl", img + "o/" + o.getString(0) + ".jpg")
					.put("itemsCount", String.valueOf(o.getJSONArray(4).length()))
					.put("collectionCount", o.getString(3))));
			n++;
		}
		return data(new JSONObject().put("items", items).put("flag", String.valueOf(Math.min(off + 6, n))));
	}

	static Object star(String id) throws Exception {
		JSONArray o = find("outfits", id), items = new JSONArray();
		if (o == null) return null;
		JSONArray g = o.getJSONArray(4);
		for (int i = 0; i < g.length(); i++) {
			JSONArray p = find("products", g.getString(i));
			if (p == null) continue;
			JSONObject c = new JSONObject().put("picUrl", img + "p/" + p.getString(0) + ".jpg")
					.put("price", money(p.getDouble(3))).put("sourceTitle", p.getString(1))
					.put("sourcePicUrl", img + "s/" + (p.getInt(2) % 2 == 0 ? "tmall" : "taobao") + ".png")
					.put("action", new JSONObject().put("sourceId", p.getString(0)));
			items.put(new JSONObject().put("itemList", new JSONArray().put(new JSONObject().put("component", c))));
		}
		return data(new JSONObject().put("picUrl", img + "o/" + o.getString(0) + ".jpg").put("items", items));
	}

	static Object ads() throws Exception {
		JSONArray a = cat.getJSONArray("ads"), d = new JSONArray();
		for (int i = 0; i < a.length(); i++) {
			JSONArray e = a.getJSONArray(i);
			d.put(new JSONObject().put("iphoneimg", img + "a/" + (i + 1) + ".jpg").put("title", e.getString(0))
					.put("target", e.getString(1)).put("link", e.getString(2)));
		}
		return data(d);
	}

	static Object goods(boolean ranking, String cid) throws Exception {
		List<JSONArray> l = prods();
		JSONArray r = new JSONArray();
		if (ranking) desc(l, 5);
		for (JSONArray p : l) {
			if (!ranking && !empty(cid) && !cid.equals("0") && !cid.equals(p.getString(2))) continue;
			r.put(row(p).put("start_discount", p.getString(6)).put("is_onsale", p.getDouble(3) < p.getDouble(4) ? "1" : "0")
					.put("total_love_number", p.getString(5)).put("c_link", p.optString(7, "")));
		}
		return new JSONObject().put("list", r);
	}

	static Object cats() throws Exception {
		JSONObject c = cat.getJSONObject("cats"), r = new JSONObject();
		Iterator<String> it = c.keys();
		while (it.hasNext()) {
			String k = it.next();
			JSONArray a = c.getJSONArray(k), o = new JSONArray();
			for (int i = 0; i < a.length(); i++) {
				JSONArray t = a.getJSONArray(i);
				o.put(new JSONObject().put("name", t.getString(0)).put("cid", t.getString(1)).put("zt", t.getString(2)));
			}
			r.put(k, o);
		}
		return r;
	}

	/** Title words, then whole titles, that contain q; count = products whose title contains it. */
	static Object suggest(String q) throws Exception {
		String k = lc(q);
		JSONArray r = new JSONArray();
		List<JSONArray> ps = prods();
		Set<String> cand = new LinkedHashSet<String>();
		for (JSONArray p : ps) cand.addAll(Arrays.asList(p.getString(1).split(" ")));
		for (JSONArray p : ps) cand.add(p.getString(1));
		for (String s : cand) {
			if (k.length() == 0 || r.length() >= 10) break;
			if (!lc(s).contains(k) || s.matches(".*[,，()（）\\[\\]【】{}\"].*")) continue;
			int n = 0;
			for (JSONArray p : ps) if (lc(p.getString(1)).contains(lc(s))) n++;
			r.put(new JSONArray().put(s).put(String.valueOf(n)));
		}
		return new JSONObject().put("result", r);
	}

	static Object list(Map<String, String> q) throws Exception {
		String sort = q.get("sort"), cid = q.get("cid"), kw = lc(q.get("keyword"));
		double lo = 0, hi = Double.MAX_VALUE;
		if (q.get("price") != null) try {
			String[] pr = q.get("price").split(",");
			lo = Double.parseDouble(pr[0].trim());
			hi = Double.parseDouble(pr[1].trim());
		} catch (Exception e) {
			lo = 0;
			hi = Double.MAX_VALUE;
		}
		int off = Math.max(0, num(q.get("start"), 0));
		List<JSONArray> l = new ArrayList<JSONArray>();
		for (JSONArray p : prods()) {
			double now = p.getDouble(3);
			if ((cid == null || cid.equals(p.getString(2))) && lc(p.getString(1)).contains(kw) && now >= lo && now <= hi) l.add(p);
		}
		if ("td".equals(sort)) desc(l, 6);
		else if ("pt".equals(sort)) desc(l, 0);
		JSONArray r = new JSONArray();
		for (int i = off; i < l.size() && i < off + 30; i++) {
			JSONObject o = row(l.get(i));
			r.put(new JSONObject().put("item_id", o.get("num_iid")).put("title", o.get("title"))
					.put("pic_path", o.get("pic_url")).put("price_with_rate", o.get("now_price"))
					.put("price", o.get("origin_price")).put("discount", o.get("discount")));
		}
		return new JSONObject().put("list", r);
	}

	static Object cheap(String cid) throws Exception {
		JSONArray r = new JSONArray();
		for (JSONArray p : prods())
			if (p.getDouble(3) <= 19.9 && (empty(cid) || cid.equals("0") || cid.equals(p.getString(2)))) r.put(row(p));
		return r;
	}
}
