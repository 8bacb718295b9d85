// Stand-in for the Google Mobile Ads SDK (no registry serves it here): the events an ad reports to its loader.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }

    public void onAdOpened() {
    }

    public void onAdImpression() {
    }

    public void onAdSwipeGestureClicked() {
    }

    public void onAdClicked() {
    }

    public void onAdClosed() {
    }
}
