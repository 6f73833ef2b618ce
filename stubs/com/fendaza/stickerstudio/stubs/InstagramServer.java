// Stands in for Instagram's web endpoints (not available): a post's JSON at "/p/<shortcode>/?__a=1"
// (single and carousel posts built from the posts below and the shortcode asked for), the stories
// tray at "/api/v1/feed/reels_tray/" (for a signed-in session only), the media files under
// "/media/", and the login at "/accounts/login/ajax/" that sets the session cookies. A small JDK
// HTTP server on 127.0.0.1 with its own data; start() points the app's Instagram requests at it
// through the system property unnamed.InstagramApi reads.
package com.fendaza.stickerstudio.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import unnamed.InstagramApi;

public class InstagramServer {

    /** Posts by shortcode: the kind of each media item in order; more than one makes a carousel. */
    public static final Map<String, String[]> POSTS = new LinkedHashMap<>();
    static {
        POSTS.put("Bsingle01", new String[]{"image"});
        POSTS.put("Bvideo001", new String[]{"video"});
        POSTS.put("Bcarousel1", new String[]{"image", "video", "image"});
    }
    /** Accounts: user name, password, user id, full name, number of stories. */
    public static final String[][] ACCOUNTS = {
            {"standin.user", "secret", "1001", "Stand-in User", "0"},
            {"nature.daily", "leaves", "2001", "Nature Daily", "2"},
            {"city.lights", "neon", "2002", "City Lights", "1"},
            {"quiet.account", "hush", "2003", "Quiet Account", "0"},
    };
    /** Widths of the display resources of an image, smallest first. */
    private static final int[] WIDTHS = {640, 750, 1080};
    private static final Pattern POST = Pattern.compile("/p/([A-Za-z0-9_-]+)/?");
    private static final Pattern IMAGE = Pattern.compile("/media/(.+)_(\\d+)\\.jpg");
    private static final Pattern VIDEO = Pattern.compile("/media/(.+)_(\\d+)\\.mp4");

    public final HttpServer server;
    public final String url;
    /** Session id -> user id of every login made. */
    public final Map<String, String> sessions = new ConcurrentHashMap<>();

