/*
 * Stand-in for the strategy server, which can't be had here. It listens on 127.0.0.1 and answers
 * a GET with the envelope {"code":0,"data":{"set":{..}}} holding, of the scenes in a JSON file
 * (scene uuid to scene), those that the request's scene_uuids name.
 */
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class StrategyServer implements HttpHandler {

    public static final String PATH = "/strategy";

    private final String scenesFile;
    private final HttpServer server;

    public StrategyServer(String scenesFile) throws IOException {
        this.scenesFile = scenesFile;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext(PATH, this);
        server.start();
    }

    /** The strategy URL of this server. */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + PATH;
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        JsonObject scenes = JsonParser.parseString(new String(
                Files.readAllBytes(Paths.get(scenesFile)), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject set = new JsonObject();
        String query = exchange.getRequestURI().getRawQuery();
        for (String param : (query == null ? "" : query).split("&")) {
            if (param.startsWith("scene_uuids=")) {
                String uuids = URLDecoder.decode(param.substring("scene_uuids=".length()), "UTF-8");
                for (String uuid : uuids.split(",")) {
                    if (scenes.has(uuid)) {
                        set.add(uuid, scenes.get(uuid));
                    }
                }
            }
        }
        JsonObject data = new JsonObject();
        data.add("set", set);
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 0);
        reply.add("data", data);
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
