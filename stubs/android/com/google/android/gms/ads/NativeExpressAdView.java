/*
 * Stand-in for the ad SDK's NativeExpressAdView, which cannot be had here: a plain "Ad" box of the
 * requested size. loadAd tells its listener that the ad loaded, or that it failed when no ad unit
 * is set. Only the members the app calls.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class NativeExpressAdView extends TextView {

    public static final int ERROR_CODE_INVALID_REQUEST = 1;

    private AdListener adListener;
    private String adUnitId;

    public NativeExpressAdView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.rgb(255, 236, 179));
        setTextColor(Color.rgb(93, 64, 55));
    }

    public void setAdSize(AdSize adSize) {
        setMinHeight((int) (adSize.getHeight() * getResources().getDisplayMetrics().density));
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        if (adUnitId == null) {
            if (adListener != null) adListener.onAdFailedToLoad(ERROR_CODE_INVALID_REQUEST);
            return;
        }
        setText("Ad");
        if (adListener != null) adListener.onAdLoaded();
    }
}
