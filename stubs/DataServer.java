/*
 * Stand-in for the app's data service, which is gone: a small HTTP server on the loopback
 * address that serves what is stored under stubs/data by path. GET /bins/<id> answers the JSON
 * document stored as data/bins/<id> (the app reads /bins/13ms7f through R.string.API_URL);
 * other paths answer the stored files, such as the thumbnails under data/thumbs; anything it
 * does not hold answers 404.
 *
 * Alone, from the project's root: java stubs/DataServer.java [port] (port 8089 by default,
 * the one API_URL names). The tests start it in-process.
 */
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class DataServer {

    public static HttpServer start(int port, Path root) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            Path file = root.resolve(path.substring(1));
            if (!exchange.getRequestMethod().equals("GET") || !Files.isRegularFile(file)) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            byte[] body = Files.readAllBytes(file);
            String type = path.startsWith("/bins/") ? "application/json" : URLConnection.guessContentTypeFromName(path);
            if (type != null) {
                exchange.getResponseHeaders().set("Content-Type", type);
            }
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        start(port, Paths.get("stubs", "data"));
        System.out.println("Serving stubs/data on http://127.0.0.1:" + port + "/");
    }
}
