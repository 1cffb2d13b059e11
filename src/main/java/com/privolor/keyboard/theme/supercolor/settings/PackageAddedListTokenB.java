/*
 * Captures the generic type List<PackageAdded> so Gson can deserialize a JSON array into it.
 */
package com.privolor.keyboard.theme.supercolor.settings;

import com.google.gson.reflect.TypeToken;
import com.privolor.keyboard.theme.supercolor.helper.stats.PackageAdded;

import java.util.List;

class PackageAddedListTokenB extends TypeToken<List<PackageAdded>> {
}
