/*
 * Serves HTTP requests on localhost port 8765 from a daemon thread that start() launches once,
 * handling one connection at a time until stop() closes the socket. Each request path has repeated
 * slashes collapsed and its query decoded into a map. Paths under /Opitures/ return files from the
 * stubs folder, and other paths are answered as JSON or text built from the shops JSON read at
 * construction. Like and dislike counts change in memory, and each uid and shop id pair may vote
 * once. Any failure gives a 404 reply.
 */
package shopserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the shop server the app calls (R.string.url), on localhost:8765, serving the shops
 * of stubs/shops.json and the images of stubs/Opitures. Votes are kept while it runs. A plain
 * socket server, as the app's URLs start their paths with "//", which the JDK's HttpServer refuses.
 */
public class ShopServer implements Runnable {

    private static ServerSocket server;
    private final ServerSocket socket;
    private final JSONObject shops;
    private final Set<String> votes = new HashSet<>();

    private ShopServer(ServerSocket socket) throws IOException, JSONException {
        this.socket = socket;
        shops = new JSONObject(new String(Files.readAllBytes(new File("stubs/shops.json").toPath()), "UTF-8"));
    }

    public static synchronized void start() throws Exception {
        if (server == null) {
            server = new ServerSocket(8765, 50, InetAddress.getByName("localhost"));
            Thread thread = new Thread(new ShopServer(server));
            thread.setDaemon(true);
            thread.start();
        }
    }

    public static synchronized void stop() throws IOException {
        if (server != null) {
            server.close();
            server = null;
        }
    }

    @Override
    public void run() {
        while (!socket.isClosed()) {
            try (Socket client = socket.accept()) {
                serve(client);
            } catch (IOException e) {
                // closed by stop(), or a client gone
            }
        }
    }

    private void serve(Socket client) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), "UTF-8"));
        String[] target = in.readLine().split(" ")[1].split("\\?", 2);
        for (String header = in.readLine(); header != null && !header.isEmpty(); header = in.readLine()) {
            // headers are not needed
        }
        String path = target[0].replaceAll("/+", "/");
        Map<String, String> query = new HashMap<>();
        for (String pair : target.length > 1 ? target[1].split("&") : new String[0]) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        byte[] body;
        String status = "200 OK";
        try {
            if (path.startsWith("/Opitures/")) {
                body = Files.readAllBytes(new File("stubs", path).toPath());
            } else {
                body = answer(path, query).getBytes("UTF-8");
            }
        } catch (Exception e) {
            status = "404 Not Found";
            body = "not found".getBytes("UTF-8");
        }
        OutputStream out = client.getOutputStream();
        out.write(("HTTP/1.1 " + status + "\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n").getBytes("UTF-8"));
        out.write(body);
        out.flush();
    }

    private synchronized String answer(String path, Map<String, String> query) throws JSONException {
        JSONObject shop = shops.optJSONObject(String.valueOf(query.get(path.equals("/getProducts.php") ? "shopId" : "id")));
        switch (path) {
            case "/getShopNames.php":
                JSONArray names = new JSONArray();
                for (String id : query.get("shopIdes").split(",")) {
                    JSONObject known = shops.optJSONObject(id);
                    if (known != null) {
                        names.put(new JSONObject().put("id", id).put("name", known.get("name"))
                                .put("marz_free", known.get("marz_free")));
                    }
                }
                return new JSONObject().put("shops", names).toString();
            case "/sellers/getShops.php":
                return shop == null ? "فروشگاه یافت نشد" : shop.toString();
            case "/getLikeDislike.php":
                if (shop == null) {
                    return "فروشگاه یافت نشد#err";
                }
                if (!votes.add(query.get("uid") + "/" + query.get("id"))) {
                    return "شما قبلا نظر خود را ثبت کرده اید#err";
                }
                String key = "like".equals(query.get("what")) ? "likes" : "dislike";
                shop.put(key, shop.getInt(key) + 1);
                return new JSONObject().put("likes", shop.getInt("likes")).put("dislikes", shop.getInt("dislike")).toString();
            case "/getShopGallery.php":
                JSONArray images = new JSONArray();
                JSONArray files = shop == null ? null : shop.optJSONArray("images");
                for (int i = 0; files != null && i < files.length(); i++) {
                    images.put(new JSONObject().put("img", files.getString(i)));
                }
                return new JSONObject().put("images", images).toString();
            case "/getProducts.php":
                return new JSONObject().put("products", shop == null ? new JSONArray() : shop.getJSONArray("products")).toString();
            default:
                throw new JSONException(path);
        }
    }
}
