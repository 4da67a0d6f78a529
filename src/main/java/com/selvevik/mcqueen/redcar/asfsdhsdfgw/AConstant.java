/*
 * Shared constants: intent extra keys, a notification id, small integer codes for image, picture,
 * sound and background selection, and the default theme name.
 */
package com.selvevik.mcqueen.redcar.asfsdhsdfgw;

public class AConstant {
    public static final int ID_NOTIFICATION = 402091;
    /**
     * Boolean extra read by AActivityLock: true verifies the stored passcode, false sets a new
     * one.
     */
    public static final String KEY_LOGIN = "key_login";
    public static final String THREAD_ID = "thread_id";
    public static final String KEY_SMS_ID = "key_sms_id";
    public static final int SELECT_IMAGE = 1;
    public static final int TAKE_PICTURE = 2;
    public static final int SOUND_DEFAULT = 0;
    public static final int RECORD_SOUND = 5;
    public static final int SELECT_BACKGROUND = 6;
    public static final String THEME_DEFAULT = "theme_default";
}
