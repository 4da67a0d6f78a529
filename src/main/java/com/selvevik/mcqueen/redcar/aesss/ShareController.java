/*
 * Keeps the app's settings in a single private SharedPreferences file named "preferences" through
 * one shared instance made by init. Each setting has a put method that saves with apply and a get
 * method that returns a fixed default when the key has never been written. The key strings are the
 * stored names, so renaming one loses the value saved under the old name.
 */
package com.selvevik.mcqueen.redcar.aesss;

import android.content.Context;
import android.content.SharedPreferences;

import com.selvevik.mcqueen.redcar.asfsdhsdfgw.AConstant;
import com.selvevik.mcqueen.redcar.sehdfhd.AOtherUntil;

import java.util.ArrayList;

/**
 * This class manage all data use sharepreferens.
 */
public class ShareController {
    /**
     * Created by the first call to init and reused after that.
     */
    private static ShareController shareController;
    private SharedPreferences preferences;

    private ShareController(Context mContext) {
        preferences = mContext.getSharedPreferences("preferences", Context.MODE_PRIVATE);
    }

    /**
     * Only the context of the first call is used. Later calls return the same instance whatever
     * context they pass.
     */
    public static ShareController init(Context mContext) {
        if (shareController == null) shareController = new ShareController(mContext);
        return shareController;
    }


    //Sync message
    public void putFlagSyncMessage(boolean flag) {
        // The key is stored as spelled here, and the getter uses the same text.
        preferences.edit().putBoolean("sysn_message", flag).apply();
    }

    public boolean getFlagSyncMessage() {
        // Defaults to true when never set.
        return preferences.getBoolean("sysn_message", true);
    }

    //Name theme
    public void putNameTheme(String s) {
        preferences.edit().putString("name_theme", s).apply();
    }

    public String getNameTheme() {
        // Falls back to AConstant.THEME_DEFAULT when no theme name has been saved.
        return preferences.getString("name_theme", AConstant.THEME_DEFAULT);
    }

    //Wall paper
    public void putUriWallpaper(String s) {
        preferences.edit().putString("uri_wallpaper", s).apply();
    }

    public String getUriWallpaper() {
        // Returns an empty string until a wallpaper uri is saved.
        return preferences.getString("uri_wallpaper", "");
    }

    //Set opaque
    public void putAlpha(float f) {
        preferences.edit().putFloat("alpha_background", f).apply();
    }

    public float getAlpha() {
        // Defaults to 1f when unset.
        return preferences.getFloat("alpha_background", 1f);
    }

    public void putBlur(int i) {
        preferences.edit().putInt("blur_background", i).apply();
    }

    public int getBlur() {
        // Defaults to 1 when unset.
        return preferences.getInt("blur_background", 1);
    }

    public void putTextSize(int i) {
        preferences.edit().putInt("text_size", i).apply();
    }

    public int getTextSize() {
        // Defaults to 15 when unset.
        return preferences.getInt("text_size", 15);
    }

    public void putJsonArrColor(String s) {
        preferences.edit().putString("json_arr_color", s).apply();
    }

    public String getJsonArrColor() {
        return preferences.getString("json_arr_color", "");
    }

    public void putChooseColor(int i) {
        preferences.edit().putInt("choose_color", i).apply();
    }

    public int getChooseColor() {
        // Defaults to 0 when unset.
        return preferences.getInt("choose_color", 0);
    }

    //Block sms
    public void putArrSmsBlock(ArrayList<String> arrSmsBlock) {
        // The list is saved as one string made by AOtherUntil.arrToString. The getter turns it
        // back with stringToArr, and passes an empty string when nothing is saved.
        preferences.edit().putString("arr_sms_block", AOtherUntil.arrToString(arrSmsBlock)).apply();
    }

    public ArrayList<String> getArrSmsBlock() {
        return AOtherUntil.stringToArr(preferences.getString("arr_sms_block", ""));
    }

    //Set notification
    public void putEnableSound(boolean b) {
        preferences.edit().putBoolean("enable_sound", b).apply();
    }

    public boolean getEnableSound() {
        return preferences.getBoolean("enable_sound", true);
    }

    public void putEnableVibrate(boolean b) {
        preferences.edit().putBoolean("enable_vibrate", b).apply();
    }

    public boolean getEnableVibrate() {
        return preferences.getBoolean("enable_vibrate", true);
    }

    public void putIdSound(int i) {
        preferences.edit().putInt("id_sound", i).apply();
    }

    public int getIdSound() {
        return preferences.getInt("id_sound", AConstant.SOUND_DEFAULT);
    }

    public void putFlagActivityRun(boolean b) {
        // Set to true by AActivityReply in onCreate and false in onDestroy.
        preferences.edit().putBoolean("activity_run", b).apply();
    }

    public boolean isActivityRun() {
        return preferences.getBoolean("activity_run", false);
    }

    public void putNumberNotification(long l) {
        preferences.edit().putLong("number_notification", l).apply();
    }

    public long getNumberNotification() {
        // Defaults to -1 when unset.
        return preferences.getLong("number_notification", -1);
    }


    //Enable pass
    public void putEnablePass(boolean b){
        preferences.edit().putBoolean("enable_pass", b).apply();
    }
    public boolean isEnablePass(){
        // Defaults to false when unset.
        return preferences.getBoolean("enable_pass", false);
    }
    public void putPassword(String pass){
        preferences.edit().putString("password", pass).apply();
    }
    public String getPassword(){
        // Returns an empty string until a password is saved.
        return preferences.getString("password", "");
    }
}
