/*
 * Replaces the JVM's https handling for the tests, so tracking calls never leave the machine.
 * Every https URL opened through java.net.URL gets a connection that does nothing on connect and
 * claims status 200. When its body is read, it records the URL in requests and gives an empty
 * stream. Other protocols keep their default handler, so the plain-http OrderServer traffic is
 * unaffected.
 */
package com.privevia.vivo;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Keeps the tracking events on this machine: every https request is recorded here and answered
 * 200 with an empty body.
 */
final class TrackingCapture {

    static final BlockingQueue<URL> requests = new LinkedBlockingQueue<>();
    /**
     * The JVM accepts a URL stream handler factory only once and throws Error on a second call.
     * This flag turns repeat installs into just clearing the queue.
     */
    private static boolean installed;

    static synchronized void install() {
        if (!installed) {
            URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL u) {
                    return new HttpURLConnection(u) {
                        @Override
                        public void connect() {
                        }

                        @Override
                        public void disconnect() {
                        }

                        @Override
                        public boolean usingProxy() {
                            return false;
                        }

                        @Override
                        public int getResponseCode() {
                            return 200;
                        }

                        @Override
                        public InputStream getInputStream() {
                            // A URL is recorded only when its body is read, not on connect or
                            // getResponseCode.
                            requests.add(url);
                            return new ByteArrayInputStream(new byte[0]);
                        }
                    };
                }
            });
            installed = true;
        }
        // Cleared on every call, so each test sees only its own requests.
        requests.clear();
    }
}
