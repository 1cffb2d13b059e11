/*
 * Declares a public class with no fields or methods of its own.
 */
package com.privolor.livewallpaper.util;

public class ReceiverConstants {
}
