package com.selvevik.mcqueen.redcar.asfsdhsdfgw;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.telephony.PhoneNumberUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Toast;

import com.selvevik.mcqueen.redcar.aesss.ShareController;
import com.selvevik.mcqueen.redcar.sehdfhd.AMediaPlaySms;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Static helpers for images (bytes, resizing, view capture, blur, wallpaper, saving) and sounds
 * (playing MMS audio, the new message sound and vibration).
 */
public class AUntilSoundAndImage {
    private static final int MIN_BLUR = 1;
    private static final int MAX_BLUR = 25;
    private static final long VIBRATE_MS = 300;

    /**
     * PNG bytes of the bitmap, or null for a null bitmap.
     */
    public static byte[] bitmapToByte(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return stream.toByteArray();
    }

    /**
     * Decodes image bytes; null when the bytes are missing or not an image.
     */
    public static Bitmap byteToBitmap(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * Scales the bitmap down, keeping its aspect, so that its longer side is maxSize. A bitmap that
     * already fits is returned unchanged.
     */
    public static Bitmap getResizedBitmap(Bitmap bitmap, int maxSize) {
        if (bitmap == null) {
            return bitmap;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (width <= maxSize && height <= maxSize) {
            return bitmap;
        }
        float ratio = (float) width / (float) height;
        int newWidth;
        int newHeight;
        if (width >= height) {
            newWidth = maxSize;
            newHeight = Math.max(1, Math.round(maxSize / ratio));
        } else {
            newHeight = maxSize;
            newWidth = Math.max(1, Math.round(maxSize * ratio));
        }
        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
    }

    /**
     * Draws the view into a bitmap of its size over a white ground.
     */
    public static Bitmap getBitmapFromView(View view) {
        if (view == null) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Decodes an image file; null when the path is empty, the file is missing or not an image.
     */
    public static Bitmap getBitmapFromPath(String path) {
        if (path == null || path.isEmpty()) {
            return null;
        }
        return BitmapFactory.decodeFile(path);
    }

    /**
     * Reads the stream to its end and closes it. Null for a null stream.
     */
    public static byte[] readBytes(InputStream inputStream) throws IOException {
        if (inputStream == null) {
            return null;
        }
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            int read;
            while ((read = inputStream.read(chunk)) != -1) {
                buffer.write(chunk, 0, read);
            }
            return buffer.toByteArray();
        } finally {
            inputStream.close();
        }
    }

    /**
     * Returns a blurred copy of the bitmap (null for null). The radius is clamped to 1..25; the
     * blur is two separable box passes whose radii add up to it, which comes close to a stack blur.
     */
    public static Bitmap blurImage(Context context, Bitmap bitmap, int radius) {
        if (bitmap == null) {
            return null;
        }
        int r = Math.max(MIN_BLUR, Math.min(MAX_BLUR, radius));
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        int[] temp = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

        int first = (r + 1) / 2;
        int second = r / 2;
        boxBlur(pixels, temp, width, height, first);
        if (second > 0) {
            boxBlur(pixels, temp, width, height, second);
        }

        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /**
     * One horizontal and one vertical box pass over pixels, in place (temp is scratch space).
     */
    private static void boxBlur(int[] pixels, int[] temp, int width, int height, int radius) {
        // Rows: each of the height lines has width pixels one apart.
        boxBlurLines(pixels, temp, height, width, width, 1, radius);
        // Columns: each of the width lines has height pixels one row apart.
        boxBlurLines(temp, pixels, width, 1, height, width, radius);
    }

    /**
     * Averages every pixel with the radius pixels on each side of it along its line, with a
     * sliding sum; pixels past the ends repeat the edge pixel.
     */
    private static void boxBlurLines(int[] src, int[] dst, int lines, int lineStep, int length,
                                     int step, int radius) {
        int div = radius * 2 + 1;
        int half = div / 2;
        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            int sumA = 0;
            int sumR = 0;
            int sumG = 0;
            int sumB = 0;
            for (int i = -radius; i <= radius; i++) {
                int p = src[start + Math.max(0, Math.min(length - 1, i)) * step];
                sumA += p >>> 24;
                sumR += (p >> 16) & 0xff;
                sumG += (p >> 8) & 0xff;
                sumB += p & 0xff;
            }
            for (int i = 0; i < length; i++) {
                dst[start + i * step] = (((sumA + half) / div) << 24) | (((sumR + half) / div) << 16)
                        | (((sumG + half) / div) << 8) | ((sumB + half) / div);
                int out = src[start + Math.max(0, i - radius) * step];
                int in = src[start + Math.min(length - 1, i + radius + 1) * step];
                sumA += (in >>> 24) - (out >>> 24);
                sumR += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
                sumG += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
                sumB += (in & 0xff) - (out & 0xff);
            }
        }
    }

    /**
     * The wallpaper picked in the app's settings or, without one, the device wallpaper, blurred with
     * the stored blur radius. Null when there is neither.
     */
    public static Bitmap getWallpaperBlur(Context context) {
        ShareController shareController = ShareController.init(context);
        Bitmap source = getBitmapFromPath(shareController.getUriWallpaper());
        if (source == null) {
            try {
                Drawable drawable = WallpaperManager.getInstance(context).getDrawable();
                source = drawableToBitmap(context, drawable);
            } catch (RuntimeException e) {
                // Reading the device wallpaper can be refused (SecurityException).
                e.printStackTrace();
            }
        }
        if (source == null) {
            return null;
        }
        return blurImage(context, source, shareController.getBlur());
    }

    private static Bitmap drawableToBitmap(Context context, Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : metrics.widthPixels;
        int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : metrics.heightPixels;
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Writes the bitmap as a PNG file named name in dirPath, creating the folder. With showToast
     * the user sees "Saved" or "Save failed".
     */
    public static void saveImage(Context context, String dirPath, String name, Bitmap bitmap, boolean showToast) {
        boolean saved = false;
        if (bitmap != null && dirPath != null && name != null) {
            File dir = new File(dirPath);
            if (dir.isDirectory() || dir.mkdirs()) {
                File file = new File(dir, name);
                FileOutputStream out = null;
                try {
                    out = new FileOutputStream(file);
                    saved = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                    saved = false;
                } finally {
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (!saved) {
                    file.delete();
                }
            }
        }
        if (showToast) {
            Toast.makeText(context, saved ? "Saved" : "Save failed", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Plays audio bytes through a temporary file, which is removed when playback ends.
     */
    public static void playAudioFromByte(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return;
        }
        File file;
        try {
            file = File.createTempFile("mms_audio", null);
            FileOutputStream out = new FileOutputStream(file);
            try {
                out.write(bytes);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        playAudio(file.getAbsolutePath(), file);
    }

    /**
     * Plays audio from a url or content uri string.
     */
    public static void playAudioFromUrl(String url) {
        if (url == null || url.isEmpty()) {
            return;
        }
        playAudio(url, null);
    }

    private static void playAudio(String source, final File tempFile) {
        final MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(source);
            mediaPlayer.prepare();
        } catch (IOException | IllegalArgumentException | IllegalStateException | SecurityException e) {
            e.printStackTrace();
            mediaPlayer.release();
            if (tempFile != null) {
                tempFile.delete();
            }
            return;
        }
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
                if (tempFile != null) {
                    tempFile.delete();
                }
            }
        });
        mediaPlayer.start();
    }

    /**
     * Vibrates about 300 ms when the device has a vibrator.
     */
    public static void startVibrate(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator == null || !vibrator.hasVibrator()) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(VIBRATE_MS, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrator.vibrate(VIBRATE_MS);
        }
    }

    /**
     * Announces a new message from number: the chosen sound and a vibration, each when enabled in
     * the settings; nothing for a number on the silent list.
     */
    public static void playSoundAndVirate(Context context, String number) {
        ShareController shareController = ShareController.init(context);
        ArrayList<String> arrBlock = shareController.getArrSmsBlock();
        if (arrBlock != null && number != null) {
            for (String blocked : arrBlock) {
                if (blocked != null && PhoneNumberUtils.compare(blocked, number)) {
                    return;
                }
            }
        }
        if (shareController.getEnableSound()) {
            new AMediaPlaySms(null).play(context, shareController.getIdSound());
        }
        if (shareController.getEnableVibrate()) {
            startVibrate(context);
        }
    }
}