    private InstagramServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        url = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", this::handle);
    }

    /** Starts on a free port and points the app's Instagram requests at it. */
    public static InstagramServer start() throws IOException {
        InstagramServer instagramServer = new InstagramServer();
        instagramServer.server.start();
        System.setProperty(InstagramApi.SERVER_PROPERTY, instagramServer.url);
        return instagramServer;
    }

    public void stop() {
        System.clearProperty(InstagramApi.SERVER_PROPERTY);
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getQuery();
        Matcher post = POST.matcher(path);
        if (post.matches() && "__a=1".equals(query) && POSTS.containsKey(post.group(1))) {
            send(exchange, 200, "application/json", post(post.group(1)).toString().getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/api/v1/feed/reels_tray/")) {
            reelsTray(exchange);
        } else if (path.equals("/accounts/login/ajax/") && exchange.getRequestMethod().equals("POST")) {
            login(exchange);
        } else if (path.startsWith("/media/")) {
            media(exchange, path);
        } else {
            send(exchange, 404, "application/json", "{\"status\":\"fail\",\"message\":\"Page not found\"}".getBytes(StandardCharsets.UTF_8));
        }
    }

    private JsonObject post(String shortcode) {
        String[] kinds = POSTS.get(shortcode);
        JsonObject media;
        if (kinds.length == 1) {
            media = node(shortcode, 1, kinds[0]);
        } else {
            JsonArray edges = new JsonArray();
            for (int i = 0; i < kinds.length; i++) {
                JsonObject edge = new JsonObject();
                edge.add("node", node(shortcode, i + 1, kinds[i]));
                edges.add(edge);
            }
            media = node(shortcode, 1, "image");
            media.addProperty("__typename", "GraphSidecar");
            JsonObject children = new JsonObject();
            children.add("edges", edges);
            media.add("edge_sidecar_to_children", children);
        }
        media.addProperty("shortcode", shortcode);
        JsonObject graphql = new JsonObject();
        graphql.add("shortcode_media", media);
        JsonObject reply = new JsonObject();
        reply.add("graphql", graphql);
        return reply;
    }

    private JsonObject node(String shortcode, int index, String kind) {
        String name = url + "/media/" + shortcode + "_" + index;
        JsonObject node = new JsonObject();
        node.addProperty("__typename", kind.equals("video") ? "GraphVideo" : "GraphImage");
        node.addProperty("id", shortcode + "_" + index);
        node.addProperty("is_video", kind.equals("video"));
        node.addProperty("display_url", name + "_" + WIDTHS[WIDTHS.length - 1] + ".jpg");
        JsonArray resources = new JsonArray();
        for (int width : WIDTHS) {
            JsonObject resource = new JsonObject();
            resource.addProperty("src", name + "_" + width + ".jpg");
            resource.addProperty("config_width", width);
            // Every resource here is square, with height equal to width, whereas Instagram reports
            // each image's real height.
            resource.addProperty("config_height", width);
            resources.add(resource);
        }
        node.add("display_resources", resources);
        if (kind.equals("video")) {
            node.addProperty("video_url", name + ".mp4");
        }
        return node;
    }

    /** The accounts other than the viewer that have stories, for a cookie of a known session. */
    private void reelsTray(HttpExchange exchange) throws IOException {
        Map<String, String> cookies = new HashMap<>();
        String header = exchange.getRequestHeaders().getFirst("Cookie");
        for (String pair : header == null ? new String[0] : header.split(";")) {
            String[] nameValue = pair.trim().split("=", 2);
            cookies.put(nameValue[0], nameValue.length > 1 ? nameValue[1] : "");
        }
        String viewer = sessions.get(String.valueOf(cookies.get("sessionid")));
        if (viewer == null || !viewer.equals(cookies.get("ds_user_id"))) {
            send(exchange, 403, "application/json", "{\"status\":\"fail\",\"message\":\"login_required\"}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        JsonArray tray = new JsonArray();
        for (String[] account : ACCOUNTS) {
            int stories = Integer.parseInt(account[4]);
            if (stories > 0 && !account[2].equals(viewer)) {
                JsonObject user = new JsonObject();
                user.addProperty("pk", account[2]);
                user.addProperty("username", account[0]);
                user.addProperty("full_name", account[3]);
                user.addProperty("profile_pic_url", url + "/media/" + account[0] + "_150.jpg");
                JsonObject reel = new JsonObject();
                reel.addProperty("id", account[2]);
                reel.addProperty("media_count", stories);
                reel.add("user", user);
                tray.add(reel);
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("tray", tray);
        reply.addProperty("status", "ok");
        send(exchange, 200, "application/json", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Form fields username and password; a match starts a session and sets its cookies. */
    private void login(HttpExchange exchange) throws IOException {
        // The stub reads a plain password field and never checks a CSRF token, whereas Instagram's
        // login rejects a request that lacks a valid one.
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            String[] nameValue = pair.split("=", 2);
            form.put(URLDecoder.decode(nameValue[0], "UTF-8"), nameValue.length > 1 ? URLDecoder.decode(nameValue[1], "UTF-8") : "");
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("authenticated", false);
        reply.addProperty("user", false);
        for (String[] account : ACCOUNTS) {
            if (account[0].equals(form.get("username"))) {
                reply.addProperty("user", true);
                if (account[1].equals(form.get("password"))) {
                    String session = UUID.randomUUID().toString().replace("-", "");
                    sessions.put(session, account[2]);
                    exchange.getResponseHeaders().add("Set-Cookie", "csrftoken=" + UUID.randomUUID().toString().replace("-", "") + "; Path=/");
                    exchange.getResponseHeaders().add("Set-Cookie", "sessionid=" + session + "; Path=/; HttpOnly");
                    exchange.getResponseHeaders().add("Set-Cookie", "ds_user_id=" + account[2] + "; Path=/");
                    reply.addProperty("authenticated", true);
                    reply.addProperty("userId", account[2]);
                }
            }
        }
        reply.addProperty("status", "ok");
        send(exchange, 200, "application/json", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Images are drawn in a colour of their name at the width the name gives; videos of known posts are empty MP4 files. */
    private void media(HttpExchange exchange, String path) throws IOException {
        Matcher image = IMAGE.matcher(path);
        Matcher video = VIDEO.matcher(path);
        if (image.matches()) {
            int width = Integer.parseInt(image.group(2));
            BufferedImage picture = new BufferedImage(width, width, BufferedImage.TYPE_INT_RGB);
            Graphics2D graphics = picture.createGraphics();
            graphics.setColor(Color.getHSBColor((image.group(1).hashCode() & 0xff) / 255f, 0.6f, 0.9f));
            graphics.fillRect(0, 0, width, width);
            graphics.dispose();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ImageIO.write(picture, "jpg", bytes);
            send(exchange, 200, "image/jpeg", bytes.toByteArray());
        } else if (video.matches() && POSTS.containsKey(video.group(1))) {
            // The stand-in has no video encoder: its videos are MP4 files holding only their file type box.
            byte[] ftyp = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1'};
            send(exchange, 200, "video/mp4", ftyp);
        } else {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
