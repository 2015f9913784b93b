/*
 * Routes each request by path: posts under /app/newsmy/ are parsed as a URL-encoded form and
 * answered as JSON in an is_success/result_value envelope, known picture paths all get the same
 * placeholder PNG, and anything else gets 404. The version check compares AppVersion with
 * min_version part by part. Other pages need a hash, which is decrypted with AES256Cipher's key
 * and IV into its fields. The tile pages count each tile's matching news. The news page records
 * those fields in newsRequests and returns at most five items, highest id first. Passing the
 * lowest id already shown as PostId gives the next, older page. An empty result is sent as an
 * empty string rather than an empty array, and a JSONException becomes a 500 carrying the
 * exception text.
 */
package newsserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import ice.tech.mynews.AES256Cipher;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stands in for the news server that the app's URLs name (the PHP endpoints under /app/newsmy/ and
 * the news pictures). It answers from news-data.json beside it; every news item's post date is its
 * age_minutes before the server's now. Start it with {@link #start()}: it listens on 127.0.0.1 and
 * becomes the JVM's HTTP proxy, so the app's requests to the unresolvable hosts reach it.
 */
public class NewsServer implements HttpHandler {

	static final String DIR = "stubs/server/";
	static final int PAGE_SIZE = 5;

	/** The data file's content; a test may change it, the server reads it at every request. */
	public final JSONObject data;
	/** The fields of each news request decoded from its hash, in order. */
	public final List<Map<String, String>> newsRequests = Collections.synchronizedList(new ArrayList<Map<String, String>>());
	private final HttpServer server;

