/*
 * The APK bytes are i mod 251, filled once when the class loads. /game.apk takes the first number
 * in Range as the start, capped at the length: "bytes=15000-" sends 206 with the last 5000 bytes,
 * and a start at or past the end sends no body.
 */
package com.weltatra.standin;

import static com.weltatra.standin.GameServer.ok;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

import javax.imageio.ImageIO;

/**
 * The stand-in server's files and banner ad (stands for the game's download host and ad service):
 * /game.apk, a small file (an update's APK; "Range: bytes=N-" answers 206 with the rest, as the
 * download screen resumes); /whole/game.apk, the same file from a host that ignores Range (200, all of
 * it); /banner_ads.php (SdkConfig.ApiUrls.sdkUrl; ad_id, width, height -> the
 * ad as model.AdResponse reads it); /banner.png, a PNG drawn on each request; /ad_page.php, the page
 * the ad links to. The ad's click is reported to /statistical (GameRoutes).
 */
public class UpdateRoutes {

    /** The update file's bytes (not a real APK: nothing installs it here). */
    public static final byte[] APK = new byte[20000];
    /** The banner picture's size. */
    public static final int BANNER_W = 64, BANNER_H = 16;

    static {
        for (int i = 0; i < APK.length; i++) {
            APK[i] = (byte) (i % 251);
        }
    }

    public static void register(GameServer server, HttpServer http) {
        String base = "http://127.0.0.1:" + http.getAddress().getPort();
        http.createContext("/game.apk", e -> {
            String range = e.getRequestHeaders().getFirst("Range");
            int from = range == null ? 0 : Math.min(APK.length, Integer.parseInt(range.replaceAll("\\D*(\\d+)-.*", "$1")));
            if (range != null) {
                e.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (APK.length - 1) + "/" + APK.length);
            }
            send(e, range == null ? 200 : 206, "application/vnd.android.package-archive", Arrays.copyOfRange(APK, from, APK.length));
        });
        http.createContext("/whole/game.apk", e -> send(e, 200, "application/vnd.android.package-archive", APK));
        http.createContext("/banner.png", e -> {
            BufferedImage image = new BufferedImage(BANNER_W, BANNER_H, BufferedImage.TYPE_INT_RGB);
            Graphics g = image.getGraphics();
            g.setColor(Color.ORANGE);
            g.fillRect(0, 0, BANNER_W, BANNER_H);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            send(e, 200, "image/png", png.toByteArray());
        });
        server.route("/banner_ads.php", r -> ok("image_url", base + "/banner.png", "link_url", base + "/ad_page.php?ad_id=" + r.param("ad_id")));
        server.route("/ad_page.php", r -> "<html><body>ad " + r.param("ad_id") + "</body></html>");
    }

    private static void send(HttpExchange e, int status, String type, byte[] body) throws IOException {
        System.out.println("[stand-in server] " + e.getRequestMethod() + " " + e.getRequestURI() + " -> " + status + ", " + body.length + " bytes");
        e.getResponseHeaders().set("Content-Type", type);
        e.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = e.getResponseBody()) {
            out.write(body);
        }
    }
}
