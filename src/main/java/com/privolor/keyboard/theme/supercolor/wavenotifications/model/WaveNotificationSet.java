package com.privolor.keyboard.theme.supercolor.wavenotifications.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The notifications of one cycle of days, and how many cycles run (Gson model).
 */
public class WaveNotificationSet {
    /**
     * Stays 0 when the JSON leaves it out.
     */
    public int recurrence;
    public List<WaveNotification> notifications = new ArrayList<>();
}
