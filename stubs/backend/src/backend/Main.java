// Stand-in for the app's servers (test use only). One handler answers every host the app names,
// on 127.0.0.1:443 (HTTPS, keystore.jks) and 127.0.0.1:80 (HTTP); the HSM mode's key exchange socket
// on 127.0.0.1:2014 (KeyExchange). Requests are told apart by their
// form fields, as the app sends them (see NetworkManager):
//   TerminalNumber + Data [+ TransactionKey]  encrypted distributor/product calls (MethodName inside)
//   AccountLogin + Data                       encrypted payment-profile calls (web payment)
//   function=GetTerminalNumber|HsmGetEncryptionKey   terminal registration and key exchange
//   apifunction=GetAppUpdate|UpdateApp        device management (MDM)
//   type=getDataMobile|...                    login family at .../rest/ (data = plain JSON)
//   anything else (the empty POST of checkTestConnection)   "server is up", HTTP 200
// Extra: GET /backend/reset reloads data.json; GET /backend/down answers 503 until the next reset; GET /backend/sms lists the texts sent to customers;
// GET /download/... serves the app update file.
package backend;

import com.sun.net.httpserver.*;
import java.io.*;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.KeyStore;
import java.util.*;
import java.util.concurrent.Executors;
import javax.net.ssl.*;

public final class Main implements HttpHandler {
    private final Store store;
    private volatile boolean down;                 // GET /backend/down: every app request gets 503 until a reset
    private final Api api;

    private Main(Store store) { this.store = store; this.api = new Api(store); }

