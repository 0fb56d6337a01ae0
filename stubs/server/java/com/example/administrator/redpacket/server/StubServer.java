package com.example.administrator.redpacket.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;
import okio.Buffer;

/**
 * Stand-in for the app's backend, which can't be had: one in-process server per JVM (HTTPS on
 * 127.0.0.1:443, HTTP on 127.0.0.1:80, the WebSocket of MessageService on the HTTPS one). It routes
 * by path alone (host ignored, "//" collapsed, case ignored) to the handlers of each area, which
 * do the real work on the in-memory {@link Store}. Settings point the app here: the hosts file
 * stubs/server/hosts (-Djdk.net.hosts.file) and a certificate made at start for those names,
 * trusted through javax.net.ssl.trustStore. Robolectric starts it before each test's Application
 * (a TestEnvironmentLifecyclePlugin, named in META-INF/services), so the app's first requests find it up.
 */
public class StubServer implements org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin {
    public static final Store store = new Store();
    static final Gson gson = new GsonBuilder().serializeNulls().create();
    private static final Map<String, Api.Handler> routes = new HashMap<>();
    /** The last request that reached each route, for tests that look at how the app sent it. */
    private static final Map<String, Req> last = new java.util.concurrent.ConcurrentHashMap<>();
    private static boolean started;
    private static boolean testsBefore;
    private static final java.util.logging.Logger QUIET = java.util.logging.Logger.getLogger(MockWebServer.class.getName());

    /**
     * Before Robolectric installs Conscrypt: okhttp is told to take it, as it does once it is installed.
     * What the previous test's screens posted after its teardown (late answers, location fixes) is
     * dropped, as Robolectric runs the main looper before this test's Application exists. Its
     * requests still on the way are cancelled first, and their callbacks posted, so none lands after.
     */
    @Override
    public void onSetupApplicationState() {
        System.setProperty("okhttp.platform", "conscrypt");
        if (testsBefore) {
            okhttp3.Dispatcher calls = com.lzy.okgo.OkGo.getInstance().getOkHttpClient().dispatcher();
            calls.cancelAll();
            for (long end = System.currentTimeMillis() + 5000; calls.runningCallsCount() > 0 && System.currentTimeMillis() < end; ) {
                Thread.yield();
            }
        }
        testsBefore = true;
        org.robolectric.shadows.ShadowPausedLooper.resetLoopers();
        start();
    }

    public static Req last(String path) {
        return last.get(Req.route(path));
    }

    static void route(String path, Api.Handler h) {
        if (routes.put(Req.route(path), h) != null) System.out.println("[stub-server] answered twice: " + path);
    }

    /**
     * Starts the server once per JVM; later calls do nothing. Each Robolectric sandbox (another
     * SDK or graphics mode) has its own copy of these classes and store: its call takes the ports
     * over, with the same certificate.
     */
    public static synchronized void start() {
        if (started) {
            bind();
            return;
        }
        started = true;
        QUIET.setLevel(java.util.logging.Level.WARNING);
        new FriendApi();
        new SingleChatApi();
        new PaperChatApi();
        new PaperApi();
        new NotifyApi();
        new UserApi();
        new MemberApi();
        new IndexApi();
        new QunApi();
        new QunChatApi();
        new PaperQunApi();
        new RegionApi();
        new RedpaperApi();
        new GameApi();
        new DiscoveryApi();
        new VipApi();
        new CouponApi();
        new AdApi();
        new PayApi();
        new TradeApi();
        new ClientSmsApi();
        new RedpaperPushApi();
        new ReceiptsApi();
        new ReceiptCodeApi();
        new ClientUserApi();
        new BearCoinApi();
        new WeatherApi();
        new MarketApi();
        new CardApi();
        new CityownerApi();
        new SeckillApi();
        new SupplierCouponApi();
        new UsedCouponApi();
        new MemberInfoApi();
        new UserbankApi();
        new AccountApi();
        new ConsumeApi();
        new RechargeApi();
        new IndexInfoApi();
        new ArticleApi();
        new FeedbackApi();
        new CityOwnerApplyApi();
        new PosiStatusApi();
        new ShopCardApi();
        new UserverifyApi();
        new CardStyleApi();
        new CardShareApi();
        new FootmarkApi();
        new CorrelationApi();
        new CompanyApi();
        pictures();
        bind();
    }

