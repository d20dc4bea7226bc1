package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Stand-in for the content server that the app downloads its forms from; not the real server.
 * A GET serves the file at its path under the folder; with the query parameter ContAppId=X it
 * serves the file of that name under the folder's X/ instead (contained app X's descriptor).
 * A POST's form fields are printed and kept in {@link #posts}.
 *
 * Start: java stubs/contentserver/ContentServer.java FOLDER [PORT]   (port 8080 by default)
 */
public class ContentServer {

	public final LinkedBlockingQueue<Map<String, String>> posts = new LinkedBlockingQueue<>();
	private final HttpServer server;
	private final File folder;

	public ContentServer(File folder, int port) throws Exception {
		this.folder = folder;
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

	private void handle(HttpExchange exchange) throws java.io.IOException {
		try (exchange) {
			if ("POST".equals(exchange.getRequestMethod())) {
				Map<String, String> fields = fields(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
				System.out.println("POST " + exchange.getRequestURI().getPath() + " " + fields);
				posts.add(fields);
				exchange.sendResponseHeaders(200, -1);
				return;
			}
			String path = exchange.getRequestURI().getPath();
			String app = fields(exchange.getRequestURI().getRawQuery()).get("ContAppId");
			File file = app == null ? new File(folder, path) : new File(new File(folder, app), new File(path).getName());
			if (!file.isFile() || !file.getCanonicalPath().startsWith(folder.getCanonicalPath())) {
				exchange.sendResponseHeaders(404, -1);
				return;
			}
			byte[] body = Files.readAllBytes(file.toPath());
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		}
	}

	private static Map<String, String> fields(String encoded) {
		Map<String, String> fields = new LinkedHashMap<>();
		if (encoded != null && !encoded.isEmpty()) {
			for (String pair : encoded.split("&")) {
				String[] kv = pair.split("=", 2);
				fields.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
			}
		}
		return fields;
	}

	public static void main(String[] args) throws Exception {
		ContentServer server = new ContentServer(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8080);
		System.out.println("Serving " + args[0] + " on port " + server.getPort());
	}
}
