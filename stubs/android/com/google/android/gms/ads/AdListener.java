/*
 * Stand-in for the ad SDK's AdListener, which cannot be had here: told how an ad load ended.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
