/*
 * Stand-in for Google Mobile Ads' AdListener, written for this project (play-services-ads is not
 * served here). It only defines the callbacks the app overrides, all empty; the stand-in AdView
 * only ever calls onAdFailedToLoad.
 */
package com.google.android.gms.ads;

/**
 * Hears what happens to a banner's ad. Every callback does nothing unless overridden.
 */
public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }
}
