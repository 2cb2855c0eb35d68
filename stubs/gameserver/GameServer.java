/*
 * Stand-in for the game's server, for the start example and the tests: HTTP on 127.0.0.1 at a
 * free port. POST /vivo/createOrder with a productID issues an order for a product it sells; with
 * cpOrder, amount and transNo it takes the report of a paid order it issued.
 */
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

public class GameServer {
    /** productID to name, description and price in yuan. */
    private static final Map<String, String[]> PRODUCTS = new HashMap<>();

    static {
        PRODUCTS.put("diamond_60", new String[]{"60钻石", "获得60钻石", "6.00"});
        PRODUCTS.put("diamond_300", new String[]{"300钻石", "获得300钻石", "30.00"});
        PRODUCTS.put("month_card", new String[]{"月卡", "30天内每天领取钻石", "28.00"});
    }

    private final HttpServer server;
    private int sequence;
    /** cp order number to amount, for each order issued. */
    private final Map<String, String> issued = new HashMap<>();

    public GameServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/vivo/createOrder", this::handle);
        server.start();
    }

    /** The server path that the game sets with BLHelper.setServerPath. */
    public String getPath() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        JSONObject answer = new JSONObject();
        try {
            if (params.containsKey("cpOrder")) {
                answer.put("error", report(params) ? 0 : 2);
            } else {
                JSONObject data = createOrder(params.get("productID"));
                answer.put("error", data == null ? 1 : 0);
                if (data != null) {
                    answer.put("data", data);
                }
            }
        } catch (Exception e) {
            throw new IOException(e);
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private synchronized JSONObject createOrder(String productId) throws Exception {
        String[] product = productId == null ? null : PRODUCTS.get(productId);
        if (product == null) {
            return null;
        }
        String cpOrderNumber = "CP" + System.currentTimeMillis() + (++sequence);
        issued.put(cpOrderNumber, product[2]);
        TreeMap<String, String> fields = new TreeMap<>();
        fields.put("cpOrderNumber", cpOrderNumber);
        fields.put("extInfo", productId);
        fields.put("orderAmount", product[2]);
        fields.put("productDesc", product[1]);
        fields.put("productName", product[0]);
        fields.put("notifyUrl", getPath() + "/vivo/notify");
        StringBuilder signed = new StringBuilder();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            signed.append(field.getKey()).append('=').append(field.getValue()).append('&');
        }
        StringBuilder sign = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(signed.toString().getBytes(StandardCharsets.UTF_8))) {
            sign.append(String.format("%02x", b));
        }
        JSONObject data = new JSONObject(fields);
        data.put("sign", sign.toString());
        return data;
    }

    private synchronized boolean report(Map<String, String> params) {
        String amount = issued.get(params.get("cpOrder"));
        return amount != null && amount.equals(params.get("amount")) && params.get("transNo") != null;
    }
}
