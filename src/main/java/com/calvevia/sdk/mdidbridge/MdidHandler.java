/*
 * Static-only lookup; getOaid returns "" on every call.
 */
package com.calvevia.sdk.mdidbridge;

/**
 * The device's OAID. No identifier service is bound here, so it is empty.
 */
public final class MdidHandler {

    private MdidHandler() {
    }

    public static String getOaid() {
        return "";
    }
}
