/*
 * Wraps android.util.Log in two fixed-tag instances, so callers choose debug() or dev() instead of
 * passing a tag; only error and info levels exist.
 */
package com.calvevia.sdk.log;

import android.util.Log;

/**
 * Two tagged loggers over android.util.Log: debug() for errors worth a look, dev() for tracing.
 */
public final class Logger {

    private static final Logger DEBUG = new Logger("calvevia-debug");
    private static final Logger DEV = new Logger("calvevia-dev");

    private final String tag;

    private Logger(String tag) {
        this.tag = tag;
    }

    public static Logger debug() {
        return DEBUG;
    }

    public static Logger dev() {
        return DEV;
    }

    public void e(String msg) {
        Log.e(tag, msg);
    }

    public void i(String msg) {
        Log.i(tag, msg);
    }
}
