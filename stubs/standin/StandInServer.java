/*
 * Serves a local HTTP port on which each request body is read whole and then routed by path. The
 * auth path takes its body as a plain Base64 token and answers plain JSON. Every other path is
 * gunzipped, Base64-decoded and parsed as JSON, then answered by wancms under a lock on the class
 * and sent back encoded the same way. Any exception instead sends its own text with status 400
 * under /Sdkapi/ and 404 elsewhere, so an endpoint wancms does not know, which it throws for, ends
 * as 400. wancms first serves the endpoints that need no account, then answers -1 for an unknown
 * name before the account endpoints. Accounts, verify codes and jinzhuPaid are static and shared
 * by handler threads and tests; a phone code is removed when it is checked, so it works once, and
 * start must run before stop.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Stand-in for the outside servers: the Wancms server (accounts, sign-in, roles, billing) and the
 * MZSDK auth server, on one local port. The Wancms client reaches it as its HTTP proxy
 * (http.proxyHost/http.proxyPort), the auth client through the mzsdk.auth.host property.
 *
 * Wancms bodies both ways: gzip of Base64 of the UTF-8 JSON. Keys of the requests and answers:
 *   every answer   a code (1 ok), c message
 *   login/register z username, b password (register without z makes both) -> z, d password
 *   login/yzm      z phone -> a code is kept for the phone (verifyCodes)
 *   phoneRegister  z phone, b password, c code -> z, d
 *   login/dologin  z, b -> z, e logintime, f sign, g id;   login/logout z
 *   Ttbpay/getTTB  z -> b balance;   Ttbpay/ttbnew z, b amount, e product -> b balance
 *   Jzpay/pay      z, b, e -> paid only when jinzhuPaid is set;   pay/payRecords z -> data[] of e, b, w
 *   user/setRole   z, b game, c role id, d role name, e role level, f server id, x server name
 *   Service/getkefu -> data{z tel, b qq, c code, d text, e flag};   pay/getPayWay -> data[] of z id, c, b, d
 * Auth (/authserver/auth): body is the Base64 login token; answers status "0" with userdata uid and
 * name from sdk.username or sdk.uid, status "1" when it can't read it.
 *
 * Billing answers unpaid: a new account has 0 platform coins and jinzhu is unpaid; only a test's own
 * call (accounts' balance, jinzhuPaid) changes that.
 */
public class StandInServer {
	public static final Map<String, JSONObject> accounts = new HashMap<>();
	public static final Map<String, String> verifyCodes = new HashMap<>();
	public static volatile boolean jinzhuPaid = false;
	private static final Random random = new Random();
	private static HttpServer server;
	private static int nextId = 1;

