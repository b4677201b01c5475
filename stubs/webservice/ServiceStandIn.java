/* Stand-in for the app's sign-in/subscription web service, written for this project: the real
 * service can't be had here, so this is a plain HTTP server on 127.0.0.1 (the JDK's
 * com.sun.net.httpserver) that answers the paths PostTask, PostTaskAjustes and PostTask2 post to.
 * It holds only the accounts its caller adds; userLevel (the subscription) is 0 unless the caller
 * sets one. The app reaches it when the system properties "server.example" and "fitlabtech.net"
 * name baseUrl(). */
package webservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ServiceStandIn {
    private static final class Account {
        final int id;
        final String password;
        volatile int level;
        Account(int id, String password) { this.id = id; this.password = password; }
    }

    private final HttpServer server;
    private final Map<String, Account> accounts = new ConcurrentHashMap<>();
    private final List<String> evaluations = new CopyOnWriteArrayList<>();

    private ServiceStandIn() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/ws/ws_user.php", this::user);
        server.createContext("/ws2hsl/ws_user3_cardiocheck.php", this::user);
        server.createContext("/ws2hsl/ws_evaluation3_cardiocheck.php", this::evaluation);
        server.start();
    }

    public static ServiceStandIn start() throws IOException {
        return new ServiceStandIn();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Adds an account; password is what the app sends (its stored password hash). Returns its id. */
    public int addAccount(String userName, String password) {
        int id = 100 + accounts.size();
        accounts.put(userName, new Account(id, password));
        return id;
    }

    /** Sets the subscription level answered for userName (0, the default, means none). */
    public void setLevel(String userName, int level) {
        accounts.get(userName).level = level;
    }

    /** The evaluations received with a valid account, as sent. */
    public List<String> evaluations() {
        return new ArrayList<>(evaluations);
    }

    private void user(HttpExchange ex) throws IOException {
        String body = read(ex);
        Account a = accounts.get(String.valueOf(field(body, "userName")));
        if (a == null || !a.password.equals(field(body, "password")))
            answer(ex, "{\"success\":false,\"message\":\"Error: Usuario y Password no coinciden\"}");
        else
            answer(ex, "{\"success\":true,\"user\":{\"id\":" + a.id + ",\"userLevel\":" + a.level + "}}");
    }

    private void evaluation(HttpExchange ex) throws IOException {
        String body = read(ex);
        Account a = null;
        for (Account x : accounts.values())
            if (String.valueOf(x.id).equals(field(body, "userId")) && x.password.equals(field(body, "password")))
                a = x;
        if (a == null) {
            answer(ex, "{\"success\":false,\"message\":\"Error: Usuario y Password no coinciden\"}");
            return;
        }
        evaluations.add(body);
        String rr = field(body, "rrValuesString");
        answer(ex, "{\"success\":true,\"evaluation\":{\"userLevel\":" + a.level + ",\"ie\":"
                + stressIndex(rr == null ? "" : rr) + "}}");
    }

    /**
     * A stress index 0..100 from whitespace-separated RR intervals (ms): RMSSD, SDNN and mean RR,
     * each scaled into a fixed range (5..300, 5..240, 333..2000 ms), averaged and inverted.
     */
    public static int stressIndex(String rrValues) {
        String[] parts = rrValues.trim().split("\\s+");
        if (parts.length < 2)
            return 0;
        double[] rr = new double[parts.length];
        double mean = 0, sq = 0, dev = 0;
        for (int i = 0; i < rr.length; i++) {
            rr[i] = Double.parseDouble(parts[i]);
            mean += rr[i] / rr.length;
            if (i > 0)
                sq += (rr[i] - rr[i - 1]) * (rr[i] - rr[i - 1]) / (rr.length - 1);
        }
        for (double v : rr)
            dev += (v - mean) * (v - mean) / (rr.length - 1);
        double rmssd = Math.sqrt(sq), sdnn = Math.sqrt(dev);
        double ie = 100 - 100 * ((rmssd - 5) / 295 + (sdnn - 5) / 235 + (mean - 333) / 1667) / 3;
        return (int) Math.round(Math.max(0, Math.min(100, ie)));
    }

    /** The value of "key" in a JSON text (a string or a number), or null. */
    static String field(String json, String key) {
        Matcher m = Pattern.compile("\"" + Pattern.quote(key) + "\"\\s*:\\s*(?:\"((?:[^\"\\\\]|\\\\.)*)\"|(-?[0-9.]+))").matcher(json);
        if (!m.find())
            return null;
        return m.group(1) != null ? m.group(1).replaceAll("\\\\(.)", "$1") : m.group(2);
    }

    private static String read(HttpExchange ex) throws IOException {
        return new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static void answer(HttpExchange ex, String json) throws IOException {
        byte[] b = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(200, b.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(b);
        }
    }
}
