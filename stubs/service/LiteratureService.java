/*
 * Stand-in for the literature web service that the app calls (search, statistic, detail, update
 * check and download), for runs and tests on this machine. It reads invented articles from
 * stubs/data/articles.txt (folder overridable with -Dlisttestpro.stubdir) and computes every
 * answer from the request and that data. Plain JDK only.
 */
package service;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LiteratureService {

	/** Keys of the data file whose value is a list separated by ";". */
	private static final Set<String> LIST_KEYS = Set.of("authors", "mesh", "substance", "chemical", "disease", "species");

	/** Title words left out of the "word" statistic. */
	private static final Set<String> STOP_WORDS = Set.of("with", "from", "into", "after", "among", "during", "their",
			"that", "this", "over", "under", "through", "within", "without", "using");

	/** Longest search term answered; a longer one is refused with 414. */
	private static final int MAX_TERM = 1000;
	/** A search part written value[field]. */
	private static final Pattern FIELD_PART = Pattern.compile("(.*)\\[([^\\[\\]]+)\\]");

	/** One article: each key of its block with its values in file order. */
	static class Article {
		final Map<String, List<String>> fields = new HashMap<>();

		List<String> all(String key) {
			return fields.getOrDefault(key, List.of());
		}

		String one(String key) {
			List<String> values = all(key);
			return values.isEmpty() ? "" : values.get(0);
		}
	}

	public static HttpServer start(int port) throws IOException {
		Path dir = Paths.get(System.getProperty("listtestpro.stubdir", "stubs/data"));
		List<Article> articles = load(dir.resolve("articles.txt"));
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> handle(exchange, dir, articles));
		server.setExecutor(Executors.newFixedThreadPool(4, task -> {
			Thread thread = new Thread(task, "literature-stand-in");
			thread.setDaemon(true);
			return thread;
		}));
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8099);
		System.out.println("Literature stand-in listening on port " + server.getAddress().getPort());
	}

	static List<Article> load(Path file) throws IOException {
		List<Article> articles = new ArrayList<>();
		Article current = null;
		for (String line : Files.readAllLines(file, UTF_8)) {
			if (line.startsWith("#")) {
				continue;
			}
			if (line.isBlank()) {
				current = null;
				continue;
			}
			if (current == null) {
				current = new Article();
				articles.add(current);
			}
			int colon = line.indexOf(':');
			String key = line.substring(0, colon).trim();
			String value = line.substring(colon + 1).trim();
			List<String> values = current.fields.computeIfAbsent(key, k -> new ArrayList<>());
			for (String item : LIST_KEYS.contains(key) ? value.split(";") : new String[] { value }) {
				if (!item.isBlank()) {
					values.add(item.trim());
				}
			}
		}
		return articles;
	}

	private static void handle(HttpExchange exchange, Path dir, List<Article> articles) throws IOException {
		try {
			Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
			switch (exchange.getRequestURI().getPath()) {
			case "/pubmed/search":
				if (query.getOrDefault("term", "").length() > MAX_TERM) {
					sendJson(exchange, 414, refusal("Search term too long"));
				} else {
					sendJson(exchange, 200, search(articles, query));
				}
				break;
			case "/pubmed/statistic":
				sendJson(exchange, 200, statistic(articles, query.getOrDefault("term", ""), query.getOrDefault("type", "")));
				break;
			case "/pubmed/detail":
				Article article = find(articles, query.getOrDefault("pmid", ""));
				if (article == null) {
					sendJson(exchange, 404, refusal("No article with this pmid"));
				} else {
					sendJson(exchange, 200, detail(article));
				}
				break;
			case "/Android/pubmedpro":
				if ("check".equals(query.get("type"))) {
					sendJson(exchange, 200, update(exchange, dir));
				} else {
					sendJson(exchange, 404, refusal("Unknown request type"));
				}
				break;
			case "/Android/download":
				byte[] body = Files.readAllBytes(dir.resolve("update.apk"));
				exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
				exchange.sendResponseHeaders(200, body.length);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(body);
				}
				break;
			default:
				sendJson(exchange, 404, refusal("Not found"));
			}
		} catch (RuntimeException | IOException e) {
			sendJson(exchange, 500, refusal("Stand-in error: " + e));
		} finally {
			exchange.close();
		}
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> query = new HashMap<>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				String key = eq < 0 ? pair : pair.substring(0, eq);
				String value = eq < 0 ? "" : pair.substring(eq + 1);
				query.put(URLDecoder.decode(key, UTF_8), URLDecoder.decode(value, UTF_8));
			}
		}
		return query;
	}

	private static int intParam(Map<String, String> query, String key, int fallback) {
		try {
			return Integer.parseInt(query.getOrDefault(key, "").trim());
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	// ---- search ----

	static List<Article> matches(List<Article> articles, String term) {
		String[] parts = term.trim().split("(?i)\\s+AND\\s+");
		List<Article> found = new ArrayList<>();
		for (Article article : articles) {
			boolean all = true;
			for (String part : parts) {
				all &= matchesPart(article, part.trim());
			}
			if (all) {
				found.add(article);
			}
		}
		return found;
	}

	private static boolean matchesPart(Article article, String part) {
		Matcher field = FIELD_PART.matcher(part);
		if (field.matches()) {
			List<String> values = values(article, field.group(2).trim().toLowerCase(Locale.ROOT));
			String wanted = field.group(1).trim();
			return values != null && values.stream().anyMatch(wanted::equalsIgnoreCase);
		}
		List<String> wanted = words(part);
		Set<String> present = new HashSet<>(words(article.one("title") + " " + article.one("abstract")));
		return !wanted.isEmpty() && present.containsAll(wanted);
	}

	private static List<String> words(String text) {
		List<String> words = new ArrayList<>();
		for (String word : text.toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+")) {
			if (!word.isEmpty()) {
				words.add(word);
			}
		}
		return words;
	}

	private static String search(List<Article> articles, Map<String, String> query) {
		List<Article> found = matches(articles, query.getOrDefault("term", ""));
		Comparator<Article> order = switch (query.getOrDefault("sort", "")) {
		case "title" -> Comparator.comparing(a -> a.one("title"), String.CASE_INSENSITIVE_ORDER);
		case "pub date" -> Comparator.comparing((Article a) -> a.one("year")).reversed();
		case "first author" -> Comparator.comparing(a -> lastName(a.one("authors")), String.CASE_INSENSITIVE_ORDER);
		case "last author" -> Comparator.comparing(a -> lastName(last(a.all("authors"))), String.CASE_INSENSITIVE_ORDER);
		case "journal" -> Comparator.comparing(a -> a.one("journal"), String.CASE_INSENSITIVE_ORDER);
		default -> null;
		};
		if (order != null) {
			found.sort(order);
		}
		int start = intParam(query, "start", 0);
		int rows = intParam(query, "rows", 10);
		int from = Math.min(Math.max(start, 0), found.size());
		int to = Math.min(from + Math.max(rows, 0), found.size());
		StringBuilder json = new StringBuilder("{\"Count\":" + found.size() + ",\"Start\":" + start + ",\"Rows\":" + rows + ",\"Archives\":[");
		for (Article article : found.subList(from, to)) {
			json.append(json.charAt(json.length() - 1) == '[' ? "" : ",")
					.append("{\"ID\":").append(article.one("pmid"))
					.append(",\"TI\":").append(quote(article.one("title")))
					.append(",\"SO\":").append(quote(source(article))).append('}');
		}
		return json.append("]}").toString();
	}

	private static String last(List<String> list) {
		return list.isEmpty() ? "" : list.get(list.size() - 1);
	}

	/** "Ferreira-Lopes M" gives "Ferreira-Lopes": everything before the initials. */
	private static String lastName(String author) {
		int space = author.lastIndexOf(' ');
		return space < 0 ? author : author.substring(0, space);
	}

	private static String initials(String author) {
		int space = author.lastIndexOf(' ');
		return space < 0 ? "" : author.substring(space + 1);
	}

	/** "Journal Year;Volume(Issue):Page", leaving out the parts the article lacks. */
	private static String source(Article article) {
		String source = article.one("journal") + " " + article.one("year");
		if (!article.one("volume").isEmpty()) {
			source += ";" + article.one("volume");
		}
		if (!article.one("issue").isEmpty()) {
			source += "(" + article.one("issue") + ")";
		}
		if (!article.one("page").isEmpty()) {
			source += ":" + article.one("page");
		}
		return source;
	}

	// ---- statistic ----

	/** The values a statistic type counts for one article, or null for an unknown type. */
	static List<String> values(Article article, String type) {
		return switch (type) {
		case "word" -> titleWords(article.one("title"));
		case "mesh", "fullmesh" -> article.all("mesh");
		case "author" -> article.all("authors");
		case "journal", "year", "substance", "chemical", "disease" -> article.all(type);
		case "specie" -> article.all("species");
		case "department" -> affiliationPart(article, 0);
		case "corporation" -> affiliationPart(article, 1);
		case "city2" -> affiliationPart(article, 2);
		case "country2" -> affiliationPart(article, 3);
		case "phrase", "geneontology", "geneprotein" -> List.of();
		default -> null;
		};
	}

	private static List<String> titleWords(String title) {
		List<String> words = new ArrayList<>();
		for (String word : words(title)) {
			if (word.matches("\\p{L}{4,}") && !STOP_WORDS.contains(word)) {
				words.add(word);
			}
		}
		return words;
	}

	/** Part i of each "Department | Institution | City | Country" affiliation line. */
	private static List<String> affiliationPart(Article article, int i) {
		List<String> parts = new ArrayList<>();
		for (String affiliation : article.all("affiliation")) {
			String[] split = affiliation.split("\\|");
			if (i < split.length && !split[i].isBlank()) {
				parts.add(split[i].trim());
			}
		}
		return parts;
	}

	private static String statistic(List<Article> articles, String term, String type) {
		if (values(new Article(), type) == null) {
			return refusal("Unknown statistic type: " + type);
		}
		if (articles.stream().allMatch(a -> values(a, type).isEmpty())) {
			return refusal("No data for statistic type: " + type);
		}
		Map<String, Integer> counts = new HashMap<>();
		for (Article article : matches(articles, term)) {
			for (String value : new LinkedHashSet<>(values(article, type))) {
				counts.merge(value, 1, Integer::sum);
			}
		}
		List<Map.Entry<String, Integer>> entries = new ArrayList<>(counts.entrySet());
		entries.sort(Map.Entry.<String, Integer>comparingByValue().reversed()
				.thenComparing(Map.Entry::getKey, String.CASE_INSENSITIVE_ORDER));
		StringBuilder json = new StringBuilder("[");
		for (Map.Entry<String, Integer> entry : entries.subList(0, Math.min(30, entries.size()))) {
			json.append(json.length() > 1 ? "," : "")
					.append("{\"SearchField\":").append(quote(type))
					.append(",\"SearchValue\":").append(quote(entry.getKey()))
					.append(",\"Count\":").append(quote(String.valueOf(entry.getValue()))).append('}');
		}
		return json.append(']').toString();
	}

	// ---- detail and update ----

	private static Article find(List<Article> articles, String pmid) {
		for (Article article : articles) {
			if (article.one("pmid").equals(pmid.trim())) {
				return article;
			}
		}
		return null;
	}

	private static String detail(Article article) {
		StringBuilder json = new StringBuilder()
				.append("{\"Pmid\":").append(article.one("pmid"))
				.append(",\"Title\":").append(quote(article.one("title")))
				.append(",\"Abstract\":").append(quote(article.one("abstract")))
				.append(",\"Page\":").append(quote(article.one("page")))
				.append(",\"JournalVolume\":{\"JournalName\":").append(quote(article.one("journal")))
				.append(",\"Year\":").append(quote(article.one("year")))
				.append(",\"Volume\":").append(quote(article.one("volume")))
				.append(",\"Issue\":").append(quote(article.one("issue")))
				.append("},\"Authors\":[");
		List<String> authors = article.all("authors");
		for (int i = 0; i < authors.size(); i++) {
			json.append(i > 0 ? "," : "")
					.append("{\"LastName\":").append(quote(lastName(authors.get(i))))
					.append(",\"Initials\":").append(quote(initials(authors.get(i)))).append('}');
		}
		json.append("],\"Links\":[");
		List<String> links = article.all("link");
		for (int i = 0; i < links.size(); i++) {
			String[] link = links.get(i).split("\\|", 2);
			json.append(i > 0 ? "," : "")
					.append("{\"LinkName\":").append(quote(link[0].trim()))
					.append(",\"LinkUrl\":").append(quote(link.length > 1 ? link[1].trim() : "")).append('}');
		}
		return json.append("]}").toString();
	}

	private static String update(HttpExchange exchange, Path dir) throws IOException {
		Properties update = new Properties();
		Path file = Paths.get(System.getProperty("listtestpro.update", dir.resolve("update.properties").toString()));
		try (Reader reader = Files.newBufferedReader(file, UTF_8)) {
			update.load(reader);
		}
		String host = exchange.getRequestHeaders().getFirst("Host");
		if (host == null || host.isBlank()) {
			host = exchange.getLocalAddress().getHostString() + ":" + exchange.getLocalAddress().getPort();
		}
		return "{\"VersionCode\":" + Integer.parseInt(update.getProperty("VersionCode", "0").trim())
				+ ",\"VersionName\":" + quote(update.getProperty("VersionName", ""))
				+ ",\"UpdateLog\":" + quote(update.getProperty("UpdateLog", ""))
				+ ",\"DownloadUrl\":" + quote("http://" + host + "/Android/download") + "}";
	}

	// ---- JSON output ----

	private static String refusal(String message) {
		return "{\"success\":\"false\",\"msg\":" + quote(message) + "}";
	}

	/** A JSON string literal holding only ASCII: everything else is escaped as \\uXXXX. */
	static String quote(String text) {
		StringBuilder json = new StringBuilder("\"");
		for (char c : text.toCharArray()) {
			if (c == '"' || c == '\\') {
				json.append('\\').append(c);
			} else if (c < 0x20 || c > 0x7e) {
				json.append(String.format("\\u%04x", (int) c));
			} else {
				json.append(c);
			}
		}
		return json.append('"').toString();
	}

	private static void sendJson(HttpExchange exchange, int status, String json) throws IOException {
		byte[] body = json.getBytes(UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
