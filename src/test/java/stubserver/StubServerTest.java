/*
 * Starts StubServer on a free port with the stub data directory before each test and stops it
 * afterwards. Raw HttpURLConnection calls then check what it answers. Replies are parsed with the
 * app's own JsonParser into the app's response types, so the stub data must match what the app
 * reads.
 */
package stubserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alnerel.tattoodesigns.json.JsonParser;
import com.android.objects.MetaDataCategory;
import com.android.objects.ResponseApp;
import com.android.objects.ShayariDataList;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class StubServerTest {
    private HttpServer server;

    @Before
    public void start() throws IOException {
        // Port 0 asks the OS for a free port, and request() reads the chosen one back.
        server = StubServer.start(0, new File("stubs/server/data"));
    }

    @After
    public void stop() {
        server.stop(0);
    }

    /**
     * appHeaders adds the four headers the app sends. A non-null form is written as a url-encoded
     * body, and turning on output makes the connection send POST. The connection is returned
     * unread, so each caller decides how to read the reply.
     */
    private HttpURLConnection request(String path, String form, boolean appHeaders) throws IOException {
        URL url = new URL("http://127.0.0.1:" + server.getAddress().getPort() + path);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        if (appHeaders) {
            connection.setRequestProperty("client", "android");
            connection.setRequestProperty("package-name", "com.writeshayarionphoto");
            connection.setRequestProperty("device-id", "device-1");
            connection.setRequestProperty("is-app", "1");
        }
        if (form != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        }
        return connection;
    }

    /**
     * Requires HTTP 200 even for refused requests, because refusal is carried in the JSON
     * statuscode. The stream is closed after reading.
     */
    private <T> T post(String path, String form, boolean appHeaders, Class<T> type) throws IOException {
        HttpURLConnection connection = request(path, form, appHeaders);
        assertEquals(200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            return new JsonParser().fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8), type);
        }
    }

    @Test
    public void answersTheAppFromItsDataAndRefusesOthers() throws IOException {
        String app = "package_name=com.writeshayarionphoto&version_code=1&device_token=";
        // The same form without the app headers gets a 200 reply with statuscode 0.
        assertEquals(0, post("/api/update-app", app, false, ResponseApp.class).statuscode);

        ResponseApp response = post("/api/update-app", app, true, ResponseApp.class);
        assertEquals(1, response.statuscode);
        // The more-apps list must include this app's own package.
        assertTrue(response.moreAppDataArrayList.stream().anyMatch(a -> a.package_name.equals("com.writeshayarionphoto")));
        // meta_data is a JSON string nested in the response, so it is parsed in a second step.
        MetaDataCategory meta = new JsonParser().fromJson(response.meta_data, MetaDataCategory.class);
        assertEquals(2, meta.shayari_categoryDatas.size());

        // The page at offset 20 with limit 20 in category 11 holds 5 entries. Without an offset,
        // the stub answers with statuscode 0.
        ShayariDataList page = post("/api/shayari", "category_id=11&offset=20&limit=20", true, ShayariDataList.class);
        assertEquals(1, page.statuscode);
        assertEquals(5, page.shayariDatas.size());
        assertEquals(0, post("/api/shayari", "category_id=11&limit=20", true, ShayariDataList.class).statuscode);

        // Files under /files are served without app headers, with a content type matching the
        // extension.
        HttpURLConnection image = request("/files/apps/app_self.png", null, false);
        assertEquals(200, image.getResponseCode());
        assertEquals("image/png", image.getContentType());
        // A path that climbs out of the files directory with .. gets 403 instead of a file.
        assertEquals(403, request("/files/../update-app.json", null, false).getResponseCode());
    }
}
