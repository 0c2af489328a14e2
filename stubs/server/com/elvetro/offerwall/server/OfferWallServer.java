// A stand-in for the offer wall's ad server, not the real one: it answers from a local ad list file.
package com.elvetro.offerwall.server;

import com.elvetro.offerwall.ad.Constants;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves getAdListNew.php, getRewardNew.php and getVersion.php (POST, JSON bodies) over HTTPS for
 * Constants.BASE_URL's host, reached through https.proxyHost/https.proxyPort (getProxyPort, a
 * CONNECT proxy that tunnels to it), with a certificate made at the first start (getSslContext
 * trusts it); and GET /icons/NAME over plain HTTP from the icons folder beside the list file.
 * The literal ":PORT/" in the list file is replaced by the HTTP port.
 */
public class OfferWallServer {

    private static final String PASSWORD = "offerwall";
    private static SSLContext ssl;

    private final HttpServer server;
    private final HttpsServer secure;
    private final ServerSocket proxy;
    private final File iconsDir;
    private int version;
    private JSONArray ads;
    private final Set<String> rewarded = new HashSet<String>();

    private OfferWallServer(String listFile) throws IOException {
        File file = new File(listFile).getAbsoluteFile();
        iconsDir = new File(file.getParentFile(), "icons");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String text = new String(Files.readAllBytes(file.toPath()), "UTF-8")
                .replace(":PORT/", ":" + getPort() + "/");
        try {
            JSONObject list = new JSONObject(text);
            version = list.getInt("version");
            ads = list.getJSONArray("ads");
        } catch (JSONException e) {
            throw new IOException("Bad ad list " + listFile, e);
        }
        HttpHandler handler = new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    dispatch(exchange);
                } catch (JSONException e) {
                    send(exchange, 400, "text/plain", e.toString().getBytes("UTF-8"));
                } finally {
                    exchange.close();
                }
            }
        };
        server.createContext("/", handler);
        if (ssl == null) {
            ssl = selfSigned(URI.create(Constants.BASE_URL).getHost());
        }
        secure = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        secure.setHttpsConfigurator(new HttpsConfigurator(ssl));
        secure.createContext("/", handler);
        proxy = new ServerSocket(0, 0, InetAddress.getByName("127.0.0.1"));
    }

    public static OfferWallServer start(String listFile) {
        try {
            OfferWallServer s = new OfferWallServer(listFile);
            s.server.start();
            s.secure.start();
            Thread tunnels = new Thread(s::tunnel);
            tunnels.setDaemon(true);
            tunnels.start();
            return s;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public int getProxyPort() {
        return proxy.getLocalPort();
    }

    /** Trusts the certificate that every server of this run shows. */
    public SSLContext getSslContext() {
        return ssl;
    }

    public void stop() {
        server.stop(0);
        secure.stop(0);
        close(proxy);
    }

    /** A key pair and self-signed certificate for the host, made by the JDK's keytool. */
    private static SSLContext selfSigned(String host) throws IOException {
        File store = File.createTempFile("offerwall", ".p12");
        store.delete();
        store.deleteOnExit();
        try {
            Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                    "-keystore", store.getPath(), "-storepass", PASSWORD, "-alias", "offerwall", "-keyalg", "RSA",
                    "-dname", "CN=" + host, "-ext", "SAN=dns:" + host).inheritIO().start();
            if (keytool.waitFor() != 0) {
                throw new IOException("keytool failed");
            }
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(store)) {
                keys.load(in, PASSWORD.toCharArray());
            }
            KeyManagerFactory km = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            km.init(keys, PASSWORD.toCharArray());
            TrustManagerFactory tm = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tm.init(keys);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(km.getKeyManagers(), tm.getTrustManagers(), null);
            return context;
        } catch (GeneralSecurityException | InterruptedException e) {
            throw new IOException(e);
        }
    }

    /** Answers each CONNECT, whatever host it names, with a tunnel to the HTTPS side. */
    private void tunnel() {
        while (true) {
            final Socket client;
            try {
                client = proxy.accept();
            } catch (IOException e) {
                return;
            }
            new Thread(() -> {
                try {
                    InputStream in = client.getInputStream();
                    int tail = 0;
                    for (int c; (c = in.read()) >= 0 && (tail = tail << 8 | c) != 0x0d0a0d0a; ) {
                        // the request's head ends at its first blank line
                    }
                    Socket target = new Socket("127.0.0.1", secure.getAddress().getPort());
                    client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes("US-ASCII"));
                    new Thread(() -> copy(target, client)).start();
                    copy(client, target);
                } catch (IOException e) {
                    close(client);
                }
            }).start();
        }
    }

    /** Copies what one socket reads to the other until either closes, then closes both. */
    private static void copy(Socket from, Socket to) {
        try {
            from.getInputStream().transferTo(to.getOutputStream());
        } catch (IOException e) {
            // closed by the other side's copy
        } finally {
            close(from);
            close(to);
        }
    }

    private static void close(Closeable c) {
        try {
            c.close();
        } catch (IOException e) {
            // already closed
        }
    }

    private void dispatch(HttpExchange exchange) throws IOException, JSONException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/icons/")) {
            File icon = new File(iconsDir, path.substring("/icons/".length()));
            if (icon.isFile()) {
                send(exchange, 200, "image/png", Files.readAllBytes(icon.toPath()));
            } else {
                send(exchange, 404, "text/plain", new byte[0]);
            }
            return;
        }
        String page = path.substring(path.lastIndexOf('/') + 1);
        String answer;
        if (page.equals("getAdListNew.php")) {
            answer = adList(readBody(exchange)).toString();
        } else if (page.equals("getRewardNew.php")) {
            answer = rewards(readBody(exchange)).toString();
        } else if (page.equals("getVersion.php")) {
            answer = new JSONObject().put("version", version).toString();
        } else {
            send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        send(exchange, 200, "application/json; charset=UTF-8", answer.getBytes("UTF-8"));
    }

    /** The ads whose package is neither among "othergames" nor the "game" itself. */
    private JSONArray adList(JSONObject request) throws JSONException {
        Set<String> excluded = new HashSet<String>();
        excluded.add(request.optString("game"));
        JSONArray others = request.optJSONArray("othergames");
        for (int i = 0; others != null && i < others.length(); i++) {
            excluded.add(others.getString(i));
        }
        JSONArray result = new JSONArray();
        for (int i = 0; i < ads.length(); i++) {
            JSONObject ad = ads.getJSONObject(i);
            if (!excluded.contains(ad.getString("package"))) {
                result.put(ad);
            }
        }
        return result;
    }

    /** One entry per user and finished ad, granted only once. */
    private JSONArray rewards(JSONObject request) throws JSONException {
        JSONArray result = new JSONArray();
        JSONArray users = request.optJSONArray("users");
        for (int i = 0; users != null && i < users.length(); i++) {
            JSONObject user = users.getJSONObject(i);
            String userid = user.getString("userid");
            JSONObject aids = user.optJSONObject("aids");
            Iterator<String> keys = aids == null ? new HashSet<String>().iterator() : aids.keys();
            while (keys.hasNext()) {
                JSONObject ad = findAd(Integer.parseInt(keys.next()));
                if (ad != null && rewarded.add(userid + "/" + ad.getInt("aid"))) {
                    result.put(new JSONObject()
                            .put("aid", ad.getInt("aid"))
                            .put("count", ad.getInt("reward"))
                            .put("action", ad.getInt("action"))
                            .put("game", ad.getString("package"))
                            .put("uid", userid));
                }
            }
        }
        return result;
    }

    private JSONObject findAd(int aid) throws JSONException {
        for (int i = 0; i < ads.length(); i++) {
            if (ads.getJSONObject(i).getInt("aid") == aid) {
                return ads.getJSONObject(i);
            }
        }
        return null;
    }

    private static JSONObject readBody(HttpExchange exchange) throws IOException, JSONException {
        InputStream is = exchange.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        for (int len; (len = is.read(buf)) >= 0; ) {
            out.write(buf, 0, len);
        }
        return new JSONObject(new String(out.toByteArray(), "UTF-8"));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream os = exchange.getResponseBody();
        os.write(body);
        os.close();
    }
}
