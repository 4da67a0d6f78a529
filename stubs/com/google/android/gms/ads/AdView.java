/*
 * Stand-in for Google Mobile Ads' AdView, written for this project (play-services-ads is not
 * served here). It is an empty FrameLayout that never loads an ad and uses no network: loadAd
 * answers "no fill" (error code 3) to the listener on the main looper, so banners stay hidden.
 * It reads no ad size or ad unit id.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A banner that always reports a failed load.
 */
public class AdView extends FrameLayout {

    /** The error code the real SDK gives when no ad is available. */
    private static final int ERROR_CODE_NO_FILL = 3;
    private AdListener adListener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Loads nothing: posts onAdFailedToLoad(3) to the listener set at the time the post runs.
     */
    public void loadAd(AdRequest adRequest) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
                }
            }
        });
    }
}
