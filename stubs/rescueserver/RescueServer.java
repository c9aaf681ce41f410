// Stand-in for the rescue server, which can't be had: a small program on the JDK's own HTTP server.
// It takes the app's rescue request form and answers 200 when person_mobile, car_num, latitude and
// longitude are there and not empty, else 400 naming what is missing. It prints each request.
// Start: java -cp target/classes rescueserver.RescueServer [port]   (8080 by default)
package rescueserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class RescueServer {
	static final String[] REQUIRED = {"person_mobile", "car_num", "latitude", "longitude"};

	private final HttpServer server;
	/** The forms taken, in order. */
	public final List<Map<String, String>> requests = new CopyOnWriteArrayList<>();

	private RescueServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", exchange -> {
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			Map<String, String> form = new LinkedHashMap<>();
			for (String pair : body.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
							URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
			requests.add(form);
			System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + form);
			List<String> missing = new ArrayList<>();
			for (String name : REQUIRED) {
				String value = form.get(name);
				if (value == null || value.trim().isEmpty()) {
					missing.add(name);
				}
			}
			byte[] answer = (missing.isEmpty() ? "OK" : "missing: " + String.join(", ", missing))
					.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(missing.isEmpty() ? 200 : 400, answer.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(answer);
			}
		});
		server.start();
	}

	/** Starts the server; port 0 takes a free one. */
	public static RescueServer start(int port) throws IOException {
		return new RescueServer(port);
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		RescueServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("rescue server on http://localhost:" + s.port() + "/rescue");
	}
}
