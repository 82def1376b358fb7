/*
 * Replacement for the maker's promotion server (the real one can't be had here). It serves the
 * lists that CrossManager (/cross) and MoreManager (/more) ask for, on this machine's loopback at
 * the port of res/values/settings.xml's promo_server_url (8765) unless another is named, from the
 * games in stubs/promo-games.tsv: those for the asked country (or for all countries), never the
 * asking app itself, each as {"package","name","image","link"} with an image address made from
 * the asked image type and size.
 * Start: java stubs/server/PromoServer.java [port [games file]]
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PromoServer {
	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
		Path games = Paths.get(args.length > 1 ? args[1] : "stubs/promo-games.tsv");
		start(port, games);
		System.out.println("promotion server listening on port " + port);
	}

	/** Starts serving; a line of the games file is: package, name, countries (or *), lists. */
	public static HttpServer start(int port, Path gamesFile) throws IOException {
		final List<String[]> games = new ArrayList<String[]>();
		for (String line : Files.readAllLines(gamesFile, StandardCharsets.UTF_8)) {
			if (!line.isBlank() && !line.startsWith("#")) {
				games.add(line.split("\t"));
			}
		}
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		for (final String list : new String[] {"cross", "more"}) {
			server.createContext("/" + list, new HttpHandler() {
				@Override
				public void handle(HttpExchange exchange) throws IOException {
					byte[] body = answer(games, list, query(exchange.getRequestURI().getRawQuery()),
							"http://" + exchange.getRequestHeaders().getFirst("Host")).getBytes(StandardCharsets.UTF_8);
					exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
					exchange.sendResponseHeaders(200, body.length);
					try (OutputStream out = exchange.getResponseBody()) {
						out.write(body);
					}
				}
			});
		}
		server.start();
		return server;
	}

	private static String answer(List<String[]> games, String list, Map<String, String> query, String base) {
		String size = query.get("size");
		StringBuilder json = new StringBuilder("[");
		for (String[] game : games) {
			boolean forCountry = game[2].equals("*") || Arrays.asList(game[2].split(",")).contains(query.get("country"));
			boolean onList = Arrays.asList(game[3].split(",")).contains(list);
			if (!forCountry || !onList || game[0].equals(query.get("app"))) {
				continue;
			}
			if (json.length() > 1) {
				json.append(',');
			}
			String image = base + "/img/" + game[0] + (size == null ? "" : "_" + size) + "." + query.get("type");
			json.append("{\"package\":").append(quote(game[0])).append(",\"name\":").append(quote(game[1]))
					.append(",\"image\":").append(quote(image))
					.append(",\"link\":").append(quote("market://details?id=" + game[0])).append('}');
		}
		return json.append(']').toString();
	}

	private static Map<String, String> query(String rawQuery) {
		Map<String, String> query = new HashMap<String, String>();
		if (rawQuery != null) {
			for (String pair : rawQuery.split("&")) {
				String[] kv = pair.split("=", 2);
				query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
						kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
			}
		}
		return query;
	}

	private static String quote(String text) {
		return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}
}
