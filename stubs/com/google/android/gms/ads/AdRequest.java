// Stand-in for the Google Mobile Ads SDK's ad request (no ad server here).
package com.google.android.gms.ads;

public class AdRequest {
    /** The error code of a request that can't be served as made, such as one with no ad unit id. */
    public static final int ERROR_CODE_INVALID_REQUEST = 1;

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
