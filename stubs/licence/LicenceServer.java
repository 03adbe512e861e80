package licence;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

/**
 * Stand-in for the app's licence server (Apputil.Varified_Url1 points at it): a tiny HTTP server on
 * 127.0.0.1 that refuses every request. It answers in the form VerifyScreen parses, a JSON array whose
 * entry is not approved, so no licence is ever granted. Run it with: java licence.LicenceServer PORT
 */
public class LicenceServer {

	public static final String REFUSAL = "[{\"approved_status\":false}]";

	/** Starts the stand-in on 127.0.0.1 at the port; stop it with HttpServer.stop. */
	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				byte[] body = REFUSAL.getBytes("UTF-8");
				exchange.getResponseHeaders().set("Content-Type", "application/json");
				exchange.sendResponseHeaders(200, body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]));
	}
}
