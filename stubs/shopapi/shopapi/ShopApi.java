/*
 * Stand-in for the shop's web API, which cannot be had here. It serves exactly the calls that the
 * two order screens make (see Webservice/URL.java): GET orders/{id}, and POST assignOrder,
 * dispatchOrder, deliverOrder and cancelOrder with form-encoded params. Its staff and orders come
 * from shop.json beside it, and the orders really change state. It listens on 127.0.0.1 only.
 *
 * On its own: mvn -q test-compile exec:java -Dexec.args=8080
 */
package shopapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class ShopApi {
    private static final String API = "/api/v1/";
    private static final String IMAGE = "/images/item.png";

    /** The status each move needs, and the status it leaves. A cancel needs any open status. */
    private static final Map<String, String> NEEDS = Map.of(
            "assignOrder", "Order Placed",
            "dispatchOrder", "Delivery Assigned",
            "deliverOrder", "Order Dispatched");
    private static final Map<String, String> LEAVES = Map.of(
            "assignOrder", "Delivery Assigned",
            "dispatchOrder", "Order Dispatched",
            "deliverOrder", "Delivered",
            "cancelOrder", "Cancelled");

    private final HttpServer server;
    private final JSONObject orders;
    private final Map<String, Integer> staffByToken = new HashMap<>();
    private final byte[] image;

    public ShopApi(int port) throws IOException, JSONException {
        JSONObject shop = new JSONObject(new String(read("shop.json"), StandardCharsets.UTF_8));
        orders = shop.getJSONObject("orders");
        JSONArray staff = shop.getJSONArray("staff");
        for (int i = 0; i < staff.length(); i++) {
            staffByToken.put(staff.getJSONObject(i).getString("token"), staff.getJSONObject(i).getInt("id"));
        }
        image = read("item.png");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    public static void main(String[] args) throws Exception {
        ShopApi api = new ShopApi(Integer.parseInt(args[0]));
        api.start();
        System.out.println("Shop API stand-in at " + api.root());
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The address that URL.java's Root stands for here, ending in a slash as Root does. */
    public String root() {
        return origin() + API;
    }

    /** A copy of the stored order, or null for an unknown id. */
    public synchronized JSONObject order(String id) throws JSONException {
        JSONObject order = orders.optJSONObject(id);
        return order == null ? null : new JSONObject(order.toString());
    }

    private String origin() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private byte[] read(String name) throws IOException {
        try (InputStream in = ShopApi.class.getResourceAsStream(name)) {
            return in.readAllBytes();
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.equals(IMAGE)) {
            send(exchange, 200, "image/png", image);
            return;
        }
        int status;
        JSONObject reply = new JSONObject();
        try {
            synchronized (this) {
                status = answer(exchange, path.startsWith(API) ? path.substring(API.length()) : path, reply);
            }
        } catch (JSONException e) {
            status = 500;
        }
        send(exchange, status, "application/json", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    private int answer(HttpExchange exchange, String call, JSONObject reply) throws IOException, JSONException {
        Integer staffId = staffByToken.get(exchange.getRequestHeaders().getFirst("Authorization"));
        if (staffId == null) {
            reply.put("message", "Unauthenticated.");
            return 401;
        }
        String method = exchange.getRequestMethod();
        if (method.equals("GET") && call.startsWith("orders/")) {
            JSONObject order = order(call.substring("orders/".length()));
            if (order == null) {
                reply.put("message", "Order not found");
                return 404;
            }
            JSONArray items = order.getJSONArray("items");
            for (int i = 0; i < items.length(); i++) {
                items.getJSONObject(i).put("item_image", origin() + items.getJSONObject(i).getString("item_image"));
            }
            reply.put("data", order);
            return 200;
        }
        if (!method.equals("POST") || !LEAVES.containsKey(call)) {
            reply.put("message", "Not found");
            return 404;
        }
        Map<String, String> params = form(exchange);
        JSONObject order = params.containsKey("order_id") ? orders.optJSONObject(params.get("order_id")) : null;
        if (order == null) {
            reply.put("message", "The order id is invalid.");
            return 422;
        }
        String current = order.getString("status");
        boolean allowed = NEEDS.containsKey(call) ? NEEDS.get(call).equals(current)
                : !current.equals("Delivered") && !current.equals("Cancelled");
        if (call.equals("assignOrder")) {
            allowed = allowed && staffByToken.containsValue(parseId(params.get("staff_id")));
        }
        if (!allowed) {
            reply.put("message", "The order is " + current + ".");
            return 422;
        }
        if (call.equals("assignOrder")) {
            order.put("staff_id", parseId(params.get("staff_id")));
        }
        order.put("status", LEAVES.get(call));
        reply.put("message", "Order " + order.getString("order_no") + ": " + LEAVES.get(call));
        return 200;
    }

    private static Integer parseId(String id) {
        try {
            return Integer.valueOf(id);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                params.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
