// Replacement for the MisaLin API and its S3 upload bucket: a small local HTTP server that answers every endpoint of Config.URLs from api-data.json and keeps what is posted in memory.
package com.misalin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Start: {@link #start()} (or main) binds a free port on localhost, sets the setting misalin.api.url
 * (read by Config.URLs) to its base URL and returns it. The S3 client's endpoint is that base URL too
 * (Config.URLs.S3_ENDPOINT): an upload is a PUT of /bucket/key, kept and served back by GET.
 * A missing or unknown token answers 401, as does a wrong password. One request per connection; the
 * response header names keep their case (the AWS SDK looks for "ETag" as written).
 */
public class MisaLinApiServer {

	public static final String BASE_URL_SETTING = "misalin.api.url";
	/**
	 * System property naming the data file; when it is unset, start reads DATA_FILE, a path
	 * relative to the working directory.
	 */
	public static final String DATA_FILE_SETTING = "misalin.api.data";
	static final String DATA_FILE = "stubs/com/misalin/server/api-data.json";
	/**
	 * Cards per page for the lists paged by page(call), and the default size of a comments page.
	 */
	static final int PAGE_SIZE = 10;

	/**
	 * The one server of this class loader, set by start and read by get.
	 */
	private static MisaLinApiServer running;

	public final String baseUrl;
	/**
	 * The data file parsed once, with each {base} already replaced by baseUrl so links in it point
	 * back at this server.
	 */
	final JsonObject data;

	// what is posted, kept in memory
	public final Map<String, JsonObject> users = new LinkedHashMap<String, JsonObject>();
	/**
	 * Token to lower-cased username, filled by session; nothing here removes a token, so earlier
	 * tokens stay valid after a new login.
	 */
	public final Map<String, String> tokens = new HashMap<String, String>();
	/**
	 * Username to the video ids saved to that reel, in the order added, each id at most once.
	 */
	public final Map<String, List<String>> reels = new HashMap<String, List<String>>();
	/**
	 * Video id to its comments, seeded from the data file; commentsOf adds an empty list for an id
	 * not yet present.
	 */
	public final Map<String, List<JsonObject>> comments = new HashMap<String, List<JsonObject>>();
	/**
	 * Ids of reported comments, one entry per report, so a comment reported twice appears twice.
	 */
	public final List<String> reports = Collections.synchronizedList(new ArrayList<String>());
	public final List<JsonObject> pushRegistrations = Collections.synchronizedList(new ArrayList<JsonObject>());
	public final List<String> passwordResets = Collections.synchronizedList(new ArrayList<String>());
	/**
	 * Raw query strings of /track calls, null for a call with no query.
	 */
	public final List<String> tracking = Collections.synchronizedList(new ArrayList<String>());
	/**
	 * Whole request targets of beacon calls, query included.
	 */
	public final List<String> beacons = Collections.synchronizedList(new ArrayList<String>());
	/**
	 * Upload path ("/bucket/key") to its bytes, stored after aws-chunked decoding.
	 */
	public final Map<String, byte[]> uploads = Collections.synchronizedMap(new HashMap<String, byte[]>());
	/**
	 * Starts at the number of seeded comments and numbers new ones: with 3 seeded comments the
	 * next added gets "c4".
	 */
	private int commentCount;

	/** Starts the server once (per class loader) and returns its base URL. */
	public static synchronized String start() throws IOException {
		// The data file is read only on the first call; later calls reuse the server even if the
		// data setting has changed since.
		if (running == null) {
			running = new MisaLinApiServer(System.getProperty(DATA_FILE_SETTING, DATA_FILE));
		}
		// Set on every call, not only the first, so a cleared setting is put back.
		System.setProperty(BASE_URL_SETTING, running.baseUrl);
		return running.baseUrl;
	}

	/** The running server, to look at what it was sent. */
	public static MisaLinApiServer get() {
		// Null until start has run.
		return running;
	}

	/** Runs the server until the process is stopped. */
	public static void main(String[] args) throws IOException, InterruptedException {
		System.out.println("MisaLin API replacement at " + start());
		// Joining the current thread blocks for good, which keeps the process alive while the
		// daemon threads serve.
		Thread.currentThread().join();
	}

	private MisaLinApiServer(String dataFile) throws IOException {
		// Port 0 lets the system pick a free port; binding to loopback keeps the server reachable
		// from this machine only.
		final ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		baseUrl = "http://" + server.getInetAddress().getHostAddress() + ":" + server.getLocalPort();
		String text = new String(Files.readAllBytes(new File(dataFile).toPath()), StandardCharsets.UTF_8);
		data = JsonParser.parseString(text.replace("{base}", baseUrl)).getAsJsonObject();
		for (JsonElement user : data.getAsJsonArray("users")) {
			// Keyed by lower-cased username, which is how login and session look accounts up.
			users.put(user.getAsJsonObject().get("username").getAsString().toLowerCase(Locale.US), user.getAsJsonObject());
		}
		for (Map.Entry<String, JsonElement> entry : data.getAsJsonObject("comments").entrySet()) {
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonElement comment : entry.getValue().getAsJsonArray()) {
				list.add(comment.getAsJsonObject());
				commentCount++;
			}
			comments.put(entry.getKey(), list);
		}
		// The accept loop runs on its own daemon thread and hands each connection to a new one; it
		// ends when accept throws.
		daemon(() -> {
			while (true) {
				try {
					final Socket socket = server.accept();
					daemon(() -> handle(socket));
				} catch (IOException e) {
					return;
				}
			}
		});
	}

	private static void daemon(Runnable runnable) {
		Thread thread = new Thread(runnable, "misalin-api");
		// Daemon threads do not keep the JVM alive, so the server stops with the process.
		thread.setDaemon(true);
		thread.start();
	}

	/** One request: its method, path, query and body params, the caller's token, and the answer. */
	final class Call {
		final OutputStream out;
		final String method;
		final String target;
		final String path;
		final String query;
		/**
		 * Header names lower-cased; a repeated header keeps its last value.
		 */
		final Map<String, String> headers = new HashMap<String, String>();
		/**
		 * Query and body params in one map; the body is parsed second, so a body value replaces a
		 * query value of the same name.
		 */
		final Map<String, String> params = new HashMap<String, String>();
		/**
		 * Extra answer headers in insertion order, names written exactly as given.
		 */
		final Map<String, String> answerHeaders = new LinkedHashMap<String, String>();
		final byte[] body;
		/**
		 * The body parsed as a JSON object, or null when the body is not JSON or is empty.
		 */
		JsonObject json;

		Call(Socket socket) throws IOException {
			// Headers and body are read through this one buffered stream, so bytes buffered past
			// the blank line are not lost to the body read.
			InputStream in = new BufferedInputStream(socket.getInputStream());
			out = socket.getOutputStream();
			// Method and target are the first two space-separated fields, e.g. "PUT /b/k?x=1
			// HTTP/1.1".
			String[] request = readLine(in).split(" ");
			method = request[0];
			target = request[1];
			int mark = target.indexOf('?');
			// Only the path is percent-decoded here, and URLDecoder also turns '+' into a space;
			// the query stays raw until parseForm decodes each value.
			path = URLDecoder.decode(mark < 0 ? target : target.substring(0, mark), "UTF-8");
			query = mark < 0 ? null : target.substring(mark + 1);
			for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
				int colon = line.indexOf(':');
				headers.put(line.substring(0, colon).trim().toLowerCase(Locale.US), line.substring(colon + 1).trim());
			}
			// Clients that send Expect: 100-continue wait for this interim reply before sending
			// the body, so it has to go out before the body is read.
			if ("100-continue".equalsIgnoreCase(header("expect"))) {
				out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
				out.flush();
			}
			// The body length comes only from Content-Length; a request without it is read with an
			// empty body.
			body = new byte[header("content-length") == null ? 0 : Integer.parseInt(header("content-length"))];
			// A single read may return fewer bytes than asked for, so this loops until the body is
			// full or the stream ends early.
			for (int read = 0; read < body.length; ) {
				int count = in.read(body, read, body.length - read);
				if (count < 0) {
					throw new IOException("request body cut short");
				}
				read += count;
			}
			// Query values are percent-decoded like form values.
			parseForm(query, true);
			// String.valueOf turns a missing header into "null", which matches neither branch
			// below.
			String type = String.valueOf(header("content-type"));
			String text = new String(body, StandardCharsets.UTF_8);
			if (type.contains("json") && !text.isEmpty()) {
				json = JsonParser.parseString(text).getAsJsonObject();
			} else if (type.contains("form-urlencoded") || type.contains("text/plain")) {
				// A text/plain body is split into name=value pairs like a form but its values are
				// not percent-decoded.
				parseForm(text, type.contains("form-urlencoded"));
			}
		}

		/**
		 * A pair without '=' gets an empty value, names are not decoded, and a repeated name keeps
		 * its last value.
		 */
		private void parseForm(String form, boolean encoded) throws IOException {
			if (form == null || form.isEmpty()) {
				return;
			}
			for (String pair : form.split("&")) {
				int equals = pair.indexOf('=');
				String name = equals < 0 ? pair : pair.substring(0, equals);
				String value = equals < 0 ? "" : pair.substring(equals + 1);
				params.put(name, encoded ? URLDecoder.decode(value, "UTF-8") : value);
			}
		}

		String header(String name) {
			return headers.get(name);
		}

		/**
		 * A missing param reads as "", so callers test isEmpty rather than null.
		 */
		String param(String name) {
			String value = params.get(name);
			return value == null ? "" : value;
		}

		/** The signed-in user: by the token param or the misalin-token header, or null. */
		JsonObject user() {
			// A token param, even an empty one, takes precedence over the misalin-token header; an
			// unknown or empty token gives null.
			String token = params.containsKey("token") ? params.get("token") : header("misalin-token");
			String username = token == null ? null : tokens.get(token);
			return username == null ? null : users.get(username);
		}

		void send(int status, String contentType, byte[] bytes) throws IOException {
			// The reason phrase is " OK" below 300 and " Error" otherwise, so a 401 goes out as
			// "HTTP/1.1 401 Error"; Connection: close matches the one request per socket.
			StringBuilder head = new StringBuilder("HTTP/1.1 ").append(status).append(status < 300 ? " OK" : " Error")
					.append("\r\nContent-Type: ").append(contentType)
					.append("\r\nContent-Length: ").append(bytes.length)
					.append("\r\nConnection: close\r\n");
			// Extra headers follow the fixed ones, names kept in their given case.
			for (Map.Entry<String, String> header : answerHeaders.entrySet()) {
				head.append(header.getKey()).append(": ").append(header.getValue()).append("\r\n");
			}
			out.write(head.append("\r\n").toString().getBytes(StandardCharsets.UTF_8));
			out.write(bytes);
			out.flush();
		}

		void send(int status, JsonObject answer) throws IOException {
			send(status, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
		}

		void text(String contentType, String text) throws IOException {
			send(200, contentType + "; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
		}
	}

	/**
	 * A request that cannot be parsed is dropped without an answer; one that fails while routing
	 * gets a 500 carrying the exception text; the socket is closed either way.
	 */
	private void handle(Socket socket) {
		try {
			Call call = new Call(socket);
			try {
				// Routing holds the server's lock, so the shared maps and commentCount are changed
				// by one request at a time.
				synchronized (this) {
					route(call, call.method);
				}
			} catch (RuntimeException e) {
				call.send(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
			}
		} catch (IOException | RuntimeException e) {
			// a broken request: nothing to answer
		} finally {
			try {
				socket.close();
			} catch (IOException e) {
				// closed already
			}
		}
	}

	/**
	 * Order matters: every PUT is an upload whatever its path, exact paths come before the prefix
	 * routes, and stored uploads are served only when no other route matches.
	 */
	private void route(Call call, String method) throws IOException {
		String path = call.path;
		if (method.equals("PUT")) {
			putUpload(call);
		} else if (path.equals("/api/home")) {
			call.send(200, home());
		} else if (path.equals("/api/video")) {
			call.send(200, videoDetail(call.param("videoId")));
		} else if (path.equals("/api/morelikethis")) {
			call.send(200, moreLikeThis(call.param("videoId")));
		} else if (path.equals("/api/morningupdate")) {
			call.send(200, list("results", data.getAsJsonArray("morningUpdate")));
		} else if (path.equals("/api/playlist")) {
			call.send(200, playlist(call.param("playlistName"), page(call)));
		} else if (path.equals("/api/tag")) {
			call.send(200, videosByTag(findTag("tagId", call.param("tagId")), page(call)));
		} else if (path.equals("/api/tagname")) {
			// Underscores become spaces and the match ignores case, so "local_news" finds a tag
			// named "Local News".
			call.send(200, videosByTag(findTag("name", call.param("tagName").replace('_', ' ')), page(call)));
		} else if (path.equals("/api/search")) {
			call.send(200, search(call.param("query")));
		} else if (path.equals("/api/schedule")) {
			call.send(200, schedule());
		} else if (path.equals("/api/weather")) {
			call.send(200, weather(call.param("zipcode")));
		} else if (path.equals("/api/zip")) {
			// Answers the plain text "true" or "false".
			call.text("text/plain", String.valueOf(contains(data.getAsJsonArray("zipCodes"), call.param("zip"))));
		} else if (path.startsWith("/api/comments")) {
			comments(call);
		} else if (path.startsWith("/api/user/")) {
			user(call);
		} else if (path.startsWith("/api/reel")) {
			reel(call);
		} else if (path.equals("/api/push/register")) {
			pushRegistration(call);
		} else if (path.equals("/track") || path.equals("/dev/track")) {
			tracking.add(call.query);
			call.send(200, "text/plain", new byte[0]);
		} else if (path.startsWith("/beacon/")) {
			beacons.add(call.target);
			call.send(200, "text/plain", new byte[0]);
		} else if (path.startsWith("/ads/") && data.getAsJsonObject("adFeeds").has(path.substring(5))) {
			call.text("text/xml", data.getAsJsonObject("adFeeds").get(path.substring(5)).getAsString());
		} else if (path.startsWith("/pages/") && data.getAsJsonObject("pages").has(path.substring(7))) {
			call.text("text/html", data.getAsJsonObject("pages").get(path.substring(7)).getAsString());
		} else if (path.startsWith("/cc/") && video(path.substring(4)) != null && video(path.substring(4)).has("captions")) {
			call.text("text/vtt", video(path.substring(4)).get("captions").getAsString());
		} else if (uploads.containsKey(path)) {
			call.send(200, "application/octet-stream", uploads.get(path));
		} else {
			call.send(404, error("Not found: " + path));
		}
	}

	// --- videos and lists ---

	JsonObject video(String id) {
		// Linear search by id; null when no video matches.
		for (JsonElement video : data.getAsJsonArray("videos")) {
			if (video.getAsJsonObject().get("id").getAsString().equals(id)) {
				return video.getAsJsonObject();
			}
		}
		return null;
	}

	/** A list card: a video, or an ad ({"type":"ad","url":...}) as it stands. */
	JsonObject card(JsonElement entry) {
		// An object entry is returned as stored, with no copy.
		if (entry.isJsonObject()) {
			return entry.getAsJsonObject();
		}
		// A string entry naming no video makes video null and the field copy below throw, which
		// handle answers with 500.
		JsonObject video = video(entry.getAsString());
		JsonObject card = new JsonObject();
		for (String field : new String[] {"type", "id", "name", "shortDescription", "thumbnailURL", "videoStillURL",
				"airDate", "created", "vanityUrl", "categoryName", "categoryColor"}) {
			// A field the video lacks is added as JSON null.
			card.add(field, video.get(field));
		}
		// The category and short description appear again under these second names.
		card.add("category", video.get("categoryName"));
		card.add("description", video.get("shortDescription"));
		return card;
	}

	JsonArray cards(JsonArray entries, int page) {
		JsonArray cards = new JsonArray();
		// Page 2 covers entries 20 to 29; a page past the end gives an empty array.
		for (int i = page * PAGE_SIZE; i < entries.size() && i < (page + 1) * PAGE_SIZE; i++) {
			cards.add(card(entries.get(i)));
		}
		return cards;
	}

	/**
	 * Always the first page, so at most PAGE_SIZE cards.
	 */
	JsonObject list(String name, JsonArray entries) {
		JsonObject answer = ok();
		answer.add(name, cards(entries, 0));
		return answer;
	}

	JsonObject home() {
		JsonObject answer = list("home", data.getAsJsonObject("home").getAsJsonArray("cards"));
		answer.add("topnews", cards(data.getAsJsonObject("home").getAsJsonArray("topnews"), 0));
		return answer;
	}

	JsonObject videoDetail(String id) {
		JsonObject video = video(id);
		if (video == null) {
			return error("No video " + id);
		}
		JsonObject detail = ok();
		for (Map.Entry<String, JsonElement> field : video.entrySet()) {
			// These fields are left out here and replaced below by their resolved forms.
			if (!field.getKey().equals("tags") && !field.getKey().equals("related") && !field.getKey().equals("videoAds")
					&& !field.getKey().equals("displayAd") && !field.getKey().equals("captions")) {
				detail.add(field.getKey(), field.getValue());
			}
		}
		detail.add("metaDescription", video.get("shortDescription"));
		JsonArray tags = new JsonArray();
		for (JsonElement tagId : video.getAsJsonArray("tags")) {
			// A tag id with no matching tag is added as JSON null.
			tags.add(findTag("tagId", tagId.getAsString()));
		}
		detail.add("tags", tags);
		JsonArray ads = new JsonArray();
		if (video.has("videoAds")) {
			for (JsonElement feed : video.getAsJsonArray("videoAds")) {
				JsonObject ad = new JsonObject();
				// Feed names become URLs served by the /ads/ route.
				ad.addProperty("url", baseUrl + "/ads/" + feed.getAsString());
				ads.add(ad);
			}
		}
		detail.add("videoAds", ads);
		if (video.has("displayAd")) {
			detail.addProperty("displayAd", baseUrl + "/ads/" + video.get("displayAd").getAsString());
		}
		if (video.has("captions")) {
			// Served by the /cc/ route, which returns the captions text.
			detail.addProperty("cc", baseUrl + "/cc/" + id);
		}
		JsonArray related = new JsonArray();
		// Each related id must name a video; otherwise other is null and the call answers 500.
		for (JsonElement relatedId : video.getAsJsonArray("related")) {
			JsonObject other = video(relatedId.getAsString());
			JsonObject item = new JsonObject();
			item.add("id", other.get("id"));
			item.add("name", other.get("name"));
			item.add("description", other.get("shortDescription"));
			item.add("thumbnail", other.get("thumbnailURL"));
			item.add("url", other.get("vanityUrl"));
			related.add(item);
		}
		detail.add("related", related);
		return detail;
	}

	JsonObject moreLikeThis(String id) {
		JsonObject video = video(id);
		if (video == null) {
			return error("No video " + id);
		}
		// The related ids are listed as cards, first page only.
		JsonObject answer = list("results", video.getAsJsonArray("related"));
		answer.add("categoryName", video.get("categoryName"));
		answer.add("categoryColor", video.get("categoryColor"));
		return answer;
	}

	JsonObject playlist(String name, int page) {
		for (JsonElement element : data.getAsJsonArray("playlists")) {
			JsonObject playlist = element.getAsJsonObject();
			// Names match case-insensitively and the first match wins.
			if (playlist.get("name").getAsString().equalsIgnoreCase(name)) {
				JsonObject answer = ok();
				answer.add("categoryName", playlist.get("categoryName"));
				if (playlist.has("htmlSnippet")) {
					answer.add("htmlSnippet", playlist.get("htmlSnippet"));
				}
				answer.add("results", cards(playlist.getAsJsonArray("videos"), page));
				return answer;
			}
		}
		return error("No playlist named " + name);
	}

	JsonObject findTag(String field, String value) {
		for (JsonElement tag : data.getAsJsonArray("tags")) {
			// Compares the field as a string ignoring case, so a numeric tagId still matches its
			// text.
			if (tag.getAsJsonObject().get(field).getAsString().equalsIgnoreCase(value)) {
				return tag.getAsJsonObject();
			}
		}
		return null;
	}

	JsonObject videosByTag(JsonObject tag, int page) {
		if (tag == null) {
			return error("No such tag");
		}
		JsonArray tagged = new JsonArray();
		for (JsonElement video : data.getAsJsonArray("videos")) {
			// Compares JSON values, so a string tag id in a video does not match a numeric tagId.
			if (video.getAsJsonObject().getAsJsonArray("tags").contains(tag.get("tagId"))) {
				tagged.add(video.getAsJsonObject().get("id"));
			}
		}
		JsonObject answer = ok();
		answer.add("tag", tag);
		answer.add("categoryName", tag.get("name"));
		answer.add("categoryColor", tag.get("color"));
		if (tag.has("htmlSnippet")) {
			answer.add("htmlSnippet", tag.get("htmlSnippet"));
		}
		answer.add("results", cards(tagged, page));
		return answer;
	}

	JsonObject search(String query) {
		JsonArray found = new JsonArray();
		// Every word must occur, as a substring ignoring case, in the name or description; an
		// empty query splits to one empty word, which every video contains, so every video is
		// found.
		String[] words = query.trim().toLowerCase(Locale.US).split("\\s+");
		for (JsonElement element : data.getAsJsonArray("videos")) {
			JsonObject video = element.getAsJsonObject();
			String text = (video.get("name").getAsString() + " " + video.get("shortDescription").getAsString()).toLowerCase(Locale.US);
			boolean matches = true;
			for (String word : words) {
				matches &= text.contains(word);
			}
			if (matches) {
				found.add(video.get("id"));
			}
		}
		return list("results", found);
	}

	JsonObject schedule() {
		// Times are formatted in UTC, so epochStartTime 0 gives "12:00 AM".
		SimpleDateFormat format = new SimpleDateFormat("h:mm a", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		JsonArray results = new JsonArray();
		for (JsonElement element : data.getAsJsonArray("schedule")) {
			JsonObject slot = element.getAsJsonObject();
			JsonObject item = card(slot.get("videoId"));
			for (String field : new String[] {"sid", "uid", "epochStartTime", "epochEndTime", "bumper"}) {
				item.add(field, slot.get(field));
			}
			// Epoch times are in seconds, hence the factor of 1000.
			item.addProperty("formattedStartTime", format.format(new Date(slot.get("epochStartTime").getAsLong() * 1000)));
			results.add(item);
		}
		JsonObject answer = ok();
		answer.add("results", results);
		return answer;
	}

	JsonObject weather(String zip) {
		// Gives null when the data has no entry for the zip.
		JsonObject place = data.getAsJsonObject("weather").getAsJsonObject(zip);
		if (place == null) {
			return error("No weather for " + zip);
		}
		// Builds {"weather":{"current":{...the entry's fields,
		// "Temperature":{"Imperial":{"Value":temperature}}}}}; deepCopy leaves the stored entry
		// unchanged.
		JsonObject imperial = new JsonObject();
		imperial.add("Value", place.get("temperature"));
		JsonObject temperature = new JsonObject();
		temperature.add("Imperial", imperial);
		JsonObject current = place.deepCopy();
		current.add("Temperature", temperature);
		JsonObject weather = new JsonObject();
		weather.add("current", current);
		JsonObject answer = ok();
		answer.add("weather", weather);
		return answer;
	}

	// --- comments ---

	void comments(Call call) throws IOException {
		// Looked up before branching, but only the user, add, edit and delete paths require it.
		JsonObject user = call.user();
		if (call.path.equals("/api/comments")) {
			List<JsonObject> list = new ArrayList<JsonObject>(commentsOf(call.param("videoId")));
			// Sorted oldest first by created, then reversed unless order is ASC in any case, so
			// the default is newest first.
			Collections.sort(list, (a, b) -> Long.compare(a.get("created").getAsLong(), b.get("created").getAsLong()));
			if (!call.param("order").equalsIgnoreCase("ASC")) {
				Collections.reverse(list);
			}
			// With size 5 and page 1 this answers items 5 to 9; a non-numeric size or page throws
			// and is answered 500; totalCount is always the full count.
			int size = call.param("size").isEmpty() ? PAGE_SIZE : Integer.parseInt(call.param("size"));
			int page = call.param("page").isEmpty() ? 0 : Integer.parseInt(call.param("page"));
			JsonArray answered = new JsonArray();
			for (int i = page * size; i < list.size() && i < (page + 1) * size; i++) {
				answered.add(commentAnswer(list.get(i), user));
			}
			JsonObject answer = ok();
			answer.addProperty("totalCount", list.size());
			answer.add("comments", answered);
			call.send(200, answer);
			return;
		}
		// Reporting needs no login; an unknown id is answered with an error and is not recorded.
		if (call.path.equals("/api/comments/report")) {
			JsonObject comment = findComment(call.param("commentId"));
			if (comment != null) {
				reports.add(call.param("commentId"));
			}
			call.send(200, comment == null ? error("No comment " + call.param("commentId")) : ok());
			return;
		}
		// Every path below needs a signed-in user.
		if (user == null) {
			call.send(401, error("Please log in"));
			return;
		}
		String username = user.get("username").getAsString();
		if (call.path.equals("/api/comments/user")) {
			JsonArray answered = new JsonArray();
			// Gathers the user's comments from every video in the map's iteration order, which
			// HashMap leaves unspecified.
			for (List<JsonObject> list : comments.values()) {
				for (JsonObject comment : list) {
					if (comment.get("username").getAsString().equals(username)) {
						answered.add(commentAnswer(comment, user));
					}
				}
			}
			JsonObject answer = ok();
			answer.add("comments", answered);
			call.send(200, answer);
		} else if (call.path.equals("/api/comments/add")) {
			// Errors like this one still use HTTP 200; the client reads the status field.
			if (call.param("comment").trim().isEmpty() || video(call.param("videoId")) == null) {
				call.send(200, error("A comment needs a video and some text"));
				return;
			}
			JsonObject comment = new JsonObject();
			comment.addProperty("commentId", "c" + (++commentCount));
			comment.addProperty("username", username);
			comment.addProperty("commentText", call.param("comment"));
			// Seconds since the epoch, the unit the list sort compares.
			comment.addProperty("created", System.currentTimeMillis() / 1000);
			comment.addProperty("assetId", call.param("assetName"));
			// commentsOf creates the video's list when it has none yet.
			commentsOf(call.param("videoId")).add(comment);
			JsonObject answer = ok();
			answer.add("commentId", comment.get("commentId"));
			call.send(200, answer);
		} else {
			JsonObject comment = findComment(call.param("commentId"));
			// Only the author may edit or delete; an unknown id gets the same answer.
			if (comment == null || !comment.get("username").getAsString().equals(username)) {
				call.send(200, error("You can only change your own comments"));
			} else if (call.path.equals("/api/comments/edit")) {
				comment.addProperty("commentText", call.param("comment"));
				// The text is always replaced, even by an empty one, but the asset only when one
				// is given.
				if (!call.param("assetName").isEmpty()) {
					comment.addProperty("assetId", call.param("assetName"));
				}
				call.send(200, ok());
			} else if (call.path.equals("/api/comments/delete")) {
				// Removes it from whichever list holds it.
				for (List<JsonObject> list : comments.values()) {
					list.remove(comment);
				}
				call.send(200, ok());
			} else {
				call.send(404, error("Not found: " + call.path));
			}
		}
	}

	List<JsonObject> commentsOf(String videoId) {
		// The empty list is stored, so even listing comments for an unknown video id adds a key
		// for it.
		if (!comments.containsKey(videoId)) {
			comments.put(videoId, new ArrayList<JsonObject>());
		}
		return comments.get(videoId);
	}

	JsonObject findComment(String commentId) {
		for (List<JsonObject> list : comments.values()) {
			for (JsonObject comment : list) {
				if (comment.get("commentId").getAsString().equals(commentId)) {
					return comment;
				}
			}
		}
		return null;
	}

	/** A comment as GetCommentsForVideo reads it, with its author's name and picture; owner: the caller wrote it. */
	JsonObject commentAnswer(JsonObject comment, JsonObject caller) {
		// Works on a copy, so removing username leaves the stored comment unchanged.
		JsonObject answer = comment.deepCopy();
		// The author must be in users; otherwise author is null and the call throws.
		JsonObject author = users.get(comment.get("username").getAsString());
		answer.add("displayName", author.get("displayName"));
		answer.add("profileImage", author.get("profileImage"));
		// An identity comparison, which works because both the caller and the author come from the
		// users map.
		answer.addProperty("owner", caller != null && caller == author);
		answer.remove("username");
		return answer;
	}

	// --- users ---

	void user(Call call) throws IOException {
		String action = call.path.substring("/api/user/".length());
		if (action.equals("new")) {
			// The JSON body itself, password included, becomes the stored account.
			JsonObject account = call.json;
			String email = account == null || !account.has("email") ? "" : account.get("email").getAsString();
			if (email.isEmpty() || !account.has("password") || account.get("password").getAsString().isEmpty()) {
				call.send(200, error("An email address and a password are required"));
			} else if (users.containsKey(email.toLowerCase(Locale.US))) {
				call.send(200, error("An account already exists for " + email));
			} else {
				account.addProperty("username", email.toLowerCase(Locale.US));
				users.put(email.toLowerCase(Locale.US), account);
				call.send(200, ok());
			}
		} else if (action.equals("login")) {
			JsonObject account = users.get(call.param("username").toLowerCase(Locale.US));
			if (account == null || !account.get("password").getAsString().equals(call.param("password"))) {
				// An unknown user and a wrong password get the same 401 and message.
				call.send(401, error("Invalid username or password"));
			} else {
				call.send(200, session(account));
			}
		} else if (action.equals("social")) {
			if (call.param("providerUserId").isEmpty() || call.param("accessToken").isEmpty()) {
				call.send(200, error("The social account could not be verified"));
				return;
			}
			// e.g. providerId "facebook" and providerUserId "123" give "facebook_123"; unlike
			// email sign-up, this key is not lower-cased.
			String username = call.param("providerId") + "_" + call.param("providerUserId");
			JsonObject account = users.get(username);
			if (account == null) {
				account = new JsonObject();
				account.addProperty("username", username);
				// Splits at the first space, so "Ana Maria Lopez" gives first name "Ana" and last
				// name "Maria Lopez".
				String[] names = call.param("displayName").split(" ", 2);
				account.addProperty("firstName", names[0]);
				account.addProperty("lastName", names.length > 1 ? names[1] : "");
				account.addProperty("displayName", call.param("displayName"));
				account.addProperty("profileImage", call.param("imageUrl"));
				users.put(username, account);
			}
			// An existing social account just gets a new session; its stored name and picture are
			// not updated.
			call.send(200, session(account));
		} else if (action.equals("forgot")) {
			String address = call.param("address");
			// Looked up lower-cased but recorded as typed.
			if (users.containsKey(address.toLowerCase(Locale.US))) {
				passwordResets.add(address);
				JsonObject answer = ok();
				answer.addProperty("message", "Instructions to reset your password have been sent to " + address);
				call.send(200, answer);
			} else {
				call.send(200, error("No account found for " + address));
			}
		} else if (call.user() == null) {
			call.send(401, error("Please log in"));
		} else if (action.equals("auth")) {
			JsonObject answer = account(call.user());
			// Echoes the header token; when the token came as a param this is null.
			answer.addProperty("token", call.header("misalin-token"));
			call.send(200, answer);
		} else if (action.equals("update")) {
			JsonObject account = call.user();
			// Copies into the stored account, so the change shows in later logins and comment
			// answers.
			for (String field : new String[] {"password", "displayName", "firstName", "lastName", "profileImage"}) {
				if (call.json != null && call.json.has(field)) {
					account.add(field, call.json.get(field));
				}
			}
			call.send(200, ok());
		} else {
			call.send(404, error("Not found: " + call.path));
		}
	}

	JsonObject account(JsonObject account) {
		JsonObject answer = ok();
		// Copies only these fields, so answers built here never carry the password.
		for (String field : new String[] {"username", "firstName", "lastName", "displayName", "profileImage"}) {
			if (account.has(field)) {
				answer.add(field, account.get(field));
			}
		}
		return answer;
	}

	/** Logs the account in: a new token. */
	JsonObject session(JsonObject account) {
		// A fresh random token on each login; older tokens for the account stay valid.
		String token = UUID.randomUUID().toString();
		tokens.put(token, account.get("username").getAsString().toLowerCase(Locale.US));
		JsonObject answer = account(account);
		answer.addProperty("token", token);
		return answer;
	}

	// --- reel, push, uploads ---

	void reel(Call call) throws IOException {
		JsonObject user = call.user();
		if (user == null) {
			call.send(401, error("Please log in"));
			return;
		}
		String username = user.get("username").getAsString();
		if (!reels.containsKey(username)) {
			reels.put(username, new ArrayList<String>());
		}
		List<String> reel = reels.get(username);
		String videoId = call.param("videoId");
		// "/api/reel" lists; on any other reel path an unknown video gets an error;
		// "/api/reel/add" adds, and every other path, "/api/reel/remove" included, removes.
		if (call.path.equals("/api/reel")) {
			JsonArray ids = new JsonArray();
			for (String id : reel) {
				ids.add(id);
			}
			// Listed through list, so only the first PAGE_SIZE ids are returned.
			call.send(200, list("results", ids));
		} else if (video(videoId) == null) {
			call.send(200, error("No video " + videoId));
		} else if (call.path.equals("/api/reel/add")) {
			if (!reel.contains(videoId)) {
				reel.add(videoId);
			}
			call.send(200, ok());
		} else {
			reel.remove(videoId);
			call.send(200, ok());
		}
	}

	void pushRegistration(Call call) throws IOException {
		// Needs a deviceToken param and a JSON body with topics; deviceId and zipCode may be
		// empty.
		if (call.param("deviceToken").isEmpty() || call.json == null || !call.json.has("topics")) {
			call.send(200, error("A device token and topics are required"));
			return;
		}
		JsonObject registration = call.json.deepCopy();
		registration.addProperty("deviceId", call.param("deviceId"));
		registration.addProperty("deviceToken", call.param("deviceToken"));
		registration.addProperty("zipCode", call.param("zipCode"));
		pushRegistrations.add(registration);
		call.send(200, ok());
	}

	/** An S3 PUT: keeps the bytes (a signed streaming upload comes in aws-chunked form); the ETag is their MD5, as the AWS SDK checks. */
	void putUpload(Call call) throws IOException {
		byte[] bytes = call.body;
		// In aws-chunked form each chunk is a line "hex-size;chunk-signature=..." followed by the
		// data and CRLF, ending with a size-0 chunk; "400;..." means 1024 bytes; signatures are
		// not checked.
		if ("STREAMING-AWS4-HMAC-SHA256-PAYLOAD".equals(call.header("x-amz-content-sha256"))) {
			ByteArrayOutputStream decoded = new ByteArrayOutputStream();
			InputStream chunks = new java.io.ByteArrayInputStream(call.body);
			for (int size = -1; size != 0; ) {
				String line = readLine(chunks);
				size = Integer.parseInt(line.substring(0, line.indexOf(';')), 16);
				byte[] chunk = new byte[size];
				// A ByteArrayInputStream read returns the whole chunk when the body holds it.
				decoded.write(chunk, 0, chunks.read(chunk, 0, size));
				// Skips the CRLF that ends each chunk's data.
				readLine(chunks);
			}
			bytes = decoded.toByteArray();
		}
		// Stored under the full path, e.g. "/bucket/photos/a.jpg", which a later GET of that path
		// returns.
		uploads.put(call.path, bytes);
		try {
			StringBuilder md5 = new StringBuilder();
			// The ETag is 32 lowercase hex digits in quotes.
			for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
				md5.append(String.format("%02x", b));
			}
			call.answerHeaders.put("ETag", "\"" + md5 + "\"");
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide MD5, so this is not expected to run.
			throw new IllegalStateException(e);
		}
		call.send(200, "text/plain", new byte[0]);
	}

	// --- helpers ---

	static JsonObject ok() {
		JsonObject answer = new JsonObject();
		// Every answer carries status "ok" or "error"; most errors are still sent with HTTP 200,
		// so clients read this field.
		answer.addProperty("status", "ok");
		return answer;
	}

	static JsonObject error(String message) {
		JsonObject answer = new JsonObject();
		answer.addProperty("status", "error");
		answer.addProperty("message", message);
		return answer;
	}

	static int page(Call call) {
		// A missing page means the first; a non-numeric one throws and is answered 500.
		return call.param("page").isEmpty() ? 0 : Integer.parseInt(call.param("page"));
	}

	static boolean contains(JsonArray array, String value) {
		for (JsonElement element : array) {
			// getAsString compares as text, so a numeric 12345 in the data matches the param
			// "12345".
			if (element.getAsString().equals(value)) {
				return true;
			}
		}
		return false;
	}

	static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		// Reads one byte at a time up to LF, drops every CR, and throws if the stream ends before
		// a newline.
		for (int c = in.read(); c != '\n'; c = in.read()) {
			if (c < 0) {
				throw new IOException("connection closed");
			}
			if (c != '\r') {
				line.write(c);
			}
		}
		return line.toString("UTF-8");
	}
}
