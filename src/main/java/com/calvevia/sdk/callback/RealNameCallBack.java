/*
 * Receives the single outcome of a real-name check as a code and a message.
 */
package com.calvevia.sdk.callback;

/**
 * Code 0 is failure, 1 not verified, 2 a minor and 3 an adult; for 2 and 3 the message is the age.
 */
public interface RealNameCallBack {
    void onResult(int code, String message);
}
