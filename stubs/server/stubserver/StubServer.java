/*
 * Stand-in for the app's JSON and image server (not reachable from here). It serves the items of
 * data/items.tsv on 127.0.0.1 at the port of the system property stubserver.port:
 *   and_apps.php   pages of 10 items as {"Quotes":[{nid, news_image, sms_shares, sms_likes, cat_id}]}
 *                  page_cat_img 2 most liked first, 3 most shared first, else newest first;
 *                  cur_date 2 last 7 days, 3 last 30 days, else all time;
 *                  category_img=C only that category, newest first, all time
 *   and-like.php / and-share.php?item_id=N   add one to that item's likes / shares
 *   upload/<file>  the image file from data/upload
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public final class StubServer {

    static final String IMAGE_BASE = "https://greetings.example/upload/";
    private static final int PAGE_SIZE = 10;

    private static final class Item {
        int id, likes, shares, category, ageDays;
        String file;
    }

    private static HttpServer server;
    private static final List<Item> items = new ArrayList<>();
    private static Path data;

    /** Starts the server once per JVM; a copy of this class in another class loader may own it. */
    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        data = Path.of(System.getProperty("stubserver.data", "stubs/server/data"));
        for (String line : Files.readAllLines(data.resolve("items.tsv"))) {
            if (line.startsWith("#") || line.isBlank()) {
                continue;
            }
            String[] f = line.split("\t");
            Item item = new Item();
            item.id = Integer.parseInt(f[0]);
            item.file = f[1];
            item.likes = Integer.parseInt(f[2]);
            item.shares = Integer.parseInt(f[3]);
            item.category = Integer.parseInt(f[4]);
            item.ageDays = Integer.parseInt(f[5]);
            items.add(item);
        }
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("stubserver.port")), 0);
        } catch (BindException alreadyServed) {
            return;
        }
        server.createContext("/and_apps.php", StubServer::list);
        server.createContext("/and-like.php", exchange -> count(exchange, true));
        server.createContext("/and-share.php", exchange -> count(exchange, false));
        server.createContext("/upload/", StubServer::upload);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> params = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(pair.substring(0, eq), pair.substring(eq + 1));
                }
            }
        }
        return params;
    }

    private static int intParam(Map<String, String> params, String name, int fallback) {
        try {
            return Integer.parseInt(params.get(name));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static void list(HttpExchange exchange) throws IOException {
        Map<String, String> params = query(exchange);
        int category = intParam(params, "category_img", -1);
        int order = intParam(params, "page_cat_img", 1);
        int period = category >= 0 ? 1 : intParam(params, "cur_date", 1);
        int maxAge = period == 2 ? 7 : period == 3 ? 30 : Integer.MAX_VALUE;
        int page = Math.max(1, intParam(params, "page", 1));

        List<Item> chosen = new ArrayList<>();
        synchronized (items) {
            for (Item item : items) {
                if (item.ageDays <= maxAge && (category < 0 || item.category == category)) {
                    chosen.add(item);
                }
            }
            Comparator<Item> sort = Comparator.comparingInt(i -> i.ageDays);
            if (category < 0 && order == 2) {
                sort = Comparator.comparingInt((Item i) -> -i.likes);
            } else if (category < 0 && order == 3) {
                sort = Comparator.comparingInt((Item i) -> -i.shares);
            }
            chosen.sort(sort.thenComparingInt(i -> i.id));
            StringBuilder json = new StringBuilder("{\"Quotes\":[");
            for (int i = (page - 1) * PAGE_SIZE; i < Math.min(chosen.size(), page * PAGE_SIZE); i++) {
                Item item = chosen.get(i);
                json.append(json.charAt(json.length() - 1) == '[' ? "" : ",")
                        .append("{\"nid\":\"").append(item.id)
                        .append("\",\"news_image\":\"").append(IMAGE_BASE).append(item.file)
                        .append("\",\"sms_shares\":\"").append(item.shares)
                        .append("\",\"sms_likes\":\"").append(item.likes)
                        .append("\",\"cat_id\":\"").append(item.category).append("\"}");
            }
            send(exchange, 200, "application/json", json.append("]}").toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void count(HttpExchange exchange, boolean like) throws IOException {
        int id = intParam(query(exchange), "item_id", -1);
        synchronized (items) {
            for (Item item : items) {
                if (item.id == id) {
                    if (like) {
                        item.likes++;
                    } else {
                        item.shares++;
                    }
                    send(exchange, 200, "application/json", ("{\"status\":\"ok\",\"item_id\":\"" + id + "\"}").getBytes(StandardCharsets.UTF_8));
                    return;
                }
            }
        }
        send(exchange, 404, "text/plain", "no such item".getBytes(StandardCharsets.UTF_8));
    }

    private static void upload(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/upload/".length());
        Path file = data.resolve("upload").resolve(name).normalize();
        if (!file.startsWith(data.resolve("upload")) || !Files.isRegularFile(file)) {
            send(exchange, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(exchange, 200, "image/png", Files.readAllBytes(file));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
