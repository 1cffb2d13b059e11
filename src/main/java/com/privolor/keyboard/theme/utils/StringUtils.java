/*
 * Null-safe emptiness checks: null and a zero-length sequence both count as empty.
 */
package com.privolor.keyboard.theme.utils;

public class StringUtils {

    public static boolean isEmpty(CharSequence value) {
        return value == null || value.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence value) {
        return !isEmpty(value);
    }
}
