package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the app's server, on the JDK's HTTP server with JSON over HTTP:
 * GET /version (version.json, with ${base} made this server's address), GET /download/FILE,
 * POST /login, /regist (a plain sign-in stand-in, accounts in memory) and /sync (merges the uploaded
 * rows per user and table by key, answers all of the user's rows). Seed data: seed.json.
 */
public class AppServer {
	private static final String[][] KEYS = { { "player_plan_para", "lID" }, { "player_plan_word", "lID" },
			{ "player_word_memo", "lID" }, { "localword", "sWord" } };

	private final File dataDir;
	private final HttpServer server;
	private final Map<String, JSONObject> users = new HashMap<String, JSONObject>();
	private final Map<String, Map<String, Map<String, JSONObject>>> rows = new HashMap<String, Map<String, Map<String, JSONObject>>>();

	public AppServer(File dataDir, int port) throws Exception {
		this.dataDir = dataDir;
		JSONArray seed = new JSONArray(read("seed.json"));
		for (int i = 0; i < seed.length(); i++) {
			JSONObject user = seed.getJSONObject(i);
			addUser(user);
			merge(user.getString("USER_ID"), user.optJSONObject("tables"));
			user.remove("tables");
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private String read(String name) throws IOException {
		return new String(Files.readAllBytes(new File(dataDir, name).toPath()), StandardCharsets.UTF_8);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		int code = 200;
		byte[] out;
		try {
			if (path.startsWith("/download/")) {
				File file = new File(dataDir, path.substring("/download/".length()));
				if (file.isFile()) {
					out = Files.readAllBytes(file.toPath());
				} else {
					code = 404;
					out = "not found".getBytes(StandardCharsets.UTF_8);
				}
			} else if (path.equals("/version")) {
				out = read("version.json").replace("${base}", "http://127.0.0.1:" + getPort())
						.getBytes(StandardCharsets.UTF_8);
			} else {
				String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
				out = answer(path, new JSONObject(body)).toString().getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			code = 500;
			out = e.toString().getBytes(StandardCharsets.UTF_8);
		}
		exchange.sendResponseHeaders(code, out.length);
		exchange.getResponseBody().write(out);
		exchange.close();
	}

	private void addUser(JSONObject user) throws JSONException {
		users.put(user.getString("USER_NAME"), user);
		rows.put(user.getString("USER_ID"), new HashMap<String, Map<String, JSONObject>>());
	}

	private synchronized JSONObject answer(String path, JSONObject request) throws JSONException {
		JSONObject user = users.get(request.optString("USER_NAME"));
		JSONObject refused = new JSONObject().put("code", 1);
		if (path.equals("/login")) {
			if (user == null || !user.getString("USER_PASS").equals(request.optString("USER_PASS"))) {
				return refused.put("msg", "用户名或密码错误");
			}
		} else if (path.equals("/regist")) {
			if (user != null) {
				return refused.put("msg", "用户名已存在");
			}
			user = new JSONObject().put("USER_ID", String.valueOf(users.size() + 1))
					.put("USER_NAME", request.optString("USER_NAME")).put("USER_PASS", request.optString("USER_PASS"));
			addUser(user);
		} else if (path.equals("/sync")) {
			String userId = request.optString("USER_ID");
			if (!rows.containsKey(userId)) {
				return refused.put("msg", "用户不存在");
			}
			merge(userId, request.optJSONObject("tables"));
			JSONObject tables = new JSONObject();
			for (Map.Entry<String, Map<String, JSONObject>> table : rows.get(userId).entrySet()) {
				tables.put(table.getKey(), new JSONArray(table.getValue().values()));
			}
			return new JSONObject().put("code", 0).put("tables", tables);
		} else {
			return refused.put("msg", "unknown request");
		}
		JSONObject info = new JSONObject().put("USER_ID", user.get("USER_ID")).put("USER_NAME", user.get("USER_NAME"));
		return new JSONObject().put("code", 0).put("user", info);
	}

	private void merge(String userId, JSONObject tables) throws JSONException {
		for (String[] key : KEYS) {
			JSONArray uploaded = tables == null ? null : tables.optJSONArray(key[0]);
			for (int i = 0; uploaded != null && i < uploaded.length(); i++) {
				JSONObject row = uploaded.getJSONObject(i);
				rows.get(userId).computeIfAbsent(key[0], k -> new LinkedHashMap<String, JSONObject>())
						.put(row.optString(key[1]), row);
			}
		}
	}

	public static void main(String[] args) throws Exception {
		AppServer server = new AppServer(new File(args.length > 0 ? args[0] : "stubs/data"), 8591);
		System.out.println("server stand-in on http://127.0.0.1:" + server.getPort());
	}
}
