/*
 * Declares an empty public billing class with no fields or methods.
 */
package com.privolor.keyboard.theme.supercolor.billing;

public class Security {
}
