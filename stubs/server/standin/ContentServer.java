// Stand-in for the outside servers the app calls, run on 127.0.0.1 by tests and by hand: the content
// server (library items, Blogger-style label feeds, covers and images, news RSS and pages, day
// graphics, EPUB downloads, video pages) from stubs/server/data, and a small in-memory Google Drive
// v3 API for the My Bayaz backup. Start by hand: java stubs/server/standin/ContentServer.java [port]
// (default 8765).
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.zip.GZIPInputStream;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class ContentServer {
	static final Pattern FEED = Pattern.compile("/(\\w+)/feeds/posts/default/-/([^/]+)");
	static final Pattern FIELD = Pattern.compile("\"(\\w+)\"\\s*:\\s*(\"(?:[^\"\\\\]|\\\\.)*\"|\\[[^\\]]*\\]|[^,}\\s]+)");
	static final String JSON = "application/json; charset=UTF-8";
	final HttpServer server;
	final Path data;
	final String base;
	final Map<String, Map<String, String>> files = new LinkedHashMap<>();
	final Map<String, byte[]> media = new HashMap<>();
	int lastId;

	ContentServer(int port) throws IOException {
		data = Paths.get(System.getProperty("standin.data", "stubs/server/data")).toAbsolutePath().normalize();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		server.createContext("/", this::content);
		server.createContext("/drive/", this::drive);
		server.createContext("/upload/", this::drive);
		server.createContext("/download/", this::drive);
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r);
			t.setDaemon(true);
			return t;
		}));
		server.start();
	}

	public static ContentServer start(int port) throws IOException {
		return new ContentServer(port);
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws Exception {
		ContentServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
		System.out.println("stand-in server on " + s.base + " with data " + s.data);
		Thread.currentThread().join();
	}

	// <iurl>?cc=<path>&bk=<type>..., /<blog>/feeds/posts/default/-/<label>, .../uc?id=<book>, /video?v=<id>, else a file under data/
	void content(HttpExchange x) throws IOException {
		String p = x.getRequestURI().getPath();
		Map<String, String> q = query(x.getRequestURI().getRawQuery());
		Matcher feed = FEED.matcher(p);
		Path f = data.resolve(p.startsWith("/content") ? "content/" + q.get("bk") + "/" + q.get("cc") + ".html"
				: feed.matches() ? "feeds/" + feed.group(1) + "/" + feed.group(2) + ".xml"
				: p.endsWith("/uc") ? "epub/" + q.get("id") + ".epub" : p.equals("/video") ? "video/" + q.get("v") + ".html" : p.substring(1)).normalize();
		String n = String.valueOf(f.getFileName());
		if (!f.startsWith(data) || !Files.isRegularFile(f)) {
			if (feed.matches())
				send(x, 200, "application/atom+xml; charset=UTF-8", "<?xml version='1.0' encoding='UTF-8'?><feed xmlns='http://www.w3.org/2005/Atom'/>".getBytes(UTF_8));
			else
				send(x, 404, "text/plain", ("not found: " + p).getBytes(UTF_8));
		} else if (n.matches(".*\\.(html|xml|txt)"))
			send(x, 200, (n.endsWith(".html") ? "text/html" : n.endsWith(".xml") ? "application/xml" : "text/plain") + "; charset=UTF-8",
					Files.readString(f).replace("{base}", base).getBytes(UTF_8));
		else
			send(x, 200, n.endsWith(".png") ? "image/png" : n.endsWith(".wav") ? "audio/wav" : "application/epub+zip", Files.readAllBytes(f));
	}

	// Drive v3 files (under /drive, /upload, /download): list (in pages), get (metadata or alt=media), create and update, with multipart, media or resumable uploads
	synchronized void drive(HttpExchange x) throws IOException {
		String method = x.getRequestHeaders().getFirst("X-HTTP-Method-Override");
		method = method != null ? method : x.getRequestMethod();
		String p = x.getRequestURI().getPath();
		Map<String, String> q = query(x.getRequestURI().getRawQuery());
		String id = p.matches(".*/files/[^/]+") ? p.substring(p.lastIndexOf('/') + 1) : null;
		boolean gzip = "gzip".equals(x.getRequestHeaders().getFirst("Content-Encoding"));
		byte[] body = (gzip ? new GZIPInputStream(x.getRequestBody()) : x.getRequestBody()).readAllBytes();
		// Lists every stored file and ignores the q and fields parameters, unlike Drive v3, which
		// filters by q and by default returns only a few fields of each file. The page token here
		// is a plain start index rather than an opaque one.
		if (id == null && method.equals("GET")) {
			// pages of pageSize files (100 unless asked), the next page's token being its start
			int from = Integer.parseInt(q.getOrDefault("pageToken", "0")), size = Integer.parseInt(q.getOrDefault("pageSize", "100"));
			send(x, 200, JSON, ("{\"kind\":\"drive#fileList\",\"incompleteSearch\":false,"
					+ (from + size < files.size() ? "\"nextPageToken\":\"" + (from + size) + "\"," : "") + "\"files\":["
					+ files.values().stream().skip(from).limit(size).map(ContentServer::json).collect(Collectors.joining(",")) + "]}").getBytes(UTF_8));
			return;
		}
		if (id != null && !files.containsKey(id)) {
			send(x, 404, JSON, ("{\"error\":{\"code\":404,\"message\":\"File not found: " + id + "\"}}").getBytes(UTF_8));
			return;
		}
		if (method.equals("GET")) {
			boolean alt = "media".equals(q.get("alt"));
			send(x, 200, alt ? files.get(id).get("mimeType").replace("\"", "") : JSON, alt ? media.get(id) : json(files.get(id)).getBytes(UTF_8));
			return;
		}
		if (id == null) {
			// New ids run file1, file2 and so on from a counter that restarts with each server,
			// where Drive gives long random ids.
			id = "file" + ++lastId;
			files.put(id, new LinkedHashMap<>(Map.of("kind", "\"drive#file\"", "id", "\"" + id + "\"", "mimeType", "\"application/octet-stream\"")));
			media.put(id, new byte[0]);
		}
		String upload = q.getOrDefault("uploadType", "");
		if (method.equals("PUT") || upload.equals("media"))
			media.put(id, body);
		else if (upload.equals("multipart")) {
			String boundary = x.getRequestHeaders().getFirst("Content-Type").replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
			for (String part : new String(body, ISO_8859_1).split(Pattern.quote("--" + boundary))) {
				int h = part.indexOf("\r\n\r\n");
				if (h < 0)
					continue;
				String content = part.substring(h + 4, part.length() - 2);
				if (part.substring(0, h).toLowerCase().contains("json"))
					fields(id, new String(content.getBytes(ISO_8859_1), UTF_8));
				else
					media.put(id, content.getBytes(ISO_8859_1));
			}
		} else
			fields(id, new String(body, UTF_8));
		// The file is created, and appears in listings, as soon as a resumable upload starts.
		// Drive creates no file until the upload's content has arrived.
		if (upload.equals("resumable") && !method.equals("PUT"))
			x.getResponseHeaders().set("Location", base + "/upload/drive/v3/files/" + id + "?uploadType=resumable&upload_id=" + id);
		send(x, 200, JSON, json(files.get(id)).getBytes(UTF_8));
	}

	// Top-level fields of the request's File JSON, kept as raw JSON values
	void fields(String id, String json) {
		Matcher m = FIELD.matcher(json);
		while (m.find())
			if (!m.group(1).equals("id") && !m.group(1).equals("kind"))
				files.get(id).put(m.group(1), m.group(2));
	}

	static String json(Map<String, String> file) {
		return file.entrySet().stream().map(e -> "\"" + e.getKey() + "\":" + e.getValue()).collect(Collectors.joining(",", "{", "}"));
	}

	static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<>();
		for (String kv : raw == null ? new String[0] : raw.split("&")) {
			int i = kv.indexOf('=');
			q.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), UTF_8), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), UTF_8));
		}
		return q;
	}

	static void send(HttpExchange x, int code, String type, byte[] b) throws IOException {
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
		try (OutputStream o = x.getResponseBody()) {
			o.write(b);
		}
	}
}
