// Stands in for the app's sticker server (not available): the updates request the Explore tab
// sends, the pack images it shows, and the push-token registration. A small JDK HTTP server on
// 127.0.0.1 with its own data; start() points the app at it through the system property the app's
// ServiceLocator reads.
package com.fendaza.stickerstudio.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import unnamed.ServiceLocator;

public class StickerServer {

    /** Category name, then per pack: identifier, name, publisher, time of its last change, premium. */
    private static final Object[][] CATALOG = {
            {"Animals", new String[][]{{"cats", "Cats", "Studio", "1714550400", "false"}, {"dogs", "Dogs", "Studio", "1714636800", "false"}}},
            {"Food", new String[][]{{"fruit", "Fruit", "Kitchen", "1714723200", "false"}}},
            {"Faces", new String[][]{{"smiles", "Smiles", "Studio", "1714809600", "false"}, {"gold", "Gold smiles", "Studio", "1714809600", "true"}}},
    };
    private static final int STICKERS_PER_PACK = 3;

    public final HttpServer server;
    public final String url;
    /** Tokens received by register_token, in order. */
    public final List<String> registeredTokens = Collections.synchronizedList(new ArrayList<String>());
    /** The last_update value of every updates request, in order. */
    public final List<String> updateRequests = Collections.synchronizedList(new ArrayList<String>());
    private final Map<String, byte[]> images = new HashMap<>();

    private StickerServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        int colour = 0;
        for (Object[] category : CATALOG) {
            for (String[] pack : (String[][]) category[1]) {
                images.put("/images/" + pack[0] + "/tray.png", png(96, colour++));
                for (int i = 1; i <= STICKERS_PER_PACK; i++) {
                    images.put("/images/" + pack[0] + "/" + i + ".png", png(512, colour++));
                }
            }
        }
        server.createContext("/updates", this::updates);
        server.createContext("/register_token", this::registerToken);
        server.createContext("/images/", this::image);
    }

    /** Starts on a free port and points the app at it. */
    public static StickerServer start() throws IOException {
        StickerServer stickerServer = new StickerServer();
        stickerServer.server.start();
        System.setProperty(ServiceLocator.SERVER_URL_PROPERTY, stickerServer.url);
        return stickerServer;
    }

    public void stop() {
        System.clearProperty(ServiceLocator.SERVER_URL_PROPERTY);
        server.stop(0);
    }

    /** Time of the newest change in the catalog. */
    private static long latest() {
        long latest = 0;
        for (Object[] category : CATALOG) {
            for (String[] pack : (String[][]) category[1]) {
                latest = Math.max(latest, Long.parseLong(pack[3]));
            }
        }
        return latest;
    }

    private void updates(HttpExchange exchange) throws IOException {
        JsonObject request = readJson(exchange);
        String lastUpdate = request.has("last_update") ? request.get("last_update").getAsString() : "";
        updateRequests.add(lastUpdate);
        JsonObject answer = new JsonObject();
        long since;
        try {
            since = lastUpdate.isEmpty() ? 0 : Long.parseLong(lastUpdate);
        } catch (NumberFormatException e) {
            answer.addProperty("result", false);
            answer.addProperty("last_update", "invalid last_update");
            send(exchange, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (since >= latest()) {
            answer.addProperty("result", false);
            answer.addProperty("last_update", "no_updates");
        } else {
            // The client replaces its whole cache with the answer, so every category is sent.
            answer.addProperty("result", true);
            answer.addProperty("last_update", String.valueOf(latest()));
            answer.add("data", catalog());
        }
        send(exchange, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private JsonArray catalog() {
        JsonArray data = new JsonArray();
        for (Object[] category : CATALOG) {
            JsonObject item = new JsonObject();
            item.addProperty("name", (String) category[0]);
            JsonArray packs = new JsonArray();
            for (String[] pack : (String[][]) category[1]) {
                JsonObject stickerPack = new JsonObject();
                stickerPack.addProperty("identifier", pack[0]);
                stickerPack.addProperty("name", pack[1]);
                stickerPack.addProperty("publisher", pack[2]);
                stickerPack.addProperty("trayImageFile", "tray.png");
                stickerPack.addProperty("trayImageUri", url + "images/" + pack[0] + "/tray.png");
                stickerPack.addProperty("publisherEmail", "");
                stickerPack.addProperty("publisherWebsite", "");
                stickerPack.addProperty("privacyPolicyWebsite", "");
                stickerPack.addProperty("licenseAgreementWebsite", "");
                stickerPack.addProperty("isAnimated", false);
                stickerPack.addProperty("isPremium", Boolean.parseBoolean(pack[4]));
                stickerPack.addProperty("isDisplayAd", false);
                JsonArray stickers = new JsonArray();
                long size = 0;
                for (int i = 1; i <= STICKERS_PER_PACK; i++) {
                    String path = "/images/" + pack[0] + "/" + i + ".png";
                    JsonObject sticker = new JsonObject();
                    sticker.addProperty("imageFileName", i + ".png");
                    sticker.addProperty("uri", url + path.substring(1));
                    JsonArray emojis = new JsonArray();
                    emojis.add("\uD83D\uDE00");
                    sticker.add("emojis", emojis);
                    sticker.addProperty("size", images.get(path).length);
                    size += images.get(path).length;
                    stickers.add(sticker);
                }
                stickerPack.add("stickers", stickers);
                stickerPack.addProperty("totalSize", (size / 1024) + " KB");
                packs.add(stickerPack);
            }
            item.add("stickerPack", packs);
            data.add(item);
        }
        return data;
    }

    private void registerToken(HttpExchange exchange) throws IOException {
        JsonObject request = readJson(exchange);
        JsonObject answer = new JsonObject();
        String token = request.has("token") ? request.get("token").getAsString() : "";
        if (!token.isEmpty()) {
            registeredTokens.add(token);
        }
        answer.addProperty("result", !token.isEmpty());
        send(exchange, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void image(HttpExchange exchange) throws IOException {
        byte[] bytes = images.get(exchange.getRequestURI().getPath());
        if (bytes == null) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, "image/png", bytes);
        }
    }

    private static JsonObject readJson(HttpExchange exchange) throws IOException {
        try (InputStreamReader reader = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
            try {
                return JsonParser.parseReader(reader).getAsJsonObject();
            } catch (RuntimeException e) {
                return new JsonObject();
            }
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** A square PNG of one solid colour; n picks the hue, so neighbouring images differ. */
    private static byte[] png(int side, int n) throws IOException {
        BufferedImage image = new BufferedImage(side, side, BufferedImage.TYPE_INT_ARGB);
        int rgb = Color.HSBtoRGB((n * 0.13f) % 1f, 0.6f, 0.9f);
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