	private NewsServer(JSONObject data) throws IOException {
		this.data = data;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this);
		server.start();
	}

	public static NewsServer start() throws IOException, JSONException {
		String json = new String(Files.readAllBytes(Paths.get(DIR + "news-data.json")), StandardCharsets.UTF_8);
		NewsServer newsServer = new NewsServer(new JSONObject(json));
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", Integer.toString(newsServer.server.getAddress().getPort()));
		return newsServer;
	}

	public void stop() {
		server.stop(0);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		try {
			if (path.startsWith("/app/newsmy/")) {
				Map<String, String> form = parse(new String(readAll(exchange), StandardCharsets.UTF_8), "UTF-8");
				send(exchange, 200, "application/json", answer(path.substring("/app/newsmy/".length()), form).toString());
			} else if (isKnownPicture(path)) {
				send(exchange, 200, "image/png", Files.readAllBytes(Paths.get(DIR + "placeholder.png")));
			} else {
				send(exchange, 404, "text/plain", "not found");
			}
		} catch (JSONException e) {
			send(exchange, 500, "text/plain", e.toString());
		}
	}

	private JSONObject answer(String page, Map<String, String> form) throws JSONException {
		if (page.equals("check_app_ver.php")) {
			String version = form.get("AppVersion");
			if (version == null) {
				return failure("AppVersion missing");
			}
			JSONObject row = new JSONObject()
					.put("IsValid", compareVersions(version, data.getString("min_version")) >= 0 ? "1" : "0")
					.put("update_msg", data.getString("update_msg"));
			return success(new JSONArray().put(row));
		}
		Map<String, String> fields;
		try {
			fields = decodeHash(form.get("hash"));
		} catch (Exception e) {
			return failure("invalid hash: " + e);
		}
		String category = fields.get("category");
		if (!data.getJSONObject("categories").has(category == null ? "" : category)) {
			return failure("unknown category: " + category);
		}
		if (page.matches("get(fin|world)?newscount_v3\\.php")) {
			return tiles(category);
		} else if (page.equals("getnewsresult_bystatefilter_v3.php")) {
			newsRequests.add(fields);
			return news(category, fields.get("Cat"), fields.get("StateId"), fields.get("PostId"));
		}
		return failure("unknown page: " + page);
	}

	private JSONObject tiles(String category) throws JSONException {
		JSONArray tiles = data.getJSONObject("categories").getJSONArray(category);
		JSONArray result = new JSONArray();
		for (int i = 0; i < tiles.length(); i++) {
			JSONObject tile = tiles.getJSONObject(i);
			int count = select(category, tile.getString("Cat"), tile.getString("id"), null).size();
			result.put(new JSONObject().put("Cat", tile.getString("Cat")).put("id", tile.getString("id"))
					.put("title", tile.getString("title")).put("title_cn", tile.getString("title_cn"))
					.put("TotalQty", Integer.toString(count)));
		}
		return result.length() == 0 ? success("") : success(result);
	}

	private JSONObject news(String category, String cat, String stateId, String postId) throws JSONException {
		List<JSONObject> items = select(category, cat, stateId, postId);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long now = System.currentTimeMillis();
		JSONArray result = new JSONArray();
		for (JSONObject item : items.subList(0, Math.min(PAGE_SIZE, items.size()))) {
			result.put(new JSONObject().put("id", item.getString("id")).put("title", item.getString("title"))
					.put("desc", item.getString("desc")).put("image_url", item.getString("image_url"))
					.put("web_url", item.getString("web_url")).put("city_desc_cn", item.getString("city_desc_cn"))
					.put("state_desc_cn", item.getString("state_desc_cn"))
					.put("brand_desc_cn", item.getString("brand_desc_cn")).put("fb_like", item.getString("fb_like"))
					.put("fb_comment", item.getString("fb_comment"))
					.put("post_date", format.format(new Date(now - item.getLong("age_minutes") * 60000)))
					.put("server_date", format.format(new Date(now))).put("is_fb", item.getBoolean("is_fb")));
		}
		return result.length() == 0 ? success("") : success(result);
	}

	/** That category's news, all of it for Cat "a", else that state's; newest (highest id) first, below postId if given. */
	private List<JSONObject> select(String category, String cat, String stateId, String postId) throws JSONException {
		JSONArray news = data.getJSONArray("news");
		List<JSONObject> items = new ArrayList<JSONObject>();
		for (int i = 0; i < news.length(); i++) {
			JSONObject item = news.getJSONObject(i);
			if (item.getString("category").equals(category)
					&& ("a".equals(cat) || item.getString("StateId").equals(stateId))
					&& (postId == null || postId.isEmpty() || item.getInt("id") < Integer.parseInt(postId))) {
				items.add(item);
			}
		}
		Collections.sort(items, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return Integer.compare(b.optInt("id"), a.optInt("id"));
			}
		});
		return items;
	}

	private boolean isKnownPicture(String path) throws JSONException {
		JSONArray news = data.getJSONArray("news");
		for (int i = 0; i < news.length(); i++) {
			String url = news.getJSONObject(i).getString("image_url");
			if (!url.isEmpty() && url.endsWith(path) && path.length() > 1) {
				return true;
			}
		}
		return false;
	}

	static Map<String, String> decodeHash(String hash) throws Exception {
		if (hash == null) {
			throw new IllegalArgumentException("hash missing");
		}
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(AES256Cipher.secretKey.getBytes("UTF-8"), "AES"),
				new IvParameterSpec(AES256Cipher.ivBytes));
		return parse(new String(cipher.doFinal(Base64.getDecoder().decode(hash)), StandardCharsets.UTF_8), null);
	}

	/** Splits "k=v&k=v"; URL-decodes with the charset when one is given. */
	static Map<String, String> parse(String query, String charset) {
		Map<String, String> fields = new HashMap<String, String>();
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				try {
					String value = pair.substring(eq + 1);
					fields.put(pair.substring(0, eq), charset == null ? value : URLDecoder.decode(value, charset));
				} catch (IOException e) {
					throw new IllegalArgumentException(e);
				}
			}
		}
		return fields;
	}

	/** Compares dotted version numbers part by part, numerically. */
	static int compareVersions(String a, String b) {
		String[] pa = a.split("\\."), pb = b.split("\\.");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			int va = i < pa.length ? Integer.parseInt(pa[i]) : 0, vb = i < pb.length ? Integer.parseInt(pb[i]) : 0;
			if (va != vb) {
				return Integer.compare(va, vb);
			}
		}
		return 0;
	}

	private static JSONObject success(Object value) throws JSONException {
		return new JSONObject().put("is_success", true).put("result_value", value);
	}

	private static JSONObject failure(String reason) throws JSONException {
		return new JSONObject().put("is_success", false).put("result_value", reason);
	}

	private static byte[] readAll(HttpExchange exchange) throws IOException {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = exchange.getRequestBody().read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
		send(exchange, status, type + "; charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
