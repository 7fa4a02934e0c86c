// Backend stand-in (test scope, not packaged into the app): the shop server the app's ApiService
// talks to. It listens as an HTTP proxy (http.proxyPort, absolute-form requests) and as an HTTPS
// tunnelling proxy (https.proxyPort: CONNECT, then TLS with its own certificate), so every host and
// base URL in the app reaches it unchanged. The root certificate is written as a PKCS12 trust store
// to javax.net.ssl.trustStore. start() must run before anything in the JVM builds a TLS client
// (the app's static OkHttpClient in RetrofitCreateHelper, the JVM default SSLContext): they read
// the trust store once, when built.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;
import okio.Buffer;

public final class ShopServer {
    /** Every host the app names, plus the media host of the seed data. */
    static final String[] HOSTS = {"api.shop.example", "app.shop.example", "api.app.example", "app.example",
            "api.example", "mall.example", "service.example", "sell.shop.example", "img.shop.example",
            "web.shop.example", "web.app.example", "www.shop.example", "help.example",
            "gss2.bdstatic.com", "gss3.bdstatic.com"};

    private static ShopServer running;
    private static HandshakeCertificates serverCerts;
    private static String trustStore;

    private final MockWebServer http = new MockWebServer();
    private final MockWebServer https = new MockWebServer();
    private final Map<String, byte[]> mediaCache = new ConcurrentHashMap<>();
    private final String trustStorePath;
    private volatile ShopState state;
    /** The API calls since the last reset, each as "scheme method" (e.g. "https logout"). */
    private final List<String> calls = Collections.synchronizedList(new ArrayList<>());

    private ShopServer(String trustStorePath) {
        this.trustStorePath = trustStorePath;
        this.state = ShopState.seed();
    }

    /**
     * Starts the stand-in once per JVM (later calls return the running instance). Uses the ports in
     * http.proxyPort / https.proxyPort (they must differ), or picks free ones and sets
     * http(s).proxyHost=127.0.0.1 and the port properties. Writes the trust store first.
     */
    public static synchronized ShopServer start() {
        if (running != null) return running;
        try {
            if (serverCerts == null) {
                // One root per JVM, so a restart after stop() keeps clients' trust valid.
                HeldCertificate root = new HeldCertificate.Builder()
                        .certificateAuthority(0)
                        .commonName("shop stand-in root")
                        .build();
                HeldCertificate.Builder leaf = new HeldCertificate.Builder()
                        .commonName(HOSTS[0])
                        .signedBy(root);
                for (String host : HOSTS) leaf.addSubjectAlternativeName(host);
                serverCerts = new HandshakeCertificates.Builder()
                        .heldCertificate(leaf.build(), root.certificate())
                        .build();
                trustStore = writeTrustStore(root);
            }

            ShopServer s = new ShopServer(trustStore);
            s.http.setDispatcher(s.new Handler(s.http, false));
            s.https.setDispatcher(s.new Handler(s.https, true));
            s.https.useHttps(serverCerts.sslSocketFactory(), true);
            s.https.setProtocolNegotiationEnabled(false);
            s.http.start(bindAddress("http.proxyHost"), port("http.proxyPort"));
            s.https.start(bindAddress("https.proxyHost"), port("https.proxyPort"));
            setIfUnset("http.proxyHost", "127.0.0.1");
            setIfUnset("http.proxyPort", String.valueOf(s.http.getPort()));
            setIfUnset("https.proxyHost", "127.0.0.1");
            setIfUnset("https.proxyPort", String.valueOf(s.https.getPort()));
            running = s;
            System.out.println("[backend] http proxy " + System.getProperty("http.proxyHost") + ":" + s.http.getPort()
                    + ", https proxy " + System.getProperty("https.proxyHost") + ":" + s.https.getPort()
                    + ", trust store " + trustStore);
            return s;
        } catch (Exception e) {
            throw new IllegalStateException("backend stand-in failed to start", e);
        }
    }

    /** The running instance, or null. */
    public static synchronized ShopServer current() {
        return running;
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        Object lock = new Object();
        synchronized (lock) {
            while (true) lock.wait();
        }
    }

    public void stop() {
        synchronized (ShopServer.class) {
            try {
                http.shutdown();
                https.shutdown();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            } finally {
                if (running == this) running = null;
            }
        }
    }

    /** Throws away all state (users, carts, orders, sessions, SMS codes ...) and re-seeds it from the data file. */
    public void reset() {
        state = ShopState.seed();
        calls.clear();
    }

    public List<String> calls() {
        synchronized (calls) {
            return new ArrayList<>(calls);
        }
    }

    public int httpPort() {
        return http.getPort();
    }

    public int httpsPort() {
        return https.getPort();
    }

    public String trustStorePath() {
        return trustStorePath;
    }

    /** The last SMS code sent to this mobile (null if none is pending). */
    public String lastSmsCode(String mobile) {
        return state.lastSmsCode(mobile);
    }

    /** The user record (a copy), or null. */
    public JsonObject user(String mobile) {
        return state.userCopy(mobile);
    }

