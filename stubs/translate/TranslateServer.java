// Stand-in for the Google Translate v2 server (not served here): answers on 127.0.0.1 with a text made from q and target.
package translate;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class TranslateServer {
    public static final String PATH = "/language/translate/v2";

    private final HttpServer server;

    public TranslateServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    // "[target] " + the words of q in reverse order
    static String translate(String q, String target) {
        // Gives a tagged word reversal, not a translation: q "good morning" with target "fr" gives
        // "[fr] morning good".
        String[] words = q.trim().split("\\s+");
        StringBuilder sb = new StringBuilder("[" + target + "]");
        for (int i = words.length - 1; i >= 0; i--) {
            sb.append(' ').append(words[i]);
        }
        return sb.toString();
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                params.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        // Any key parameter is ignored, while the real service refuses requests without a valid
        // key. A repeated q keeps only its last value, where the real service returns one
        // translation per q.
        String q = params.get("q");
        // Only GET is answered here; the real v2 endpoint also accepts POST.
        if (!"GET".equals(exchange.getRequestMethod())) {
            send(exchange, 405, "{\"error\":{\"code\":405,\"message\":\"Only GET is supported\"}}");
        } else if (q == null || q.isEmpty()) {
            send(exchange, 400, "{\"error\":{\"code\":400,\"message\":\"Required parameter: q\"}}");
        } else {
            String target = params.getOrDefault("target", "");
            send(exchange, 200, "{\"data\":{\"translations\":[{\"translatedText\":\""
                    + escape(translate(q, target)) + "\"}]}}");
        }
    }

    private static void send(HttpExchange exchange, int status, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static String escape(String s) {
        StringBuilder sb = new StringBuilder();
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    public static void main(String[] args) throws IOException {
        TranslateServer server = new TranslateServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        server.start();
        System.out.println("http://127.0.0.1:" + server.getPort() + PATH);
    }
}
