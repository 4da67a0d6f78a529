package com.selvevik.mcqueen.redcar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.telephony.SmsManager;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.selvevik.mcqueen.redcar.agrfgd.ItemMessage;
import com.selvevik.mcqueen.redcar.agrfgd.RealmController;
import com.selvevik.mcqueen.redcar.agwerhsdf.ADialogRecorder;
import com.selvevik.mcqueen.redcar.asfsdhsdfgw.AMyPaint;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.Function;

import javax.imageio.ImageIO;

public class SendTest extends AppTestBase {
    private static final String TEXT = "See you at noon";
    /**
     * Set by each test from startMain; the view helpers look their ids up in this activity.
     */
    private MainActivity main;

    /**
     * The shadow records the parameters of the last text, multipart and multimedia send, and the
     * tests poll it with waitFor until the app's send arrives.
     */
    private static ShadowSmsManager sms() {
        return shadowOf(SmsManager.getDefault());
    }

    /**
     * Sorting by _id DESC means read sees the newest matching row; null comes back when nothing
     * matches, and try-with-resources closes the cursor even if read throws.
     */
    private <T> T phoneRow(String uri, String[] columns, String where, String[] args, Function<Cursor, T> read) {
        try (Cursor c = context.getContentResolver().query(Uri.parse(uri), columns, where, args, "_id DESC")) {
            return c.moveToFirst() ? read.apply(c) : null;
        }
    }

    /**
     * This class passes 0 for SMS and 3 for MMS; an SMS and an MMS may share an id yet stay
     * separate entries, which the MMS test relies on.
     */
    private static ItemMessage stored(long id, int typeMMS) {
        return new RealmController().getItemContentMessage(id, typeMMS);
    }

    /** {type on the phone, type in the store} of the SMS with this body to this address. */
    private int[] smsTypes(String address, String body) {
        // Null when the phone has no such row; the second element is 0 until the app has stored
        // the message, so waiting for it to be 4 waits for the store's outbox entry. The codes
        // asserted follow Android's SMS types: 2 sent, 4 outbox, 5 failed.
        return phoneRow("content://sms", new String[]{"_id", "type"}, "address=? AND body=?", new String[]{address, body},
                c -> new int[]{c.getInt(1), stored(c.getLong(0), 0) == null ? 0 : stored(c.getLong(0), 0).realmGet$type()});
    }

    private void type(int id, String text) {
        ((EditText) main.findViewById(id)).setText(text);
    }

    /**
     * Measuring and laying out at a fixed 1080x1920 makes an adapter-backed list create its child
     * views; only laid-out children can be found. A negative index counts from the end, so with 4
     * children -1 picks child 3, the newest message.
     */
    private View row(ViewGroup list, int index) {
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        return list.getChildAt(index < 0 ? list.getChildCount() + index : index);
    }

