// Stand-in for the Countly server of the SDK host http://front.man2.example: answers /i and keeps the events it gets.
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Countly sends each request as GET /i?app_key=…&device_id=…; event batches carry
 * events=[{"key":…,"count":…,"segmentation":{…}}] (URL-encoded JSON). Every event received
 * since the server started is kept in {@link #events}, in arrival order.
 */
public final class CountlyServer {
    public static final List<JSONObject> events = new ArrayList<JSONObject>();

    public static void start() throws IOException {
        LocalHttp.serve("/i", exchange -> {
            String query = exchange.getRequestURI().getRawQuery();
            int status = 200;
            try {
                keepEvents(query);
            } catch (JSONException | IllegalArgumentException e) {
                status = 400;
            }
            byte[] body = (status == 200 ? "{\"result\":\"Success\"}" : "{\"result\":\"Bad request\"}").getBytes("UTF-8");
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
    }

    private static void keepEvents(String query) throws JSONException, IOException {
        if (query == null) {
            return;
        }
        for (String param : query.split("&")) {
            int eq = param.indexOf('=');
            if (eq > 0 && "events".equals(param.substring(0, eq))) {
                JSONArray batch = new JSONArray(URLDecoder.decode(param.substring(eq + 1), "UTF-8"));
                synchronized (events) {
                    for (int i = 0; i < batch.length(); i++) {
                        events.add(batch.getJSONObject(i));
                    }
                }
            }
        }
    }
}
