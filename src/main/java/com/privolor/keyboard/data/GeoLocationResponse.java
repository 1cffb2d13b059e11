/*
 * Gson model of the geolocation lookup response, with JSON keys mapped onto fields by
 * SerializedName, exposing only the continent and country codes. isFromEurope compares the
 * continent code with EU_CODE and returns false when the code is absent.
 */
package com.privolor.keyboard.data;

import com.google.gson.annotations.SerializedName;

public class GeoLocationResponse {
    public static final String EU_CODE = "EU";

    @SerializedName("continentCode")
    private String continentCode;

    @SerializedName("continent")
    private String continent;

    @SerializedName("country")
    private String country;

    @SerializedName("countryCode")
    private String countryCode;

    /**
     * JSON key region fills regionCode.
     */
    @SerializedName("region")
    private String regionCode;

    @SerializedName("regionName")
    private String regionName;

    public String getContinentCode() {
        return continentCode;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public boolean isFromEurope(){
        return continentCode != null && continentCode.equals(EU_CODE);
    }
}
