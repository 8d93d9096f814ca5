/*
 * Runs a loopback HTTP server for tests: each request's URI is logged in requests before the
 * handler waits on hold and answers from answers by path; tests read the URL from root() and call
 * stop() when done.
 */
package com.synenix.car;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The tests' own server on 127.0.0.1: answers each path with the text put in answers, else 404, once hold is open. */
class TestServer {
    final Map<String, String> answers = Collections.synchronizedMap(new HashMap<>());
    final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    /**
     * A zero-count latch passes requests at once; a test sets a counted latch to delay answers
     * until it counts down or five seconds pass.
     */
    volatile CountDownLatch hold = new CountDownLatch(0);
    private final HttpServer server;

    TestServer() throws IOException {
        // Port 0 lets the system pick a free port, which root() reads back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestURI().toString());
            try {
                hold.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            // Drops the leading slash, so a request to /a/b looks up the key a/b.
            String answer = answers.get(exchange.getRequestURI().getPath().substring(1));
            byte[] body = answer == null ? new byte[0] : answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(answer == null ? 404 : 200, answer == null ? -1 : body.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(body);
            }
        });
        server.start();
    }

    String root() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    void stop() {
        server.stop(0);
    }
}
