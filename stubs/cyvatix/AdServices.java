package cyvatix;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The CyvaTix API server stand-in's ad services: the ad sources of each ad id (listId "L1", "L2"…
 * per request, reqId = listId-sourceId) from stubs/cyvatix/ads.json, typeId 1 TT, 2 GDT,
 * 3 Mintegral, 4 Sigmob, 5 the SDK's own native video ads; the reports of load states, shows,
 * clicks, watched rewards and own-ad clicks, kept in order ({@link #reports}); and the files the
 * own ads point to under files/ (a few bytes each; a name not listed answers 404).
 */
public class AdServices {
    private final CyvaTixApiServer api;
    private final JSONObject data;
    private final Set<String> reqIds = new HashSet<>();
    private final List<String> reports = new ArrayList<>();
    private int lists;

    AdServices(CyvaTixApiServer api, HttpServer server) throws IOException {
        this.api = api;
        try {
            data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/cyvatix/ads.json")),
                    StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IOException(e);
        }
        api.service("sdk/ad/sourceList/", this::sourceList);
        api.service("sdk/ad/listSub/", this::listSub);
        api.service("sdk/ad/adShowNotify/", r -> notify(r, "show " + r.optString("reqId") + " " + r.optString("typeId")));
        api.service("sdk/ad/adClickNotify/", r -> notify(r, "click " + r.optString("reqId")));
        api.service("sdk/ad/adWatchedNotify/", r -> notify(r, "watched " + r.optString("reqId")));
        api.service("sdk/video/click/", r -> {
            reports.add("videoClick " + r.optString("videoId") + " " + r.optString("videoType"));
            return ok(new JSONObject());
        });
        server.createContext("/files/", exchange -> {
            String name = exchange.getRequestURI().getPath().substring("/files/".length());
            if (!data.optJSONArray("files").toString().contains("\"" + name + "\"")) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            byte[] body = ("file " + name).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
    }

    /** The reports received so far, e.g. "list L1 101:2,102:1", "show L1-102 3", "click L1-102", "watched L1-102", "videoClick v1 1". */
    public List<String> reports() {
        synchronized (api) {
            return new ArrayList<>(reports);
        }
    }

    private JSONObject sourceList(JSONObject request) throws JSONException {
        JSONArray sources = data.getJSONObject("sites").optJSONArray(request.optString("siteId"));
        if (sources == null) {
            return fail(1201, "该广告位没有广告");
        }
        String listId = "L" + (++lists);
        JSONArray list = new JSONArray(sources.toString().replace("{base}", api.baseUrl()));
        for (int i = 0; i < list.length(); i++) {
            String reqId = listId + "-" + list.getJSONObject(i).getString("sourceId");
            reqIds.add(reqId);
            list.getJSONObject(i).put("reqId", reqId);
        }
        return ok(new JSONObject().put("listId", listId).put("list", list));
    }

    private JSONObject listSub(JSONObject request) throws JSONException {
        JSONArray list = new JSONArray(request.getString("adList"));
        StringBuilder states = new StringBuilder();
        for (int i = 0; i < list.length(); i++) {
            JSONObject item = list.getJSONObject(i);
            if (!reqIds.contains(item.optString("reqId"))) {
                return fail(1202, "广告请求不存在");
            }
            states.append(i == 0 ? "" : ",").append(item.optString("sourceId")).append(':').append(item.optString("state"));
        }
        reports.add("list " + request.optString("listId") + " " + states);
        return ok(new JSONObject());
    }

    private JSONObject notify(JSONObject request, String report) throws JSONException {
        if (!reqIds.contains(request.optString("reqId"))) {
            return fail(1202, "广告请求不存在");
        }
        reports.add(report);
        return ok(new JSONObject());
    }

    private static JSONObject ok(JSONObject data) throws JSONException {
        return new JSONObject().put("code", 0).put("msg", "").put("data", data);
    }

    private static JSONObject fail(int code, String msg) throws JSONException {
        return new JSONObject().put("code", code).put("msg", msg).put("data", new JSONObject().put("error", code).put("msg", msg));
    }
}
