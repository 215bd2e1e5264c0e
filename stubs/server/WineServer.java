/*
 * WineServer: a stand-in for the galvetia app's backend (the seven *.example:8081 hosts the app calls, mapped to
 * 127.0.0.1 by stubs/hosts). Plain JDK 17, no libraries. It keeps its state in memory, starting from
 * stubs/server/seed.txt, and answers the calls the app makes:
 *   users (register, login, session check, profile change with avatar), wines by id or barcode, chateaux through the
 *   same endpoint, search grouped by name with vintages, comments with floors and replies, praise and collect,
 *   the activity feed, wine uploads, the three "my wine" lists, feedback, merchants near a point and their goods,
 *   and pictures under /data/... and /data/short/... (seed pictures from stubs/server/data/, uploads in a temp dir).
 * Every app reply is HTTP 200 with the UTF-8 JSON envelope {"code":"..","backData":..}.
 * A session key is the whole string the app sends: at login/register the app sends sessionId=IMEI, the server
 * answers backData.sessionId=S and from then on accepts IMEI+S.
 *
 * Run (from /work/main):  java stubs/server/WineServer.java [port]        (default 127.0.0.1:8081)
 * In a test JVM:          HttpServer s = WineServer.start(0, Paths.get("stubs/server")); ... WineServer.stop();
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.stream.Collectors;
import javax.imageio.ImageIO;

public class WineServer {

	/**
	 * Result codes for the envelope's "code" field. Some handlers also send literal codes not
	 * named here: "2" for a wrong password, and "4", "-3" and "-4" from register.
	 */
	static final String OK = "0", NOT_FOUND = "1", NO_SESSION = "3", BAD_INPUT = "-1", UNKNOWN = "-2";
	/**
	 * Used for activity times, feedback times and seed times, and parsed back for seed comments
	 * and goods upload times. Strings in this pattern sort in the same order as the times they
	 * hold, and sortedActs relies on that.
	 */
	static final DateTimeFormatter ACT_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	/**
	 * Display time for comments and replies. It has no year and is never parsed back.
	 */
	static final DateTimeFormatter SUBMIT_TIME = DateTimeFormatter.ofPattern("MM月dd日 HH:mm");
	/**
	 * wineInfo sends these seed fields as JSON numbers. A non-numeric value in one of them makes
	 * Long.parseLong throw, and handle turns that into code -2.
	 */
	static final Set<String> NUMBER_KEYS = Set.of("areaId", "chateauId", "countryId", "grapeTypeId", "rareWine");

	/**
	 * Mutable account record. nameX, sign and photo change through modify, and photo is a path
	 * relative to /data/.
	 */
	static class User { long id; String loginName, password, email, nameX, sign, photo; }
	/**
	 * A comment's floor is its 1-based position in its object's list, set when it is created.
	 * Nothing removes comments, so floors never shift.
	 */
	static class Comment {
		int floor; long userId; String content, grade, time;
		/**
		 * praisers holds the ids of users who praised this comment, in order, with repeats
		 * ignored. reply appends ready-to-serialize maps to replies.
		 */
		Set<Long> praisers = new LinkedHashSet<>();
		List<Map<String, Object>> replies = new ArrayList<>();
	}
	/**
	 * One activity-feed entry. id is a sequence number kept as a string, time is ACT_TIME text,
	 * and objType "0" means a wine.
	 */
	static class Act { String id, time, act, objType, objId, remark; long userId; double grade; List<String> pics; }
	/**
	 * A null data gives an envelope without backData. A null Res, rather than a Res, makes handle
	 * answer 404.
	 */
	record Res(String code, Object data) {}
	/**
	 * One multipart part that had a filename. name is null when the part did not declare one.
	 */
	record Part(String name, String filename, byte[] bytes) {}

	// ---- state (one server a JVM) ----
	static HttpServer server;
	/**
	 * seedDir is where seed.txt and data/ are read. uploadDir is a fresh temporary directory that
	 * stop deletes.
	 */
	static Path seedDir, uploadDir;
	/**
	 * The port actually bound, read back after the server starts, so a requested port 0 becomes
	 * the real one. picUrl puts it into picture URLs.
	 */
	static int port;
	/**
	 * Keyed by id string. Each value is a flat map of seed fields, and list fields hold
	 * comma-separated text.
	 */
	static Map<String, Map<String, String>> wines, chateaux;
	static Map<Long, Map<String, String>> merchants;
	static List<Map<String, String>> goods;
	static Map<Long, User> users;
	/**
	 * Full session key (IMEI plus S) to user id. One user can have many keys, and none is removed
	 * before a restart.
	 */
	static Map<String, Long> sessions;
	/**
	 * comments, praises and stows are keyed by "objType/objId", e.g. "0/1001".
	 */
	static Map<String, List<Comment>> comments;
	static Map<String, Set<Long>> praises, stows;
	static List<Act> acts;
	static List<Map<String, Object>> feedback;
	/**
	 * loadSeed raises nextUserId and nextWineId above every seed id. nextFile makes each saved
	 * file name distinct.
	 */
	static long nextUserId, nextWineId, nextFile;

	/**
	 * A non-numeric port argument throws before the server starts.
	 */
	public static void main(String[] args) throws Exception {
		int p = args.length > 0 ? Integer.parseInt(args[0]) : 8081;
		Path dir = Paths.get("stubs/server");
		// Falls back to the working directory, so the server also runs from inside stubs/server.
		start(p, Files.isDirectory(dir) ? dir : Paths.get("."));
		// Lets an interrupted run still delete its upload directory.
		Runtime.getRuntime().addShutdownHook(new Thread(WineServer::stop));
		System.out.println("WineServer on http://127.0.0.1:" + port + "/ seed " + seedDir.toAbsolutePath() + ", uploads in " + uploadDir);
	}

	/** Starts the server on 127.0.0.1:port (0 = any free port), with seed.txt and data/ read from serverDir. */
	public static synchronized HttpServer start(int wantedPort, Path serverDir) throws IOException {
		// Stopping first means a second start in the same JVM replaces the server and resets all
		// state to the seed.
		stop();
		// Headless mode lets the thumbnail drawing run where there is no display.
		System.setProperty("java.awt.headless", "true");
		seedDir = serverDir;
		uploadDir = Files.createTempDirectory("galvetia-server-");
		wines = new LinkedHashMap<>(); chateaux = new LinkedHashMap<>(); merchants = new LinkedHashMap<>();
		goods = new ArrayList<>(); users = new LinkedHashMap<>(); sessions = new HashMap<>();
		comments = new HashMap<>(); praises = new LinkedHashMap<>(); stows = new LinkedHashMap<>();
		acts = new ArrayList<>(); feedback = new ArrayList<>();
		nextUserId = 1; nextWineId = 1001; nextFile = 1;
		// The seed is loaded before the socket opens, so no request sees partial state. A bad seed
		// line throws out of start before any server exists, but the temp directory has already
		// been made.
		loadSeed(serverDir.resolve("seed.txt"));
		// A backlog of 0 asks for the system default.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", wantedPort), 0);
		// One context catches every path; handle and route do all the dispatching.
		server.createContext("/", WineServer::handle);
		server.start();
		port = server.getAddress().getPort();
		return server;
	}

	/** Starts on the given port with the seed in ./stubs/server (the working directory is /work/main). */
	public static HttpServer start(int wantedPort) throws IOException {
		return start(wantedPort, Paths.get("stubs/server"));
	}

	public static synchronized void stop() {
		if (server != null) {
			// A delay of 0 closes at once without waiting for exchanges in progress.
			server.stop(0);
			server = null;
			// uploads live only as long as the server
			try (var files = Files.walk(uploadDir)) {
				// Walking in reverse order deletes files before the directories that hold them, so
				// each directory is empty when its turn comes. A failed delete is ignored.
				files.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	// ---- seed ----

	static void loadSeed(Path file) throws IOException {
		// Each record is one line of the form "kind|key=value|...". Records apply in file order,
		// so a user must come before any comment that names it, because addComment reads that
		// user.
		for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#")) continue;
			// Splits on a literal '|', so values cannot contain one. For example,
			// "wine|id=1001|cnName=X" gives kind "wine" and the fields {id=1001, cnName=X}.
			String[] f = line.split("\\|");
			Map<String, String> m = new LinkedHashMap<>();
			for (int i = 1; i < f.length; i++) {
				// Only the first '=' splits, so a value may itself contain '='. A field with no
				// '=' makes substring throw, and start fails.
				int eq = f[i].indexOf('=');
				m.put(f[i].substring(0, eq), f[i].substring(eq + 1));
			}
			String id = m.get("id");
			switch (f[0]) {
			case "wine":
				wines.put(id, m);
				// Keeps upload ids above the highest seed wine id. Seed wine ids must be numeric.
				nextWineId = Math.max(nextWineId, Long.parseLong(id) + 1);
				break;
			case "chateau": chateaux.put(id, m); break;
			case "merchant": merchants.put(Long.parseLong(id), m); break;
			case "goods": goods.add(m); break;
			case "user":
				User u = new User();
				u.id = Long.parseLong(id); u.loginName = m.get("loginName"); u.password = m.get("password");
				u.email = m.get("email"); u.nameX = m.get("nameX"); u.sign = m.get("sign"); u.photo = m.get("photo");
				users.put(u.id, u);
				nextUserId = Math.max(nextUserId, u.id + 1);
				break;
			case "comment":
				// Seed comments go on wines (type "0") through addComment. Each therefore also
				// adds a "comment" act to the feed with its seed time, and floors follow file
				// order.
				addComment(users.get(Long.parseLong(m.get("user"))), "0", m.get("obj"), m.get("content"), m.get("grade"),
						LocalDateTime.parse(m.get("time"), ACT_TIME));
				break;
			// Stored under the same "0/obj" key the app's praise and collect calls use.
			case "praise": set(praises, "0/" + m.get("obj")).add(Long.parseLong(m.get("user"))); break;
			case "stow": set(stows, "0/" + m.get("obj")).add(Long.parseLong(m.get("user"))); break;
			// An unknown kind aborts start.
			default: throw new IOException("seed: unknown record " + f[0]);
			}
		}
	}

	// ---- HTTP ----

	static void handle(HttpExchange ex) throws IOException {
		try {
			// The raw path keeps percent escapes, so picture names are decoded exactly once, just
			// below.
			String path = ex.getRequestURI().getRawPath();
			if (path.startsWith("/data/")) {
				// Picture requests skip route and the lock; substring(6) drops the "/data/"
				// prefix.
				serveFile(ex, URLDecoder.decode(path.substring(6), StandardCharsets.UTF_8));
				return;
			}
			Res res;
			// Under the class lock, only one request at a time parses its parameters and reads or
			// changes the shared maps.
			synchronized (WineServer.class) {
				// Leading and trailing slashes are stripped and runs of slashes collapsed. For
				// example, "/app//comment/0/1001/" becomes [app, comment, 0, 1001].
				res = route(ex.getRequestMethod(), path.replaceAll("^/+|/+$", "").split("/+"), new Params(ex));
			}
			// An unknown path or method gets a plain-text 404 rather than a JSON envelope.
			if (res == null) {
				send(ex, 404, "text/plain; charset=utf-8", ("no such call: " + path).getBytes(StandardCharsets.UTF_8));
				return;
			}
			Map<String, Object> env = new LinkedHashMap<>();
			env.put("code", res.code);
			// Without data the reply is just {"code":"0"} (or another code).
			if (res.data != null) env.put("backData", res.data);
			send(ex, 200, "application/json; charset=utf-8", json(env).getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 200, "application/json; charset=utf-8", ("{\"code\":\"" + UNKNOWN + "\"}").getBytes(StandardCharsets.UTF_8));
		} finally {
			// Closing in finally releases the exchange on every path, errors included.
			ex.close();
		}
	}

	static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		// In this JDK API, -1 means no body; 0 would mean a chunked body of unknown length.
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) ex.getResponseBody().write(body);
	}

	/** Query, url-encoded form fields and multipart parts of one request. */
	static class Params {
		/**
		 * A repeated key keeps its last value. The query is parsed first, so a body field of the
		 * same name overrides it.
		 */
		final Map<String, String> values = new HashMap<>();
		final List<Part> files = new ArrayList<>();

		Params(HttpExchange ex) throws IOException {
			String q = ex.getRequestURI().getRawQuery();
			if (q != null) {
				// A query the app did not encode arrives as raw UTF-8 bytes read one char each: undo that first.
				if (q.chars().anyMatch(c -> c > 127) && q.chars().allMatch(c -> c < 256))
					q = new String(q.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
				// parseForm percent-decodes keys and values as UTF-8.
				parseForm(q, StandardCharsets.UTF_8);
			}
			// The whole body is read into memory, whatever its type.
			byte[] body = ex.getRequestBody().readAllBytes();
			String type = Optional.ofNullable(ex.getRequestHeaders().getFirst("Content-Type")).orElse("");
			Charset cs = StandardCharsets.UTF_8;
			String charset = param(type, "charset");
			// An unknown charset name makes Charset.forName throw, and the request ends with code
			// -2.
			if (charset != null) cs = Charset.forName(charset);
			// A non-multipart body is turned into text as ISO-8859-1, one char per byte.
			// parseForm's percent-decoding with cs then rebuilds any multibyte characters.
			if (type.toLowerCase().startsWith("multipart/form-data")) parseMultipart(body, param(type, "boundary"), cs);
			else if (body.length > 0) parseForm(new String(body, StandardCharsets.ISO_8859_1), cs);
		}

		/**
		 * Pairs split on '&'. A key without '=' gets the value "", and empty pairs such as those
		 * from "&&" are skipped.
		 */
		void parseForm(String s, Charset cs) {
			for (String pair : s.split("&")) {
				if (pair.isEmpty()) continue;
				int eq = pair.indexOf('=');
				String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
				values.put(decode(k, cs), decode(v, cs));
			}
		}

		/**
		 * URLDecoder also turns '+' into a space. A malformed escape such as "%zz" keeps the raw
		 * text instead of failing the request.
		 */
		static String decode(String s, Charset cs) {
			try {
				return URLDecoder.decode(s, cs);
			} catch (IllegalArgumentException e) {
				return s;
			}
		}

		/**
		 * Walks the body as bytes. Each part runs from the CRLF after one delimiter to the CRLF
		 * before the next. The walk stops at the closing "--boundary--" or at the first malformed
		 * part, keeping whatever parsed before it.
		 */
		void parseMultipart(byte[] body, String boundary, Charset cs) {
			// With no boundary parameter, the body is ignored.
			if (boundary == null) return;
			byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
			int pos = indexOf(body, delim, 0);
			while (pos >= 0) {
				int start = pos + delim.length;
				// Two dashes right after a delimiter mark the final boundary.
				if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
				// Assumes exactly CRLF follows the delimiter.
				start += 2; // CRLF after the delimiter
				int next = indexOf(body, delim, start);
				if (next < 0) break;
				// Headers end at the first blank line. If that line lies beyond the next
				// delimiter, the part has no header block and parsing stops.
				int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
				if (headEnd < 0 || headEnd > next) break;
				// Headers are decoded as UTF-8 so non-ASCII file names keep their text.
				String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
				// next - 2 drops the CRLF before the next delimiter. The max keeps the range from
				// going negative: with headEnd+4 = 100 and next = 101, the content is empty.
				byte[] content = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
				String disp = "", partType = "";
				for (String h : head.split("\r\n")) {
					String lower = h.toLowerCase();
					if (lower.startsWith("content-disposition:")) disp = h;
					if (lower.startsWith("content-type:")) partType = h;
				}
				String name = param(disp, "name"), filename = param(disp, "filename");
				// Any part with a filename counts as a file, even a zero-byte one. modify and
				// upload skip empty files. A text part uses its own declared charset, else the
				// request's.
				if (filename != null) files.add(new Part(name, filename, content));
				else if (name != null) {
					String pcs = param(partType, "charset");
					values.put(name, new String(content, pcs != null ? Charset.forName(pcs) : cs));
				}
				// Continues from the delimiter just found.
				pos = next;
			}
		}

		String get(String k) { return values.get(k); }
	}

	/** A parameter of a header value, e.g. boundary in a Content-Type or name in a Content-Disposition. */
	static String param(String header, String key) {
		for (String piece : header.split(";")) {
			piece = piece.trim();
			if (piece.toLowerCase().startsWith(key + "=")) {
				String v = piece.substring(key.length() + 1).trim();
				return v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"") ? v.substring(1, v.length() - 1) : v;
			}
		}
		return null;
	}

	/**
	 * Plain byte-by-byte search. A negative from is treated as 0, and -1 means not found,
	 * including when the needle is longer than what remains.
	 */
	static int indexOf(byte[] hay, byte[] needle, int from) {
		outer:
		for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
			for (int j = 0; j < needle.length; j++)
				if (hay[i + j] != needle[j]) continue outer;
			return i;
		}
		return -1;
	}

	// ---- routes ----

	static Res route(String method, String[] segments, Params p) {
		// Only paths under /app/ are calls. Everything else gets 404.
		if (segments.length < 2 || !segments[0].equals("app")) return null;
		boolean post = method.equals("POST"), get = method.equals("GET"), delete = method.equals("DELETE");
		switch (segments[1]) {
		case "login": return post ? login(p) : null;
		case "register": return post ? register(p) : null;
		// Answers with a code only: 0 if the session key is known, 3 otherwise.
		case "refresh": return post ? new Res(viewer(p) != null ? OK : NO_SESSION, null) : null;
		case "modify": return post ? modify(p) : null;
		// The path is userAct/{size}/{page}.
		case "userAct": return get && segments.length == 4 ? feed(p, num(segments[2]), num(segments[3])) : null;
		case "scanWine":
			if (segments.length == 3 && post && segments[2].equals("getSingalWineInfo")) return wineInfo(p);
			if (segments.length == 3 && post && segments[2].equals("upload")) return upload(p);
			if (segments.length == 3 && post && segments[2].equals("feedback")) return feedback(p);
			// not called by the app: lets tests and the operator read the stored feedback
			if (segments.length == 3 && get && segments[2].equals("feedback")) return new Res(OK, new ArrayList<>(feedback));
			// The path is redWineList/{size}/{page}. Its page is 1-based, while the other paged
			// calls count from 0.
			if (segments.length == 5 && get && segments[2].equals("redWineList")) return search(p, num(segments[3]), num(segments[4]));
			if (segments.length == 5 && get && segments[2].equals("myWine")) return myWine(p, num(segments[3]), num(segments[4]));
			return null;
		case "comment":
			if (segments.length < 4) return null;
			// Paths are comment/{type}/{id}[/...]. tail is whatever follows the id.
			String t = segments[2], id = segments[3], key = t + "/" + id;
			String tail = String.join("/", Arrays.copyOfRange(segments, 4, segments.length));
			// A POST with nothing after the id adds a comment.
			if (tail.isEmpty() && post) return comment(p, t, id);
			// GET comment/{type}/{id}/{size}/{page} lists the comments.
			if (segments.length == 6 && get) return comments(key, num(segments[4]), num(segments[5]));
			// POST adds the caller's mark and DELETE removes it; the same goes for stow.
			if (tail.equals("praise") && (post || delete)) return mark(praises, p, t, id, post);
			if (tail.equals("stow") && (post || delete)) return mark(stows, p, t, id, post);
			if (tail.equals("reply") && post) return reply(p, key);
			// Praises one comment, picked by its floor, rather than the object.
			if (tail.equals("reply/praise") && post) return praiseComment(p, key);
			return null;
		case "merchant":
			if (!get) return null;
			// The three merchant shapes are told apart by segment count.
			if (segments.length == 5 && segments[2].equals("list")) return merchantList(p, num(segments[3]), num(segments[4]));
			if (segments.length == 7 && segments[2].equals("goods") && segments[3].equals("list")) return goodsList(segments[4], num(segments[5]), num(segments[6]));
			if (segments.length == 3) return merchant(segments[2]);
			return null;
		default: return null;
		}
	}

	/**
	 * Matches the login name exactly, with case, while register refuses names that differ only in
	 * case. Each login adds another session, and earlier keys stay valid.
	 */
	static Res login(Params p) {
		String name = p.get("loginName"), password = p.get("password");
		if (blank(name) || blank(password)) return new Res(BAD_INPUT, null);
		User u = users.values().stream().filter(x -> x.loginName.equals(name)).findFirst().orElse(null);
		if (u == null) return new Res(NOT_FOUND, null);
		if (!u.password.equals(password)) return new Res("2", null);
		return new Res(OK, userJson(u, newSession(u, p.get("sessionId"))));
	}

	/**
	 * Checks run in order, so the first failure decides the code. A missing field gives -2, then a
	 * missing IMEI gives "4", then a taken name "-4", then a taken email "-3".
	 */
	static Res register(Params p) {
		String name = p.get("loginName"), password = p.get("password"), email = p.get("email"), imei = p.get("sessionId");
		if (blank(name) || blank(password) || blank(email)) return new Res(UNKNOWN, null);
		if (blank(imei)) return new Res("4", null);
		if (users.values().stream().anyMatch(x -> x.loginName.equalsIgnoreCase(name))) return new Res("-4", null);
		if (users.values().stream().anyMatch(x -> x.email.equalsIgnoreCase(email))) return new Res("-3", null);
		User u = new User();
		u.id = nextUserId++; u.loginName = name; u.password = password; u.email = email;
		// A new user's display name is the login name, with an empty sign and the shared default
		// picture.
		u.nameX = name; u.sign = ""; u.photo = "user/default.png";
		users.put(u.id, u);
		return new Res(OK, userJson(u, newSession(u, imei)));
	}

	/** S is hex, so IMEI+S can go into a query string unencoded. A missing IMEI becomes "null", as the app writes it. */
	static String newSession(User u, String imei) {
		// Only S is returned, but the key stored is IMEI+S. With IMEI "8612", the app must send
		// "8612" followed by S.
		String s = UUID.randomUUID().toString().replace("-", "");
		sessions.put((blank(imei) ? "null" : imei) + s, u.id);
		return s;
	}

	/**
	 * Gives null when sessionId is missing or unknown.
	 */
	static User viewer(Params p) {
		Long id = p.get("sessionId") == null ? null : sessions.get(p.get("sessionId"));
		return id == null ? null : users.get(id);
	}

	/**
	 * The sessionId field carries only S, never the full key.
	 */
	static Map<String, Object> userJson(User u, String session) {
		return obj("id", u.id, "loginName", u.loginName, "email", u.email, "nameX", u.nameX, "sign", u.sign,
				"photo", u.photo, "sessionId", session);
	}

	/**
	 * A field left out stays as it was, while an empty string clears it. Only the first non-empty
	 * file becomes the photo. Without a session, backData is an empty object rather than missing.
	 */
	static Res modify(Params p) {
		User u = viewer(p);
		if (u == null) return new Res(NO_SESSION, obj());
		if (p.get("nameX") != null) u.nameX = p.get("nameX");
		if (p.get("sign") != null) u.sign = p.get("sign");
		for (Part f : p.files) {
			if (f.bytes.length > 0) {
				// A new name each time: the app caches pictures by file name.
				u.photo = saveFile("user/u" + u.id + "_" + (nextFile++), f);
				break;
			}
		}
		return new Res(OK, obj("sign", u.sign, "nameX", u.nameX, "photo", u.photo));
	}

	/**
	 * objId is looked up among chateaux first, so an id present in both maps answers as a chateau.
	 * Without objId the wine is found by barcode, and a missing barcode matches none.
	 */
	static Res wineInfo(Params p) {
		String objId = p.get("objId"), barcode = p.get("barcode");
		if (objId != null && chateaux.containsKey(objId)) {
			Map<String, String> c = chateaux.get(objId);
			return new Res(OK, obj("id", objId, "cnName", c.get("cnName"), "enName", c.get("enName"),
					"pictrueList", list(c.get("pictrueList")), "chateauDetails", c.get("chateauDetails")));
		}
		// Without objId, a wine whose barcode equals the one sent is picked. When no barcode is
		// sent, no wine matches and the reply is NOT_FOUND.
		Map<String, String> w = objId != null ? wines.get(objId)
				: wines.values().stream().filter(x -> x.get("barcode") != null && x.get("barcode").equals(barcode))
						.findFirst().orElse(null);
		if (w == null) return new Res(NOT_FOUND, null);
		Map<String, Object> o = new LinkedHashMap<>();
		// NUMBER_KEYS fields become numbers, fields ending in "List" become arrays, and the rest
		// stay strings. For example, "pictrueList=/a.jpg,/b.jpg" becomes ["/a.jpg","/b.jpg"].
		w.forEach((k, v) -> o.put(k, NUMBER_KEYS.contains(k) ? (Object) Long.parseLong(v) : k.endsWith("List") ? list(v) : v));
		// The chateau names are added only when chateauId names a known chateau. Uploaded wines
		// have no chateauId, so they get none.
		Map<String, String> c = chateaux.get(w.get("chateauId"));
		if (c != null) {
			o.put("chateauCnName", c.get("cnName"));
			o.put("chateauEnName", c.get("enName"));
		}
		return new Res(OK, o);
	}

	/** Wines whose Chinese or English name contains the text, one entry a name with its vintages. Page 1 is the first. */
	static Res search(Params p, int size, int page) {
		// A missing objName becomes "", which every name contains, so all wines match. Matching
		// ignores case.
		String q = Optional.ofNullable(p.get("objName")).orElse("").trim().toLowerCase();
		// The group key joins both names with a newline, so the same Chinese name with different
		// English names stays separate.
		Map<String, List<Map<String, String>>> groups = new LinkedHashMap<>();
		for (Map<String, String> w : wines.values()) {
			String cn = w.getOrDefault("cnName", ""), en = w.getOrDefault("enName", "");
			if (cn.toLowerCase().contains(q) || en.toLowerCase().contains(q))
				groups.computeIfAbsent(cn + "\n" + en, k -> new ArrayList<>()).add(w);
		}
		List<Object> out = new ArrayList<>();
		// Pages count groups, not wines. Pages 0 and 1 both give the first page.
		for (List<Map<String, String>> g : page(new ArrayList<>(groups.values()), size, Math.max(page, 1) - 1)) {
			// Vintages sort by year as text, newest first, and a missing year sorts last.
			g.sort(Comparator.comparing((Map<String, String> w) -> w.getOrDefault("year", "")).reversed());
			// The group's picture is the first picture of the first vintage, in that order, that
			// has one.
			String pic = g.stream().map(w -> list(w.get("pictrueList"))).filter(l -> !l.isEmpty()).map(l -> l.get(0))
					.findFirst().orElse(null);
			out.add(obj("pic", pic, "cnName", g.get(0).get("cnName"), "enName", g.get(0).get("enName"),
					"reds", g.stream().map(w -> obj("id", w.get("id"), "year", w.get("year"))).collect(Collectors.toList())));
		}
		// An empty page answers NOT_FOUND but still sends an empty array.
		return out.isEmpty() ? new Res(NOT_FOUND, out) : new Res(OK, out);
	}

	/**
	 * The id is taken only after the session and name checks pass.
	 */
	static Res upload(Params p) {
		User u = viewer(p);
		if (u == null) return new Res(NO_SESSION, null);
		if (blank(p.get("cnName"))) return new Res(BAD_INPUT, null);
		String id = String.valueOf(nextWineId++);
		List<String> pics = new ArrayList<>();
		for (Part f : p.files)
			if (f.bytes.length > 0) pics.add(saveFile("upload/w" + id + "_" + (nextFile++), f));
		Map<String, String> w = new LinkedHashMap<>();
		w.put("id", id);
		for (String k : new String[] { "cnName", "enName", "year", "price", "barcode" })
			if (!blank(p.get(k))) w.put(k, p.get(k));
		// Stored as "/"-prefixed paths joined by commas, like seed lists. With no pictures this is
		// "", which list reads as empty.
		w.put("pictrueList", pics.stream().map(x -> "/" + x).collect(Collectors.joining(",")));
		wines.put(id, w);
		// Also adds an "upload" act. An unreadable grade counts as 0.
		addAct(u, "upload", "0", id, p.get("content"), parseGrade(p.get("grade")), pics, LocalDateTime.now());
		return new Res(OK, obj("id", id));
	}

	/**
	 * No session is needed. userId is stored as sent, possibly null.
	 */
	static Res feedback(Params p) {
		if (blank(p.get("content"))) return new Res(BAD_INPUT, null);
		feedback.add(obj("content", p.get("content"), "userId", p.get("userId"), "time", LocalDateTime.now().format(ACT_TIME)));
		return new Res(OK, null);
	}

	/** dataType 0: wines the user collected; 2: wines the user rated (comments, uploads); 1: nothing in the app fills it. */
	static Res myWine(Params p, int size, int page) {
		User u = viewer(p);
		if (u == null) return new Res(NO_SESSION, null);
		Set<String> ids = new LinkedHashSet<>();
		String type = Optional.ofNullable(p.get("dataType")).orElse("");
		if (type.equals("0")) {
			// Reversing shows the most recent key first. Keys are ordered by when they were first
			// created, and set leaves keys in place after an undo (and feed creates keys just by
			// reading), so collecting again does not move a wine up.
			List<String> keys = new ArrayList<>(stows.keySet());
			Collections.reverse(keys);
			for (String k : keys)
				if (stows.get(k).contains(u.id) && k.startsWith("0/")) ids.add(k.substring(2));
		} else if (type.equals("2")) {
			// Acts come newest first, and the set keeps the first copy, so each wine sits at the
			// place of its latest act.
			for (Act a : sortedActs())
				if (a.userId == u.id && a.objType.equals("0")) ids.add(a.objId);
		}
		List<Object> reds = new ArrayList<>();
		// This page counts from 0.
		for (String id : page(new ArrayList<>(ids), size, page)) {
			Map<String, String> w = wines.get(id);
			// Unknown ids are dropped after paging, so a page can be shorter than size.
			if (w == null) continue;
			List<String> pics = list(w.get("pictrueList"));
			Map<String, String> c = chateaux.get(w.get("chateauId"));
			reds.add(obj("id", id, "cnName", w.get("cnName"), "enName", w.get("enName"), "pic", pics.isEmpty() ? null : pics.get(0),
					"expertGrade", w.get("expertGrade"), "country", w.get("countryCnName"), "chateau", c == null ? null : c.get("cnName"),
					"price", w.get("price"), "year", w.get("year")));
		}
		return new Res(OK, obj("reds", reds));
	}

	static Res feed(Params p, int size, int page) {
		// The feed needs no session; the viewer only decides isPraised and isStowed.
		User v = viewer(p);
		List<Object> out = new ArrayList<>();
		for (Act a : page(sortedActs(), size, page)) {
			User u = users.get(a.userId);
			String key = a.objType + "/" + a.objId;
			// Counts are per object, so several acts on the same wine show the same totals.
			out.add(obj("id", a.id, "userId", u.id, "userName", u.nameX, "userPhoto", u.photo, "actTime", a.time, "act", a.act,
					"objType", a.objType, "objId", a.objId, "remark", a.remark,
					"praiseAmount", set(praises, key).size(), "stowAmount", set(stows, key).size(),
					"commentAmount", comments.getOrDefault(key, List.of()).size(),
					"isPraised", v != null && set(praises, key).contains(v.id) ? 1 : 0,
					"isStowed", v != null && set(stows, key).contains(v.id) ? 1 : 0,
					"expertGrade", a.grade, "pics", a.pics));
		}
		return new Res(OK, out);
	}

	static List<Act> sortedActs() {
		List<Act> l = new ArrayList<>(acts);
		// Newest first: by time text, then by numeric id, both reversed. Acts with the same time
		// show the later-added one first.
		l.sort(Comparator.comparing((Act a) -> a.time).thenComparing(a -> Long.parseLong(a.id)).reversed());
		return l;
	}

	static boolean exists(String objType, String objId) {
		// Only type "0" with a known wine exists. Any other type gets NOT_FOUND when commented on
		// or marked.
		return objType.equals("0") && wines.containsKey(objId);
	}

	/**
	 * Checks run in order: session, then object, then content.
	 */
	static Res comment(Params p, String t, String id) {
		User u = viewer(p);
		if (u == null) return new Res(NO_SESSION, null);
		if (!exists(t, id)) return new Res(NOT_FOUND, null);
		if (blank(p.get("content"))) return new Res(BAD_INPUT, null);
		Comment c = addComment(u, t, id, p.get("content"), p.get("grade"), LocalDateTime.now());
		return new Res(OK, obj("floor", c.floor, "submitTime", c.time));
	}

	static Comment addComment(User u, String t, String id, String content, String grade, LocalDateTime time) {
		// The floor is the count so far plus 1, so the third comment on a wine gets floor 3.
		List<Comment> list = comments.computeIfAbsent(t + "/" + id, k -> new ArrayList<>());
		Comment c = new Comment();
		c.floor = list.size() + 1; c.userId = u.id; c.content = content; c.grade = grade; c.time = time.format(SUBMIT_TIME);
		list.add(c);
		Map<String, String> w = wines.get(id);
		List<String> pics = w == null ? List.of()
				: list(w.get("pictrueList")).stream().map(x -> x.replaceFirst("^/", "")).collect(Collectors.toList());
		addAct(u, "comment", t, id, content, parseGrade(grade), pics, time);
		return c;
	}

	static void addAct(User u, String act, String t, String id, String remark, double grade, List<String> pics, LocalDateTime time) {
		Act a = new Act();
		// The id is the list size plus 1; it stays unique because acts are never removed.
		a.id = String.valueOf(acts.size() + 1); a.userId = u.id; a.time = time.format(ACT_TIME); a.act = act;
		a.objType = t; a.objId = id; a.remark = remark == null ? "" : remark; a.grade = grade; a.pics = pics;
		acts.add(a);
	}

	/** Comments of an object, newest first, with the object's praisers in full on every page. */
	static Res comments(String key, int size, int page) {
		// Reversed so the newest comment comes first; pages count from 0.
		List<Comment> all = new ArrayList<>(comments.getOrDefault(key, List.of()));
		Collections.reverse(all);
		List<Object> out = new ArrayList<>();
		for (Comment c : page(all, size, page)) {
			User u = users.get(c.userId);
			out.add(obj("floor", c.floor, "userId", u.id, "userName", u.nameX, "userPhoto", u.photo, "content", c.content,
					"grade", c.grade, "submitTime", c.time, "praises", new ArrayList<>(c.praisers), "replies", c.replies));
		}
		// The object's praisers, not a comment's, sent whole on every page.
		List<Object> praisers = set(praises, key).stream().map(id -> obj("userId", id, "userName", users.get(id).nameX))
				.collect(Collectors.toList());
		return new Res(OK, obj("praises", praisers, "comments", out));
	}

	/** Praise or collect (add=true) and undo (add=false); repeats change nothing. */
	static Res mark(Map<String, Set<Long>> marks, Params p, String t, String id, boolean add) {
		User u = viewer(p);
		if (u == null) return new Res(NO_SESSION, null);
		if (!exists(t, id)) return new Res(NOT_FOUND, null);
		// set creates the key even on an undo, and an emptied set stays stored.
		if (add) set(marks, t + "/" + id).add(u.id);
		else set(marks, t + "/" + id).remove(u.id);
		return new Res(OK, null);
	}

	/**
	 * Compares floors as text, so "03" does not find floor 3, and a missing floor finds nothing.
	 */
	static Comment commentAt(String key, String floor) {
		for (Comment c : comments.getOrDefault(key, List.of()))
			if (String.valueOf(c.floor).equals(floor)) return c;
		return null;
	}

	static Res praiseComment(Params p, String key) {
		User u = viewer(p);
		if (u == null) return new Res(NO_SESSION, null);
		Comment c = commentAt(key, p.get("floor"));
		if (c == null) return new Res(NOT_FOUND, null);
		// Praising again changes nothing, and no route removes a comment praise.
		c.praisers.add(u.id);
		return new Res(OK, null);
	}

	static Res reply(Params p, String key) {
		User u = viewer(p);
		if (u == null) return new Res(NO_SESSION, null);
		Comment c = commentAt(key, p.get("floor"));
		if (c == null) return new Res(NOT_FOUND, null);
		if (blank(p.get("content"))) return new Res(BAD_INPUT, null);
		long reUserId = c.userId;
		try {
			// A missing or non-numeric reUserId leaves the comment's author as the target.
			reUserId = Long.parseLong(p.get("reUserId"));
		} catch (RuntimeException e) {
			// the comment's author when the id is missing
		}
		String time = LocalDateTime.now().format(SUBMIT_TIME);
		c.replies.add(obj("userId", u.id, "userName", u.nameX, "content", p.get("content"), "submitTime", time,
				"reUserId", reUserId, "reUserName", blank(p.get("reUserName")) ? users.get(c.userId).nameX : p.get("reUserName")));
		return new Res(OK, obj("submitTime", time));
	}

	/** Merchants within maxDistance kilometres of geoNear=lng,lat (bd09ll), nearest first; geo is [lng, lat]. */
	static Res merchantList(Params p, int size, int page) {
		double lng, lat, max;
		try {
			String[] g = p.get("geoNear").split(",");
			lng = Double.parseDouble(g[0]);
			lat = Double.parseDouble(g[1]);
			max = p.get("maxDistance") == null ? Double.MAX_VALUE : Double.parseDouble(p.get("maxDistance"));
		} catch (RuntimeException e) {
			return new Res(BAD_INPUT, List.of());
		}
		List<Map<String, String>> near = new ArrayList<>();
		for (Map<String, String> m : merchants.values())
			if (km(lng, lat, m) <= max) near.add(m);
		// Nearest first; the distance is recomputed for each comparison.
		near.sort(Comparator.comparingDouble(m -> km(lng, lat, m)));
		List<Object> out = new ArrayList<>();
		for (Map<String, String> m : page(near, size, page)) {
			out.add(obj("id", Long.parseLong(m.get("id")), "name", m.get("name"), "pic", picUrl(m.get("pic")),
					"expertGrade", Double.parseDouble(m.get("expertGrade")), "commentCount", Integer.parseInt(m.get("commentCount")),
					"goodsCount", goodsOf(m.get("id")).size(),
					"geo", List.of(Double.parseDouble(m.get("lng")), Double.parseDouble(m.get("lat")))));
		}
		return new Res(OK, out);
	}

	static double km(double lng, double lat, Map<String, String> m) {
		// Haversine distance on a sphere of radius 6371 km, with inputs in degrees. Two points 1°
		// of latitude apart come out about 111.2 km apart.
		double lat2 = Math.toRadians(Double.parseDouble(m.get("lat"))), lat1 = Math.toRadians(lat);
		double dLat = lat2 - lat1, dLng = Math.toRadians(Double.parseDouble(m.get("lng")) - lng);
		double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
		return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	static String picUrl(String rel) {
		// An absolute picture URL that carries the port this server is running on.
		return "http://images.example:" + port + "/data/" + rel;
	}

	static List<Map<String, String>> goodsOf(String merchantId) {
		// Compares the merchant field as text, so "7" and "07" differ.
		return goods.stream().filter(g -> g.get("merchant").equals(merchantId)).collect(Collectors.toList());
	}

	/** backData always carries picList: the app reads it before it looks at the code. */
	static Res merchant(String id) {
		// A non-numeric id gives a null key, which finds no merchant.
		Map<String, String> m = merchants.get(parseLong(id));
		if (m == null) return new Res(NOT_FOUND, obj("picList", List.of()));
		return new Res(OK, obj("id", m.get("id"), "name", m.get("name"), "address", m.get("address"), "phone", m.get("phone"),
				"bussinessTime", m.get("bussinessTime"), "introduce", m.get("introduce"), "picList", List.of(picUrl(m.get("pic"))),
				"commentCount", Integer.parseInt(m.get("commentCount")), "goodsCount", goodsOf(m.get("id")).size()));
	}

	/**
	 * Pages count from 0. uploadTime is converted from ACT_TIME text to epoch milliseconds in the
	 * server's default time zone.
	 */
	static Res goodsList(String merchantId, int size, int page) {
		if (merchants.get(parseLong(merchantId)) == null) return new Res(NOT_FOUND, List.of());
		List<Object> out = new ArrayList<>();
		for (Map<String, String> g : page(goodsOf(merchantId), size, page)) {
			Map<String, String> w = wines.get(g.get("wine"));
			Map<String, String> c = chateaux.get(w.get("chateauId"));
			List<String> pics = list(w.get("pictrueList"));
			out.add(obj("id", g.get("id"), "cnName", w.get("cnName"), "enName", w.get("enName"), "country", w.get("countryCnName"),
					"chateau", c == null ? null : c.get("cnName"), "expertGrade", w.get("expertGrade"),
					"pic", pics.isEmpty() ? null : pics.get(0), "price", g.get("price"),
					"uploadTime", LocalDateTime.parse(g.get("uploadTime"), ACT_TIME).atZone(java.time.ZoneId.systemDefault())
							.toInstant().toEpochMilli()));
		}
		return new Res(OK, out);
	}

	// ---- files ----

	/** Saves an upload as name+ext with a thumbnail under short/, both in the upload dir; returns the relative path. */
	static String saveFile(String name, Part f) {
		// A PNG file's bytes 1 to 3 spell "PNG". Anything else is saved as .jpg, whatever its real
		// format.
		boolean png = f.bytes.length > 4 && f.bytes[1] == 'P' && f.bytes[2] == 'N' && f.bytes[3] == 'G';
		String rel = name + (png ? ".png" : ".jpg");
		try {
			Path full = uploadDir.resolve(rel), thumb = uploadDir.resolve("short/" + rel);
			Files.createDirectories(full.getParent());
			Files.createDirectories(thumb.getParent());
			Files.write(full, f.bytes);
			// The thumbnail goes under short/ at the same relative path, which serveFile looks
			// for.
			Files.write(thumb, thumbnail(f.bytes, png ? "png" : "jpg"));
		} catch (IOException e) {
			// Wrapped so the request ends with code -2.
			throw new RuntimeException(e);
		}
		return rel;
	}

	static byte[] thumbnail(byte[] img, String format) {
		try {
			BufferedImage src = ImageIO.read(new ByteArrayInputStream(img));
			if (src == null) return img;
			// Scales the longer side down to 160 px, keeping the aspect. An 800×600 image gives a
			// scale of 0.2 and a 160×120 thumbnail.
			double scale = 160.0 / Math.max(src.getWidth(), src.getHeight());
			// Pictures no larger than 160 px, and data ImageIO cannot read, are stored unchanged.
			if (scale >= 1) return img;
			int w = Math.max(1, (int) (src.getWidth() * scale)), h = Math.max(1, (int) (src.getHeight() * scale));
			// An RGB canvas, so any transparency is dropped.
			BufferedImage t = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = t.createGraphics();
			g.drawImage(src, 0, 0, w, h, null);
			g.dispose();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(t, format, out);
			return out.toByteArray();
		} catch (Exception e) {
			return img;
		}
	}

	/** /data/x from the uploads, then from stubs/server/data; /data/short/x falls back to the full-size x. */
	static void serveFile(HttpExchange ex, String rel) throws IOException {
		Path seed = seedDir.resolve("data");
		// Uploads are tried before seed pictures.
		List<Path> tries = new ArrayList<>(List.of(uploadDir.resolve(rel), seed.resolve(rel)));
		if (rel.startsWith("short/")) {
			tries.add(uploadDir.resolve(rel.substring(6)));
			tries.add(seed.resolve(rel.substring(6)));
		}
		for (Path f : tries) {
			Path n = f.normalize();
			// A name that normalizes outside both roots, such as one with "../", is skipped and
			// ends in 404. The content type follows the extension.
			if ((n.startsWith(uploadDir.normalize()) || n.startsWith(seed.normalize())) && Files.isRegularFile(n)) {
				String lower = n.toString().toLowerCase();
				send(ex, 200, lower.endsWith(".png") ? "image/png" : lower.endsWith(".jpg") || lower.endsWith(".jpeg") ? "image/jpeg"
						: "application/octet-stream", Files.readAllBytes(n));
				return;
			}
		}
		send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
	}

	// ---- small helpers ----

	static <T> List<T> page(List<T> all, int size, int page) {
		// Pages count from 0. For example, size 10 and page 2 of 25 items gives items 20 to 24. A
		// page past the end is empty, and the long product cannot overflow int.
		int from = (int) Math.min((long) size * page, all.size());
		return all.subList(from, Math.min(all.size(), from + size));
	}

	static int num(String s) {
		try {
			// Negative or non-numeric values become 0, and size 0 gives empty pages.
			return Math.max(0, Integer.parseInt(s));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static Long parseLong(String s) {
		try {
			return Long.parseLong(s);
		} catch (NumberFormatException e) {
			return null;
		}
	}

	static double parseGrade(String s) {
		try {
			double d = Double.parseDouble(s);
			// A missing or non-numeric grade, NaN or infinity all become 0.
			return Double.isFinite(d) ? d : 0;
		} catch (RuntimeException e) {
			return 0;
		}
	}

	static boolean blank(String s) {
		return s == null || s.trim().isEmpty();
	}

	static List<String> list(String csv) {
		// Always a new mutable list, empty for null or "". Items are not trimmed.
		return csv == null || csv.isEmpty() ? new ArrayList<>() : new ArrayList<>(Arrays.asList(csv.split(",")));
	}

	static Set<Long> set(Map<String, Set<Long>> m, String key) {
		// Even a read stores an empty set for a new key, which fixes that key's place in the map's
		// order.
		return m.computeIfAbsent(key, k -> new LinkedHashSet<>());
	}

	static Map<String, Object> obj(Object... kv) {
		// Takes alternating keys and values, and the JSON keeps them in argument order.
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2)
			m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	static String json(Object o) {
		if (o == null) return "null";
		// Numbers and booleans are written bare. Maps become objects with stringified keys,
		// collections become arrays, and anything else is quoted text.
		if (o instanceof Number || o instanceof Boolean) return o.toString();
		if (o instanceof Map<?, ?> m) {
			StringJoiner j = new StringJoiner(",", "{", "}");
			m.forEach((k, v) -> j.add(json(k.toString()) + ":" + json(v)));
			return j.toString();
		}
		if (o instanceof Collection<?> c) {
			StringJoiner j = new StringJoiner(",", "[", "]");
			c.forEach(v -> j.add(json(v)));
			return j.toString();
		}
		StringBuilder b = new StringBuilder("\"");
		for (char ch : o.toString().toCharArray()) {
			switch (ch) {
			case '"': b.append("\\\""); break;
			case '\\': b.append("\\\\"); break;
			case '\n': b.append("\\n"); break;
			case '\r': b.append("\\r"); break;
			case '\t': b.append("\\t"); break;
			default:
				if (ch < 0x20) b.append(String.format("\\u%04x", (int) ch));
				else b.append(ch);
			}
		}
		return b.append('"').toString();
	}
}
