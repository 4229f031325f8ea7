/*
 * Stand-in for the shop server www.shop.example, which these machines cannot reach: serves the
 * files of a folder under the paths the app asks for (shanghai/shcheckver.asp, the ad pictures,
 * the apk) over HTTPS and answers 404 for anything else. Its certificate for www.shop.example is
 * self-signed, in shop.p12 (password "shopshop"), made for this stand-in alone. The app's URLs
 * stay as written: the server is reached as an HTTPS proxy on 127.0.0.1, so point the JVM's
 * https.proxyHost/https.proxyPort at it and trust tls().
 * Run from the project folder: java stubs/server/shop/ShopServer.java PORT FOLDER
 */
package shop;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class ShopServer {
	private static final char[] PASSWORD = "shopshop".toCharArray();

	public static void main(String[] args) throws Exception {
		start(Integer.parseInt(args[0]), Paths.get(args[1]));
	}

	/** A TLS context that holds, and trusts, the certificate in shop.p12. */
	public static SSLContext tls() throws Exception {
		KeyStore store = KeyStore.getInstance("PKCS12");
		try (InputStream in = Files.newInputStream(Paths.get("stubs/server/shop/shop.p12"))) {
			store.load(in, PASSWORD);
		}
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(store, PASSWORD);
		TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		trust.init(store);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(keys.getKeyManagers(), trust.getTrustManagers(), null);
		return context;
	}

	/**
	 * Serves folder behind a proxy on 127.0.0.1:port (0 picks a free port) and returns the proxy's
	 * socket; closing it stops both.
	 */
	public static ServerSocket start(int port, Path folder) throws Exception {
		final Path root = folder.toAbsolutePath().normalize();
		HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(tls()));
		server.createContext("/", (HttpExchange exchange) -> {
			// The app's check URL has a double slash, "//shanghai/shcheckver.asp", which a URI reads
			// as a host and a path: the whole part after any scheme is the file's path.
			Path file = root.resolve(exchange.getRequestURI().getSchemeSpecificPart().replaceAll("^/+", "")).normalize();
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
		ServerSocket proxy = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		new Thread(() -> {
			while (!proxy.isClosed()) {
				try {
					Socket client = proxy.accept();
					new Thread(() -> tunnel(client, server.getAddress())).start();
				} catch (IOException closed) {
				}
			}
			server.stop(0);
		}).start();
		return proxy;
	}

	/** Answers the client's CONNECT, whatever host it names, then passes bytes both ways to target. */
	private static void tunnel(Socket client, InetSocketAddress target) {
		try (Socket in = client; Socket out = new Socket(target.getAddress(), target.getPort())) {
			InputStream request = in.getInputStream();
			for (int last = 0, b = 0; last != 0x0d0a0d0a && b >= 0; last = last << 8 | b) {
				b = request.read();
			}
			in.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
			new Thread(() -> {
				try {
					out.getInputStream().transferTo(in.getOutputStream());
				} catch (IOException closed) {
				}
			}).start();
			request.transferTo(out.getOutputStream());
		} catch (IOException closed) {
		}
	}
}
