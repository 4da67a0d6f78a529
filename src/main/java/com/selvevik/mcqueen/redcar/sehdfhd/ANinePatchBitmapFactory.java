package com.selvevik.mcqueen.redcar.sehdfhd;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds a NinePatchDrawable from a raw .9.png read from a theme file. Such a file was not
 * compiled by the build tools, so it still has its 1-pixel border: black pixels on the top and
 * left edges mark the stretchable columns and rows, black pixels on the bottom and right edges
 * mark the content (padding) area.
 */
public class ANinePatchBitmapFactory {
    /** Colour value of a region that is not a single solid colour. */
    private static final int NO_COLOR = 0x00000001;

    /**
     * Reads the border of bitmap, crops it off and returns the drawable. A border without
     * stretch marks stretches the whole image along that edge; without padding marks the padding
     * follows the stretch area, as the build tools do. A null bitmap, or one too small to have
     * a border around content, gives null.
     */
    public static NinePatchDrawable createNinePatchDrawable(Resources res, Bitmap bitmap) {
        if (bitmap == null || bitmap.getWidth() < 3 || bitmap.getHeight() < 3) {
            return null;
        }
        int width = bitmap.getWidth() - 2;
        int height = bitmap.getHeight() - 2;

        int[] xDivs = marks(bitmap, true, 0, width);
        int[] yDivs = marks(bitmap, false, 0, height);
        if (xDivs.length == 0) {
            xDivs = new int[]{0, width};
        }
        if (yDivs.length == 0) {
            yDivs = new int[]{0, height};
        }

        int[] xPadding = marks(bitmap, true, bitmap.getHeight() - 1, width);
        int[] yPadding = marks(bitmap, false, bitmap.getWidth() - 1, height);
        Rect padding = new Rect();
        if (xPadding.length > 0) {
            padding.left = xPadding[0];
            padding.right = width - xPadding[xPadding.length - 1];
        } else {
            padding.left = xDivs[0];
            padding.right = width - xDivs[xDivs.length - 1];
        }
        if (yPadding.length > 0) {
            padding.top = yPadding[0];
            padding.bottom = height - yPadding[yPadding.length - 1];
        } else {
            padding.top = yDivs[0];
            padding.bottom = height - yDivs[yDivs.length - 1];
        }

        Bitmap content = Bitmap.createBitmap(bitmap, 1, 1, width, height);
        byte[] chunk = buildChunk(xDivs, yDivs, padding, width, height);
        return new NinePatchDrawable(res, content, chunk, padding, null);
    }

    /**
     * Runs of black pixels along one border line, as start/end pairs (end exclusive) in the
     * coordinates of the cropped image. horizontal reads row line, otherwise column line;
     * the corner pixels are left out.
     */
    private static int[] marks(Bitmap bitmap, boolean horizontal, int line, int length) {
        List<Integer> divs = new ArrayList<>();
        boolean inside = false;
        for (int i = 0; i < length; i++) {
            int pixel = horizontal ? bitmap.getPixel(i + 1, line) : bitmap.getPixel(line, i + 1);
            boolean black = pixel == Color.BLACK;
            if (black != inside) {
                divs.add(i);
                inside = black;
            }
        }
        if (inside) {
            divs.add(length);
        }
        int[] result = new int[divs.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = divs.get(i);
        }
        return result;
    }

    /**
     * Serializes the chunk in the layout NinePatch reads (Res_png_9patch): wasDeserialized,
     * numXDivs, numYDivs, numColors, the x/y divs offsets, padding left/right/top/bottom, the
     * colors offset, then the x divs, y divs and one colour per region, in native byte order.
     */
    private static byte[] buildChunk(int[] xDivs, int[] yDivs, Rect padding, int width, int height) {
        int numColors = regions(xDivs, width) * regions(yDivs, height);
        ByteBuffer buffer = ByteBuffer.allocate(32 + 4 * (xDivs.length + yDivs.length + numColors))
                .order(ByteOrder.nativeOrder());
        buffer.put((byte) 1);
        buffer.put((byte) xDivs.length);
        buffer.put((byte) yDivs.length);
        buffer.put((byte) numColors);
        buffer.putInt(0);
        buffer.putInt(0);
        buffer.putInt(padding.left);
        buffer.putInt(padding.right);
        buffer.putInt(padding.top);
        buffer.putInt(padding.bottom);
        buffer.putInt(0);
        for (int x : xDivs) {
            buffer.putInt(x);
        }
        for (int y : yDivs) {
            buffer.putInt(y);
        }
        for (int i = 0; i < numColors; i++) {
            buffer.putInt(NO_COLOR);
        }
        return buffer.array();
    }

    /**
     * Number of segments the divs cut a side of the given size into (empty end segments are not
     * counted).
     */
    private static int regions(int[] divs, int size) {
        int count = divs.length + 1;
        if (divs.length > 0 && divs[0] == 0) {
            count--;
        }
        if (divs.length > 0 && divs[divs.length - 1] == size) {
            count--;
        }
        return Math.max(count, 1);
    }
}
