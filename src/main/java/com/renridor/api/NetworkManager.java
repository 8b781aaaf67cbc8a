package com.renridor.api;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Keeps the open connections of tagged calls so that a screen can cancel its call when it goes
 * away (e.g. registration, tag "regMember").
 */
public class NetworkManager {

    private static final Map<String, Set<HttpURLConnection>> calls = new HashMap<>();

    static synchronized void add(String tag, HttpURLConnection connection) {
        Set<HttpURLConnection> set = calls.get(tag);
        if (set == null) calls.put(tag, set = new HashSet<>());
        set.add(connection);
    }

    static synchronized void remove(String tag, HttpURLConnection connection) {
        Set<HttpURLConnection> set = calls.get(tag);
        if (set != null) set.remove(connection);
    }

    /** Aborts every call in flight with this tag; each fails with an IOException. */
    public static synchronized void cancelCallWithTag(String tag) {
        Set<HttpURLConnection> set = calls.remove(tag);
        if (set == null) return;
        for (HttpURLConnection connection : set) connection.disconnect();
    }
}
