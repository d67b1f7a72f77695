// Stand-in for the bus-data server that util/ServerURL names: answers from busdata.json, on 127.0.0.1.
package busserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import javax.imageio.ImageIO;

/** Start: java -cp <classes>:<gson jar> busserver.BusServer [port] (data file: -Dbusserver.data=..., default stubs/busserver/busdata.json). */
public class BusServer {
	static class Station { String id, name; double lat, lng; }
	static class Line { String name, info; boolean special; List<String> stations; List<double[]> points; }
	static class Bus { String line; int dir, busNo, next, at; }
	static class Detour { String line; int dir, start, end; String reason; }
	static class Version { String version, description, link; }
	static class Data { Version version; List<Station> stations; List<Line> lines; List<Bus> buses; List<Detour> detours; }

	private final HttpServer http;
	private final Data data;
	private final Gson gson = new Gson();

	private BusServer(HttpServer http, Data data) {
		this.http = http;
		this.data = data;
	}

	/** Port 0 takes a free port. */
	public static BusServer start(int port) throws IOException {
		System.setProperty("java.awt.headless", "true");
		Data data;
		try (Reader r = new InputStreamReader(new FileInputStream(
				System.getProperty("busserver.data", "stubs/busserver/busdata.json")), StandardCharsets.UTF_8)) {
			data = new Gson().fromJson(r, Data.class);
		}
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		BusServer server = new BusServer(http, data);
		http.createContext("/", server::handle);
		http.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		BusServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("BusServer on http://127.0.0.1:" + server.getPort());
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	/** The version that the update check reads. */
	public void setVersion(String version) {
		data.version.version = version;
	}

	private void handle(HttpExchange ex) throws IOException {
		// The URI is read as sent: "//WifiBusInterface/..." would otherwise parse as a host.
		String uri = ex.getRequestURI().toString();
		String path = uri.replaceAll("\\?.*", "").replaceAll("/+", "/");
		Scanner s = new Scanner(ex.getRequestBody(), "UTF-8").useDelimiter("\\A");
		Map<String, String> form = new HashMap<String, String>();
		for (String kv : ((s.hasNext() ? s.next() : "") + "&" + uri.replaceAll("^[^?]*\\??", "")).split("&")) {
			String[] p = kv.split("=", 2);
			if (p.length == 2) {
				form.put(URLDecoder.decode(p[0], "UTF-8"), URLDecoder.decode(p[1], "UTF-8"));
			}
		}
		String type = "application/json; charset=UTF-8";
		byte[] out;
		int status = 200;
		try {
			Object answer = answer(path, form);
			if (answer == null) {
				status = 404;
				out = path.getBytes(StandardCharsets.UTF_8);
			} else if (answer instanceof byte[]) {
				type = "image/png";
				out = (byte[]) answer;
			} else {
				if (answer instanceof String && ((String) answer).startsWith("<html>")) {
					type = "text/html; charset=UTF-8";
				}
				out = (answer instanceof String ? (String) answer : gson.toJson(answer)).getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			status = 500;
			out = e.toString().getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, out.length);
		ex.getResponseBody().write(out);
		ex.close();
	}

	private Object answer(String path, Map<String, String> f) throws IOException {
		String lineName = f.get("lineName");
		String stationName = f.get("stationName");
		Line line = null;
		for (Line l : data.lines) {
			if (l.name.equals(lineName)) {
				line = l;
			}
		}
		List<Object> list = new ArrayList<Object>();
		switch (path) {
		case "/WifiBusInterface/transfer/line!getLineLike.action":
			for (Line l : data.lines) {
				if (l.name.contains(lineName)) {
					list.add(map("line_name", l.name));
				}
			}
			return list;
		case "/WifiBusInterface/transfer/line!getLineAll.action":
			for (int dir = 0; line != null && dir < 2; dir++) {
				list.add(lineInfo(line, dir));
			}
			return list;
		case "/WifiBusInterface/transfer/line!getLine.action":
			if (line != null) {
				list.add(lineInfo(line, Integer.parseInt(f.get("isUpDown"))));
			}
			return list;
		case "/WifiBusInterface/transfer/station!getStationLike.action":
			for (Station st : data.stations) {
				if (st.name.contains(stationName)) {
					list.add(map("stationName", st.name));
				}
			}
			return list;
		case "/WifiBusInterface/transfer/station!getStationLikeMore.action":
		case "/WifiBusInterface/transfer/station!getNearStation.action":
		case "/WifiBusInterface/transfer/line!getNearLine.action":
			boolean near = !path.contains("LikeMore");
			for (Station st : data.stations) {
				if (near ? distance(Double.parseDouble(f.get("lat")), Double.parseDouble(f.get("lng")), st.lat, st.lng) > Double
						.parseDouble(f.get("length")) : !st.name.contains(stationName)) {
					continue;
				}
				List<String> passLines = new ArrayList<String>();
				for (Line l : data.lines) {
					for (int dir = 0; dir < 2 && l.stations.contains(st.name); dir++) {
						List<String> names = names(l, dir);
						if (dir == 0) {
							passLines.add(l.name);
						}
						if (path.contains("NearLine")) {
							list.add(map("lineName", l.name, "stationName", st.name, "stationNum", names.indexOf(st.name) + 1,
									"isUpDown", dir, "toStation", names.get(names.size() - 1), "timeInfo", l.info));
						}
					}
				}
				if (!path.contains("NearLine")) {
					list.add(map("stationId", st.id, "stationName", st.name, "lat", "" + st.lat, "lng", "" + st.lng, "passLine",
							String.join(",", passLines)));
				}
			}
			return list;
		case "/WifiBusInterface/transfer/bus!getBusWaiting.action":
		case "/WifiBusInterface/transfer/bus!getBusCome.action":
			int dir = Integer.parseInt(f.get("isUpDown"));
			int num = Integer.parseInt(f.get("stationNum"));
			Bus nearest = null;
			for (Bus b : data.buses) {
				if (b.line.equals(lineName) && b.dir == dir) {
					list.add(busState(line, b));
					if (b.next <= num && (nearest == null || b.next > nearest.next)) {
						nearest = b;
					}
				}
			}
			if (path.contains("BusCome")) {
				return nearest != null && num - nearest.next <= Integer.parseInt(f.get("len")) ? "1" : "0";
			}
			String message = line == null ? "" : "开往" + names(line, dir).get(line.stations.size() - 1) + ";";
			message += nearest == null ? "暂无车辆前往本站;" : nearest.next < num ? "最近的车距本站还有" + (num - nearest.next) + "站;"
					: nearest.at == 1 ? "车辆已到站;" : "车辆即将到站;";
			return map("message", message, "bus", list);
		case "/WifiBusInterface/transfer/line!getAway.action":
			for (Detour d : data.detours) {
				if (d.line.equals(lineName) && d.dir == Integer.parseInt(f.get("isUpDown"))) {
					list.add(map("off_line_string", d.reason, "line_no", d.line, "is_up_down", d.dir, "start_label_no", d.start,
							"end_label_no", d.end));
				}
			}
			return list;
		case "/WifiBusInterface/transfer/line!getComfortLine.action":
			for (Line l : data.lines) {
				if (l.special) {
					list.add(l.name.replace("路", ""));
				}
			}
			return String.join(",", list.toArray(new String[0]));
		case "/WifiMobileLbs/lbs/portal!getApp.action":
			return data.version;
		case "/WifiMobileLbs/lbs/portal!toChannel.action":
		case "/WifiMobileLbs/lbs/portal!toRecommend.action":
			StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body><h3>"
					+ (path.contains("Channel") ? "线路频道" : "推荐线路") + "</h3>");
			for (Line l : data.lines) {
				if (l.special || path.contains("Channel")) {
					html.append("<p>").append(l.name).append("：").append(String.join("-", l.stations)).append("（")
							.append(l.info).append("）</p>");
				}
			}
			return html.append("</body></html>").toString();
		case "/tmlbs/bus.png":
			return png();
		default:
			return null;
		}
	}

	private static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	/** Station names along a direction: 0 as in the data, 1 reversed. */
	private static List<String> names(Line line, int dir) {
		List<String> names = new ArrayList<String>(line.stations);
		if (dir == 1) {
			Collections.reverse(names);
		}
		return names;
	}

	private Station station(String name) {
		for (Station st : data.stations) {
			if (st.name.equals(name)) {
				return st;
			}
		}
		return null;
	}

	private Map<String, Object> lineInfo(Line line, int dir) {
		List<Object> stations = new ArrayList<Object>();
		for (String name : names(line, dir)) {
			Station st = station(name);
			stations.add(map("stationName", name, "lat", "" + st.lat, "lng", "" + st.lng));
		}
		List<Object> points = new ArrayList<Object>();
		for (double[] p : line.points) {
			points.add(map("lat", "" + p[0], "lng", "" + p[1]));
		}
		if (dir == 1) {
			Collections.reverse(points);
		}
		return map("lineInfo", line.info, "isUpDown", dir, "stations", stations, "points", points);
	}

	/** At its next station, or halfway from the one before; factor is the heading in degrees. */
	private Map<String, Object> busState(Line line, Bus b) {
		List<String> names = names(line, b.dir);
		Station next = station(names.get(b.next - 1));
		Station prev = station(names.get(Math.max(b.next - 2, 0)));
		double lat = b.at == 1 ? next.lat : Math.round((prev.lat + next.lat) * 5e5) / 1e6;
		double lng = b.at == 1 ? next.lng : Math.round((prev.lng + next.lng) * 5e5) / 1e6;
		double heading = Math.toDegrees(Math.atan2((next.lng - prev.lng) * Math.cos(Math.toRadians(lat)), next.lat - prev.lat));
		return map("busNo", b.busNo, "lastStation", b.next, "isStation", b.at, "away",
				(int) Math.round(distance(lat, lng, next.lat, next.lng)), "lat", "" + lat, "lng", "" + lng, "factor",
				(int) Math.round((heading + 360) % 360));
	}

	/** Metres on the sphere. */
	static double distance(double lat1, double lng1, double lat2, double lng2) {
		double a = Math.pow(Math.sin(Math.toRadians(lat2 - lat1) / 2), 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(a));
	}

	/** The lines drawn over the stations' box, each in its own colour. */
	private byte[] png() throws IOException {
		BufferedImage img = new BufferedImage(160, 160, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 160, 160);
		g.setStroke(new BasicStroke(3));
		double minLat = 90, maxLat = -90, minLng = 180, maxLng = -180;
		for (Station st : data.stations) {
			minLat = Math.min(minLat, st.lat);
			maxLat = Math.max(maxLat, st.lat);
			minLng = Math.min(minLng, st.lng);
			maxLng = Math.max(maxLng, st.lng);
		}
		Color[] colors = { Color.RED, Color.BLUE, Color.GREEN.darker() };
		for (int i = 0; i < data.lines.size(); i++) {
			g.setColor(colors[i % colors.length]);
			double[] last = null;
			for (double[] p : data.lines.get(i).points) {
				if (last != null) {
					g.drawLine(x(last[1], minLng, maxLng), 160 - x(last[0], minLat, maxLat), x(p[1], minLng, maxLng),
							160 - x(p[0], minLat, maxLat));
				}
				last = p;
			}
		}
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	private static int x(double v, double min, double max) {
		return 10 + (int) ((v - min) / (max - min) * 140);
	}
}
