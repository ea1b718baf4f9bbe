/*
 * Stand-in for the app's API server, which can't be had here: an HTTP server on 127.0.0.1 that
 * answers ApiHelper.Request's eight calls from its own state and the request, refuses a bad
 * request with 400, and serves the speed test's file. Its ad slots stand in for an ad service.
 * Settings (system properties): stub.maxCoin, stub.fileSize (bytes), stub.adPositions (a,b,…).
 */
package stub;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * Each request other than the speed-test file goes through answer while holding the server's lock,
 * since the balance, bubbles, tickets and sign streak are shared by all requests; a null reply or
 * a RuntimeException (such as a missing field) becomes the 400 reply. A random bubble is removed
 * only when both its index and coin match, and it yields a ticket that getX2Bubble accepts once,
 * for that same index and coin, crediting the coin again. A daily sign on the day after the last
 * one raises the streak, otherwise resets it to 1, and credits 10 per streak day: the third
 * straight day credits 30.
 */
public final class ApiServer {
    public int maxCoin = Integer.getInteger("stub.maxCoin", 2400);
    public int fileSize = Integer.getInteger("stub.fileSize", 2_500_000);
    public List<String> adPositions = Arrays.asList(System.getProperty("stub.adPositions", "wifi_banner,speed_test_native").split(","));
    private final HttpServer server;
    private final Random random = new Random();
    private int balance;
    /** Open random bubbles, index → coin. */
    private final Map<String, Integer> bubbles = new LinkedHashMap<>();
    private int lastBubbleIndex;
    /** Unused tickets → "index:coin" of the bubble each doubles. */
    private final Map<String, String> tickets = new HashMap<>();
    private int signDays;
    private LocalDate lastSign;

    private ApiServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a server on the port, 0 for a free one. */
    public static ApiServer start(int port) throws IOException {
        return new ApiServer(port);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        System.out.println("API stand-in on port " + start(args.length > 0 ? Integer.parseInt(args[0]) : 8080).port());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] reply;
        int status = 200;
        if (path.equals("/data/app/android/releases/speedtest.apk")) {
            reply = new byte[fileSize];
            random.nextBytes(reply);
        } else {
            Object answer;
            try (InputStreamReader body = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
                JsonObject request = exchange.getRequestHeaders().containsKey("Content-Type")
                        ? JsonParser.parseReader(body).getAsJsonObject() : new JsonObject();
                synchronized (this) {
                    answer = answer(path, request);
                }
            } catch (RuntimeException e) {
                answer = null;
            }
            if (answer == null) {
                status = 400;
                answer = Map.of("message", "refused: " + path);
            }
            reply = new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
        }
        exchange.sendResponseHeaders(status, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    /** The reply, or null to refuse the request. */
    private Object answer(String path, JsonObject request) {
        LocalDate today = LocalDate.now();
        switch (path) {
            case "/wifi/loadWifi":
                while (bubbles.size() < 4) {
                    bubbles.put(String.valueOf(++lastBubbleIndex), 10 + random.nextInt(91));
                }
                List<Object> offered = new ArrayList<>();
                bubbles.forEach((index, coin) -> offered.add(Map.of("index", index, "coin", coin)));
                return Map.of("wifiPool", Map.of("maxCoin", maxCoin), "bubbles", offered);
            case "/wifi/getPoolBubble":
                return request.get("coin").getAsInt() < 0 ? null : credit(request.get("coin").getAsInt());
            case "/wifi/getRandomBubble": {
                String bubble = request.get("index").getAsString();
                int coin = request.get("coin").getAsInt();
                if (!bubbles.remove(bubble, coin)) {
                    return null;
                }
                String ticket = UUID.randomUUID().toString();
                tickets.put(ticket, bubble + ":" + coin);
                credit(coin);
                return Map.of("coin", coin, "ticket", ticket);
            }
            case "/wifi/getX2Bubble":
                String bubble = request.get("index").getAsString() + ":" + request.get("coin").getAsInt();
                return tickets.remove(request.get("ticket").getAsString(), bubble) ? credit(request.get("coin").getAsInt()) : null;
            case "/wallet/index1":
                return Map.of("coin", balance);
            case "/task/welfare":
                boolean running = lastSign != null && !lastSign.isBefore(today.minusDays(1));
                return Map.of("coin", balance, "signDays", running ? signDays : 0);
            case "/main/dailySign":
                if (today.equals(lastSign)) {
                    return null;
                }
                signDays = today.minusDays(1).equals(lastSign) ? signDays + 1 : 1;
                lastSign = today;
                credit(10 * signDays);
                return Map.of("days", signDays, "coin", 10 * signDays);
            case "/wifi/getWifiAdPosition":
                return Map.of("positions", adPositions);
            default:
                return null;
        }
    }

    private Map<String, Integer> credit(int coin) {
        balance += coin;
        return Map.of("coin", coin);
    }
}