    /** Cart rows of the user (copies): rec_id, goods_id, goods_number, can_handsel. */
    public JsonArray cart(String mobile) {
        return state.listOf("cart", mobile);
    }

    /** Orders of the user (copies), including membership orders (array member_orders in state()). */
    public JsonArray orders(String mobile) {
        return state.listOf("orders", mobile);
    }

    /** A deep copy of the whole state: the seed collections plus feedback, realname, inquiries, member_orders ... */
    public JsonObject state() {
        return state.snapshot();
    }

    // ------------------------------------------------------------------------------------------

    private static InetAddress bindAddress(String hostProperty) throws IOException {
        String host = System.getProperty(hostProperty);
        return InetAddress.getByName(host == null || host.isEmpty() ? "127.0.0.1" : host);
    }

    /**
     * The port in the property, else a free one. Always a fixed number: MockWebServer then sets
     * SO_REUSEADDR, so a restart after stop() can bind the same port again.
     */
    private static int port(String property) throws IOException {
        int port = Integer.getInteger(property, 0);
        if (port != 0) return port;
        try (ServerSocket probe = new ServerSocket(0)) {
            return probe.getLocalPort();
        }
    }

    private static void setIfUnset(String key, String value) {
        String v = System.getProperty(key);
        if (v == null || v.isEmpty()) System.setProperty(key, value);
    }

    private static String writeTrustStore(HeldCertificate root) throws Exception {
        String path = System.getProperty("javax.net.ssl.trustStore");
        File file;
        if (path == null || path.isEmpty()) {
            file = File.createTempFile("backend-trust", ".p12");
            file.deleteOnExit();
            System.setProperty("javax.net.ssl.trustStore", file.getAbsolutePath());
        } else {
            file = new File(path);
            File parent = file.getAbsoluteFile().getParentFile();
            if (parent != null) parent.mkdirs();
        }
        setIfUnset("javax.net.ssl.trustStorePassword", "changeit");
        setIfUnset("javax.net.ssl.trustStoreType", "PKCS12");
        KeyStore ks = KeyStore.getInstance("PKCS12");
        ks.load(null, null);
        ks.setCertificateEntry("shop-stand-in-root", root.certificate());
        try (OutputStream out = new FileOutputStream(file)) {
            ks.store(out, System.getProperty("javax.net.ssl.trustStorePassword").toCharArray());
        }
        return file.getAbsolutePath();
    }

    /** One parsed request, handed to ShopState. */
    static final class Req {
        final HttpUrl url;
        final Map<String, String> form = new LinkedHashMap<>();
        /** Multipart parts by name: text parts as UTF-8 strings, file parts as byte arrays. */
        final Map<String, Object> parts = new LinkedHashMap<>();
        final Map<String, String> fileNames = new LinkedHashMap<>();
        String sid;
        String setCookie;

        Req(HttpUrl url) {
            this.url = url;
        }

        String f(String key) {
            String v = form.get(key);
            if (v == null && parts.get(key) instanceof String) v = (String) parts.get(key);
            return v == null ? "" : v.trim();
        }
    }

    private final class Handler extends Dispatcher {
        private final MockWebServer server;
        private final boolean tunnel;

        Handler(MockWebServer server, boolean tunnel) {
            this.server = server;
            this.tunnel = tunnel;
        }

        @Override
        public MockResponse peek() {
            // The tunnelling server answers CONNECT, then switches the socket to TLS.
            return new MockResponse().setSocketPolicy(tunnel ? SocketPolicy.UPGRADE_TO_SSL_AT_END : SocketPolicy.KEEP_OPEN);
        }

