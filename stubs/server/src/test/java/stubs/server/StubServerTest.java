/*
 * Test of the stand-in servers (stubs/server): sign-in and token checks, a note kept and given back,
 * and the licence server's refusals.
 */
package stubs.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class StubServerTest {
    private StubServer server;
    private final HttpClient client = HttpClient.newHttpClient();

    @Before
    public void start() throws Exception {
        server = StubServer.start(0);
    }

    @After
    public void stop() {
        server.stop();
    }

    private HttpResponse<String> call(String method, String path, String token, String type, String body) throws Exception {
        HttpRequest.Builder b = HttpRequest.newBuilder(URI.create(server.baseUrl() + path))
                .method(method, body == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(body));
        if (token != null) b.header("X-Authorization", token);
        if (type != null) b.header("Content-Type", type);
        return client.send(b.build(), HttpResponse.BodyHandlers.ofString());
    }

    private String signIn(String password) throws Exception {
        HttpResponse<String> r = call("POST", "login/webcredentials", null, "application/x-www-form-urlencoded",
                "username=reader1&password=" + password + "&client_id=app&grant_type=password&isMobile=true");
        if (r.statusCode() != 200) return "status " + r.statusCode();
        return JsonParser.parseString(r.body()).getAsJsonObject().getAsJsonObject("data").get("access_token").getAsString();
    }

    @Test
    public void signInIssuesTokensThatTheBackendChecks() throws Exception {
        assertEquals("status 401", signIn("wrong"));
        String token = signIn("Reader%232024");
        assertEquals(200, call("GET", "api/users/u-1001", token, null, null).statusCode());
        assertEquals(401, call("GET", "api/users/u-1001", "at-forged", null, null).statusCode());
        // unpaid until a test grants the title
        assertEquals("[]", call("GET", "api/bookshelf", token, null, null).body());
        server.grantTitle("reader1", "sample-epub");
        assertTrue(call("GET", "api/bookshelf", token, null, null).body().contains("\"book_id\":\"sample-epub\""));
    }

    @Test
    public void aPostedNoteComesBackOnSync() throws Exception {
        String token = signIn("Reader%232024");
        String note = "{\"notes\":[{\"offlineId\":\"o1\",\"bookId\":\"sample-epub\",\"courseId\":\"c1\","
                + "\"annotationType\":\"NOTE\",\"highlight\":{\"selectedText\":\"light\",\"noteText\":\"fast\"}}]}";
        JsonObject saved = JsonParser.parseString(call("POST", "annotations", token, "application/json", note).body()).getAsJsonObject();
        String id = saved.getAsJsonArray("successResults").get(0).getAsJsonObject().get("id").getAsString();
        JsonObject synced = JsonParser.parseString(call("GET", "annotations?courseId=c1&lastSyncTime=0&offset=0&limit=100",
                token, null, null).body()).getAsJsonObject();
        JsonObject back = synced.getAsJsonArray("response").get(0).getAsJsonObject();
        assertEquals(id, back.get("noteId").getAsString());
        assertEquals("fast", back.getAsJsonObject("highlight").get("noteText").getAsString());
        assertTrue(synced.get("isLast").getAsBoolean());
    }

    @Test
    public void theLicenceServerRefuses() throws Exception {
        String token = signIn("Reader%232024");
        server.grantTitle("reader1", "sample-epub");
        assertEquals(403, call("GET", "capi/ddk/devices/dev-1", token, null, null).statusCode());
        assertEquals(403, call("POST", "capi/products/info", token, "application/json", "{\"bookId\":\"sample-epub\"}").statusCode());
        assertEquals(403, call("GET", "capi/cdntoken/sample-epub", token, null, null).statusCode());
    }
}
