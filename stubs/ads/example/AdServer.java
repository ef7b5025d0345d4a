package ads.example;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the house-ad server at http://ads.example/ (stubs/hosts maps that name to this
 * machine). showad2.jsp answers with the config in showad2.txt, adicons/KEY.png serves the images
 * in adicons/, and adclick.jsp records the query of each click report.
 */
public final class AdServer {
    private final HttpServer server;
    private final List<String> clicks = Collections.synchronizedList(new ArrayList<String>());

    public AdServer(File dir, int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/showad2.jsp", exchange -> send(exchange, new File(dir, "showad2.txt")));
        server.createContext("/adicons/", exchange -> send(exchange, new File(dir, exchange.getRequestURI().getPath().substring(1))));
        server.createContext("/adclick.jsp", exchange -> {
            clicks.add(exchange.getRequestURI().getQuery());
            reply(exchange, 200, "ok".getBytes("UTF-8"));
        });
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The query of each click report, in the order they came. */
    public List<String> clicks() {
        return new ArrayList<String>(clicks);
    }

    private static void send(HttpExchange exchange, File file) throws IOException {
        if (file.isFile()) {
            reply(exchange, 200, Files.readAllBytes(file.toPath()));
        } else {
            reply(exchange, 404, new byte[0]);
        }
    }

    private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
