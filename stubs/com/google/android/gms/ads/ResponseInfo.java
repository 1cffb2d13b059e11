/*
 * Stand-in for the Google Mobile Ads SDK, which is not served here. No network: every load answers
 * through the callbacks the app registers, with a plain ad; full-screen ads show AdActivity.
 */
package com.google.android.gms.ads;

/** Which ad unit answered, as the SDK reports it. */
public final class ResponseInfo {
    private final String responseId;

    public ResponseInfo(String responseId) {
        this.responseId = responseId;
    }

    public String getResponseId() {
        return responseId;
    }
}
