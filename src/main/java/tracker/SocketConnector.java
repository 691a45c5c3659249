package tracker;

import java.io.IOException;
import java.net.URISyntaxException;

import io.socket.client.IO;
import io.socket.client.Socket;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * The tracker's link to the collector: a socket.io socket (opened on first use) for configs with
 * enableSocket, otherwise HTTP posts of each payload to {@code <collector>/<data key>}. The
 * collector is the config's collectorUrl, else the environment's default.
 * With synchMode set, posts run on the calling thread.
 */
public class SocketConnector {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final String collectorUrl;
    private final boolean syncMode;
    private Socket socket;

    public SocketConnector(JSONObject config) {
        String url = config.optString("collectorUrl", "");
        if (url.isEmpty()) {
            url = new Defaults().collectorUrl(config.optString(TelemetryKeys.ENVIRONMENT, ""));
        }
        collectorUrl = url.endsWith("/") ? url : url + "/";
        syncMode = config.optBoolean("synchMode", false);
    }

    public String getCollectorUrl() {
        return collectorUrl;
    }

    /** The collector's socket, connected on first use. */
    public synchronized Socket getSocket() throws URISyntaxException {
        if (socket == null) {
            socket = IO.socket(collectorUrl);
        }
        if (!socket.connected()) {
            socket.connect();
        }
        return socket;
    }

    /** Posts the payload under the data key; in the background unless synchMode is set. */
    public void send(String data, String payload) {
        if (syncMode) {
            post(data, payload);
            return;
        }
        CLIENT.newCall(request(data, payload)).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) {
                response.close();
            }
        });
    }

    /** Posts the payload on the calling thread; true when the collector accepted it. */
    public boolean post(String data, String payload) {
        try (Response response = CLIENT.newCall(request(data, payload)).execute()) {
            return response.isSuccessful();
        } catch (IOException e) {
            return false;
        }
    }

    /** The collector's answer to a GET of the path, or null when it has none. */
    public String get(String path) {
        try (Response response = CLIENT.newCall(new Request.Builder().url(collectorUrl + path).build()).execute()) {
            return response.isSuccessful() && response.body() != null ? response.body().string() : null;
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
    }

    private Request request(String data, String payload) {
        return new Request.Builder()
                .url(collectorUrl + data)
                .post(RequestBody.create(payload, JSON))
                .build();
    }
}
