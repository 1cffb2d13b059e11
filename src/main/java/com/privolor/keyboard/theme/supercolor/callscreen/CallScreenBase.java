/*
 * Empty abstract base type that declares no members or behavior.
 */
package com.privolor.keyboard.theme.supercolor.callscreen;

public abstract class CallScreenBase {
}
