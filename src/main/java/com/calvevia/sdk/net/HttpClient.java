/*
 * Blocking HTTP call that reports to Response: onSuccess with the decoded body for a 2xx status,
 * onFailure with the status or -1 otherwise. RequestBase supplies every setting, and any method
 * other than POST, compared case-insensitively, is sent as GET. Callbacks run on the calling
 * thread, which is a worker thread when RequestManager.excute is used.
 */
package com.calvevia.sdk.net;

import com.calvevia.sdk.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Performs one request over HttpURLConnection, on the calling thread: GET puts the params after
 * "?", POST sends them as the body.
 */
public class HttpClient {

    public void perform(RequestBase<?> request, Response response) {
        HttpURLConnection connection = null;
        try {
            String url = request.getUrlString();
            boolean post = "POST".equalsIgnoreCase(request.getMethod());
            if (!post && request.getParams() != null && !request.getParams().isEmpty()) {
                // Params are appended unchanged, so they must already be URL-encoded, as
                // CharUtils.getSortString output is.
                url = url + "?" + request.getParams();
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(post ? "POST" : "GET");
            connection.setConnectTimeout(request.getTimeOut());
            connection.setReadTimeout(request.getTimeOut());
            if (request.getDataType() != null) {
                connection.setRequestProperty("Content-Type", request.getDataType());
            }
            if (post) {
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(request.getParams().getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = connection.getResponseCode();
            // Any status outside 200-299 is a failure carrying the HTTP code as reason.
            if (code < 200 || code >= 300) {
                fail(request, response, code, connection.getResponseMessage());
                return;
            }
            response.onSuccess(code, connection.getResponseMessage(), read(connection.getInputStream()));
        } catch (IOException e) {
            // Connect and read timeouts, malformed URLs and network errors all arrive here as
            // reason -1.
            fail(request, response, -1, e.toString());
        } finally {
            if (connection != null) {
                // Runs on every path, including the early return and failures.
                connection.disconnect();
            }
        }
    }

    private static void fail(RequestBase<?> request, Response response, int reason, String message) {
        if (request.isReportFailed()) {
            Logger.debug().e(request.getUrlString() + " failed: " + reason + " " + message);
        }
        response.onFailure(reason, message);
    }

    private static String read(InputStream in) throws IOException {
        // Collects all bytes before decoding, so a UTF-8 character split across two 4096-byte
        // reads is not garbled.
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = stream.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
