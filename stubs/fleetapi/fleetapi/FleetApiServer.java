// Stand-in for the fleet-tracking API server that the app's lastlocate URL names, which can't be
// reached here. It reads a CSV file of position reports on each request (vehicle, date and time,
// latitude, longitude, heading, speed, address, city, state, zip; a header line first) and answers
// q=lastlocate with each vehicle's newest report as the XML that XmlPullParserHandler reads; any
// other query gets an HTTP error. The app reaches it through the JVM's HTTP proxy settings.
package fleetapi;

import com.jalnetra.sturgis.utils.Utils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FleetApiServer {
    public static final Path SAMPLE_REPORTS = Paths.get("stubs/fleetapi/fleetapi/reports.csv");
    private static final String[] ELEMENTS = {"DTDATE", "numLatitude", "numLongitude", "numHeading",
            "numSpeed", "txtAddress", "txtCity", "txtState", "txtZip"};

    private final HttpServer server;

    /** Starts on a free loopback port and points the JVM's HTTP proxy at it. */
    public FleetApiServer(final Path reports) throws IOException {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        server = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String query = "&" + exchange.getRequestURI().getRawQuery() + "&";
                byte[] body;
                if (query.contains("&q=lastlocate&")) {
                    body = lastLocate(Files.readAllLines(reports, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
                    exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
                    exchange.sendResponseHeaders(200, body.length);
                } else {
                    body = "unknown query".getBytes(StandardCharsets.UTF_8);
                    exchange.sendResponseHeaders(400, body.length);
                }
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        });
        server.start();
        System.setProperty("http.proxyHost", loopback.getHostAddress());
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    public void stop() {
        server.stop(0);
    }

    static String lastLocate(List<String> lines) {
        Map<String, String[]> newest = new LinkedHashMap<>();
        for (String line : lines.subList(1, lines.size())) {
            String[] report = line.split(",", -1);
            String[] known = newest.get(report[0]);
            if (report.length > ELEMENTS.length && (known == null
                    || Utils.getInstance().getDate(report[1]).after(Utils.getInstance().getDate(known[1])))) {
                newest.put(report[0], report);
            }
        }
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><vehicles>");
        for (String[] report : newest.values()) {
            xml.append("<vehicle>");
            for (int i = 0; i < ELEMENTS.length; i++) {
                String value = report[i + 1].trim();
                if (!value.isEmpty()) {
                    xml.append('<').append(ELEMENTS[i]).append('>')
                            .append(value.replace("&", "&amp;").replace("<", "&lt;"))
                            .append("</").append(ELEMENTS[i]).append('>');
                }
            }
            xml.append("</vehicle>");
        }
        return xml.append("</vehicles>").toString();
    }
}
