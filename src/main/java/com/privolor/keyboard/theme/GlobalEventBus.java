/*
 * Gives the whole process one Otto Bus. The bus is created lazily on first use, and static post,
 * register and unregister calls forward to it. The nested empty classes carry no fields, so only
 * their class can tell them apart.
 */
package com.privolor.keyboard.theme;

import com.squareup.otto.Bus;

public class GlobalEventBus {

    public static class Event {

        public static class DeepLinkDialog {
        }

        public static class Interstitial {

            public static class Show {
            }
        }
    }

    private static Bus bus;

    public static Bus getBus() {
        if (bus == null) {
            bus = new Bus();
        }
        return bus;
    }


    /**
     * Any exception from the bus is discarded, so the caller gets no sign that a post failed.
     */
    public static void post(Object o) {
        try {
            getBus().post(o);
        } catch (Exception e) {
        }
    }

    public static void register(Object o) {
        try {
            getBus().register(o);
        } catch (Exception e) {
        }
    }

    /**
     * Failures are swallowed like registration's, so unregistering twice is harmless.
     */
    public static void unregister(Object o) {
        try {
            getBus().unregister(o);
        } catch (Exception e) {
        }
    }

}
