// Stand-in of the web service the app calls (listings, agencies, magazines, suggestion, mortgage,
// geocoding, static map, media): a plain JDK HTTP server on 127.0.0.1:80 that routes on the path
// (SOAP: on the SOAPAction or the Body's first element) and works on the data files in stubs/data/.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class StandInServer {

	static final File DATA = new File("stubs/data");
	/** Server-side metadata of the listing records, never sent. */
	static final List<String> META = Arrays.asList("area", "zona", "cantiere");
	static boolean started;

	/** Binds 127.0.0.1:80 once per JVM; an address already in use means the server is already up. */
	public static synchronized void start() {
		if (started)
			return;
		try {
			final HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 80), 0);
			server.createContext("/", StandInServer::handle);
			server.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "standin-server");
				t.setDaemon(true);
				return t;
			}));
			// The dispatcher thread inherits the daemon flag of the thread that starts it.
			Thread t = new Thread(server::start);
			t.setDaemon(true);
			t.start();
			t.join();
		} catch (BindException e) {
			// already listening
		} catch (IOException | InterruptedException e) {
			throw new IllegalStateException(e);
		}
		started = true;
	}

	static void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
			Map<String, String> p = form(ex.getRequestURI().getRawQuery());
			// The static map path serves one fixed PNG whatever its query asks for, unlike the
			// Google Static Maps API, which renders the map that was requested.
			if (path.startsWith("/media/"))
				file(ex, new File(DATA, path.substring(1)));
			else if (path.equals("/maps/api/staticmap"))
				file(ex, new File(DATA, "media/maps/staticmap.png"));
			else if (path.equals("/maps/api/geocode/json"))
				send(ex, "application/json; charset=utf-8", geocode(p.getOrDefault("address", "")));
			else if (path.equals("/services/calc/calcola_mutuo.php")) {
				p.putAll(form(body));
				send(ex, "application/json; charset=utf-8", "[{\"rata\":\"" + rata(p) + "\"}]");
			} else if (path.startsWith("/Service.asmx/")) {
				p.putAll(form(body));
				send(ex, "text/xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
						+ dataset(query(path.substring(14), p), ""));
			} else if (path.equals("/Service.asmx"))
				soap(ex, body);
			else {
				ex.sendResponseHeaders(404, -1);
			}
		} catch (Exception e) {
			e.printStackTrace();
			ex.sendResponseHeaders(500, -1);
		} finally {
			ex.close();
		}
	}

	// ---- listings, agencies, magazines

	static List<Element> query(String method, Map<String, String> p) throws Exception {
		List<Element> all = records("immobili.xml", "Table1"), out = new ArrayList<>();
		switch (method) {
		case "GET_AGENZIE":
			return records("agenzie.xml", "dataset");
		case "GET_CANTIERI":
			for (Element r : all)
				if (cantiere(r))
					out.add(r);
			return out;
		case "GET_ID":
			String id = p.getOrDefault("id", "").trim();
			for (Element r : all)
				if (text(r, "riferimento").equals(id))
					out.add(r);
			if (out.isEmpty() && !id.isEmpty())
				for (Element r : all)
					if (!cantiere(r) && text(r, "riferimento").toLowerCase().contains(id.toLowerCase()))
						out.add(r);
			return out;
		case "GET_RAGGIO":
		case "GET_ZONA":
		case "GET_POLIGONO":
			for (Element r : all)
				if (!cantiere(r) && any(p.get("affitto_vendita"), text(r, "tipo"))
						&& any(p.get("tipologia"), text(r, "tipologia")) && any(p.get("vani"), text(r, "vani"))
						&& where(method, r, p))
					out.add(r);
			return out;
		default:
			return out;
		}
	}

	static boolean where(String method, Element r, Map<String, String> p) {
		double lat = num(text(r, "latitudine")), lng = num(text(r, "longitudine"));
		if (method.equals("GET_ZONA"))
			return any(p.get("area"), text(r, "area")) && any(p.get("zona"), text(r, "zona"));
		if (method.equals("GET_RAGGIO"))
			return metres(num(p.get("lat")), num(p.get("lng")), lat, lng) <= num(p.get("raggio"));
		// GET_POLIGONO: ray casting over "lat,lng;lat,lng;..." (the ring is not closed)
		List<double[]> ring = new ArrayList<>();
		for (String v : p.getOrDefault("poligono", "").split(";")) {
			String[] c = v.split(",");
			if (c.length == 2 && !Double.isNaN(num(c[0])) && !Double.isNaN(num(c[1])))
				ring.add(new double[] { num(c[0]), num(c[1]) });
		}
		boolean in = false;
		for (int i = 0, j = ring.size() - 1; i < ring.size() && ring.size() >= 3; j = i++) {
			double[] a = ring.get(i), b = ring.get(j);
			if ((a[0] > lat) != (b[0] > lat) && lng < (b[1] - a[1]) * (lat - a[0]) / (b[0] - a[0]) + a[1])
				in = !in;
		}
		return in;
	}

	/** GET_CONSIGLIATO: same tipo first, then same tipologia (sent as "vani"), then price and distance. */
	static List<Element> consigliato(Map<String, String> p) throws Exception {
		double prezzo = num(p.get("prezzo")), lat = num(p.get("latitudine")), lng = num(p.get("longitudine"));
		boolean geo = !Double.isNaN(lat) && !Double.isNaN(lng) && (lat != 0 || lng != 0);
		List<Element> c = new ArrayList<>();
		for (Element r : records("immobili.xml", "Table1"))
			if (!cantiere(r))
				c.add(r);
		c.sort(Comparator.<Element>comparingInt(r -> same(p.get("affitto_vendita"), text(r, "tipo")) ? 0 : 1)
				.thenComparingInt(r -> same(p.get("vani"), text(r, "tipologia")) ? 0 : 1)
				.thenComparingDouble(r -> {
					double costo = num(text(r, "costo_e")), s = 0;
					if (prezzo > 0 && !Double.isNaN(costo))
						s += Math.abs(costo - prezzo) / prezzo;
					if (geo) // 10 km weigh as much as a price 100% off
						s += metres(lat, lng, num(text(r, "latitudine")), num(text(r, "longitudine"))) / 10000;
					return s;
				}));
		return c.isEmpty() ? c : c.subList(0, 1);
	}

	static void soap(HttpExchange ex, String body) throws Exception {
		Element call = null;
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			Document d = f.newDocumentBuilder().parse(new ByteArrayInputStream(body.getBytes(StandardCharsets.ISO_8859_1)));
			Node b = d.getElementsByTagNameNS("*", "Body").item(0);
			for (Node n = b == null ? null : b.getFirstChild(); n != null && call == null; n = n.getNextSibling())
				if (n instanceof Element)
					call = (Element) n;
		} catch (Exception e) {
			// no readable envelope: the SOAPAction alone decides
		}
		String action = String.valueOf(ex.getRequestHeaders().getFirst("SOAPAction")).replace("\"", "").trim();
		if (action.equals("null"))
			action = "";
		String method = !action.isEmpty() ? action.substring(action.lastIndexOf('/') + 1)
				: call != null ? call.getLocalName() : "";
		String ns = call != null && call.getNamespaceURI() != null ? call.getNamespaceURI()
				: action.substring(0, action.lastIndexOf('/') + 1);
		Map<String, String> p = new LinkedHashMap<>();
		for (Node n = call == null ? null : call.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element)
				p.put(n.getLocalName(), n.getTextContent());
		List<Element> recs = method.equals("GET_MAGAZINE") ? records("magazine.xml", "dataset")
				: method.equals("GET_CONSIGLIATO") ? consigliato(p)
				: method.equals("GET_ID") ? query("GET_ID", p) : new ArrayList<>();
		send(ex, "text/xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
				+ "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\""
				+ " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">\n"
				+ "<soap:Body>\n<" + method + "Response xmlns=\"" + esc(ns) + "\">\n<" + method + "Result>\n"
				+ dataset(recs, " xmlns=\"\"") + "</" + method + "Result>\n</" + method + "Response>\n</soap:Body>\n</soap:Envelope>\n");
	}

	static List<Element> records(String file, String tag) throws Exception {
		Document d = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(DATA, file));
		NodeList nl = d.getElementsByTagName(tag);
		List<Element> l = new ArrayList<>();
		for (int i = 0; i < nl.getLength(); i++)
			l.add((Element) nl.item(i));
		return l;
	}

	static String dataset(List<Element> recs, String attr) {
		if (recs.isEmpty())
			return "<NewDataSet" + attr + "/>\n";
		StringBuilder sb = new StringBuilder("<NewDataSet" + attr + ">\n");
		for (Element r : recs) {
			sb.append("<").append(r.getTagName()).append(">\n");
			for (Node n = r.getFirstChild(); n != null; n = n.getNextSibling())
				if (n instanceof Element && !META.contains(n.getNodeName()))
					sb.append("<").append(n.getNodeName()).append(">").append(esc(n.getTextContent()))
							.append("</").append(n.getNodeName()).append(">\n");
			sb.append("</").append(r.getTagName()).append(">\n");
		}
		return sb.append("</NewDataSet>\n").toString();
	}

	static String text(Element r, String tag) {
		Node n = r.getElementsByTagName(tag).item(0);
		return n == null ? "" : n.getTextContent().trim();
	}

	static boolean cantiere(Element r) {
		return text(r, "cantiere").equals("1");
	}

	/** An empty or missing wanted value matches anything; otherwise equal, ignoring case. */
	static boolean any(String want, String have) {
		return want == null || want.trim().isEmpty() || same(want, have);
	}

	static boolean same(String want, String have) {
		return want != null && want.trim().equalsIgnoreCase(have.trim());
	}

	// ---- mortgage, geocoding

	/** Annuity instalment, monthly payments over anni years at the yearly rate of the id_tasso label. */
	static String rata(Map<String, String> p) throws IOException {
		double importo = num(p.getOrDefault("importo", "").replace(',', '.'));
		double mesi = 12 * num(p.getOrDefault("anni", "").replaceAll("\\D", ""));
		Properties tassi = new Properties();
		try (Reader in = new FileReader(new File(DATA, "tassi.properties"), StandardCharsets.UTF_8)) {
			tassi.load(in);
		}
		double tasso = Double.NaN;
		for (String k : tassi.stringPropertyNames())
			if (same(p.get("id_tasso"), k))
				tasso = num(tassi.getProperty(k));
		if (!(importo > 0 && mesi > 0 && tasso >= 0))
			return "0.00";
		double r = tasso / 1200;
		return String.format(Locale.ROOT, "%.2f", r == 0 ? importo / mesi : importo * r / (1 - Math.pow(1 + r, -mesi)));
	}

	/** Geocoding v3 JSON: the longest known address key contained, as whole words, in the address. */
	static String geocode(String address) throws IOException {
		String q = " " + norm(address) + " ";
		String[] best = null;
		for (String line : Files.readAllLines(new File(DATA, "indirizzi.txt").toPath(), StandardCharsets.UTF_8)) {
			String[] f = line.split("\\|");
			if (line.startsWith("#") || f.length < 4 || norm(f[0]).isEmpty())
				continue;
			if (q.contains(" " + norm(f[0]) + " ") && (best == null || norm(f[0]).length() > norm(best[0]).length()))
				best = f;
		}
		if (best == null)
			return "{\"status\":\"ZERO_RESULTS\",\"results\":[]}";
		// The JSON carries only status, formatted_address and geometry.location, unlike Google's
		// Geocoding API, which also returns address components, place ids, types and more for each
		// result.
		return "{\"status\":\"OK\",\"results\":[{\"formatted_address\":\"" + best[3].replace("\\", "\\\\").replace("\"", "\\\"")
				+ "\",\"geometry\":{\"location\":{\"lat\":" + num(best[1]) + ",\"lng\":" + num(best[2]) + "}}}]}";
	}

	static String norm(String s) {
		return s.toLowerCase(Locale.ROOT).replaceAll("[^\\p{L}\\p{N}]+", " ").trim();
	}

	// ---- plumbing

	static double metres(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(a));
	}

	static double num(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (RuntimeException e) {
			return Double.NaN;
		}
	}

	/** Form or query decoding; a value that is not valid UTF-8 is read as ISO-8859-1 (HttpClient's default). */
	static Map<String, String> form(String raw) {
		Map<String, String> m = new LinkedHashMap<>();
		for (String kv : raw == null ? new String[0] : raw.split("&")) {
			int i = kv.indexOf('=');
			if (!kv.isEmpty())
				m.put(dec(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : dec(kv.substring(i + 1)));
		}
		return m;
	}

	static String dec(String s) {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '%' && i + 2 < s.length() && Character.digit(s.charAt(i + 1), 16) >= 0
					&& Character.digit(s.charAt(i + 2), 16) >= 0) {
				b.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
				i += 2;
			} else
				b.write(c == '+' ? ' ' : c);
		}
		try {
			return StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(b.toByteArray())).toString();
		} catch (CharacterCodingException e) {
			return new String(b.toByteArray(), StandardCharsets.ISO_8859_1);
		}
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	static void send(HttpExchange ex, String type, String text) throws IOException {
		byte[] b = text.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, b.length);
		ex.getResponseBody().write(b);
	}

	/** Media for GET and POST, with Content-Length; 404 for unknown files. */
	static void file(HttpExchange ex, File f) throws IOException {
		if (!f.isFile() || f.getPath().contains("..")) {
			ex.sendResponseHeaders(404, -1);
			return;
		}
		String n = f.getName().toLowerCase(Locale.ROOT);
		byte[] b = Files.readAllBytes(f.toPath());
		ex.getResponseHeaders().set("Content-Type", n.endsWith(".png") ? "image/png"
				: n.endsWith(".pdf") ? "application/pdf" : n.matches(".*\\.jpe?g") ? "image/jpeg" : "application/octet-stream");
		ex.sendResponseHeaders(200, b.length);
		ex.getResponseBody().write(b);
	}
}