    /**
     * Every picture that data.json names, and the avatar of a user who uploaded none, answered as
     * a plain solid PNG whose colour comes from its path, so that pictures side by side differ.
     */
    private static void pictures() {
        String json;
        try {
            json = new String(Files.readAllBytes(new File("stubs/server/data.json").toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("stubs/server/data.json: " + e);
        }
        Set<String> paths = new TreeSet<>();
        Matcher m = Pattern.compile("https?://[^/\"]+/([^\"?]+\\.(png|jpg))").matcher(json + " " + MemberApi.AVATAR);
        while (m.find()) paths.add(m.group(1));
        for (String path : paths) {
            route(path, r -> {
                BufferedImage img = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
                Graphics2D g = img.createGraphics();
                g.setColor(Color.getHSBColor((path.hashCode() & 0xffff) / 65536f, 0.45f, 0.85f));
                g.fillRect(0, 0, 120, 120);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ImageIO.write(img, "png", out);
                return new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(out.toByteArray()));
            });
        }
    }

    private static void bind() {
        Properties jvm = System.getProperties();
        if (jvm.get("stub-server.owner") == StubServer.class) return;
        try {
            if (jvm.get("stub-server.sockets") != null) for (Object o : (List<?>) jvm.get("stub-server.sockets")) ((Closeable) o).close();
            List<String> hosts = Files.readAllLines(new File("stubs/server/hosts").toPath());
            HeldCertificate.Builder cb = new HeldCertificate.Builder().commonName("localhost")
                    .addSubjectAlternativeName("127.0.0.1");
            for (String line : hosts) {
                String[] f = line.trim().split("\\s+");
                if (f.length > 1 && !f[0].startsWith("#")) cb.addSubjectAlternativeName(f[1]);
            }
            if (jvm.get("stub-server.keys") == null) {
                HeldCertificate made = cb.build();
                jvm.put("stub-server.keys", made.keyPair());
                jvm.put("stub-server.cert", made.certificate());
            }
            HeldCertificate cert = new HeldCertificate((KeyPair) jvm.get("stub-server.keys"), (X509Certificate) jvm.get("stub-server.cert"));
            File trust = new File("target/stub-server-trust.p12");
            trust.getParentFile().mkdirs();
            KeyStore ks = KeyStore.getInstance("PKCS12");
            ks.load(null, null);
            ks.setCertificateEntry("stub-server", cert.certificate());
            try (FileOutputStream out = new FileOutputStream(trust)) {
                ks.store(out, "changeit".toCharArray());
            }
            System.setProperty("javax.net.ssl.trustStore", trust.getAbsolutePath());
            System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
            Dispatcher d = new Dispatcher() {
                @Override
                public MockResponse dispatch(RecordedRequest request) {
                    return StubServer.dispatch(request);
                }
            };
            MockWebServer https = new MockWebServer();
            https.useHttps(new HandshakeCertificates.Builder().heldCertificate(cert).build().sslSocketFactory(), false);
            https.setDispatcher(d);
            https.start(InetAddress.getByName("127.0.0.1"), 443);
            MockWebServer http = new MockWebServer();
            http.setDispatcher(d);
            http.start(InetAddress.getByName("127.0.0.1"), 80);
            jvm.put("stub-server.sockets", Arrays.asList(https, http));
            jvm.put("stub-server.owner", StubServer.class);
        } catch (Exception e) {
            throw new IllegalStateException("stub server: " + e, e);
        }
    }

    static MockResponse dispatch(RecordedRequest request) {
        if ("websocket".equalsIgnoreCase(request.getHeader("Upgrade"))) {
            return new MockResponse().withWebSocketUpgrade(SocketHub.listener());
        }
        Req r = new Req(request);
        last.put(r.route, r);
        Api.Handler h = routes.get(r.route);
        Object reply;
        synchronized (store) {
            try {
                reply = h == null ? null : h.handle(r);
            } catch (Api.Fail f) {
                reply = Api.fail(f.code, f.getMessage());
            } catch (Exception e) {
                e.printStackTrace();
                return new MockResponse().setResponseCode(500);
            }
        }
        System.out.println("[stub-server] " + r.method + " " + r.route + " " + r.params + (h == null ? " -> 404" : ""));
        if (h == null) return new MockResponse().setResponseCode(404).setBody("{\"code\":404,\"msg\":\"no such endpoint\"}");
        if (reply instanceof MockResponse) return (MockResponse) reply;
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(json(reply));
    }

    /** JSON as the app's backend writes it: characters beyond ASCII as \\uXXXX escapes. */
    static String json(Object o) {
        String s = o instanceof String ? (String) o : gson.toJson(o);
        StringBuilder b = new StringBuilder(s.length());
        for (char c : s.toCharArray()) {
            if (c < 0x80) b.append(c);
            else b.append(String.format("\\u%04x", (int) c));
        }
        return b.toString();
    }

    static byte[] utf8(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }
}
