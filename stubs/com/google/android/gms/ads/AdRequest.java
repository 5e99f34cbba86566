/*
 * Stand-in for the Google Mobile Ads request (no ad service is rebuilt here): it carries nothing.
 */
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
