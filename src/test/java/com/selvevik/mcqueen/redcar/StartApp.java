package com.selvevik.mcqueen.redcar;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.config.ConfigurationRegistry;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The start command (see README): runs the app in Robolectric as the launcher would, on a stand-in
 * phone filled from an SQL file, and shows what the home screen shows. Not a test: it runs only when
 * asked with -Dtest=StartApp.
 */
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        String sql = System.getProperty("phone.sql", "");
        if (sql.isEmpty()) {
            samplePhone();
        } else {
            phone(new String(Files.readAllBytes(Paths.get(sql)), StandardCharsets.UTF_8));
        }
        // The launcher's first start asks for the permissions; once they are granted it opens the
        // sync screen, which opens MainActivity again.
        MainActivity first = firstStart(true);
        Intent next = shadowOf(first).getNextStartedActivity();
        System.out.println("First start asked " + shadowOf(first).getNextStartedActivity().getAction()
                + "; granted, it opened " + next.getComponent().getShortClassName());
        syncPhone();
        MainActivity home = startMain();

        View root = home.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        ListView list = home.findViewById(R.id.lvFragmentHome);
        System.out.println("Home screen, " + (list.getAdapter().getCount() - 1) + " threads:");
        for (int i = 1; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            System.out.println("  " + text(row, R.id.tvHomeName) + " | " + text(row, R.id.tvHomeContent)
                    + " | " + text(row, R.id.tvHomeDate)
                    + (row.findViewById(R.id.imHomeNewMessage).getVisibility() == View.VISIBLE ? " | unread" : ""));
        }
        if (ConfigurationRegistry.get(GraphicsMode.Mode.class) != GraphicsMode.Mode.NATIVE) {
            System.out.println("No screenshot: Robolectric's native graphics has no build for this machine.");
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start-home.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
