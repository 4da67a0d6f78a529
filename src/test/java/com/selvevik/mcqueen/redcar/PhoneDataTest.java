/*
 * Checks the first-start sync that copies the phone's sms, mms and thread providers into the Realm
 * store, and the read marking that has to reach the providers, the store and the notifications
 * together. Both tests load the sample SQL first; the first also adds an image part to MMS 20,
 * runs the sync activity and compares every thread and two messages field by field. The second
 * syncs, posts a notification for thread 4 and then reads threads 1 and 4 in turn, so each step
 * shows which notification goes.
 */
package com.selvevik.mcqueen.redcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.selvevik.mcqueen.redcar.aesss.ShareController;
import com.selvevik.mcqueen.redcar.agrfgd.ItemMessage;
import com.selvevik.mcqueen.redcar.agrfgd.ItemThreadMessage;
import com.selvevik.mcqueen.redcar.agrfgd.RealmController;
import com.selvevik.mcqueen.redcar.agwerhsdf.AGetSMSInPhone;
import com.selvevik.mcqueen.redcar.sehdfhd.AOtherUntil;
import com.selvevik.mcqueen.redcar.sjrtdf.AActivitySyncMessage;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PhoneDataTest extends AppTestBase {

    @Test
    public void syncCopiesEveryThreadAndMessageIntoTheStore() throws Exception {
        samplePhone();
        // Only the content type is given; the asserts below expect "image/png" alone to set the
        // synced message's image flag.
        ContentValues part = new ContentValues();
        part.put("ct", "image/png");
        Uri partUri = context.getContentResolver().insert(Uri.parse("content://mms/20/part"), part);
        // The three bytes just give the part some content; nothing below reads them back, only the
        // part's URI and type.
        try (OutputStream out = context.getContentResolver().openOutputStream(partUri)) {
            out.write(new byte[]{1, 2, 3});
        }
        Activity sync = Robolectric.buildActivity(AActivitySyncMessage.class).setup().get();
        // Waiting for isFinishing, not just for MainActivity to be started, lets the sync's
        // background work and its finish() run before the store is read.
        waitFor(sync::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(sync).getNextStartedActivity().getComponent().getClassName());
        // A completed sync is expected to leave the stored sync flag false.
        assertFalse(ShareController.init(context).getFlagSyncMessage());

        RealmController store = new RealmController();
        // Threads are flattened to "id|number|name|body|date|read" strings and sorted, so the
        // check does not depend on the order the store returns them in; with ids 1 to 4 the string
        // sort is also id order.
        List<String> threads = new ArrayList<>();
        for (ItemThreadMessage t : store.getAllThreadMessageNotSync()) {
            threads.add(t.realmGet$threadId() + "|" + t.realmGet$number() + "|" + t.realmGet$name() + "|"
                    + t.realmGet$body() + "|" + t.realmGet$date() + "|" + t.realmGet$read());
        }
        Collections.sort(threads);
        // Thread 3 has no contact, so its name is empty; thread 4's body is empty and its date
        // equals MMS 20's date below, so its newest message is that MMS.
        assertEquals("[1|+15550101|Anna Berg|Running 10 minutes late, sorry!|1717408800000|0,"
                + " 2|+15550102|Bob Lind|Great, see you there|1717309200000|1,"
                + " 3|+15550199||Your verification code is 482913.|1717150000000|1,"
                + " 4|+15550103|Carol Nygaard||1717390800000|0]", threads.toString());
        // SMS and MMS rows are counted together in the one ItemMessage table.
        assertEquals(9, store.getRealm().where(ItemMessage.class).findAll().size());
        // Lookups take the message id and a typeMMS; 0 selects the plain SMS row with id 6, while
        // the MMS below is found with 3.
        ItemMessage sms = store.getItemContentMessage(6, 0);
        assertEquals("2|5|Great, see you there|1717309200000", sms.realmGet$threadId() + "|"
                + sms.realmGet$type() + "|" + sms.realmGet$body() + "|" + sms.realmGet$date());
        ItemMessage mms = store.getItemContentMessage(20, 3);
        assertEquals("4|1|Here it is, the roses are out.|1717390800000", mms.realmGet$threadId() + "|"
                + mms.realmGet$type() + "|" + mms.realmGet$body() + "|" + mms.realmGet$date());
        // The synced MMS keeps the content URI of the part inserted above rather than its bytes.
        assertEquals(partUri.toString(), mms.realmGet$linkMMS());
        assertTrue(mms.realmGet$isImage());
    }

    @Test
    public void readingAThreadMarksItReadAndCancelsOnlyItsNotification() throws Exception {
        samplePhone();
        syncPhone();
        RealmController store = new RealmController();
        // One notification is posted for thread 4 only, so each read below shows whether it
        // cancels just its own thread's notification.
        AOtherUntil.initNotification(context, store.getItemContentMessage(20, 3), store.itemThreadMessage(4));
        NotificationManager manager = context.getSystemService(NotificationManager.class);

        // Thread 1 has unread SMS in the sample data; reading it must clear them in the sms
        // provider, mark the conversation row read and mark the stored thread read, while thread
        // 4's notification stays.
        AGetSMSInPhone.readAllThreadMessage(context, 1);
        assertEquals(1, store.itemThreadMessage(1).realmGet$read());
        assertEquals(0, count("content://sms", "thread_id=1 AND read=0"));
        assertEquals(1, count("content://mms-sms/conversations", "_id=1 AND read=1"));
        assertEquals(1, shadowOf(manager).size());

        // Reading thread 4 marks its MMS read and removes the last notification.
        AGetSMSInPhone.readAllThreadMessage(context, 4);
        assertEquals(1, store.itemThreadMessage(4).realmGet$read());
        assertEquals(0, count("content://mms", "read=0"));
        assertEquals(0, shadowOf(manager).size());
    }

    /**
     * A null projection asks for all columns; only the row count is used.
     */
    private int count(String uri, String where) {
        try (Cursor cursor = context.getContentResolver().query(Uri.parse(uri), null, where, null, null)) {
            return cursor.getCount();
        }
    }
}