        @Override
        public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
            while (server.takeRequest(0, TimeUnit.MILLISECONDS) != null) {
                // recorded requests are not kept
            }
            if ("CONNECT".equals(request.getMethod())) {
                return tunnel ? new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END)
                        : new MockResponse().setResponseCode(405);
            }
            try {
                return serve(request, tunnel);
            } catch (RuntimeException e) {
                e.printStackTrace();
                return new MockResponse().setResponseCode(500).setBody(String.valueOf(e));
            }
        }
    }

    private MockResponse serve(RecordedRequest r, boolean tls) {
        String target = r.getRequestLine().split(" ")[1];
        HttpUrl url = target.startsWith("/")
                ? HttpUrl.parse((tls ? "https://" : "http://") + r.getHeader("Host") + target)
                : HttpUrl.parse(target);
        if (url == null) return new MockResponse().setResponseCode(400);
        List<String> segments = url.pathSegments();
        String last = segments.get(segments.size() - 1);

        // Any path whose last segment ends in .png, .jpg or .jpeg, on any host and in any folder,
        // gets a generated 240x240 PNG typed image/png, even for JPEG names, where a real host
        // returns the stored file; it is cached by that last segment alone, so equal file names in
        // different folders give the same bytes.
        if (last.endsWith(".png") || last.endsWith(".jpg") || last.endsWith(".jpeg")) {
            byte[] png = mediaCache.computeIfAbsent(last, n -> Media.png(n, 240, 240));
            return bytes(200, "image/png", png);
        }
        // .mp4 paths likewise get the generated clip instead of a stored video; video() answers a
        // single byte range with 206 and any other range form with the whole file and 200.
        if (last.endsWith(".mp4")) {
            return video(mediaCache.computeIfAbsent(last, Media::mp4), r.getHeader("Range"));
        }
        int web = segments.indexOf("apphtml");
        if (web >= 0 && web + 1 < segments.size()) {
            String html = state.page(segments.get(web + 1).replace(".html", ""), url);
            return html == null ? new MockResponse().setResponseCode(404)
                    : bytes(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }

        String method = null, id = null;
        // The method is the first path segment listed in ShopState.METHODS, or "cart" followed by
        // "getCart", wherever it sits, with the next non-empty segment as an optional id; the host
        // and the path before it play no part, so every host and base URL the app uses reaches the
        // same handlers.
        for (int i = 0; i < segments.size() && method == null; i++) {
            String seg = segments.get(i);
            if ("cart".equals(seg) && i + 1 < segments.size() && "getCart".equals(segments.get(i + 1))) {
                method = "getCart";
                i++;
            } else if (ShopState.METHODS.contains(seg)) {
                method = seg;
            }
            if (method != null && i + 1 < segments.size() && !segments.get(i + 1).isEmpty()) id = segments.get(i + 1);
        }
        if (method == null) return new MockResponse().setResponseCode(404);

        calls.add(url.scheme() + " " + method);
        Req req = new Req(url);
        readBody(r, req);
        req.sid = cookie(r.getHeader("Cookie"), "sid");
        JsonElement answer = state.handle(method, id, req);
        MockResponse resp = bytes(200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
        if (req.setCookie != null) resp.addHeader("Set-Cookie", req.setCookie);
        return resp;
    }

    private static MockResponse bytes(int code, String type, byte[] body) {
        return new MockResponse().setResponseCode(code).setHeader("Content-Type", type).setBody(new Buffer().write(body));
    }

    private static MockResponse video(byte[] mp4, String range) {
        if (range != null && range.startsWith("bytes=")) {
            String[] se = range.substring(6).split("-", -1);
            try {
                int start = se[0].isEmpty() ? Math.max(0, mp4.length - Integer.parseInt(se[1])) : Integer.parseInt(se[0]);
                int end = se[0].isEmpty() || se[1].isEmpty() ? mp4.length - 1 : Math.min(Integer.parseInt(se[1]), mp4.length - 1);
                if (start <= end) {
                    byte[] part = new byte[end - start + 1];
                    System.arraycopy(mp4, start, part, 0, part.length);
                    return bytes(206, "video/mp4", part).setHeader("Content-Range", "bytes " + start + "-" + end + "/" + mp4.length)
                            .setHeader("Accept-Ranges", "bytes");
                }
            } catch (NumberFormatException ignored) {
                // whole file below
            }
        }
        return bytes(200, "video/mp4", mp4).setHeader("Accept-Ranges", "bytes");
    }

    private static String cookie(String header, String name) {
        if (header == null) return null;
        for (String c : header.split(";")) {
            int eq = c.indexOf('=');
            if (eq > 0 && c.substring(0, eq).trim().equals(name)) return c.substring(eq + 1).trim();
        }
        return null;
    }

    private static void readBody(RecordedRequest r, Req req) {
        byte[] body = r.getBody().readByteArray();
        String type = r.getHeader("Content-Type");
        if (type == null) return;
        if (type.startsWith("application/x-www-form-urlencoded")) {
            for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                req.form.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        } else if (type.startsWith("multipart/")) {
            int b = type.indexOf("boundary=");
            if (b < 0) return;
            String boundary = type.substring(b + 9).split(";")[0].replace("\"", "").trim();
            parseMultipart(body, ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1), req);
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    /** Splits a multipart body at the boundary; each part's name and filename come from Content-Disposition. */
    private static void parseMultipart(byte[] body, byte[] delimiter, Req req) {
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delimiter, start);
            if (headersEnd < 0 || next < 0) break;
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            int contentStart = headersEnd + 4, contentEnd = next - 2; // CRLF before the delimiter
            byte[] content = new byte[Math.max(0, contentEnd - contentStart)];
            System.arraycopy(body, contentStart, content, 0, content.length);
            String name = null, fileName = null;
            for (String line : headers.split("\r\n")) {
                if (!line.toLowerCase().startsWith("content-disposition:")) continue;
                name = quoted(line, "name=\"");
                fileName = quoted(line, "filename=\"");
            }
            if (name != null) {
                if (fileName != null) {
                    req.parts.put(name, content);
                    req.fileNames.put(name, fileName);
                } else {
                    req.parts.put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static String quoted(String line, String key) {
        int i = line.indexOf(key);
        if (key.startsWith("name") && i > 0 && line.charAt(i - 1) != ' ' && line.charAt(i - 1) != ';') {
            i = line.indexOf("; " + key);
            if (i >= 0) i += 2;
        }
        if (i < 0) return null;
        int s = i + key.length(), e = line.indexOf('"', s);
        return e < 0 ? null : line.substring(s, e);
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }
}
