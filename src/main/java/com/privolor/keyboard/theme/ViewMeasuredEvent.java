/*
 * Carries no data or behavior, so an instance can signal something only through its type.
 */
package com.privolor.keyboard.theme;

public class ViewMeasuredEvent {
    public ViewMeasuredEvent() {
    }
}
