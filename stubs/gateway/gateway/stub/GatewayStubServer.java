package gateway.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * STAND-IN for the gateway server (trip and log upload, heartbeat), which is not available here.
 * A small working server on the JDK's com.sun.net.httpserver, started on a free loopback port.
 *
 * <ul>
 * <li>{@code POST /files/<url-encoded file name>} with headers {@code X-Account-Id} and
 * {@code X-Device-Id}, the file's bytes as body: 410 for a deactivated account, 407 for a device
 * marked non-uploading, 401 for an account nobody registered; otherwise the file is kept under
 * the account and the answer is 200.</li>
 * <li>{@code POST /heartbeat} with the same headers (and {@code X-User-Id} when there is one), the
 * diagnostics as body: kept per account; the answer's body is {@code true} for a registered,
 * not deactivated account and {@code false} otherwise.</li>
 * </ul>
 */
public final class GatewayStubServer {
    private final HttpServer server;
    private final Set<String> registeredAccounts = ConcurrentHashMap.newKeySet();
    private final Set<String> deactivatedAccounts = ConcurrentHashMap.newKeySet();
    private final Set<String> nonUploadingDevices = ConcurrentHashMap.newKeySet();
    private final Map<String, Map<String, byte[]>> files = new ConcurrentHashMap<>();
    private final Map<String, List<String>> heartbeats = new ConcurrentHashMap<>();

    private GatewayStubServer(HttpServer server) {
        this.server = server;
        server.createContext("/files/", this::handleUpload);
        server.createContext("/heartbeat", this::handleHeartbeat);
    }

    /** Starts a server on 127.0.0.1 and a free port. */
    public static GatewayStubServer start() throws IOException {
        HttpServer httpServer =
                HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        GatewayStubServer stub = new GatewayStubServer(httpServer);
        httpServer.start();
        return stub;
    }

    /** The address to set as the gateway address, e.g. {@code http://127.0.0.1:40123}. */
    public String address() {
        InetSocketAddress address = server.getAddress();
        return "http://" + address.getAddress().getHostAddress() + ":" + address.getPort();
    }

    /** Makes the account known and active. */
    public void register(String accountId) {
        registeredAccounts.add(accountId);
    }

    /** Marks the account deactivated: uploads get 410, heartbeats {@code false}. */
    public void deactivate(String accountId) {
        deactivatedAccounts.add(accountId);
    }

    /** Marks the device as non-uploading: uploads get 407. */
    public void markNonUploading(String deviceId) {
        nonUploadingDevices.add(deviceId);
    }

    /** The files uploaded under the account, by name, in the order they arrived. */
    public Map<String, byte[]> files(String accountId) {
        Map<String, byte[]> kept = files.get(accountId);
        if (kept == null) return new LinkedHashMap<>();
        synchronized (kept) {
            return new LinkedHashMap<>(kept);
        }
    }

    /** The diagnostics of each heartbeat received for the account, in order. */
    public List<String> heartbeatDiagnostics(String accountId) {
        List<String> kept = heartbeats.get(accountId);
        if (kept == null) return new ArrayList<>();
        synchronized (kept) {
            return new ArrayList<>(kept);
        }
    }

    public void stop() {
        server.stop(0);
    }

    private void handleUpload(HttpExchange exchange) throws IOException {
        String account = exchange.getRequestHeaders().getFirst("X-Account-Id");
        String device = exchange.getRequestHeaders().getFirst("X-Device-Id");
        String fileName = URLDecoder.decode(
                exchange.getRequestURI().getRawPath().substring("/files/".length()),
                StandardCharsets.UTF_8.name());
        byte[] body = readBody(exchange);

        int status;
        if (account != null && deactivatedAccounts.contains(account)) {
            status = 410;
        } else if (device != null && nonUploadingDevices.contains(device)) {
            status = 407;
        } else if (account == null || !registeredAccounts.contains(account)) {
            status = 401;
        } else {
            Map<String, byte[]> kept =
                    files.computeIfAbsent(account, key -> new LinkedHashMap<>());
            synchronized (kept) {
                kept.put(fileName, body);
            }
            status = 200;
        }
        respond(exchange, status, new byte[0]);
    }

    private void handleHeartbeat(HttpExchange exchange) throws IOException {
        String account = exchange.getRequestHeaders().getFirst("X-Account-Id");
        String diagnostics = new String(readBody(exchange), StandardCharsets.UTF_8);
        boolean active = false;
        if (account != null) {
            List<String> kept = heartbeats.computeIfAbsent(account, key -> new ArrayList<>());
            synchronized (kept) {
                kept.add(diagnostics);
            }
            active = registeredAccounts.contains(account) && !deactivatedAccounts.contains(account);
        }
        respond(exchange, 200, Boolean.toString(active).getBytes(StandardCharsets.UTF_8));
    }

    private static byte[] readBody(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            return in.readAllBytes();
        }
    }

    private static void respond(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
