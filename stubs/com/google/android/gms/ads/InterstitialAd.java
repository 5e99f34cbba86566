/*
 * Stand-in for the Google Mobile Ads full-screen ad (no ad service is rebuilt here): no ad ever
 * loads, so isLoaded is false and show does nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
