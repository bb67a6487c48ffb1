/*
 * Fire-and-forget dispatcher: every excute call starts a new thread for one perform call, so
 * Response callbacks arrive on that thread rather than the caller's.
 */
package com.calvevia.sdk.net;

/**
 * Runs each request on a background thread.
 */
public final class RequestManager {

    private static RequestManager instance = null;

    public static synchronized RequestManager getInstance() {
        if (instance == null) {
            instance = new RequestManager();
        }
        return instance;
    }

    public void excute(final HttpClient client, final RequestBase<?> request, final Response response) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                client.perform(request, response);
            }
        }).start();
    }
}
