package com.lanvenix.cmthainationcardreader.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the LINE Notify API, for tests and runs on this machine: an HTTP server on
 * 127.0.0.1 (an ephemeral port) that answers POST /api/notify. A request whose
 * "Authorization: Bearer <token>" header does not match the token the server was made with gets
 * 401; otherwise the form field "message" is recorded and the answer is 200.
 */
public final class LineNotifyServer implements AutoCloseable {

    private final String token;
    private final HttpServer server;
    private final List<String> messages = new CopyOnWriteArrayList<>();

    public LineNotifyServer(String token) throws IOException {
        this.token = token;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/api/notify", this::handle);
        server.start();
    }

    /** The address to store as the app's LINE Notify API setting. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/notify";
    }

    /** The messages accepted so far, in order. */
    public List<String> messages() {
        return messages;
    }

    @Override
    public void close() {
        server.stop(0);
    }

    /**
     * Any method on any path under /api/notify is answered, and a request with no message field
     * still gets 200, while LINE Notify takes only POST and answers 400 when message is missing.
     */
    private void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        int status;
        String reply;
        if (!("Bearer " + token).equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
            status = 401;
            reply = "{\"status\":401,\"message\":\"Invalid access token\"}";
        } else {
            for (String field : body.split("&")) {
                if (field.startsWith("message=")) {
                    messages.add(URLDecoder.decode(field.substring(8), StandardCharsets.UTF_8));
                }
            }
            status = 200;
            reply = "{\"status\":200,\"message\":\"ok\"}";
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
