/*
 * Test double for the game's order-check endpoint. It binds loopback at the port and path of the
 * channel config's notify_url, records each request body in bodies, and answers JSON whose
 * data.status says whether the order is confirmed. Tests fill confirmed or set reply, then read
 * bodies and wait with awaitComplete for the vivo SDK stub to record the completion. Only one
 * instance can hold the port, so each is closed by try-with-resources before the next is made.
 */
package com.privevia.vivo;

import com.calvevia.sdk.config.Configurationer;
import com.sun.net.httpserver.HttpServer;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * The game's server on loopback at the settings' notify_url: answers data.status 1 for the vivo
 * orders in confirmed, 0 for others, or the fixed reply when one is set.
 */
class OrderServer implements AutoCloseable {

    final Set<String> confirmed = ConcurrentHashMap.newKeySet();
    final BlockingQueue<String> bodies = new LinkedBlockingQueue<>();
    /**
     * Volatile because a test sets it on its own thread while the server's handler thread reads
     * it. Null means the answer is built from confirmed.
     */
    volatile String reply;
    private final HttpServer server;

    OrderServer() throws Exception {
        // notify_url must carry an explicit port. Without one, getPort gives -1 and the
        // InetSocketAddress constructor throws IllegalArgumentException.
        URL notify = new URL(Configurationer.getChannelConf().getValue("notify_url").toString());
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", notify.getPort()), 0);
        server.createContext(notify.getPath(), exchange -> {
            String body = read(exchange.getRequestBody());
            bodies.add(body);
            boolean ok = false;
            for (String field : body.split("&")) {
                // 11 is the length of "vivo_order=", so "vivo_order=vivo-7" yields "vivo-7".
                // Values are compared as sent, without URL decoding, and any one matching field
                // makes ok true.
                ok |= field.startsWith("vivo_order=") && confirmed.contains(field.substring(11));
            }
            byte[] answer = (reply != null ? reply : "{\"data\":{\"status\":" + (ok ? 1 : 0) + "}}")
                    .getBytes(StandardCharsets.UTF_8);
            // The answer's length is known up front, so the response goes out with a fixed
            // Content-Length.
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
    }

    // Waits up to 5 s for vivo to be told that the order is complete.
    static boolean awaitComplete(String transNo) throws InterruptedException {
        // completedOrders is static and setUp does not clear it, so callers pass a trans number
        // unique to their test. The check after the loop still counts one that lands right at the
        // deadline.
        long end = System.currentTimeMillis() + 5000;
        while (!VivoUnionSDK.completedOrders.contains(transNo) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        return VivoUnionSDK.completedOrders.contains(transNo);
    }

    private static String read(InputStream in) throws IOException {
        // Reads until end of stream, so the whole request body is recorded before the fields are
        // matched.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    @Override
    public void close() {
        // A delay of 0 stops without waiting for running exchanges, which frees the port for the
        // next test.
        server.stop(0);
    }
}
