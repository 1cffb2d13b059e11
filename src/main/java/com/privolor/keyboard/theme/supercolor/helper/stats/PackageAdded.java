package com.privolor.keyboard.theme.supercolor.helper.stats;

/**
 * A package the user installed, as the statistics lists keep it (Gson model).
 */
public class PackageAdded {
}
