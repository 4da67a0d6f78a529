/*
 * Stand-in for the datahopesns full-screen ad helper, written for this project (that library is
 * not available here). It shows no ad, opens nothing and uses no network.
 */
package com.datahopesns;

import android.app.Activity;

/**
 * Full-screen ad entry point that does nothing.
 */
public class RunApps {

    /**
     * Would show a full-screen ad over the activity; this stand-in does nothing.
     */
    public static void callAdsFullscreen(Activity activity) {
    }
}
