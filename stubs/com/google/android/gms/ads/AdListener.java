// Stand-in for AdMob's AdListener (Google Mobile Ads), which no registry here serves: the
// callbacks an ad view or interstitial reports to. With the stand-ins no ad ever loads.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }
}
