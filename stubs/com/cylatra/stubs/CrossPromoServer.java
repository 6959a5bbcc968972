package com.cylatra.stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/**
 * Stand-in for the cross-promo server (ExternalStorage.URL_BASE, by default https://apps.example/inapp/)
 * for runs and tests on this machine. Serves the files under stubs/cross_promo/ (icon/ and featured/,
 * each an apps.json plus the preview images it names) on 127.0.0.1 only. Like the real lists, they also
 * name this app (com.cylatra.wallpaperengine), which the app leaves out of what it shows.
 * Point the app at it with -Dcylatra.promo.base=BASE, BASE being what start() returns.
 * The folder is looked up as "stubs" in the working directory (the project root).
 */
public class CrossPromoServer {

    private static HttpServer sServer;

    /**
     * Starts serving; port 0 picks a free one.
     * @return the base url, e.g. "http://127.0.0.1:8765/"
     */
    public static synchronized String start(int port) throws IOException {
        stop();
        final File root = new File("stubs").getCanonicalFile();
        sServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        sServer.createContext("/cross_promo/", exchange -> {
            File file = new File(root, exchange.getRequestURI().getPath()).getCanonicalFile();
            boolean found = file.isFile() && file.getPath().startsWith(new File(root, "cross_promo").getPath() + File.separator);
            byte[] body = found ? Files.readAllBytes(file.toPath()) : new byte[0];
            exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        sServer.start();
        return "http://127.0.0.1:" + sServer.getAddress().getPort() + "/";
    }

    public static synchronized void stop() {
        if (sServer != null)
            sServer.stop(0);
        sServer = null;
    }

    /** Usage: CrossPromoServer [port], run from the project root. */
    public static void main(String[] args) throws IOException {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 0));
    }
}
