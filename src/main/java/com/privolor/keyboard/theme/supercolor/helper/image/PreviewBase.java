/*
 * Declares an empty abstract class with no fields or methods.
 */
package com.privolor.keyboard.theme.supercolor.helper.image;

public abstract class PreviewBase {

}
