// Place-time content service replacement: the SDK's content server (service.if) can't be had here. This
// small loopback server knows place beacons by address from stubs/seed.json (address to shop code, name and
// welcome content) and keeps the user info it is sent. Each answer carries the seed's SDK config.
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContentService {
    private final Map<String, JSONObject> beacons = new HashMap<>();
    private final JSONObject contentConfig;
    /** The user info each "info" request brought, in order. */
    public final List<String> userInfos = new ArrayList<>();
    /** The beacon addresses each "scan" request asked about, in order. */
    public final List<String> scans = new ArrayList<>();
    private HttpServer server;

    public ContentService(File seedFile) throws IOException, JSONException {
        JSONObject seed = new JSONObject(new String(Files.readAllBytes(seedFile.toPath()), StandardCharsets.UTF_8));
        JSONArray list = seed.getJSONArray("beacons");
        for (int i = 0; i < list.length(); i++) {
            beacons.put(list.getJSONObject(i).getString("address").toUpperCase(), list.getJSONObject(i));
        }
        contentConfig = seed.getJSONObject("contentConfig");
    }

    public ContentService start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/service.if", this::handle);
        server.start();
        return this;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/service.if";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = CardService.readForm(exchange);
        JSONObject answer;
        try {
            answer = new JSONObject(contentConfig.toString());
            synchronized (this) {
                if ("info".equals(form.get("type")) && form.containsKey("info")) {
                    userInfos.add(form.get("info"));
                    answer.put("result", "0000");
                } else if ("scan".equals(form.get("type")) && form.containsKey("address")) {
                    scans.add(form.get("address"));
                    JSONObject beacon = beacons.get(form.get("address").toUpperCase());
                    if (beacon == null) {
                        answer.put("result", "0404");
                    } else {
                        answer.put("result", "0000").put("code", beacon.getString("code"))
                                .put("name", beacon.getString("name")).put("content", beacon.getString("content"));
                    }
                } else {
                    answer.put("result", "0400");
                }
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        CardService.reply(exchange, answer.toString());
    }
}
