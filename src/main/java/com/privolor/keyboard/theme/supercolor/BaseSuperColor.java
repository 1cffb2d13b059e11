/*
 * Abstract type with no members, so subclasses inherit nothing from it but the type.
 */
package com.privolor.keyboard.theme.supercolor;

public abstract class BaseSuperColor {
}
