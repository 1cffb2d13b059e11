/*
 * Holds one process-wide instance, reachable only through getInstance because the constructor is
 * private; start stores the current wall-clock time in milliseconds.
 */
package com.privolor.keyboard.theme.supercolor;

public class Profiler {

    private static final Profiler instance = new Profiler();
    private long startTime;

    public static Profiler getInstance() {
        return instance;
    }

    public void logTime(String msg) {
        long currentTime = System.currentTimeMillis();
    }

    public void start() {
        startTime = System.currentTimeMillis();
    }

    private Profiler() {
    }

}
