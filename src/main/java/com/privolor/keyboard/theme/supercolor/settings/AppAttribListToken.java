/*
 * Captures the generic type List<AppAttrib> so Gson can deserialize JSON arrays into it.
 */
package com.privolor.keyboard.theme.supercolor.settings;

import com.google.gson.reflect.TypeToken;
import com.privolor.livewallpaper.data.AppAttrib;

import java.util.List;

class AppAttribListToken extends TypeToken<List<AppAttrib>> {
}
