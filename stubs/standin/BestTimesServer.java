package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the game's best-times server (http://puzzles.example/wordcrisscross/), which these
 * machines can't reach: a plain HTTP server on this machine that keeps the times it is sent, per
 * puzzle, in memory. best_times.php?name=&puzzle=&time=&platform= adds that entry, then answers
 * as return_best_times.php?puzzle= does: the puzzle's entries as name,time,platform fields, all
 * joined by commas. The app's URLs stay as written: startAsProxy points the JVM's standard
 * http.proxyHost/http.proxyPort at this server.
 */
public class BestTimesServer {

	private final HttpServer server;
	private final Map<String, List<String>> entriesByPuzzle = new HashMap<String, List<String>>();

	public BestTimesServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/wordcrisscross/best_times.php", new Handler(true));
		server.createContext("/wordcrisscross/return_best_times.php", new Handler(false));
	}

	/** Starts a server on a free port of this machine and sends the JVM's HTTP requests to it. */
	public static BestTimesServer startAsProxy() throws IOException {
		BestTimesServer bestTimesServer = new BestTimesServer();
		bestTimesServer.server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(bestTimesServer.server.getAddress().getPort()));
		return bestTimesServer;
	}

	public void stop() {
		server.stop(0);
	}

	private synchronized String handle(Map<String, String> params, boolean addEntry) {
		List<String> entries = entriesByPuzzle.get(params.get("puzzle"));
		if (entries == null) {
			entries = new ArrayList<String>();
			entriesByPuzzle.put(params.get("puzzle"), entries);
		}
		if (addEntry) {
			entries.add(params.get("name") + "," + params.get("time") + "," + params.get("platform"));
		}
		StringBuilder csv = new StringBuilder();
		for (String entry : entries) {
			csv.append(csv.length() == 0 ? "" : ",").append(entry);
		}
		return csv.toString();
	}

	private class Handler implements HttpHandler {
		private final boolean addEntry;

		Handler(boolean addEntry) {
			this.addEntry = addEntry;
		}

		@Override
		public void handle(HttpExchange exchange) throws IOException {
			byte[] body = BestTimesServer.this.handle(parseQuery(exchange.getRequestURI().getRawQuery()), addEntry).getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		}
	}

	private static Map<String, String> parseQuery(String query) throws UnsupportedEncodingException {
		Map<String, String> params = new HashMap<String, String>();
		for (String pair : (query == null ? "" : query).split("&")) {
			int equals = pair.indexOf('=');
			if (equals > 0) {
				params.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
			}
		}
		return params;
	}
}
