/*
 * Computes request signatures: getSignString builds the canonical parameter string and getVivoSign
 * hashes it together with the MD5 of the app key.
 */
package com.privevia.vivo;

import com.calvevia.sdk.net.Utils;

import java.util.Map;
import java.util.TreeMap;

/**
 * vivo's signature: the non-empty parameters sorted by key and joined as k=v with &, raw values.
 */
public class VivoSignUtils {

    public static String getSignString(Map<String, String> params) {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet()) {
            // Null or empty values drop out with their key, so they never affect the signature.
            if (entry.getValue() == null || entry.getValue().isEmpty()) {
                continue;
            }
            if (builder.length() > 0) {
                builder.append('&');
            }
            builder.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return builder.toString();
    }

    public static String getVivoSign(Map<String, String> params, String appKey) {
        // Example: {b=2, a=1, c=} with key k gives md5("a=1&b=2&" + md5("k")), both lower-case
        // hex.
        return Utils.md5(getSignString(params) + "&" + Utils.md5(appKey));
    }
}
