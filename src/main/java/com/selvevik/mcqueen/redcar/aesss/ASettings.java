package com.selvevik.mcqueen.redcar.aesss;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * MMS APN settings (MMSC url, proxy and port) as ApnUtils.initDefaultApns of the MMS library stores
 * them in the default shared preferences. Each value is "" when it has not been stored.
 */
public class ASettings {

    /**
     * Loaded once and shared; get(context, true) replaces it with a fresh read, so callers that
     * still hold the old instance keep consistent values.
     */
    private static ASettings aSettings;
    private final String mmsc;
    private final String mmsProxy;
    private final String mmsPort;

    private ASettings(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        mmsc = preferences.getString("mmsc_url", "");
        mmsProxy = preferences.getString("mms_proxy", "");
        mmsPort = preferences.getString("mms_port", "");
    }

    public static ASettings get(Context context) {
        return get(context, false);
    }

    /**
     * Synchronized because the MMS send threads call it, and the library's APN callback may call
     * it with reload true at the same time.
     */
    public static synchronized ASettings get(Context context, boolean reload) {
        if (aSettings == null || reload) {
            aSettings = new ASettings(context);
        }
        return aSettings;
    }

    public String getMmsc() {
        return mmsc;
    }

    public String getMmsProxy() {
        return mmsProxy;
    }

    public String getMmsPort() {
        return mmsPort;
    }
}
