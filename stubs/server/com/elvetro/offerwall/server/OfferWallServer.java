// A stand-in for the offer wall's ad server, not the real one: it answers from a local ad list file.
package com.elvetro.offerwall.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves getAdListNew.php, getRewardNew.php and getVersion.php (POST, JSON bodies; reached through
 * http.proxyHost/http.proxyPort) and GET /icons/NAME from the icons folder beside the list file.
 * The literal ":PORT/" in the list file is replaced by the server's port.
 */
public class OfferWallServer {

    private final HttpServer server;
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
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    dispatch(exchange);
                } catch (JSONException e) {
                    send(exchange, 400, "text/plain", e.toString().getBytes("UTF-8"));
                } finally {
                    exchange.close();
                }
            }
        });
    }

    public static OfferWallServer start(String listFile) {
        try {
            OfferWallServer s = new OfferWallServer(listFile);
            s.server.start();
            return s;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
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
