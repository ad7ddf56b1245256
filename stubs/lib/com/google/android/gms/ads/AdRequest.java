/*
 * Stand-in for the ad SDK's AdRequest: an empty request for the AdView stand-in.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            // Holds no keywords or extras, unlike the SDK's AdRequest.
            return new AdRequest();
        }
    }
}
