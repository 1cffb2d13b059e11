/*
 * Declares an empty class, so only its type carries meaning and it holds no data.
 */
package com.privolor.livewallpaper.events;

public class OnApplyCallscreen {
}
