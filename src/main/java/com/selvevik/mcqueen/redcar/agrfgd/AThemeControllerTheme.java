package com.selvevik.mcqueen.redcar.agrfgd;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;

import com.selvevik.mcqueen.redcar.aesss.ShareController;
import com.selvevik.mcqueen.redcar.agwerhsdf.AThemeMessage;
import com.selvevik.mcqueen.redcar.asfsdhsdfgw.AAsyncTaskLoadThemeFromJson;
import com.selvevik.mcqueen.redcar.jsdgefsd.AFileController;

import java.io.File;
import java.io.IOException;

/**
 * Holds the current theme for every screen. A theme is a folder named after the theme in the
 * app's external files dir: json_style_imesseger.txt plus the images and fonts it names. Themes
 * shipped with the app are assets folders of the same name and are copied out when missing.
 */
public class AThemeControllerTheme {
    private static final String FILE_JSON = "json_style_imesseger.txt";

    /**
     * The current theme's folder, ending with a separator, so a file name from the theme can be
     * appended directly.
     */
    public static String PATH;
    public static AThemeMessage aThemeMessage;
    public static Typeface typeNomal, typeBold;

    /**
     * Sets PATH to the chosen theme's folder, puts the theme there from assets when its folder or
     * its JSON is missing, then parses the JSON off the main thread. The callback gets the parsed
     * theme (null when it could not be read); the caller stores it and the typefaces.
     */
    public static void loadThemeFromJson(Context context, AAsyncTaskLoadThemeFromJson.ITFLoadThemeCallback callback) {
        String name = ShareController.init(context).getNameTheme();
        File folder = new File(context.getExternalFilesDir(null), name);
        PATH = folder.getAbsolutePath() + File.separator;
        if (!folder.isDirectory() || !new File(folder, FILE_JSON).isFile()) {
            try {
                copyAssetFolder(context.getAssets(), name, folder);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        new AAsyncTaskLoadThemeFromJson(callback).execute(PATH);
    }

    /**
     * Copies every file of the assets folder assetPath into folder.
     */
    private static void copyAssetFolder(AssetManager assets, String assetPath, File folder) throws IOException {
        String[] names = assets.list(assetPath);
        if (names == null) {
            return;
        }
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("Cannot create " + folder);
        }
        for (String name : names) {
            AFileController.copyAsset(assets, assetPath + "/" + name, new File(folder, name));
        }
    }
}
