package com.selvevik.mcqueen.redcar.agrfgd;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;

import com.selvevik.mcqueen.redcar.aesss.ShareController;
import com.selvevik.mcqueen.redcar.agwerhsdf.AThemeMessage;
import com.selvevik.mcqueen.redcar.asfsdhsdfgw.AAsyncTaskLoadThemeFromJson;
import com.selvevik.mcqueen.redcar.asfsdhsdfgw.AConstant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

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
        if (name == null || name.isEmpty()) {
            name = AConstant.THEME_DEFAULT;
        }
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            // No external storage mounted: keep the theme in internal storage instead.
            root = context.getFilesDir();
        }
        File folder = new File(root, name);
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
     * Copies every file of the assets folder assetPath into folder, sub-folders included.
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
            String child = assetPath + "/" + name;
            String[] sub = assets.list(child);
            if (sub != null && sub.length > 0) {
                copyAssetFolder(assets, child, new File(folder, name));
            } else {
                copyAssetFile(assets, child, new File(folder, name));
            }
        }
    }

    private static void copyAssetFile(AssetManager assets, String assetPath, File file) throws IOException {
        InputStream in = assets.open(assetPath);
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }
}
