// Stand-in for the game's server: one loopback HTTP server in the JVM that starts it.
// The account API (api/code, api/login, api/realName) computes its answers from the posted fields;
// the log endpoints (/logservice.php, /crashreport.php) keep what they receive. The log hosts that
// CrashUpload names are mapped to this server inside this JVM.
package gameserver;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLStreamHandler;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class GameServer {

    /** The port that gsp_login_host in the assets config names. */
    public static final int PORT = 18765;
    private static final Set<String> LOG_HOSTS = Set.of("log-cn.example", "log-oversea.example");

    public record Upload(String path, String query, byte[] body) {
    }

    /** Files the log endpoints kept, in the order they came. */
    public static final List<Upload> uploads = new CopyOnWriteArrayList<>();
    /** Requests the log endpoints got, refused ones included. */
    public static final List<String> logRequests = new CopyOnWriteArrayList<>();
    /** Headers of the last account API request. */
    public static volatile Headers lastHeaders;

    private static final Map<String, String> codes = new ConcurrentHashMap<>();
    private static final SecureRandom random = new SecureRandom();
    private static HttpServer server;

    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/api/", GameServer::account);
        server.createContext("/logservice.php", GameServer::log);
        server.createContext("/crashreport.php", GameServer::log);
        server.start();
        URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL url) throws IOException {
                if (!LOG_HOSTS.contains(url.getHost())) {
                    throw new UnknownHostException(url.getHost());
                }
                return new URL("http", "127.0.0.1", PORT, url.getFile()).openConnection();
            }
        });
    }

    private static void log(HttpExchange exchange) throws IOException {
        byte[] body = exchange.getRequestBody().readAllBytes();
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        logRequests.add(path + "?" + query);
        if (body.length == 0) {
            reply(exchange, 400, "empty file");
            return;
        }
        uploads.add(new Upload(path, query, body));
        reply(exchange, 200, "ok");
    }

    private static void account(HttpExchange exchange) throws IOException {
        lastHeaders = exchange.getRequestHeaders();
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
        }
        String phone = form.getOrDefault("phone", "");
        JSONObject answer = new JSONObject();
        try {
            switch (exchange.getRequestURI().getPath()) {
                case "/api/code":
                    if (phone.isEmpty()) {
                        answer.put("code", 1001).put("message", "phone is required");
                    } else {
                        String code = String.format("%06d", random.nextInt(1000000));
                        codes.put(phone, code);
                        answer.put("code", 0).put("ret", code);
                    }
                    break;
                case "/api/login":
                    if (!phone.isEmpty() && codes.remove(phone, form.get("code"))) {
                        answer.put("code", 0).put("ret", new JSONObject().put("uid", "u" + phone).put("token", Long.toHexString(random.nextLong())));
                    } else {
                        answer.put("code", 1002).put("message", "wrong verification code");
                    }
                    break;
                case "/api/realName":
                    int age = age(form.getOrDefault("idCard", ""));
                    if (age < 0) {
                        answer.put("code", 1003).put("message", "invalid ID number");
                    } else {
                        answer.put("code", 0).put("ret", new JSONObject().put("age", age));
                    }
                    break;
                default:
                    reply(exchange, 404, "not found");
                    return;
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        reply(exchange, 200, answer.toString());
    }

    /**
     * @return the age of the holder of an 18-character ID number (birth date at 7–14), or -1
     */
    private static int age(String idCard) {
        if (!idCard.matches("\\d{17}[\\dXx]")) {
            return -1;
        }
        try {
            LocalDate birth = LocalDate.parse(idCard.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            return birth.isAfter(LocalDate.now()) ? -1 : Period.between(birth, LocalDate.now()).getYears();
        } catch (DateTimeParseException e) {
            return -1;
        }
    }

    private static void reply(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
