/*
 * Stand-in for Google Mobile Ads' AdRequest, written for this project (play-services-ads is not
 * served here). It carries nothing: no targeting, keywords or test devices.
 */
package com.google.android.gms.ads;

/**
 * An empty ad request, made with new AdRequest.Builder().build().
 */
public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
