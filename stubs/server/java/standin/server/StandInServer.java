/*
 * Stand-in: the plain stand-in game server (stubs/server), not the real server. It speaks the SDK's JSON over
 * HTTPS on 127.0.0.1 with the JDK's HttpsServer and a self-signed certificate, and keeps everything in memory
 * (see Api). Tests start it in-process with start(port) / stop(); stand-alone: stubs/server/run PORT [SEED_FILE].
 */
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandInServer {

    private static final char[] PASSWORD = "changeit".toCharArray();

    private static HttpsServer server;
    private static ExecutorService executor;
    private static Api api;
    private static boolean verbose;

    private StandInServer() {
    }

    /**
     * Starts a fresh server (no users, no data) on 127.0.0.1 at the given port (0 picks a free one) and returns
     * its base URL, e.g. https://127.0.0.1:8443, the value for RaveSettings.General.ServerURL. The key store is
     * the system property test.keystore.path, else target/test-keystore.p12 (made with keytool if missing).
     */
    public static synchronized String start(int port) throws Exception {
        stop();
        SSLContext ssl = SSLContext.getInstance("TLS");
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore())) {
            ks.load(in, PASSWORD);
        }
        kmf.init(ks, PASSWORD);
        ssl.init(kmf.getKeyManagers(), null, null);

        HttpsServer s = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        s.setHttpsConfigurator(new HttpsConfigurator(ssl));
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        });
        s.setExecutor(executor);
        String url = "https://127.0.0.1:" + s.getAddress().getPort();
        api = new Api(url);
        s.createContext("/", StandInServer::handle);
        s.start();
        server = s;
        return url;
    }

    /** Stops the server, if one runs; its data is dropped. */
    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
            api = null;
        }
    }

    /** Declares a leaderboard of an application (one is also made by the first score sent to a new key). */
    public static synchronized void addLeaderboard(String appUuid, String key, String name, boolean ascending) {
        running().addBoard(api.app(appUuid), key, name, ascending);
    }

    /** Declares an achievement of an application (one is also made by the first unlock of a new key). */
    public static synchronized void addAchievement(String appUuid, String key, String name) {
        running().addAchievement(api.app(appUuid), key, name);
    }

    /** Declares a gift type of an application (one is also made by the first gift sent with a new key). */
    public static synchronized void addGiftType(String appUuid, String key, String name, boolean canGift,
            boolean canRequest) {
        running().addGiftType(api.app(appUuid), key, name, canGift, canRequest);
    }

    /** Names an application (every application that sends a request is recommended to the others). */
    public static synchronized void addApplication(String appUuid, String name) {
        running().app(appUuid).name = name;
    }

    /** Sets the skin zip that the application config offers for download. */
    public static synchronized void setSkin(byte[] zip) {
        running().setSkin(zip);
    }

    private static Api running() {
        if (api == null) {
            throw new IllegalStateException("The stand-in server is not running");
        }
        return api;
    }

    /** Usage: StandInServer PORT [SEED_FILE]; each seed line is one of
     *  "leaderboard APP KEY asc|desc NAME", "achievement APP KEY NAME", "gifttype APP KEY NAME",
     *  "application APP NAME" or "skin ZIP_FILE". */
    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.err.println("usage: StandInServer PORT [SEED_FILE]");
            System.exit(2);
        }
        verbose = true;
        String url = start(Integer.parseInt(args[0]));
        if (args.length > 1) {
            for (String line : Files.readAllLines(new File(args[1]).toPath())) {
                String[] w = line.trim().split("\\s+", 5);
                switch (w[0]) {
                    case "leaderboard": addLeaderboard(w[1], w[2], w[4], w[3].equals("asc")); break;
                    case "achievement": addAchievement(w[1], w[2], line.trim().split("\\s+", 4)[3]); break;
                    case "gifttype": addGiftType(w[1], w[2], line.trim().split("\\s+", 4)[3], true, true); break;
                    case "application": addApplication(w[1], line.trim().split("\\s+", 3)[2]); break;
                    case "skin": setSkin(Files.readAllBytes(new File(w[1]).toPath())); break;
                    default: // blank lines and comments
                }
            }
        }
        System.out.println("Stand-in game server at " + url);
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath().replaceAll("/+", "/");
            if (path.length() > 1 && path.endsWith("/")) {
                path = path.substring(0, path.length() - 1);
            }
            byte[] raw = readAll(ex.getRequestBody());
            Api current = api;
            if (current == null) {
                return;
            }
            Object[] file = method.equals("GET") ? current.file(path) : null;
            if (file != null) {
                send(ex, (byte[]) file[0], (String) file[1]);
                return;
            }
            Map<String, Object> answer = current.call(method, path, query(ex.getRequestURI().getRawQuery()),
                    ex.getRequestHeaders().getFirst("Sid"), ex.getRequestHeaders().getFirst("Rave-App-UUID"),
                    ex.getRequestHeaders().getFirst("Content-Type"), raw);
            if (verbose) {
                Map<?, ?> error = Api.map(answer.get("error"));
                System.out.println(method + " " + ex.getRequestURI() + " -> "
                        + (error == null ? "data" : "error " + error.get("code") + " " + error.get("message")));
            }
            send(ex, Json.write(answer).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, byte[] body, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Cache-Control", "no-cache, no-store");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (!pair.isEmpty()) {
                    q.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                            eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return q;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0;) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** The key store file; made with keytool (with the matching trust store beside it) when missing. */
    private static File keyStore() throws Exception {
        String path = System.getProperty("test.keystore.path");
        File ks = new File(path != null ? path : "target/test-keystore.p12").getAbsoluteFile();
        if (!ks.exists()) {
            File dir = ks.getParentFile();
            dir.mkdirs();
            File pem = new File(dir, "test-cert.pem"), trust = new File(dir, "test-truststore.p12");
            pem.delete();
            trust.delete();
            String keytool = System.getProperty("java.home") + "/bin/keytool";
            String[] store = {"-storetype", "PKCS12", "-storepass", "changeit"};
            keytool(keytool, "-genkeypair", "-alias", "test", "-keyalg", "RSA", "-keysize", "2048", "-validity",
                    "3650", "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1,dns:localhost", store[0], store[1],
                    store[2], store[3], "-keypass", "changeit", "-keystore", ks.getPath());
            keytool(keytool, "-exportcert", "-rfc", "-alias", "test", store[0], store[1], store[2], store[3],
                    "-keystore", ks.getPath(), "-file", pem.getPath());
            keytool(keytool, "-importcert", "-noprompt", "-alias", "test", store[0], store[1], store[2], store[3],
                    "-file", pem.getPath(), "-keystore", trust.getPath());
        }
        return ks;
    }

    private static void keytool(String... command) throws Exception {
        Process p = new ProcessBuilder(command).inheritIO().start();
        if (p.waitFor() != 0) {
            throw new IOException("keytool failed: " + List.of(command));
        }
    }
}
