// Stand-in for the analytics server that ActionLogger reports to (analytics.example, port 10080,
// mapped to this machine by stubs/hosts). It records each /uap/rest/actionlog request's
// parameters and answers 200.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AnalyticsServer implements HttpHandler {
    private final HttpServer server;
    private final List<Map<String, String>> requests = new ArrayList<Map<String, String>>();

    public AnalyticsServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/uap/rest/actionlog", this);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The parameters of each request received, in order. */
    public synchronized List<Map<String, String>> requests() {
        return new ArrayList<Map<String, String>>(requests);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        synchronized (this) {
            requests.add(params);
        }
        exchange.sendResponseHeaders(200, -1);
        exchange.close();
    }

    static Map<String, String> parse(String query) throws UnsupportedEncodingException {
        Map<String, String> params = new LinkedHashMap<String, String>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }
}
