/*
 * Declares no fields or methods; it only names a type here.
 */
package com.privolor.keyboard.theme.supercolor.ads;

public class SplitHomeAndWallpaperVariants {
}