    /**
     * Clicks position 1 of the home list and drains the main looper so the conversation is
     * showing; later asserts show its address is +15550101.
     */
    private void openAnna() {
        ListView home = main.findViewById(R.id.lvFragmentHome);
        home.performItemClick(row(home, 1), 1, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void smsToTwoRecipientsGoesOutThenTurnsSentOrFailed() throws Exception {
        samplePhone();
        // An older MMS with the id the first new SMS gets.
        phone("INSERT INTO pdu (_id, thread_id, date, msg_box, read) VALUES (9, 4, 1717000000, 1, 1);");
        syncPhone();
        main = startMain();
        click(main, R.id.imTabNewSms);
        // The comma-separated field yields one SMS per number, and the loop below expects
        // +15550101 to be handed to SmsManager before +15550102.
        type(R.id.edtTabNewContact, "+15550101,+15550102,");
        type(R.id.edtTabText, TEXT);
        click(main, R.id.im_sent);
        for (String number : new String[]{"+15550101", "+15550102"}) {
            waitFor(() -> sms().getLastSentTextMessageParams() != null && TEXT.equals(sms().getLastSentTextMessageParams().getText())
                    && number.equals(sms().getLastSentTextMessageParams().getDestinationAddress()));
            waitFor(() -> smsTypes(number, TEXT) != null && smsTypes(number, TEXT)[1] == 4);
            // Both the phone row and the stored copy sit in the outbox before any result arrives.
            assertArrayEquals(new int[]{4, 4}, smsTypes(number, TEXT));
        }
        // Only the last send's intent is kept; it is fired twice, and the app decides which
        // message each result lands on.
        PendingIntent sent = sms().getLastSentTextMessageParams().getSentIntent();
        // Each result goes to the newest message still in the outbox.
        sent.send(context, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        // OK moves the newer outbox message, the one to +15550102, to sent and leaves the older
        // one waiting.
        assertArrayEquals(new int[]{2, 2}, smsTypes("+15550102", TEXT));
        assertArrayEquals(new int[]{4, 4}, smsTypes("+15550101", TEXT));
        sent.send(context, SmsManager.RESULT_ERROR_GENERIC_FAILURE, null);
        shadowOf(Looper.getMainLooper()).idle();
        // The second result, a failure, now finds +15550101 as the newest outbox message and marks
        // it failed on the phone and in the store.
        assertArrayEquals(new int[]{5, 5}, smsTypes("+15550101", TEXT));
    }

    @Test
    public void noRecipientSendsNothingAndLongTextGoesMultipartShownSendingThenFailed() throws Exception {
        samplePhone();
        syncPhone();
        main = startMain();
        click(main, R.id.imTabNewSms);
        type(R.id.edtTabText, TEXT);
        click(main, R.id.im_sent);
        // Text without a recipient is refused with a toast; the row count at the end confirms
        // nothing was written.
        assertEquals("Enter number. Please.", ShadowToast.getTextOfLatestToast());
        // Back to the home list so openAnna can click into a conversation.
        main.onBackPressed();

        openAnna();
        // 100 Cyrillic letters need more than one part: a single part holds 70 of them.
        String longText = new String(new char[100]).replace('\0', '\u0436');
        type(R.id.edtTabText, longText);
        click(main, R.id.im_sent);
        // A text too long for one part must take the multipart path, not the single-text one.
        waitFor(() -> sms().getLastSentMultipartTextMessageParams() != null);
        ShadowSmsManager.TextMultipartParams params = sms().getLastSentMultipartTextMessageParams();
        assertEquals("+15550101", params.getDestinationAddress());
        assertEquals(longText, String.join("", params.getParts()));
        assertTrue(params.getParts().size() > 1);
        ListView content = main.findViewById(R.id.lvContent);
        // The conversation holds four messages once the new one is added, and it is the last row.
        waitFor(() -> content.getCount() == 4);
        assertEquals(View.VISIBLE, row(content, -1).findViewById(R.id.tv_sending).getVisibility());
        // Failing only the first part's intent is enough to mark the whole message failed and swap
        // the Sending label for the failure icon.
        params.getSentIntents().get(0).send(context, SmsManager.RESULT_ERROR_NO_SERVICE, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(new int[]{5, 5}, smsTypes("+15550101", longText));
        assertEquals(View.GONE, row(content, -1).findViewById(R.id.tv_sending).getVisibility());
        assertEquals(View.VISIBLE, row(content, -1).findViewById(R.id.im_send_false).getVisibility());
        // The send without a recipient left nothing on the phone: only the long text is new.
        assertEquals(Integer.valueOf(9), phoneRow("content://sms", new String[]{"COUNT(*)"}, null, null, c -> c.getInt(0)));
    }

    /**
     * Sends what the box holds; once the MMS reached SmsManager and MMS_START_SENT stored it,
     * reports it sent and returns the bytes of its media part.
     */
    private byte[] sendMms(boolean image) throws Exception {
        // Cleared so the wait below sees this call's send and not the previous one's, since a test
        // calls this helper several times.
        sms().clearLastSentMultimediaMessageParams();
        click(main, R.id.im_sent);
        waitFor(() -> sms().getLastSentMultimediaMessageParams() != null);
        byte[] pdu;
        // The app hands SmsManager the encoded message through a content uri; its raw bytes are
        // kept for the containment check below.
        try (InputStream in = context.getContentResolver().openInputStream(sms().getLastSentMultimediaMessageParams().getContentUri())) {
            pdu = in.readAllBytes();
        }
        long[] ids = phoneRow("content://mms/part", new String[]{"_id", "mid"}, "ct LIKE ?", new String[]{image ? "image/%" : "audio/%"},
                c -> new long[]{c.getLong(0), c.getLong(1)});
        // The stored copy appears after the send, so it is awaited; until a result comes back it
        // stays in the outbox, type 4.
        waitFor(() -> stored(ids[1], 3) != null);
        ItemMessage item = stored(ids[1], 3);
        assertEquals(4, item.realmGet$type());
        assertEquals(image, item.realmGet$isImage());
        assertEquals("content://mms/part/" + ids[0], item.realmGet$linkMMS());
        byte[] part;
        try (InputStream in = context.getContentResolver().openInputStream(Uri.parse(item.realmGet$linkMMS()))) {
            part = in.readAllBytes();
        }
        // The message handed to SmsManager carries the part's bytes.
        assertTrue(new String(pdu, StandardCharsets.ISO_8859_1).contains(new String(part, StandardCharsets.ISO_8859_1)));
        // The platform reports it sent: it moves to the sent box and its bubble loses "Sending...".
        ListView content = main.findViewById(R.id.lvContent);
        assertEquals(View.VISIBLE, row(content, -1).findViewById(R.id.tv_sending).getVisibility());
        sms().getLastSentMultimediaMessageParams().getSentIntent().send(context, Activity.RESULT_OK, null);
        // The store is awaited first, then the phone row is checked for msg_box 2, the sent box.
        waitFor(() -> stored(ids[1], 3).realmGet$type() == 2);
        assertEquals(Integer.valueOf(2), phoneRow("content://mms/" + ids[1], new String[]{"msg_box"}, null, null, c -> c.getInt(0)));
        assertEquals(View.GONE, row(content, -1).findViewById(R.id.tv_sending).getVisibility());
        return part;
    }

    /**
     * ImageIO.read returns null for bytes it cannot decode, so assertNotNull on this checks that a
     * part really is a picture.
     */
    private static BufferedImage image(byte[] bytes) throws Exception {
        return ImageIO.read(new ByteArrayInputStream(bytes));
    }

    /**
     * Every attachment tab is reached through the add button first.
     */
    private void tab(int id) {
        click(main, R.id.imTabTextAdd);
        click(main, id);
    }

    private int visibility(int id) {
        return main.findViewById(id).getVisibility();
    }

    @Test
    public void pictureDrawingEmojiAndVoiceGoOutAsMms() throws Exception {
        samplePhone();
        // An older SMS with the id the first MMS sent gets.
        phone("INSERT INTO sms (_id, thread_id, address, date, read, type, body) VALUES (21, 1, '+15550101', 1717000000000, 1, 1, 'Hi');");
        // A 40x30 PNG in the cache dir, registered in MediaStore through its _data path so the
        // gallery tab can list it.
        File png = new File(context.getCacheDir(), "garden.png");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
        ContentValues image = new ContentValues();
        image.put("_data", png.getPath());
        context.getContentResolver().insert(Uri.parse("content://media/external/images/media"), image);
        syncPhone();
        main = startMain();
        openAnna();

        tab(R.id.im_tab_camera);
        RecyclerView gallery = main.findViewById(R.id.rv_fragment_image);
        // Two items: position 0 is the camera header clicked later, position 1 the picture.
        waitFor(() -> gallery.getAdapter().getItemCount() == 2);
        row(gallery, 1).findViewById(R.id.im_item_gallery_top).performClick();
        assertEquals(View.VISIBLE, visibility(R.id.rl_mms_image));
        // Without mobile data nothing goes out and the picture stays for a retry.
        click(main, R.id.im_sent);
        assertEquals("Not connection mobile data", ShadowToast.getTextOfLatestToast());
        // No image part was written to the phone, and the preview is still shown for a retry.
        assertNull(phoneRow("content://mms/part", new String[]{"_id"}, "ct LIKE 'image/%'", null, c -> 1));
        assertEquals(View.VISIBLE, visibility(R.id.rl_mms_image));

        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Data is turned on, and this same manager is registered for the default data subscription
        // so a per-subscription lookup also sees data on.
        shadowOf(tm).setDataEnabled(true);
        shadowOf(tm).setTelephonyManagerForSubscriptionId(SubscriptionManager.getDefaultDataSubscriptionId(), tm);
        // No APN settings are stored: the first send looks them up, and goes out.
        // Robolectric's legacy graphics decode the picked file as a blank image, so only the
        // part's kind is checked for the picture and the emoji.
        assertNotNull(image(sendMms(true)));
        assertEquals(View.GONE, visibility(R.id.rl_mms_image));
        // The picture shown is kept in the MMS.
        waitFor(() -> stored(21, 3).realmGet$dataMMS() != null);
        assertNull(stored(21, 0).realmGet$dataMMS());

        // The camera writes its photo through the content: uri it is given.
        tab(R.id.im_tab_camera);
        row((ViewGroup) main.findViewById(R.id.rv_fragment_image), 0).findViewById(R.id.rl_header_camera).performClick();
        // The camera is started for a result, and its EXTRA_OUTPUT must be a content uri the test
        // can write through.
        ShadowActivity.IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        try (OutputStream out = context.getContentResolver().openOutputStream(output)) {
            out.write(Files.readAllBytes(png.toPath()));
        }
        // Returning OK after the photo is written shows it in the preview again.
        shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, visibility(R.id.rl_mms_image));

        tab(R.id.im_tab_paint);
        AMyPaint pad = main.findViewById(R.id.paint_pad);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // With DOWN 0, UP 1 and MOVE 2, the points are (20,20), (140,100) and (80,60); index 2
            // is the UP point, x 80.
            pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 20 + 60 * action, 20 + 40 * action, 0));
        }
        click(main, R.id.paint_tv_send);
        AMyPaint box = main.findViewById(R.id.view_mms_paint);
        assertEquals(View.VISIBLE, visibility(R.id.rl_mms_paint));
        // Send stays disabled while the drawing replays into the box and is enabled after two
        // seconds of main-looper time.
        assertFalse(main.findViewById(R.id.im_sent).isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(main.findViewById(R.id.im_sent).isEnabled());
        // All three touch points were copied into the box in order.
        assertEquals(3, box.getArrPointPaint().size());
        assertEquals(pad.getArrPointPaint().get(2).x, box.getArrPointPaint().get(2).x, 0f);
        // The drawing goes out as a picture of the box it replayed in.
        BufferedImage drawing = image(sendMms(true));
        assertEquals(box.getWidth(), drawing.getWidth());
        assertEquals(box.getHeight(), drawing.getHeight());

        tab(R.id.im_tab_emoji);
        // The emoji pager's first page is a GridView; its first cell is picked.
        GridView grid = (GridView) row((ViewGroup) main.findViewById(R.id.vp_emoji), 0);
        row(grid, 0).findViewById(R.id.im_item_emoji).performClick();
        assertEquals(View.VISIBLE, visibility(R.id.rl_mms_image));
        assertNotNull(image(sendMms(true)));

        click(main, R.id.im_sent);
        // Clicking send here opens the voice recorder dialog.
        ADialogRecorder recorder = (ADialogRecorder) ShadowDialog.getLatestDialog();
        recorder.findViewById(R.id.recorder_record).performClick();
        // What the microphone records, in the file the recorder records to.
        byte[] clip = {35, 33, 65, 77, 82, 10, 1, 2, 3};
        // Between the start and stop clicks, the first voice_ file in the cache dir is overwritten
        // with clip, so the audio part's bytes are known.
        Files.write(main.getCacheDir().listFiles((dir, name) -> name.startsWith("voice_"))[0].toPath(), clip);
        recorder.findViewById(R.id.recorder_record).performClick();
        // The second click stops recording, closes the dialog and attaches the clip.
        assertFalse(recorder.isShowing());
        assertEquals(View.VISIBLE, visibility(R.id.rl_mms_image));
        // The audio part must carry the clip's bytes unchanged.
        assertArrayEquals(clip, sendMms(false));
    }
}
