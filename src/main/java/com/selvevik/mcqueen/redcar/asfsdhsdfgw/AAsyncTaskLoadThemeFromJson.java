/*
 * Reads a theme JSON file from a given directory on a background thread and parses it with Gson
 * into an AThemeMessage. The result, possibly null, is handed to the callback on the UI thread in
 * onPostExecute.
 */
package com.selvevik.mcqueen.redcar.asfsdhsdfgw;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.selvevik.mcqueen.redcar.agwerhsdf.AThemeMessage;
import com.selvevik.mcqueen.redcar.jsdgefsd.AFileController;

import java.io.FileInputStream;
import java.io.InputStream;

public class AAsyncTaskLoadThemeFromJson extends AsyncTask<String, Void, AThemeMessage> {
    private ITFLoadThemeCallback itfLoadThemeCallback;

    public AAsyncTaskLoadThemeFromJson(ITFLoadThemeCallback itfLoadThemeCallback) {
        this.itfLoadThemeCallback = itfLoadThemeCallback;
    }

    @Override
    protected AThemeMessage doInBackground(String... strings) {
        AThemeMessage aThemeMessage = null;
        try {
            // The first argument is used as a plain prefix, so it must end with a separator; for
            // example "themes/" becomes "themes/json_style_imesseger.txt".
            InputStream is = new FileInputStream(strings[0] + "json_style_imesseger.txt");
            String json = AFileController.convertStreamToString(is);
            Gson gson = new Gson();
            aThemeMessage = gson.fromJson(json, AThemeMessage.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return aThemeMessage;
    }

    @Override
    protected void onPostExecute(AThemeMessage aThemeMessage) {
        super.onPostExecute(aThemeMessage);
        itfLoadThemeCallback.callBack(aThemeMessage);
    }

    public interface ITFLoadThemeCallback {
        void callBack(AThemeMessage aThemeMessage);
    }
}
