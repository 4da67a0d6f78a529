/*
 * Covers what follows an incoming message. An MMS written into the phone's providers is reported
 * to ABroadcastMmsReceived; the tests then check it was stored and its thread bumped, that the
 * notification sound played, the phone vibrated and the screen's wake lock was taken, and that
 * AServiceMessage, run by hand, posts the notification and opens AActivityReply for the thread.
 * Other tests cover a silenced sender, the reply popup's list, sending and thread switching,
 * AActivityShowMMS for image and audio parts, and both activities closing when started without an
 * id. receiveMms, assertStored and storeMms are the shared steps: the first inserts and reports
 * MMS 3 in thread 4, the second checks it reached the store, the third writes an MMS with bytes
 * straight into the store for the viewer.
 */
package com.selvevik.mcqueen.redcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Vibrator;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.klinker.android.send_message.BroadcastUtils;
import com.klinker.android.send_message.MmsReceivedReceiver;
import com.selvevik.mcqueen.redcar.aaaegs.AServiceMessage;
import com.selvevik.mcqueen.redcar.aesss.AActivityReply;
import com.selvevik.mcqueen.redcar.aesss.ShareController;
import com.selvevik.mcqueen.redcar.agrfgd.ItemMessage;
import com.selvevik.mcqueen.redcar.agrfgd.RealmController;
import com.selvevik.mcqueen.redcar.asfsdhsdfgw.AActivityShowMMS;
import com.selvevik.mcqueen.redcar.asfsdhsdfgw.AUntilSoundAndImage;
import com.selvevik.mcqueen.redcar.asgew.ABroadcastMmsReceived;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ReceiveTest extends AppTestBase {

    @Test
    public void receivedMmsIsStoredAnnouncedNotifiedAndOpensItsThread() throws Exception {
        samplePhone();
        syncPhone();
        // The default notification sound gets 60 s of media info so a player given it can prepare
        // and start; the test then checks the one player created used this source.
        DataSource sound = DataSource.toDataSource(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        ShadowMediaPlayer.addMediaInfo(sound, new MediaInfo(60000, 0));
        // receiveMms registers the player listener before the report, so only players the receive
        // creates are collected.
        List<ShadowMediaPlayer> players = receiveMms();

        assertStored();
        assertEquals(1, players.size());
        assertEquals(sound, players.get(0).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        // The receive is expected to vibrate for 300 ms in total.
        assertEquals(300, vibratedMs());
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        // The screen's wake lock lets go by itself.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(11));
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());

        Application app = (Application) context;
        // Robolectric only records started services, so the service intent is taken from the
        // application and run by hand below.
        Intent service = shadowOf(app).getNextStartedService();
        // The service is handed the stored message's id, 3, the id of the MMS just received.
        assertEquals(3, service.getLongExtra("key_sms_id", -1));
        // Creating the service and delivering one start command makes it post the notification and
        // start the reply popup.
        Robolectric.buildService(AServiceMessage.class, service).create().startCommand(0, 1);
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        // The notification is looked up by the id the service posts it under.
        Notification notification = shadowOf(manager).getNotification(402091);
        assertEquals("Carol Nygaard", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Tulips too!", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent reply = shadowOf(app).getNextStartedActivity();
        assertEquals(AActivityReply.class.getName(), reply.getComponent().getClassName());
        // The popup is opened for thread 4, the MMS's thread, passed as a long.
        assertEquals(4, reply.getLongExtra("thread_id", -1));

        // The user taps the notification.
        MainActivity main = startMain(shadowOf(notification.contentIntent).getSavedIntent());
        // The tap opens MainActivity straight on the conversation screen with thread 4's contact
        // in the tab.
        assertEquals(View.VISIBLE, main.findViewById(R.id.layoutContent).getVisibility());
        assertEquals("Carol Nygaard", ((TextView) main.findViewById(R.id.tvTabContent)).getText().toString());
        // Opening the thread clears its notification.
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
    }

    @Test
    public void mmsFromSilencedNumberIsStoredWithoutSoundOrVibration() throws Exception {
        samplePhone();
        syncPhone();
        // The silenced list holds the sender's number exactly as the MMS addr row carries it.
        ShareController.init(context).putArrSmsBlock(new ArrayList<>(Collections.singletonList("+15550103")));
        // Every source gets media info here, so an empty player list means no player was created,
        // not that one failed to prepare.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(60000, 0));
        List<ShadowMediaPlayer> players = receiveMms();

        assertStored();
        assertTrue(players.isEmpty());
        assertEquals(0, vibratedMs());
    }

    @Test
    public void quickReplyShowsTheThreadAndSendsToItsNumber() throws Exception {
        samplePhone();
        syncPhone();
        // An 8×8 PNG in the app's files directory gives the popup a real wallpaper file to decode
        // into im_wallpaper.
        File wallpaper = new File(context.getFilesDir(), "wallpaper.png");
        try (FileOutputStream out = new FileOutputStream(wallpaper)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ShareController.init(context).putUriWallpaper(wallpaper.getPath());
        // The popup reads thread_id as a long, so the extra must be 1L rather than an int.
        Intent intent = new Intent(context, AActivityReply.class).putExtra("thread_id", 1L);
        ActivityController<AActivityReply> controller = Robolectric.buildActivity(AActivityReply.class, intent).setup();
        Activity reply = controller.get();
        ListView list = reply.findViewById(R.id.lv_message_resent);
        // The popup loads its messages off the main thread, so the adapter is awaited before
        // counting.
        waitFor(() -> list.getAdapter() != null);
        // Thread 1 holds three messages in the sample data.
        assertEquals(3, list.getAdapter().getCount());
        assertNotNull(((ImageView) reply.findViewById(R.id.im_wallpaper)).getDrawable());

        ((EditText) reply.findViewById(R.id.edtTabText)).setText("On my way");
        click(reply, R.id.im_sent);
        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        // A send left running by an earlier test may come first.
        waitFor(() -> sms.getLastSentTextMessageParams() != null
                && "On my way".equals(sms.getLastSentTextMessageParams().getText()));
        // The reply goes to thread 1's number, taken from the thread shown.
        assertEquals("+15550101", sms.getLastSentTextMessageParams().getDestinationAddress());
        assertEquals("On my way", sms.getLastSentTextMessageParams().getText());
        // Carol's thread comes in while the popup is open.
        controller.newIntent(new Intent(context, AActivityReply.class).putExtra("thread_id", 4L));
        // Thread 4 holds two messages, so the count change shows the same list was reloaded for
        // it.
        waitFor(() -> list.getAdapter().getCount() == 2);

        click(reply, R.id.im_close);
        assertTrue(reply.isFinishing());
    }

    @Test
    public void showMmsZoomsAndSavesAnImageAndPlaysAudio() throws Exception {
        // A 4×3 bitmap is stored as bytes; width 4 on screen and in the saved file shows the same
        // image came back unscaled.
        Bitmap bitmap = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
        // typeMMS 1 makes the viewer show the bytes as an image; the audio case below uses 2.
        storeMms(500, 1, AUntilSoundAndImage.bitmapToByte(bitmap));
        Activity image = showMms(500, 1);
        View shown = image.findViewById(R.id.im_show_mms);
        assertEquals(View.VISIBLE, shown.getVisibility());
        assertEquals(4, ((BitmapDrawable) ((ImageView) shown).getDrawable()).getBitmap().getWidth());
        click(image, R.id.im_save);
        // One click saves one file under the external Pictures folder, named "message", digits,
        // ".png".
        File[] saved = new File(Environment.getExternalStorageDirectory(), "Pictures").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().matches("message\\d+\\.png"));
        assertEquals(4, AUntilSoundAndImage.getBitmapFromPath(saved[0].getPath()).getWidth());

        // The listener must be in place before the audio activity is built so its player is
        // caught.
        List<ShadowMediaPlayer> players = listenForPlayers();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(60000, 0));
        // Four arbitrary bytes are enough; the player only needs the media info given above to
        // start.
        storeMms(501, 2, new byte[]{1, 2, 3, 4});
        Activity audio = showMms(501, 2);
        assertEquals(View.VISIBLE, audio.findViewById(R.id.im_play).getVisibility());
        // Audio shows the play button and hides Save.
        assertEquals(View.GONE, audio.findViewById(R.id.im_save).getVisibility());
        click(audio, R.id.im_play);
        assertEquals(1, players.size());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
    }

    @Test
    public void replyAndShowMmsCloseWithoutAnId() throws Exception {
        Activity reply = Robolectric.buildActivity(AActivityReply.class).setup().get();
        // The popup finishes only after its load runs, so the test waits; the viewer below
        // finishes at once and shows a toast.
        waitFor(reply::isFinishing);

        Activity show = Robolectric.buildActivity(AActivityShowMMS.class).setup().get();
        assertTrue(show.isFinishing());
        assertEquals("Load error", ShadowToast.getTextOfLatestToast());
    }

    /**
     * A new MMS from Carol, with the id of an SMS from Anna, lands in the phone's inbox and the MMS
     * library reports it to the receiver it addresses.
     */
    private List<ShadowMediaPlayer> receiveMms() {
        // The listener goes in before the insert and report so the receive's player is collected.
        List<ShadowMediaPlayer> players = listenForPlayers();
        // MMS 3 in the pdu table is an unread inbox message in thread 4, with one text part and
        // the sender's addr row; the thread row gets the same instant in milliseconds (pdu date
        // 1717500000 s, thread date 1717500000000 ms) and is marked unread.
        phone("INSERT INTO pdu (_id, thread_id, date, msg_box, read, m_type) VALUES (3, 4, 1717500000, 1, 0, 132);\n"
                + "INSERT INTO part (_id, mid, seq, ct, text) VALUES (2, 3, 0, 'text/plain', 'Tulips too!');\n"
                + "INSERT INTO addr (_id, msg_id, address, type, charset) VALUES (3, 3, '+15550103', 137, 106);\n"
                + "UPDATE threads SET date = 1717500000000, read = 0 WHERE _id = 4;\n");
        Intent report = new Intent();
        // addClassName resolves which receiver the MMS library addresses for MMS_RECEIVED; the
        // assert checks that lookup lands on this app's receiver.
        BroadcastUtils.addClassName(context, report, MmsReceivedReceiver.MMS_RECEIVED);
        assertEquals(ABroadcastMmsReceived.class.getName(), report.getComponent().getClassName());
        // onMessageReceived is called directly with the MMS URI, and idling the main looper runs
        // whatever the receiver posted.
        new ABroadcastMmsReceived().onMessageReceived(context, Uri.parse("content://mms/3"));
        shadowOf(Looper.getMainLooper()).idle();
        return players;
    }

    private static List<ShadowMediaPlayer> listenForPlayers() {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        return players;
    }

    /**
     * MMS 3 is looked up with typeMMS 3, so it stays apart from the SMS that shares its id; its
     * body comes from the text part, and thread 4's stored date must match the provider's
     * millisecond date.
     */
    private static void assertStored() {
        RealmController store = new RealmController();
        ItemMessage message = store.getItemContentMessage(3, 3);
        assertNotNull(message);
        assertEquals("Tulips too!", message.realmGet$body());
        assertEquals(4, message.realmGet$threadId());
        assertEquals(1717500000000L, store.itemThreadMessage(4).realmGet$date());
        // This controller's Realm is closed here, after the last read through it.
        store.closeRealm();
    }

    private long vibratedMs() {
        return shadowOf(context.getSystemService(Vibrator.class)).getMilliseconds();
    }

    /**
     * The message goes into thread 1 with its bytes in dataMMS, so the viewer reads the content
     * from the store rather than from a part URI.
     */
    private static void storeMms(long id, int typeMMS, byte[] data) {
        ItemMessage message = new ItemMessage();
        message.realmSet$id(id);
        message.realmSet$threadId(1);
        message.realmSet$body("");
        message.realmSet$date(1717500000000L);
        message.realmSet$type(1);
        message.realmSet$typeMMS(typeMMS);
        message.realmSet$dataMMS(data);
        RealmController store = new RealmController();
        store.putMessage(message);
        store.closeRealm();
    }

    private Activity showMms(long id, int typeMMS) {
        // "data" carries the message id and "type" the typeMMS, the pair the store finds messages
        // by.
        Intent intent = new Intent(context, AActivityShowMMS.class).putExtra("data", id).putExtra("type", typeMMS);
        return Robolectric.buildActivity(AActivityShowMMS.class, intent).setup().get();
    }
}
