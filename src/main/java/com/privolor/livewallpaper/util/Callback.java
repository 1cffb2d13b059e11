/*
 * Declares an interface with no methods, so implementing it requires nothing.
 */
package com.privolor.livewallpaper.util;

public interface Callback {
}
