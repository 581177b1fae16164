/*
 * Stand-in for the songs server at http://app.songs.example/api/v1/, which can't be had here: a
 * small working replacement that answers the calls the app makes from the data file songs.json
 * beside it. The hosts file beside it (stubs/server/hosts, handed to the JVM as jdk.net.hosts.file)
 * points app.songs.example at this machine; the app's URLs name no port, so it listens on 80.
 *
 *   GET /api/v1/singers/?q=Q          the singers whose name holds Q (UserDataResponse)
 *   GET /api/v1/songs/?q=Q            the songs whose title holds Q, each with its singer as user
 *   GET /api/v1/singers/{id}/songs    that singer's songs, same shape (SongsDataResponse)
 *   GET /files/song-{id}.mp3          a short silent sound, made here
 *   GET /files/singer-{id}.jpg        a small one-colour image, made here
 * Anything else answers 404.
 */
package stubs.songs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class SongsServer implements HttpHandler {
    public static final String BASE = "http://app.songs.example";
    private static HttpServer server;
    private final JsonArray singers;

    SongsServer(JsonArray singers) {
        this.singers = singers;
    }

    /**
     * Starts the server once per process; later calls find it running.
     */
    public static synchronized void start() throws IOException {
        if (server != null || System.getProperty("songs.server") != null)
            return;
        JsonArray singers = new JsonParser().parse(new InputStreamReader(
                SongsServer.class.getResourceAsStream("songs.json"), StandardCharsets.UTF_8))
                .getAsJsonObject().getAsJsonArray("singers");
        server = HttpServer.create(new InetSocketAddress(80), 0);
        server.createContext("/", new SongsServer(singers));
        server.start();
        System.setProperty("songs.server", "80");
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        String q = "";
        if (query != null && query.startsWith("q="))
            q = URLDecoder.decode(query.substring(2), "UTF-8").toLowerCase();
        Matcher m;
        JsonArray data = null;
        byte[] file = null;
        if (path.equals("/api/v1/singers/")) {
            data = new JsonArray();
            for (JsonElement s : singers)
                if (text(s, "name").toLowerCase().contains(q))
                    data.add(user(s));
        } else if (path.equals("/api/v1/songs/")) {
            data = new JsonArray();
            for (JsonElement s : singers)
                for (JsonElement song : s.getAsJsonObject().getAsJsonArray("songs"))
                    if (text(song, "title").toLowerCase().contains(q))
                        data.add(song(song, s));
        } else if ((m = Pattern.compile("/api/v1/singers/(\\d+)/songs").matcher(path)).matches()) {
            JsonElement s = singer(Integer.parseInt(m.group(1)));
            if (s != null) {
                data = new JsonArray();
                for (JsonElement song : s.getAsJsonObject().getAsJsonArray("songs"))
                    data.add(song(song, s));
            }
        } else if ((m = Pattern.compile("/files/song-(\\d+)\\.mp3").matcher(path)).matches()) {
            if (songExists(Integer.parseInt(m.group(1))))
                file = silence();
        } else if ((m = Pattern.compile("/files/singer-(\\d+)\\.jpg").matcher(path)).matches()) {
            if (singer(Integer.parseInt(m.group(1))) != null)
                file = image(Integer.parseInt(m.group(1)));
        }
        if (data != null) {
            JsonObject page = new JsonObject();
            page.add("data", data);
            page.add("next_page_url", JsonNull.INSTANCE);
            file = new Gson().toJson(page).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        if (file == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.sendResponseHeaders(200, file.length);
            OutputStream out = exchange.getResponseBody();
            out.write(file);
            out.close();
        }
        exchange.close();
    }

    private static String text(JsonElement e, String name) {
        return e.getAsJsonObject().get(name).getAsString();
    }

    private JsonElement singer(int id) {
        for (JsonElement s : singers)
            if (s.getAsJsonObject().get("id").getAsInt() == id)
                return s;
        return null;
    }

    private boolean songExists(int id) {
        for (JsonElement s : singers)
            for (JsonElement song : s.getAsJsonObject().getAsJsonArray("songs"))
                if (song.getAsJsonObject().get("id").getAsInt() == id)
                    return true;
        return false;
    }

    private static JsonObject user(JsonElement singer) {
        JsonObject u = new JsonObject();
        int id = singer.getAsJsonObject().get("id").getAsInt();
        u.addProperty("id", id);
        u.addProperty("name", text(singer, "name"));
        u.addProperty("path", BASE + "/files/singer-" + id + ".jpg");
        return u;
    }

    private static JsonObject song(JsonElement song, JsonElement singer) {
        JsonObject s = new JsonObject();
        for (java.util.Map.Entry<String, JsonElement> e : song.getAsJsonObject().entrySet())
            s.add(e.getKey(), e.getValue());
        s.addProperty("file", BASE + "/files/song-" + s.get("id").getAsInt() + ".mp3");
        s.add("user", user(singer));
        return s;
    }

    /**
     * One second of silence: a WAV file of 8000 samples of 8 bits.
     */
    private static byte[] silence() {
        int n = 8000;
        byte[] wav = new byte[44 + n];
        java.nio.ByteBuffer b = java.nio.ByteBuffer.wrap(wav).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + n).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(n).putInt(n)
                .putShort((short) 1).putShort((short) 8).put("data".getBytes()).putInt(n);
        for (int i = 44; i < wav.length; i++)
            wav[i] = (byte) 128;
        return wav;
    }

    /**
     * A 32 by 32 JPEG in one colour that the singer's id picks.
     */
    private static byte[] image(int id) throws IOException {
        BufferedImage img = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
        int rgb = new int[]{0x8E244D, 0x1565C0, 0x2E7D32, 0xF9A825}[id % 4];
        for (int y = 0; y < 32; y++)
            for (int x = 0; x < 32; x++)
                img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "jpg", out);
        return out.toByteArray();
    }
}
