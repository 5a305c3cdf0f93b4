/*
 * Local HTTP server for the update tests, bound to a free loopback port. Tests fill updates per
 * camino code with add(), or set rawBody to send any text, then point the app at url(). Each
 * request to the API path gets the JSON that json() builds for the camino in its query, after
 * delayMillis. Tests call stop() to free the port.
 */
package com.alvevan.caminofrances;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Test stand-in for the update server, on 127.0.0.1: for the camino asked
 * (/api/api.php?camino=CODE) it answers {"updates":[{"id", "placeKey", "updateText",
 * "lastUpdated"}]} with the updates it was given for that camino, or the raw body when one is set,
 * after delayMillis.
 */
public class UpdateServer {

    /**
     * Maps a camino code to its updates, each an array of id, place key, text and last update
     * time, kept in the order added.
     */
    public final Map<String, List<String[]>> updates = new HashMap<>();
    /**
     * When not null, this is sent as the body instead of the JSON, so tests can send broken input.
     */
    public String rawBody;
    /**
     * Read on each request, so changing it between requests slows only the later ones.
     */
    public long delayMillis;
    public final HttpServer server;

    public UpdateServer() throws IOException {
        // Port 0 lets the system choose a free port; url() reads the chosen one back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/api.php", exchange -> {
            // A query of camino=AS gives AS.
            String camino = exchange.getRequestURI().getQuery().replace("camino=", "");
            byte[] body = (rawBody != null ? rawBody : json(camino)).getBytes(StandardCharsets.UTF_8);
            try {
                // The delay comes before the headers, so the client gets no response until it
                // ends.
                Thread.sleep(delayMillis);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            // The length is given in advance from the encoded bytes.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    /**
     * Adds an update for a camino: id, placeKey, updateText, lastUpdated.
     */
    public void add(String camino, String id, String placeKey, String updateText, String lastUpdated) {
        updates.computeIfAbsent(camino, key -> new ArrayList<>()).add(new String[] { id, placeKey, updateText, lastUpdated });
    }

    public String json(String camino) {
        try {
            JSONArray list = new JSONArray();
            // A camino with no updates gives an empty list, not a missing key.
            for (String[] update : updates.getOrDefault(camino, new ArrayList<>())) {
                list.put(new JSONObject().put("id", update[0]).put("placeKey", update[1])
                        .put("updateText", update[2]).put("lastUpdated", update[3]));
            }
            return new JSONObject().put("updates", list).toString();
        } catch (JSONException e) {
            // JSONException is checked, so it is rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/api.php";
    }

    public void stop() {
        // A delay of zero stops the server without waiting for open exchanges.
        server.stop(0);
    }
}
