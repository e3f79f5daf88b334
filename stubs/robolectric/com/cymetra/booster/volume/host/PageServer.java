// Stand-in for the remote page: serves the given text over HTTP on this machine, at the port and
// path of the app's page_url.
package com.cymetra.booster.volume.host;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;

public final class PageServer implements AutoCloseable {
    private final HttpServer server;

    public PageServer(String url, String text) throws IOException {
        URI uri = URI.create(url);
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        // Binds localhost only, ignoring the URL's host and scheme.
        server = HttpServer.create(new InetSocketAddress("localhost", uri.getPort()), 0);
        server.createContext(uri.getPath(), exchange -> {
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
