/*
 * Stand-in for the shop server www.shop.example, which these machines cannot reach: serves the
 * files of a folder under the paths the app asks for (shanghai/shcheckver.asp, the ad pictures,
 * the apk) and answers 404 for anything else. The app's URLs stay as written: point the JVM's
 * http.proxyHost/http.proxyPort at this server on 127.0.0.1.
 * Run: java stubs/server/shop/ShopServer.java PORT FOLDER
 */
package shop;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class ShopServer {
	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]), Paths.get(args[1]));
	}

	/** Starts serving folder on 127.0.0.1:port (0 picks a free port); the caller stops it. */
	public static HttpServer start(int port, Path folder) throws IOException {
		final Path root = folder.toAbsolutePath().normalize();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", (HttpExchange exchange) -> {
			// The app's check URL has a double slash: "//shanghai/shcheckver.asp".
			Path file = root.resolve(exchange.getRequestURI().getPath().replaceAll("^/+", "")).normalize();
			byte[] body = file.startsWith(root) && Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
			exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
			if (body != null) {
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(body);
				}
			}
			exchange.close();
		});
		server.start();
		return server;
	}
}