	public static int start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", StandInServer::handle);
		server.start();
		return server.getAddress().getPort();
	}

	public static void stop() {
		server.stop(0);
	}

	private static void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		byte[] body = readAll(exchange.getRequestBody());
		byte[] out;
		try {
			if (path.equals("/authserver/auth")) {
				out = auth(new String(body, StandardCharsets.UTF_8)).toString().getBytes(StandardCharsets.UTF_8);
			} else {
				String text = new String(readAll(new GZIPInputStream(new java.io.ByteArrayInputStream(body))), StandardCharsets.UTF_8);
				JSONObject request = new JSONObject(new String(Base64.getDecoder().decode(text), StandardCharsets.UTF_8));
				JSONObject answer;
				synchronized (StandInServer.class) {
					answer = wancms(path, request);
				}
				ByteArrayOutputStream zipped = new ByteArrayOutputStream();
				GZIPOutputStream gzip = new GZIPOutputStream(zipped);
				gzip.write(Base64.getEncoder().encode(answer.toString().getBytes(StandardCharsets.UTF_8)));
				gzip.close();
				out = zipped.toByteArray();
			}
			exchange.sendResponseHeaders(200, out.length);
		} catch (Exception e) {
			out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(path.startsWith("/Sdkapi/") ? 400 : 404, out.length);
		}
		OutputStream response = exchange.getResponseBody();
		response.write(out);
		response.close();
	}

	private static JSONObject wancms(String path, JSONObject request) throws Exception {
		String name = request.optString("z");
		JSONObject account = accounts.get(name);
		switch (path) {
		case "/Sdkapi/Service/getkefu":
			return new JSONObject().put("data", new JSONObject().put("z", "4008001234").put("b", "800012345")
					.put("c", 12).put("d", "客服在线 9:00-22:00").put("e", 1));
		case "/Sdkapi/pay/getPayWay":
			return new JSONObject().put("data", new JSONArray()
					.put(new JSONObject().put("z", 1).put("c", "平台币").put("b", "ttb").put("d", ""))
					.put(new JSONObject().put("z", 2).put("c", "金猪").put("b", "jinzhu").put("d", "")));
		case "/Sdkapi/login/register":
			if (name.isEmpty()) {
				name = "q" + (100000 + random.nextInt(900000));
				request.put("b", String.valueOf(100000 + random.nextInt(900000)));
			}
			return register(name, request.optString("b"));
		case "/Sdkapi/login/yzm":
			verifyCodes.put(name, String.valueOf(1000 + random.nextInt(9000)));
			return result(1, "验证码已发送");
		case "/Sdkapi/login/phoneRegister":
			if (!request.optString("c").equals(verifyCodes.remove(name)))
				return result(0, "验证码错误");
			return register(name, request.optString("b"));
		case "/Sdkapi/login/dologin":
			if (account == null)
				return result(-1, "账号不存在");
			if (!account.getString("password").equals(request.optString("b")))
				return result(-2, "密码错误");
			long logintime = System.currentTimeMillis() / 1000;
			account.put("online", true);
			return result(1, "登录成功").put("z", name).put("e", logintime).put("g", account.getString("id"))
					.put("f", md5("username=" + name + "&logintime=" + logintime));
		}
		if (account == null)
			return result(-1, "账号不存在");
		switch (path) {
		case "/Sdkapi/login/logout":
			account.put("online", false);
			return result(1, "已登出");
		case "/Sdkapi/Ttbpay/getTTB":
			return result(1, "").put("b", account.getInt("balance"));
		case "/Sdkapi/Ttbpay/ttbnew":
			int amount = request.getInt("b");
			if (account.getInt("balance") < amount)
				return result(0, "平台币余额不足");
			account.put("balance", account.getInt("balance") - amount);
			record(account, request, "ttb");
			return result(1, "支付成功").put("b", account.getInt("balance"));
		case "/Sdkapi/Jzpay/pay":
			if (!jinzhuPaid)
				return result(0, "未支付");
			record(account, request, "jinzhu");
			return result(1, "支付成功");
		case "/Sdkapi/pay/payRecords":
			return result(1, "").put("data", account.getJSONArray("payments"));
		case "/Sdkapi/user/setRole":
			account.put("role", new JSONObject().put("roleId", request.optString("c"))
					.put("roleName", request.optString("d")).put("roleLevel", request.optString("e"))
					.put("serverId", request.optString("f")).put("serverName", request.optString("x")));
			return result(1, "角色已保存");
		default:
			throw new IllegalArgumentException("no such endpoint " + path);
		}
	}

	private static JSONObject register(String name, String password) throws JSONException {
		if (accounts.containsKey(name))
			return result(0, "账号已存在");
		if (password.isEmpty())
			return result(0, "密码不能为空");
		accounts.put(name, new JSONObject().put("password", password).put("id", String.valueOf(nextId++))
				.put("balance", 0).put("online", false).put("payments", new JSONArray()));
		return result(1, "注册成功").put("z", name).put("d", password);
	}

	private static void record(JSONObject account, JSONObject request, String way) throws JSONException {
		account.getJSONArray("payments").put(new JSONObject().put("e", request.optString("e"))
				.put("b", request.getInt("b")).put("w", way));
	}

	private static JSONObject auth(String token) throws JSONException {
		try {
			JSONObject sdk = new JSONObject(new String(Base64.getDecoder().decode(token.trim()), StandardCharsets.UTF_8))
					.getJSONObject("sdk");
			String uid = sdk.has("username") ? sdk.getString("username") : sdk.getString("uid");
			String name = sdk.optString("name");
			return new JSONObject().put("status", "0")
					.put("userdata", new JSONObject().put("uid", uid).put("name", name.isEmpty() ? uid : name));
		} catch (IllegalArgumentException | JSONException e) {
			return new JSONObject().put("status", "1").put("msg", "bad token");
		}
	}

	private static JSONObject result(int code, String msg) throws JSONException {
		return new JSONObject().put("a", code).put("c", msg);
	}

	private static byte[] readAll(InputStream input) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int len;
		while ((len = input.read(buf)) != -1)
			out.write(buf, 0, len);
		return out.toByteArray();
	}

	private static String md5(String text) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)))
			hex.append(String.format("%02x", b));
		return hex.toString();
	}
}
