/*
 * Loads the default theme through AThemeControllerTheme and walks its public fields by reflection:
 * none may be null, colour strings must parse, and image, background and font names must be files
 * under PATH. It also checks that ANinePatchBitmapFactory turns the theme's search-box image into
 * a nine-patch drawable without its marker border.
 */
package com.selvevik.mcqueen.redcar;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;

import com.selvevik.mcqueen.redcar.agrfgd.AThemeControllerTheme;
import com.selvevik.mcqueen.redcar.agwerhsdf.AThemeMessage;
import com.selvevik.mcqueen.redcar.sehdfhd.ANinePatchBitmapFactory;

import org.junit.Test;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicReference;

public class ThemeTest extends AppTestBase {

    private AThemeMessage loadTheme() {
        // The callback wraps the theme in an array, so a set reference means the callback ran even
        // if it passed null, which the next assert then catches.
        AtomicReference<AThemeMessage[]> result = new AtomicReference<>();
        AThemeControllerTheme.loadThemeFromJson(context, t -> result.set(new AThemeMessage[]{t}));
        waitFor(() -> result.get() != null);
        assertNotNull(result.get()[0]);
        return result.get()[0];
    }

    /** Checks every String field under node; returns how many it checked. */
    private static int walk(Object node) throws Exception {
        int count = 0;
        // getFields gives only public fields, inherited ones included.
        for (Field f : node.getClass().getFields()) {
            Object value = f.get(node);
            String name = f.getName();
            assertNotNull(name, value);
            if (value instanceof String) {
                String s = (String) value;
                count++;
                if (name.startsWith("color_") && !s.isEmpty()) {
                    // parseColor throws on a bad colour string, which fails the test.
                    Color.parseColor(s);
                }
                // Empty names are allowed; any other name must point at an existing file.
                if (name.matches("(img|bg|font)_.*") && !s.isEmpty()) {
                    assertTrue(name, new File(AThemeControllerTheme.PATH + s).isFile());
                }
            } else {
                count += walk(value);
            }
        }
        return count;
    }

    @Test
    public void defaultThemeLoadsComplete() throws Exception {
        // More than 100 strings shows the whole tree was loaded, not just its top.
        assertTrue(walk(loadTheme()) > 100);
    }

    @Test
    public void ninePatchDropsBorderAndKeepsPadding() {
        String file = loadTheme().homeScreen.searchHome.img_bg_search_box;
        assertTrue(file.endsWith(".9.png"));
        Bitmap bitmap = BitmapFactory.decodeFile(AThemeControllerTheme.PATH + file);
        NinePatchDrawable drawable = ANinePatchBitmapFactory.createNinePatchDrawable(context.getResources(), bitmap);
        // The nine-patch image carries a one-pixel marker border on every side, so the drawable is
        // two pixels narrower and shorter than the bitmap.
        assertEquals(bitmap.getWidth() - 2, drawable.getIntrinsicWidth());
        assertEquals(bitmap.getHeight() - 2, drawable.getIntrinsicHeight());
        Rect padding = new Rect();
        assertTrue(drawable.getPadding(padding));
        // The padding is read from the border's markers, and the test expects 4, 2, 4 and 2
        // pixels.
        assertEquals(new Rect(4, 2, 4, 2), padding);
    }
}
