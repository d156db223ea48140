// Stand-in for the app's two servers, which can't be had here: the ad server (HOST_URL in
// MyStartActivity) and the song server (SongListFromServerActivity). It serves the data in
// stubs/server/www on this machine; stubs/hosts points the code's .example hosts at it.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

public class StandInServer {
    static final String ADS = "/latest_adservice/";
    static final String SONGS = "/webix/";
    private final File www;
    private final HttpServer server;

    public StandInServer(File www, int port) throws IOException {
        this.www = www;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public static StandInServer start(int port) throws IOException {
        StandInServer standIn = new StandInServer(new File("stubs/server/www"), port);
        standIn.server.start();
        return standIn;
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 80);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
        try {
            if (path.equals(ADS + "getad.php") && exchange.getRequestMethod().equals("POST")) {
                send(exchange, 200, ads(exchange, base + ADS).getBytes(StandardCharsets.UTF_8));
            } else if (path.equals(SONGS + "service/get_happy_birthday_songs")) {
                send(exchange, 200, songs(base + SONGS + "songs/").getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith(ADS + "images/") || path.startsWith(SONGS + "songs/")) {
                File file = new File(www, path.substring(path.indexOf('/', 1) + 1));
                if (file.isFile() && !path.contains("..")) {
                    send(exchange, 200, Files.readAllBytes(file.toPath()));
                } else {
                    send(exchange, 404, new byte[0]);
                }
            } else {
                send(exchange, 404, new byte[0]);
            }
        } catch (JSONException e) {
            send(exchange, 500, e.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The promoted apps of www/ads.json, their images made into full urls; none for a request with no packagename. */
    private String ads(HttpExchange exchange, String base) throws IOException, JSONException {
        String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        boolean hasPackage = false;
        for (String pair : form.split("&")) {
            String[] kv = pair.split("=", 2);
            hasPackage |= kv[0].equals("packagename") && kv.length == 2
                    && !URLDecoder.decode(kv[1], "UTF-8").isEmpty();
        }
        JSONObject ads = new JSONObject(new String(Files.readAllBytes(new File(www, "ads.json").toPath()), StandardCharsets.UTF_8));
        JSONArray apps = ads.getJSONArray("data");
        for (int i = 0; i < apps.length(); i++) {
            JSONObject app = apps.getJSONObject(i);
            app.put("app_icon", base + app.getString("app_icon"));
            app.put("app_banner", base + app.getString("app_banner"));
        }
        ads.put("success", hasPackage ? 1 : 0);
        if (!hasPackage) {
            ads.put("data", new JSONArray());
        }
        return ads.toString();
    }

    /** One entry for each audio file in www/songs, named after the file. */
    private String songs(String base) throws JSONException {
        File[] files = new File(www, "songs").listFiles();
        Arrays.sort(files);
        JSONArray all = new JSONArray();
        for (File file : files) {
            String name = file.getName();
            all.put(new JSONObject().put("name", name.substring(0, name.lastIndexOf('.'))).put("url", base + name));
        }
        return new JSONObject().put("AllDetails", all).toString();
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
