/*
 * Builds query strings whose parameter order does not depend on the map's iteration order.
 */
package com.calvevia.sdk.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

public final class CharUtils {

    private CharUtils() {
    }

    // A query string: entries sorted by key, values URL-encoded, k=v joined by &.
    public static String getSortString(Map<String, Object> map) {
        StringBuilder builder = new StringBuilder();
        // The TreeMap copy sorts keys in natural String order and rejects a null key. Example:
        // {b=x y, a=1} gives a=1&b=x+y.
        for (Map.Entry<String, Object> entry : new TreeMap<String, Object>(map).entrySet()) {
            if (builder.length() > 0) {
                builder.append('&');
            }
            try {
                // Keys are appended unencoded; a null value becomes the text null.
                builder.append(entry.getKey()).append('=')
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return builder.toString();
    }
}