    public static void main(String[] args) throws Exception {
        Path dir = Paths.get(args.length > 0 ? args[0] : ".");
        Store store = new Store(dir.resolve("data.json"));
        store.load();
        Main handler = new Main(store);
        String host = System.getProperty("backend.host", "127.0.0.1");
        int httpPort = Integer.getInteger("backend.http", 80), httpsPort = Integer.getInteger("backend.https", 443);

        HttpServer http = HttpServer.create(new InetSocketAddress(host, httpPort), 50);
        HttpsServer https = HttpsServer.create(new InetSocketAddress(host, httpsPort), 50);
        KeyStore ks = KeyStore.getInstance("JKS");
        char[] pass = "changeit".toCharArray();
        try (InputStream in = Files.newInputStream(dir.resolve("keystore.jks"))) { ks.load(in, pass); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        for (HttpServer s : new HttpServer[]{http, https}) {
            s.createContext("/", handler);
            s.setExecutor(Executors.newFixedThreadPool(8));
            s.start();
        }
        Thread keyExchange = new Thread(new KeyExchange(new ServerSocket(Integer.getInteger("backend.socket", 2014), 50,
                InetAddress.getByName(host)), store, handler.api), "key exchange");
        keyExchange.setDaemon(true);
        keyExchange.start();
        System.out.println("backend ready");
        System.out.flush();
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String reply;
        int status = 200;
        String type = "application/json";
        try {
            String path = ex.getRequestURI().getPath();
            byte[] raw = ex.getRequestBody().readAllBytes();
            if (path.startsWith("/backend/down")) {
                down = true;
                reply = "{\"ResponseCode\":\"000\",\"ResponseDescription\":\"Answering 503 until the next reset\"}";
            } else if (down && !path.startsWith("/backend/reset")) {
                reply = "Service Unavailable";
                status = 503;
            } else if (path.startsWith("/backend/reset")) {
                down = false;
                store.load();
                // ?Field=value sets a distributor field after the reload (tests: SetPassword=0, AgreementSigned=false)
                for (Map.Entry<String, String> e : form("", ex.getRequestURI().getRawQuery()).entrySet())
                    store.dist.put(e.getKey(), e.getValue().matches("true|false") ? (Object) Boolean.valueOf(e.getValue()) : e.getValue());
                reply = "{\"ResponseCode\":\"000\",\"ResponseDescription\":\"State reloaded from data.json\"}";
            } else if (path.startsWith("/backend/sms")) {
                // the texts the stand-in "sent" to customers (remittance one-time codes), oldest first
                synchronized (store) {
                    reply = Json.write(store.sms);
                }
            } else if (path.startsWith("/download/") || path.endsWith(".png")) {
                byte[] file = api.download(path);
                ex.getResponseHeaders().set("Content-Type", path.endsWith(".png") ? "image/png" : "application/vnd.android.package-archive");
                ex.sendResponseHeaders(file == null ? 404 : 200, file == null ? -1 : file.length);
                if (file != null) ex.getResponseBody().write(file);
                ex.close();
                return;
            } else {
                Map<String, String> form = form(new String(raw, StandardCharsets.ISO_8859_1), ex.getRequestURI().getRawQuery());
                synchronized (store) {
                    reply = route(form);
                }
            }
            log(ex, path, reply);
        } catch (Unauthorized e) {
            reply = "";
            status = 401;
        } catch (Exception e) {
            e.printStackTrace();
            reply = Json.write(Api.reply("999", "Stand-in backend error: " + e));
        }
        byte[] out = reply.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        if (out.length > 0) ex.getResponseBody().write(out);
        ex.close();
    }

    private String route(Map<String, String> f) {
        if (f.containsKey("Data") && f.containsKey("TerminalNumber")) return encrypted(f);
        if (f.containsKey("Data") && f.containsKey("AccountLogin")) return integration(f);
        if (f.containsKey("function")) return Json.write(api.terminal(f));
        if (f.containsKey("apifunction")) return Json.write(api.mdm(f));
        if (f.containsKey("type")) {
            Map<String, Object> d = Json.obj(f.getOrDefault("data", "{}"));
            return Json.write(api.rest(f.get("type"), d == null ? new LinkedHashMap<>() : d));
        }
        return Json.write(Api.reply("000", "Stand-in server is up"));
    }

    /** TerminalNumber + Data: opens Data with the terminal's key and answers under the same key. */
    private String encrypted(Map<String, String> f) {
        String terminal = f.get("TerminalNumber").trim();
        String key = api.terminalKey(terminal);
        if (key == null) return Json.write(Api.reply("105", "Unknown terminal number " + terminal));
        Crypto.Opened o = Crypto.open(f.get("Data"), key);
        if (o == null) throw new Unauthorized();
        Map<String, Object> req = Json.obj(o.text);
        System.out.println("  request " + o.text + (o.hsm ? "  [HSM]" : ""));
        Map<String, Object> res = api.call(terminal, req);
        String text = Json.write(res);
        System.out.println("  reply   " + text);
        Map<String, Object> env = new LinkedHashMap<>();
        env.put("Data", o.seal(text));
        return Json.write(env);
    }

    /** AccountLogin + Data: the payment gateway calls, keyed by the web payment password (or the terminal key). */
    private String integration(Map<String, String> f) {
        Crypto.Opened o = null;
        for (String key : api.webPaymentKeys(f.get("AccountLogin"))) if (o == null) o = Crypto.open(f.get("Data"), key);
        if (o == null) throw new Unauthorized();
        System.out.println("  request " + o.text);
        String text = Json.write(api.payment(Json.obj(o.text)));
        System.out.println("  reply   " + text);
        Map<String, Object> env = new LinkedHashMap<>();
        env.put("Data", o.seal(text));
        return Json.write(env);
    }

    /**
     * Form fields. The app writes most bodies unencoded (NetworkManager.getQuery), so Base64 values
     * keep '+' '/' '=' and line breaks; other bodies are URL-encoded. '+' is read as a space except in
     * the Base64 fields, where spaces never occur.
     */
    static Map<String, String> form(String body, String query) {
        Map<String, String> m = new LinkedHashMap<>();
        for (String part : ((query == null ? "" : query) + "&" + body).split("&")) {
            int eq = part.indexOf('=');
            if (eq <= 0) continue;
            String k = decode(part.substring(0, eq)), v = part.substring(eq + 1);
            boolean base64 = k.equals("Data") || (k.equals("TerminalNumber") && !v.matches("[0-9]*"));
            v = base64 ? decode(v.replace("+", "%2B")) : decode(v);
            m.put(k.trim(), v);
        }
        return m;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s.replaceAll("%(?![0-9a-fA-F]{2})", "%25"), "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static void log(HttpExchange ex, String path, String reply) {
        String r = reply.length() > 300 ? reply.substring(0, 300) + "..." : reply;
        System.out.println(ex.getRequestMethod() + " " + ex.getRequestHeaders().getFirst("Host") + path + " -> " + r);
    }

    /** A request that does not open with the key it names is refused as HTTP 401, as the app expects. */
    static class Unauthorized extends RuntimeException {
    }
}
