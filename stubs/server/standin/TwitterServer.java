// Stand-in for Twitter's server (api.twitter.com, mapped to this machine by stubs/hosts): OAuth
// request token, authorize and access token over TLS on port 443 (keystore made by the build),
// and the REST account settings and status update over plain HTTP on port 80. It keeps the tokens
// it issued and the statuses posted, refuses an unknown token and answers a repeated status as a
// duplicate. Signatures are not checked.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class TwitterServer implements HttpHandler {
    private static final Pattern OAUTH_PARAM = Pattern.compile("(\\w+)=\"([^\"]*)\"");
    private final HttpsServer https;
    private final HttpServer http;
    /** Request tokens: token to callback; authorized ones also get a verifier. */
    private final Map<String, String> callbacks = new HashMap<String, String>();
    private final Map<String, String> verifiers = new HashMap<String, String>();
    /** Access tokens: token to the statuses posted with it. */
    private final Map<String, List<String>> accounts = new HashMap<String, List<String>>();
    private int next = 1;

    public TwitterServer(String keyStore, String password) throws Exception {
        KeyStore keys = KeyStore.getInstance("JKS");
        InputStream in = new FileInputStream(keyStore);
        keys.load(in, password.toCharArray());
        in.close();
        KeyManagerFactory managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        managers.init(keys, password.toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(managers.getKeyManagers(), null, null);
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        https.createContext("/", this);
        https.start();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        http.createContext("/", this);
        http.start();
    }

    public void stop() {
        https.stop(0);
        http.stop(0);
    }

    /** A token and secret the user authorized earlier, as "token&secret". */
    public synchronized String issueAccessToken() {
        String token = "access-" + next++;
        accounts.put(token, new ArrayList<String>());
        return token + "&" + token + "-secret";
    }

    public synchronized List<String> statuses(String token) {
        return new ArrayList<String>(accounts.get(token));
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<String, String>();
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        if (header != null) {
            Matcher m = OAUTH_PARAM.matcher(header);
            while (m.find()) {
                params.put(m.group(1), URLDecoder.decode(m.group(2), "UTF-8"));
            }
        }
        params.putAll(AnalyticsServer.parse(exchange.getRequestURI().getRawQuery()));
        params.putAll(AnalyticsServer.parse(new String(readAll(exchange.getRequestBody()), "UTF-8")));
        String path = exchange.getRequestURI().getPath();
        int status;
        String body = "";
        String location = null;
        synchronized (this) {
            String token = params.get("oauth_token");
            // Hands out a request token to any caller, where Twitter first checks that the
            // consumer key is one it knows.
            if (path.equals("/oauth/request_token")) {
                String request = "request-" + next++;
                callbacks.put(request, params.get("oauth_callback"));
                status = 200;
                body = "oauth_token=" + request + "&oauth_token_secret=" + request + "-secret&oauth_callback_confirmed=true";
            } else if (path.equals("/oauth/authorize") && callbacks.containsKey(token)) {
                String verifier = "verifier-" + next++;
                verifiers.put(token, verifier);
                status = 302;
                location = callbacks.get(token) + "?oauth_token=" + token + "&oauth_verifier=" + verifier;
            } else if (path.equals("/oauth/access_token") && verifiers.containsKey(token)
                    && verifiers.get(token).equals(params.get("oauth_verifier"))) {
                verifiers.remove(token);
                callbacks.remove(token);
                String[] access = issueAccessToken().split("&");
                status = 200;
                body = "oauth_token=" + access[0] + "&oauth_token_secret=" + access[1] + "&user_id=1&screen_name=camera";
            } else if (!accounts.containsKey(token)) {
                status = 401;
                body = "{\"error\":\"Could not authenticate you.\",\"request\":\"" + path + "\"}";
            } else if (path.equals("/1/account/settings.json")) {
                status = 200;
                body = "{\"sleep_time\":{\"enabled\":false,\"start_time\":null,\"end_time\":null},\"trend_location\":null,"
                        + "\"geo_enabled\":false,\"language\":\"en\",\"always_use_https\":false,\"discoverable_by_email\":false,"
                        + "\"time_zone\":{\"name\":\"UTC\",\"utc_offset\":0,\"tzinfo_name\":\"UTC\"}}";
            } else if (path.equals("/1/statuses/update.json") && params.get("status") != null) {
                List<String> posted = accounts.get(token);
                if (posted.contains(params.get("status"))) {
                    status = 403;
                    body = "{\"error\":\"Status is a duplicate.\",\"request\":\"" + path + "\"}";
                } else {
                    posted.add(params.get("status"));
                    status = 200;
                    // The author and the created_at times are fixed, and only id, text and
                    // statuses_count change, while Twitter reports the real author and posting
                    // time.
                    body = "{\"id\":" + next++ + ",\"text\":" + "\"" + params.get("status").replace("\\", "\\\\").replace("\"", "\\\"") + "\""
                            + ",\"created_at\":\"Sat Dec 12 20:00:00 +0000 2026\",\"source\":\"web\",\"truncated\":false,"
                            + "\"favorited\":false,\"in_reply_to_status_id\":-1,\"in_reply_to_user_id\":-1,"
                            + "\"in_reply_to_screen_name\":null,\"user\":{\"id\":1,\"name\":\"Camera\",\"screen_name\":\"camera\","
                            + "\"created_at\":\"Sat Dec 12 20:00:00 +0000 2026\",\"followers_count\":0,\"friends_count\":0,"
                            + "\"favourites_count\":0,\"statuses_count\":" + posted.size() + ",\"utc_offset\":0}}";
                }
            } else {
                status = 404;
                body = "{\"error\":\"Not found\"}";
            }
        }
        if (location != null) {
            exchange.getResponseHeaders().add("Location", location);
        }
        byte[] bytes = body.getBytes("UTF-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            exchange.getResponseBody().write(bytes);
        }
        exchange.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
