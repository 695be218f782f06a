/*
 * Runs a local JDK HttpServer and sends one multipart POST through HttpRequestFactory. It checks
 * both sides: what the handler recorded (method, query, custom header, body) and what the
 * HttpResponse reports (status, body, response header).
 */
package com.alnerel.tattoodesigns.http;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Test;

public class HttpRequestTest {
    @Test
    public void postsQueryHeaderFieldAndFile() throws Exception {
        // The handler runs on a server thread, so the AtomicReference carries the recorded request
        // back to the test thread.
        AtomicReference<String> got = new AtomicReference<>();
        // Port 0 lets the OS choose a free port, which is read back later through
        // getAddress().getPort().
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            // The request is recorded as method, query and token, then a newline and the raw body.
            // "POST q=1 t\n" therefore proves the map became the query string and the header was
            // sent.
            got.set(ex.getRequestMethod() + " " + ex.getRequestURI().getQuery() + " "
                    + ex.getRequestHeaders().getFirst("X-Token") + "\n"
                    + new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] out = "done".getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("X-Reply", "ok");
            // A 201 with a non-zero length, so a client that accepted only 200 or ignored the body
            // would fail.
            ex.sendResponseHeaders(201, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        server.start();
        File file = File.createTempFile("upload", ".txt");
        Files.write(file.toPath(), "file-content".getBytes(StandardCharsets.UTF_8));
        try {
            HttpResponse response = new HttpRequestFactory()
                    .create(HttpMethod.POST, "http://127.0.0.1:" + server.getAddress().getPort() + "/x",
                            Collections.singletonMap("q", "1"))
                    .addHeader("X-Token", "t")
                    .addField("name", "field-value")
                    .addFile("pic", "a.txt", "text/plain", file)
                    .execute();
            assertEquals(201, response.getStatusCode());
            assertEquals("done", response.getBody());
            assertEquals("ok", response.getHeader("X-Reply"));
            String req = got.get();
            // The body is checked only with contains, because the multipart boundary is not fixed.
            // The filename must appear quoted in the part's header.
            assertTrue(req, req.startsWith("POST q=1 t\n"));
            assertTrue(req, req.contains("field-value"));
            assertTrue(req, req.contains("filename=\"a.txt\""));
            assertTrue(req, req.contains("file-content"));
        } finally {
            // The server stops without delay and the temp file is deleted even if the request
            // throws.
            server.stop(0);
            file.delete();
        }
    }
}
