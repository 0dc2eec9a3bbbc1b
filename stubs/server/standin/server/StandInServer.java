/*
 * Stand-in for the app's backend server, which can't be had: one small HTTP server on loopback that
 * keeps, in memory, users, relations, places, the current release and chat accounts and messages.
 * Every answer is computed from what it was sent, in the envelope the app reads:
 * {"status":"ok","data":...} or {"status":"fail","message":"..."}.
 */
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class StandInServer {

	/** Fixes closer than this to the last stay are merged into it. */
	static final double STAY_RADIUS_METRES = 200;
	private static final String CODE_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
	private static StandInServer sRunning;

	private final HttpServer mHttp;
	private final SecureRandom mRandom = new SecureRandom();
	private final Map<String, User> mUsersByDevice = new HashMap<>();
	private final Map<String, User> mUsersById = new HashMap<>();
	private final Map<String, User> mUsersByCode = new HashMap<>();
	private final List<Relation> mRelations = new ArrayList<>();
	private final Map<String, List<Stay>> mStays = new HashMap<>();
	private final Map<String, String> mChatAccounts = new HashMap<>();
	private final List<Map<String, String>> mMessages = new ArrayList<>();
	private int mNextId = 1000;
	private int mReleaseCode;
	private String mReleaseName;
	private String mDownloadUrl = "";

	static class User {
		String id, code, device, phoneType, password;
	}

	static class Relation {
		User tracker, tracked;
		String nick = "";
	}

	static class Stay {
		String id, address;
		double latitude, longitude;
		long start, end;
	}

	/** Starts the server on loopback at port, once per process; later calls return the running one. */
	public static synchronized StandInServer start(int port) throws IOException {
		if (sRunning == null) {
			sRunning = new StandInServer(port);
		}
		return sRunning;
	}

	private StandInServer(int port) throws IOException {
		mHttp = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		mHttp.createContext("/", this::handle);
		mHttp.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stand-in-server");
			t.setDaemon(true);
			return t;
		}));
		mHttp.start();
	}

	/** The release the update check offers; versionCode 0 means none. */
	public synchronized void setRelease(int versionCode, String versionName) {
		mReleaseCode = versionCode;
		mReleaseName = versionName;
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> params = parseQuery(exchange.getRequestURI().getRawQuery());
		String body;
		String type = "application/json; charset=utf-8";
		synchronized (this) {
			String base = "http://" + exchange.getRequestHeaders().getFirst("Host")
					+ path.substring(0, path.indexOf('/', 1) + 1);
			try {
				if (path.endsWith("/download")) {
					type = "text/html; charset=utf-8";
					body = "<html><body><h1>足迹</h1><p>" + (mReleaseCode > 0 ? mReleaseName : "") + "</p></body></html>";
				} else {
					body = ok(route(path.substring(path.indexOf('/', 1) + 1), params, base));
				}
			} catch (RuntimeException e) {
				body = "{\"status\":\"fail\",\"message\":" + quote(String.valueOf(e.getMessage())) + "}";
			}
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private String route(String request, Map<String, String> p, String base) {
		switch (request) {
			case "user/login":
				return login(p.get("device"), p.get("phone_type"));
			case "relation/trackeds":
				return trackeds(user(p.get("user_id")));
			case "relation/build":
				return buildRelation(p.get("first_code"), p.get("second_code"), !"false".equals(p.get("first_tracks")));
			case "relation/nick":
				return updateNick(p.get("tracker_id"), p.get("tracked_id"), p.get("nick"));
			case "location/upload":
				return upload(user(p.get("user_id")), Double.parseDouble(p.get("latitude")),
						Double.parseDouble(p.get("longitude")), Long.parseLong(p.get("time")), p.get("address"));
			case "location/list":
				return locations(user(p.get("user_id")));
			case "update/check":
				return release(base + "download");
			case "chat/register":
				return chatRegister(p.get("username"), p.get("password"));
			case "chat/login":
				return chatLogin(p.get("username"), p.get("password"));
			case "chat/send":
				return chatSend(p);
			case "chat/messages":
				return chatMessages(p.get("username"));
			default:
				throw new IllegalArgumentException("unknown request " + request);
		}
	}

	private String login(String device, String phoneType) {
		if (device == null || device.isEmpty()) {
			throw new IllegalArgumentException("无法识别的设备");
		}
		User user = mUsersByDevice.get(device);
		if (user == null) {
			user = new User();
			user.id = String.valueOf(mNextId++);
			do {
				user.code = random(8);
			} while (mUsersByCode.containsKey(user.code));
			user.device = device;
			user.phoneType = phoneType == null ? "" : phoneType;
			user.password = random(12);
			mUsersByDevice.put(device, user);
			mUsersById.put(user.id, user);
			mUsersByCode.put(user.code, user);
		}
		return "{\"user_id\":" + quote(user.id) + ",\"user_code\":" + quote(user.code) + ",\"phone_type\":"
				+ quote(user.phoneType) + ",\"easemob_password\":" + quote(user.password) + "}";
	}

	private String trackeds(User tracker) {
		StringBuilder list = new StringBuilder("[");
		for (Relation r : mRelations) {
			if (r.tracker == tracker) {
				if (list.length() > 1)
					list.append(',');
				list.append("{\"user_id\":").append(quote(r.tracked.id)).append(",\"user_code\":")
						.append(quote(r.tracked.code)).append(",\"phone_type\":").append(quote(r.tracked.phoneType))
						.append(",\"nick\":").append(quote(r.nick)).append('}');
			}
		}
		return list.append(']').toString();
	}

	private String buildRelation(String firstCode, String secondCode, boolean firstTracks) {
		User first = mUsersByCode.get(firstCode);
		User second = mUsersByCode.get(secondCode);
		if (first == null || second == null) {
			throw new IllegalArgumentException("追踪码不存在");
		}
		if (first == second) {
			throw new IllegalArgumentException("不能追踪自己");
		}
		User tracker = firstTracks ? first : second;
		User tracked = firstTracks ? second : first;
		if (relation(tracker.id, tracked.id) == null) {
			Relation r = new Relation();
			r.tracker = tracker;
			r.tracked = tracked;
			mRelations.add(r);
		}
		return "{\"tracker_id\":" + quote(tracker.id) + ",\"tracked_id\":" + quote(tracked.id) + "}";
	}

	private String updateNick(String trackerId, String trackedId, String nick) {
		Relation r = relation(trackerId, trackedId);
		if (r == null) {
			throw new IllegalArgumentException("没有追踪这个用户");
		}
		r.nick = nick == null ? "" : nick;
		return "{\"tracked_id\":" + quote(trackedId) + ",\"nick\":" + quote(r.nick) + "}";
	}

	private String upload(User user, double latitude, double longitude, long time, String address) {
		List<Stay> stays = mStays.computeIfAbsent(user.id, k -> new ArrayList<>());
		Stay last = stays.isEmpty() ? null : stays.get(stays.size() - 1);
		if (last != null && distance(last.latitude, last.longitude, latitude, longitude) < STAY_RADIUS_METRES) {
			last.start = Math.min(last.start, time);
			last.end = Math.max(last.end, time);
			if ((last.address == null || last.address.isEmpty()) && address != null)
				last.address = address;
			return "{\"location_id\":" + quote(last.id) + "}";
		}
		Stay stay = new Stay();
		stay.id = user.id + "-" + (stays.size() + 1);
		stay.latitude = latitude;
		stay.longitude = longitude;
		stay.start = time;
		stay.end = time;
		stay.address = address == null ? "" : address;
		stays.add(stay);
		return "{\"location_id\":" + quote(stay.id) + "}";
	}

	private String locations(User user) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		List<Stay> stays = mStays.getOrDefault(user.id, new ArrayList<>());
		StringBuilder list = new StringBuilder("[");
		for (int i = stays.size() - 1; i >= 0; i--) {
			Stay s = stays.get(i);
			if (list.length() > 1)
				list.append(',');
			list.append("{\"location_id\":").append(quote(s.id)).append(",\"latitude\":").append(s.latitude)
					.append(",\"longitude\":").append(s.longitude).append(",\"start_time\":")
					.append(quote(format.format(new Date(s.start)))).append(",\"end_time\":")
					.append(quote(format.format(new Date(s.end)))).append(",\"address\":").append(quote(s.address))
					.append('}');
		}
		return list.append(']').toString();
	}

	private String release(String downloadUrl) {
		if (mReleaseCode <= 0) {
			return "{\"version_code\":0}";
		}
		return "{\"version_code\":" + mReleaseCode + ",\"version_name\":" + quote(mReleaseName)
				+ ",\"download_url\":" + quote(downloadUrl) + "}";
	}

	private String chatRegister(String username, String password) {
		if (username == null || username.isEmpty() || password == null || password.isEmpty()) {
			throw new IllegalArgumentException("username and password are required");
		}
		if (mChatAccounts.containsKey(username)) {
			throw new IllegalArgumentException("user already exists");
		}
		mChatAccounts.put(username, password);
		return "{\"username\":" + quote(username) + "}";
	}

	private String chatLogin(String username, String password) {
		String known = mChatAccounts.get(username);
		if (known == null) {
			throw new IllegalArgumentException("user not found");
		}
		if (!known.equals(password)) {
			throw new IllegalArgumentException("wrong password");
		}
		return "{\"username\":" + quote(username) + "}";
	}

	private String chatSend(Map<String, String> p) {
		String from = p.get("from");
		if (!mChatAccounts.containsKey(from)) {
			throw new IllegalArgumentException("user not found");
		}
		String text = p.get("text");
		if (text == null || text.isEmpty() || p.get("to") == null || p.get("to").isEmpty()) {
			throw new IllegalArgumentException("empty message");
		}
		Map<String, String> message = new LinkedHashMap<>(p);
		message.put("msg_id", String.valueOf(mMessages.size() + 1));
		message.put("time", String.valueOf(System.currentTimeMillis()));
		mMessages.add(message);
		return "{\"msg_id\":" + quote(message.get("msg_id")) + "}";
	}

	private String chatMessages(String username) {
		StringBuilder list = new StringBuilder("[");
		for (Map<String, String> m : mMessages) {
			if (m.get("from").equals(username) || m.get("to").equals(username)) {
				if (list.length() > 1)
					list.append(',');
				list.append('{');
				boolean first = true;
				for (Map.Entry<String, String> e : m.entrySet()) {
					list.append(first ? "" : ",").append(quote(e.getKey())).append(':').append(quote(e.getValue()));
					first = false;
				}
				list.append('}');
			}
		}
		return list.append(']').toString();
	}

	private User user(String id) {
		User user = mUsersById.get(id);
		if (user == null) {
			throw new IllegalArgumentException("用户不存在");
		}
		return user;
	}

	private Relation relation(String trackerId, String trackedId) {
		for (Relation r : mRelations) {
			if (r.tracker.id.equals(trackerId) && r.tracked.id.equals(trackedId))
				return r;
		}
		return null;
	}

	/** Great-circle distance in metres. */
	static double distance(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(a));
	}

	private String random(int length) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < length; i++) {
			s.append(CODE_CHARS.charAt(mRandom.nextInt(CODE_CHARS.length())));
		}
		return s.toString();
	}

	private static String ok(String data) {
		return "{\"status\":\"ok\",\"data\":" + data + "}";
	}

	private static String quote(String s) {
		if (s == null)
			return "null";
		StringBuilder q = new StringBuilder("\"");
		for (char c : s.toCharArray()) {
			if (c == '"' || c == '\\')
				q.append('\\').append(c);
			else if (c < 0x20)
				q.append(String.format("\\u%04x", (int) c));
			else
				q.append(c);
		}
		return q.append('"').toString();
	}

	private static Map<String, String> parseQuery(String query) {
		Map<String, String> params = new HashMap<>();
		if (query == null)
			return params;
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return params;
	}
}
