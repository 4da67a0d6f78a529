package com.selvevik.mcqueen.redcar.jsdgefsd;

import android.content.Context;
import android.content.res.AssetManager;
import android.media.MediaScannerConnection;

import com.selvevik.mcqueen.redcar.asfsdhsdfgw.AUntilSoundAndImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * File helpers: reading a stream as text, telling the media scanner about a saved image, and
 * putting the emoji files shipped in assets/emoji/ in place.
 */
public class AFileController {
    /**
     * Folder under the app's assets that holds the emoji files.
     */
    private static final String ASSET_EMOJI = "emoji";

    private AFileController() {
    }

    /**
     * Reads the whole stream as UTF-8 text and closes it.
     *
     * @throws RuntimeException (wrapping the IOException) when the stream can't be read
     */
    public static String convertStreamToString(InputStream inputStream) {
        try {
            return new String(AUntilSoundAndImage.readBytes(inputStream), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Asks the media scanner to add the file at path (a saved image) to the gallery.
     */
    public static void refreshGallery(Context context, String path) {
        MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{path}, null, null);
    }

    /**
     * Makes sure every emoji file of assets/emoji/ is in the folder pathEmoji: creates the folder
     * and copies each file that is missing or empty there.
     */
    public static void hasNumberEmoji(Context context, String pathEmoji) {
        File folder = new File(pathEmoji);
        if (!folder.isDirectory() && !folder.mkdirs()) {
            return;
        }
        AssetManager assetManager = context.getAssets();
        String[] names;
        try {
            names = assetManager.list(ASSET_EMOJI);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        if (names == null) {
            return;
        }
        for (String name : names) {
            File file = new File(folder, name);
            if (file.isFile() && file.length() > 0) {
                continue;
            }
            try {
                copyAsset(assetManager, ASSET_EMOJI + "/" + name, file);
            } catch (IOException e) {
                e.printStackTrace();
                file.delete();
            }
        }
    }

    /**
     * Copies one file of the app's assets to file.
     */
    public static void copyAsset(AssetManager assetManager, String assetPath, File file) throws IOException {
        InputStream in = assetManager.open(assetPath);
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
