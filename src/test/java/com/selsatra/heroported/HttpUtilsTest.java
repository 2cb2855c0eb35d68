/*
 * Tests HttpUtils in two ways. One checks how buildQuery orders and encodes parameters. The other
 * runs real POSTs to a local JDK HttpServer, covering a success, an HTTP error and a port with
 * nothing listening. postRequest is expected to return the response body on success and an empty
 * string on any failure.
 */
package com.selsatra.heroported;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilsTest {

    @Test
    public void buildQuerySortsKeysIgnoringCaseAndEncodesOnRequest() throws Exception {
        // The keys are inserted as userID, amount, Cp, but come out as amount, Cp, userID, sorted
        // without regard to case. With encoding on, the output is UTF-8 percent-encoded, with & as
        // %26 and a space as +; with encoding off, the values pass through raw.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("userID", "玩家 1");
        params.put("amount", "6.00");
        params.put("Cp", "a&b");
        assertEquals("amount=6.00&Cp=a%26b&userID=%E7%8E%A9%E5%AE%B6+1", HttpUtils.buildQuery(params, true));
        assertEquals("amount=6.00&Cp=a&b&userID=玩家 1", HttpUtils.buildQuery(params, false));
    }

    @Test
    public void postRequestGivesTheBodyOrEmptyOnFailure() throws Exception {
        // Port 0 lets the system pick a free loopback port, which is read back into base.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/echo", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // The handler echoes the Content-Type header, a newline and the body. The expected
            // result has no newline, so postRequest joins the response lines without a separator.
            respond(exchange, 200, exchange.getRequestHeaders().getFirst("Content-Type") + "\n" + body);
        });
        server.createContext("/fail", exchange -> respond(exchange, 500, "{\"error\":1}"));
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            Map<String, String> head = Collections.singletonMap("Content-Type", "application/x-www-form-urlencoded");
            assertEquals("application/x-www-form-urlencodeda=1", HttpUtils.postRequest(base + "/echo", "a=1", head));
            // A 500 status gives "" even though the server did send a body.
            assertEquals("", HttpUtils.postRequest(base + "/fail", "a=1", head));
        } finally {
            server.stop(0);
        }
        int closedPort;
        // The socket is bound only to obtain a free port and is closed at once, so the later
        // request is refused; that case also shows that null headers are accepted.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }
        assertEquals("", HttpUtils.postRequest("http://127.0.0.1:" + closedPort + "/echo", "a=1", null));
    }

    private static void respond(com.sun.net.httpserver.HttpExchange exchange, int code, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
