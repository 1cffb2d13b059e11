/*
 * Checks that GlobalEventBus delivers a post to a registered Otto subscriber and stops once it is
 * unregistered.
 */
package com.privolor.keyboard.theme;

import static org.junit.Assert.assertEquals;

import com.squareup.otto.Subscribe;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class GlobalEventBusTest {

    public static class Subscriber {
        /**
         * Records events in arrival order for the assertion.
         */
        final List<String> received = new ArrayList<>();

        /**
         * Otto matches posts to this method by its String parameter.
         */
        @Subscribe
        public void on(String event) {
            received.add(event);
        }
    }

    @Test
    public void postReachesRegisteredSubscriberUntilUnregistered() {
        Subscriber subscriber = new Subscriber();
        GlobalEventBus.register(subscriber);
        GlobalEventBus.post("first");
        GlobalEventBus.unregister(subscriber);
        GlobalEventBus.post("second");
        assertEquals(List.of("first"), subscriber.received);
    }
}
