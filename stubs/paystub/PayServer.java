/*
 * Stand-in for the merchant's pay server (a billing service that can't be had here), which
 * Constants.ALIPAY_URL, WXPAY_URL and QUERY_ORDER_URL name. It serves the same three paths on
 * loopback, on the JDK's com.sun.net.httpserver, for the tests and the demo start:
 * - /zfb/pay.php and /mgame/wx.php take the order's JSON in the form field orderInfo, refuse it
 *   when userData is empty or totalFee is not above 0, else record it as unpaid and answer code
 *   1000 with a pay link built from the channel and the order;
 * - /mgame/chorder.php takes the form field userData and answers code 1000 only for an order
 *   that markPaid marked. Nothing but a test's own call marks an order paid.
 */
package paystub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PayServer {

    private final HttpServer server;
    /** userData of each recorded order, and whether it is paid */
    private final Map<String, Boolean> orders = new ConcurrentHashMap<>();

    /** Starts on a free loopback port and points the three URLs of Constants at it. */
    public PayServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/zfb/pay.php", exchange -> pay(exchange, "alipays"));
        server.createContext("/mgame/wx.php", exchange -> pay(exchange, "weixin"));
        server.createContext("/mgame/chorder.php", this::query);
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty("gpay.ALIPAY_URL", base + "/zfb/pay.php");
        System.setProperty("gpay.WXPAY_URL", base + "/mgame/wx.php");
        System.setProperty("gpay.QUERY_ORDER_URL", base + "/mgame/chorder.php");
    }

    /** What the pay app's notification would do: the recorded order becomes paid. */
    public void markPaid(String userData) {
        orders.replace(userData, true);
    }

    public void stop() {
        server.stop(0);
    }

    private void pay(HttpExchange exchange, String channel) throws IOException {
        JSONObject answer = new JSONObject();
        try {
            JSONObject order = new JSONObject(form(exchange).getOrDefault("orderInfo", "{}"));
            String userData = order.optString("userData");
            int totalFee = order.optInt("totalFee");
            if (userData.isEmpty() || totalFee <= 0) {
                answer.put("code", 1002).put("msg", "订单参数错误");
            } else {
                orders.put(userData, false);
                answer.put("code", 1000).put("url", channel + "://pay?userData=" + userData
                        + "&totalFee=" + totalFee + "&payMethod=" + order.optInt("payMethod"));
            }
        } catch (Exception e) {
            answer = new JSONObject(Map.of("code", 1002, "msg", "订单格式错误"));
        }
        reply(exchange, answer);
    }

    private void query(HttpExchange exchange) throws IOException {
        boolean paid = Boolean.TRUE.equals(orders.get(form(exchange).getOrDefault("userData", "")));
        reply(exchange, new JSONObject(paid ? Map.of("code", 1000) : Map.of("code", 1001, "msg", "未支付")));
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> fields = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    private static void reply(HttpExchange exchange, JSONObject answer) throws IOException {
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
