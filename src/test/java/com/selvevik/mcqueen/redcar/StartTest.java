package com.selvevik.mcqueen.redcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.selvevik.mcqueen.redcar.aesss.ShareController;
import com.selvevik.mcqueen.redcar.sjrtdf.AActivitySyncMessage;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTestBase {

    @Test
    public void firstStartSyncsThenHomeListShowsThreads() throws Exception {
        samplePhone();
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(first.isFinishing());
        Intent next = shadowOf(first).getNextStartedActivity();
        assertEquals(AActivitySyncMessage.class.getName(), next.getComponent().getClassName());

        syncPhone();
        assertFalse(ShareController.init(context).getFlagSyncMessage());
        MainActivity home = startMain();
        ListView list = home.findViewById(R.id.lvFragmentHome);
        assertEquals(4 + 1, list.getAdapter().getCount());
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        TextView name = list.getChildAt(1).findViewById(R.id.tvHomeName);
        assertEquals("Anna Berg", name.getText().toString());
    }
}
