/*
 * Gson request body carrying one uuids string for the recommended-wallpapers POST.
 */
package com.privolor.keyboard.data;

import com.google.gson.annotations.SerializedName;

public class WallpapersListRequest {
    @SerializedName("uuids")
    String uuids;

    public WallpapersListRequest(String uuids) {
        this.uuids = uuids;
    }
}
