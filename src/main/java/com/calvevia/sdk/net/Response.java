/*
 * Receives an HttpClient outcome on the thread that ran the request.
 */
package com.calvevia.sdk.net;

public interface Response {
    void onSuccess(int responseCode, String responseMesage, String response);

    // reason is the HTTP code, or -1 when the request did not complete.
    void onFailure(int reason, String reasonMessage);
}
