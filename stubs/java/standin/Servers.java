/*
 * Stand-in for the game's servers (the SDK server, the account server and the push server), which
 * are not rebuilt: one small server on the JDK's HTTP server, on this machine's ports 80, 8801 and
 * 9901, started in-process by the start command and the tests. Every POST must carry
 * auth_sign = MD5.getSign(auth_time), else 403; each request is printed and kept. Push messages
 * are queued with a POST to /push/send.
 */
package standin;

import com.bribenex.sdk.utils.MD5;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;

public final class Servers {
	private static final int[] PORTS = {80, 8801, 9901};
	private static final ObjectMapper JSON = new ObjectMapper();
	private static final List<HttpServer> running = new ArrayList<HttpServer>();
	/** Each request kept: its path, then its form. */
	private static final List<Map.Entry<String, Map<String, String>>> requests =
			Collections.synchronizedList(new ArrayList<Map.Entry<String, Map<String, String>>>());
	private static final Map<String, String> tokens = new HashMap<String, String>();
	private static final Map<String, String> ucids = new HashMap<String, String>();
	private static final Map<String, String[]> accounts = new HashMap<String, String[]>();
	private static final Map<String, Queue<Map<String, String>>> pushQueues = new HashMap<String, Queue<Map<String, String>>>();

	public static synchronized void start() throws IOException {
		if (!running.isEmpty()) {
			return;
		}
		for (int port : PORTS) {
			HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
			server.createContext("/", Servers::handle);
			server.start();
			running.add(server);
		}
	}

	public static synchronized void stop() {
		for (HttpServer server : running) {
			server.stop(0);
		}
		running.clear();
	}

	/** The forms kept for path, oldest first. */
	public static List<Map<String, String>> requests(String path) {
		List<Map<String, String>> forms = new ArrayList<Map<String, String>>();
		synchronized (requests) {
			for (Map.Entry<String, Map<String, String>> request : requests) {
				if (request.getKey().equals(path)) {
					forms.add(request.getValue());
				}
			}
		}
		return forms;
	}

	private static void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> form = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		System.out.println("[servers] " + exchange.getRequestMethod() + " " + path + " " + form);
		if (!"POST".equals(exchange.getRequestMethod())) {
			reply(exchange, 405, "");
			return;
		}
		String time = form.get("auth_time");
		if (time == null || !time.matches("\\d+") || !MD5.getSign(Long.valueOf(time)).equals(form.get("auth_sign"))) {
			reply(exchange, 403, "");
			return;
		}
		requests.add(Map.entry(path, form));
		synchronized (Servers.class) {
			route(exchange, path, form);
		}
	}

	private static void route(HttpExchange exchange, String path, Map<String, String> form) throws IOException {
		switch (path) {
			case "/pay/token/getToken":
				json(exchange, 200, Map.of("token", tokens.computeIfAbsent(form.get("sid"), sid -> UUID.randomUUID().toString())));
				break;
			case "/pay/token/getUCUserInfo":
				json(exchange, 200, Map.of("ucid", ucids.computeIfAbsent(form.get("sid"), sid -> String.valueOf(100000 + ucids.size()))));
				break;
			case "/pay/token/loginData":
			case "/pay/token/onDatas":
			case "/pay/token/payData":
			case "/pay/token/payDatas":
			case "/pay/token/payCallBack":
			case "/push/push/pushPlayer":
				reply(exchange, 200, "ok");
				break;
			case "/sdk_service/account/register":
				if (accounts.containsKey(form.get("account"))) {
					reply(exchange, 409, "");
				} else {
					accounts.put(form.get("account"), new String[] {form.get("password"), UUID.randomUUID().toString()});
					account(exchange, form.get("account"));
				}
				break;
			case "/sdk_service/account/login":
				String[] known = accounts.get(form.get("account"));
				if (known != null && known[0].equals(form.get("password"))) {
					account(exchange, form.get("account"));
				} else {
					reply(exchange, 403, "");
				}
				break;
			case "/push/push":
				Queue<Map<String, String>> queue = pushQueues.get(form.get("appKey"));
				Map<String, String> message = queue == null ? null : queue.poll();
				if (message == null) {
					json(exchange, 200, Map.of("result", "1"));
				} else {
					Map<String, String> answer = new LinkedHashMap<String, String>();
					answer.put("result", "0");
					for (String key : new String[] {"type", "title", "context", "url", "ticker"}) {
						answer.put(key, message.getOrDefault(key, ""));
					}
					json(exchange, 200, answer);
				}
				break;
			case "/push/send":
				pushQueues.computeIfAbsent(form.get("appKey"), key -> new ArrayDeque<Map<String, String>>()).add(form);
				reply(exchange, 200, "queued");
				break;
			default:
				reply(exchange, 404, "");
		}
	}

	private static void account(HttpExchange exchange, String account) throws IOException {
		json(exchange, 200, Map.of("openID", accounts.get(account)[1], "account", account));
	}

	private static Map<String, String> parse(String body) {
		Map<String, String> form = new LinkedHashMap<String, String>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return form;
	}

	private static void json(HttpExchange exchange, int status, Object body) throws IOException {
		reply(exchange, status, JSON.writeValueAsString(body));
	}

	private static void reply(HttpExchange exchange, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
