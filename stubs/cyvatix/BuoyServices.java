package cyvatix;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the CyvaTix server's floating-menu (buoy) services, part of {@link CyvaTixApiServer}:
 * the game list in pages and the side videos (from stubs/cyvatix/buoy.json), each player's points and
 * downloaded-game count (a game's first download report adds its "integral"), and the click and
 * download reports, kept in memory. Game pages, images, videos and packages are served under
 * buoy/file/ as a few bytes each (an HTML page for .html).
 */
public class BuoyServices {
    private final CyvaTixApiServer api;
    private final JSONObject data;
    private final Map<String, Integer> points = new HashMap<>();             // uid -> points
    private final Map<String, Set<String>> games = new HashMap<>();          // uid -> gsIds downloaded
    private final List<String> clicks = new CopyOnWriteArrayList<>();       // uids
    private final List<String> downloads = new CopyOnWriteArrayList<>();    // gs_id values reported

    BuoyServices(CyvaTixApiServer api, HttpServer server) throws IOException {
        this.api = api;
        try {
            data = new JSONObject(Files.readString(Path.of("stubs", "cyvatix", "buoy.json")));
        } catch (JSONException e) {
            throw new IOException("stubs/cyvatix/buoy.json: " + e.getMessage(), e);
        }
        api.service("buoy/data/gameList/", this::gameList);
        api.service("buoy/data/sideVideoList/", request -> list(data.getJSONArray("sideVideos"), 0, 100));
        api.service("buoy/data/userInfo/", request -> userInfo(request.optString("uid")));
        api.service("buoy/event/click/", request -> {
            clicks.add(request.optString("uid"));
            return ok(new JSONObject());
        });
        api.service("buoy/event/dl/", this::download);
        server.createContext("/buoy/file/", exchange -> {
            String name = exchange.getRequestURI().getPath().substring("/buoy/file/".length());
            boolean page = name.endsWith(".html");
            byte[] body = (page ? "<!DOCTYPE html><html><body><h1>H5 游戏 " + name + "</h1></body></html>"
                    : "CyvaTix file " + name).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", page ? "text/html; charset=utf-8" : "application/octet-stream");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
    }

    /** The uids of the floating-icon clicks reported, in order. */
    public List<String> clicks() {
        return new ArrayList<>(clicks);
    }

    /** The gs_id of every download reported, in order. */
    public List<String> downloads() {
        return new ArrayList<>(downloads);
    }

    private JSONObject gameList(JSONObject request) throws JSONException {
        int page = Math.max(1, Integer.parseInt(request.optString("page", "1")));
        int num = request.optInt("num", 10);
        return list(data.getJSONArray("games"), (page - 1) * num, num);
    }

    /** Items from index from, at most num, with their urls on this server. */
    private JSONObject list(JSONArray source, int from, int num) throws JSONException {
        JSONArray list = new JSONArray();
        for (int i = from; i < source.length() && i < from + num; i++) {
            JSONObject item = new JSONObject(source.getJSONObject(i).toString());
            String file = api.baseUrl() + "buoy/file/";
            String gsId = item.getString("gsId");
            item.put("url", file + gsId + ("1".equals(item.getString("type")) ? ".html" : ".apk"));
            item.put("img", file + gsId + ".png");
            item.put("icon", file + gsId + ".png");
            if (item.has("video")) {
                item.put("video", file + item.getString("video"));
            }
            list.put(item);
        }
        return ok(new JSONObject().put("list", list));
    }

    private JSONObject userInfo(String uid) throws JSONException {
        return ok(new JSONObject().put("point", String.valueOf(points.getOrDefault(uid, data.getInt("point"))))
                .put("xp_game_num", String.valueOf(games.getOrDefault(uid, new HashSet<>()).size())));
    }

    private JSONObject download(JSONObject request) throws JSONException {
        String uid = request.optString("uid");
        String gsId = request.optString("gs_id");
        downloads.add(gsId);
        JSONArray all = data.getJSONArray("games");
        for (int i = 0; i < all.length(); i++) {
            JSONObject game = all.getJSONObject(i);
            if (game.getString("gsId").equals(gsId)) {
                if (games.computeIfAbsent(uid, k -> new HashSet<>()).add(gsId)) {
                    points.put(uid, points.getOrDefault(uid, data.getInt("point")) + game.getInt("integral"));
                }
                return userInfo(uid);
            }
        }
        return new JSONObject().put("code", 3001).put("msg", "游戏不存在").put("data", new JSONObject());
    }

    private static JSONObject ok(JSONObject data) throws JSONException {
        return new JSONObject().put("code", 0).put("msg", "").put("data", data);
    }
}
