package com.google.firebase.perf.metrics;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for a Firebase Performance trace: stop() logs its name, duration and attributes.
 */
public class Trace {
    private final String name;
    private final Map<String, String> attributes = new LinkedHashMap<>();
    private long startMillis;

    public Trace(String name) {
        this.name = name;
    }

    public void start() {
        startMillis = System.currentTimeMillis();
    }

    /**
     * Keeps every attribute put, unlike Firebase, which allows five per trace.
     */
    public void putAttribute(String key, String value) {
        attributes.put(key, value);
    }

    public void stop() {
        Log.i("FirebasePerformance", name + " " + (System.currentTimeMillis() - startMillis) + " ms " + attributes);
    }
}
