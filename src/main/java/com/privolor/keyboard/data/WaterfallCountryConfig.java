/*
 * Gson model of a per-country waterfall configuration: a list of troas tags and named waterfall
 * groups, kept in JSON order by LinkedHashMap. Both getters replace a missing or empty value with
 * a fresh empty collection, so they never return null.
 */
package com.privolor.keyboard.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class WaterfallCountryConfig {

    @SerializedName("troas")
    private List<String> troasWaterfallTags;

    @SerializedName("waterfalls")
    private LinkedHashMap<String, List<String>> waterfallGroups;

    public LinkedHashMap<String, List<String>> getEnabledWaterfallGroups(){
        return (waterfallGroups != null && !waterfallGroups.isEmpty()) ? waterfallGroups : new LinkedHashMap<String, List<String>>();
    }

    public List<String> getTroasTags(){
        return (troasWaterfallTags != null && !troasWaterfallTags.isEmpty()) ? troasWaterfallTags : new ArrayList<String>();
    }
}
