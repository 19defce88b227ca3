// Stand-in for the app's backend servers (not to be had here): one small HTTP server on loopback.
// /check answers (and records) host checks, /ip tells the caller's address with the country and area the server
// was started with, /feedback records the form it is sent, and /download, /upload and /ping serve
// the speed test. Run by hand: java stubs/backend/Backend.java [port [country [area]]]
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Executors;

public class Backend {
    /** The queries of the host checks received. */
    public static final List<String> checks = Collections.synchronizedList(new ArrayList<>());
    /** The feedback forms received, decoded. */
    public static final List<String> feedback = Collections.synchronizedList(new ArrayList<>());
    private static final byte[] RANDOM = new byte[64 * 1024];
    private static HttpServer server;

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8808, args.length > 1 ? args[1] : "US",
                args.length > 2 ? args[2] : "California");
        System.out.println("backend on " + server.getAddress());
    }

    /** Starts the server once; later calls leave the running one as it is. */
    public static synchronized void start(int port, String country, String area) throws IOException {
        if (server != null) return;
        new Random().nextBytes(RANDOM);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/check", exchange -> {
            checks.add(String.valueOf(exchange.getRequestURI().getQuery()));
            reply(exchange, "ok");
        });
        server.createContext("/ping", exchange -> reply(exchange, ""));
        server.createContext("/ip", exchange -> reply(exchange, "{\"address\":\""
                + exchange.getRemoteAddress().getAddress().getHostAddress() + "\",\"country\":\"" + country
                + "\",\"area\":\"" + area + "\"}"));
        server.createContext("/feedback", exchange -> {
            String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            feedback.add(URLDecoder.decode(form, StandardCharsets.UTF_8));
            System.out.println("feedback: " + feedback.get(feedback.size() - 1));
            reply(exchange, "ok");
        });
        server.createContext("/upload", exchange -> {
            long total = 0;
            InputStream in = exchange.getRequestBody();
            byte[] buffer = new byte[64 * 1024];
            for (int n; (n = in.read(buffer)) > 0; ) total += n;
            reply(exchange, String.valueOf(total));
        });
        server.createContext("/download", exchange -> {
            String query = exchange.getRequestURI().getQuery();
            long size = query != null && query.startsWith("bytes=") ? Long.parseLong(query.substring(6)) : 1 << 20;
            exchange.sendResponseHeaders(200, size);
            try (OutputStream out = exchange.getResponseBody()) {
                for (long left = size; left > 0; left -= RANDOM.length) {
                    out.write(RANDOM, 0, (int) Math.min(left, RANDOM.length));
                }
            }
        });
        server.start();
    }

    private static void reply(HttpExchange exchange, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
