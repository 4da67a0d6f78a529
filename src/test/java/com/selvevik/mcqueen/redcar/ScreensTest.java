/*
 * Each test loads the sample SQL, syncs it into the store, then drives MainActivity by clicks,
 * item clicks, touch events and text changes. Background loads are awaited with waitFor, and
 * results are checked on the views, in the Realm store, and in the phone providers through count
 * and sentTo. Rows come from row, which measures and lays a list out at a fixed 1080×4000 so its
 * children exist without a window. Deleting is only done while the app is the default SMS app,
 * which tests set with ShadowTelephony; before that the delete dialog asks to change the default
 * instead.
 */
package com.selvevik.mcqueen.redcar;

import static android.view.View.GONE;
import static android.view.View.INVISIBLE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.Telephony;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selvevik.mcqueen.redcar.aesss.ShareController;
import com.selvevik.mcqueen.redcar.agrfgd.ItemThreadMessage;
import com.selvevik.mcqueen.redcar.agrfgd.RealmController;
import com.selvevik.mcqueen.redcar.sehdfhd.AOtherUntil;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTelephony;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * The home list, search, delete, conversation, copy/delete, draft, contact and new-message
 * screens through MainActivity's views, and the rules they rest on.
 */
public class ScreensTest extends AppTestBase {
    /**
     * Home rows show the contact name, or the number when there is no contact, as for the last
     * constant.
     */
    private static final String ANNA = "Anna Berg", BOB = "Bob Lind", CAROL = "Carol Nygaard", UNKNOWN = "+15550199";

    @Test
    public void homeListShowsThreadsNewestFirst() throws Exception {
        samplePhone();
        // Only thread 4 is flagged with an attachment, so only its row should show the attach
        // icon.
        phone("UPDATE threads SET has_attachment = 1 WHERE _id = 4");
        syncPhone();
        ListView list = startMain().findViewById(R.id.lvFragmentHome);
        // The expected order follows the dates below, newest first: 1717408800000 before
        // 1717390800000 and so on.
        String[] names = {ANNA, CAROL, BOB, UNKNOWN};
        // Thread 4's row shows a fixed placeholder for its MMS snippet instead of a body.
        String[] snippets = {"Running 10 minutes late, sorry!", "<This is message MMS>", "Great, see you there",
                "Your verification code is 482913."};
        long[] dates = {1717408800000L, 1717390800000L, 1717309200000L, 1717150000000L};
        // Home position 0 is the search header, so thread rows start at position 1.
        for (int i = 0; i < 4; i++) {
            View row = row(list, i + 1);
            assertEquals(names[i], text(row, R.id.tvHomeName));
            assertEquals(snippets[i], text(row, R.id.tvHomeContent));
            assertEquals(format("dd/MM/yyyy", dates[i]), text(row, R.id.tvHomeDate));
            // Threads 1 and 4 are unread in the sample data, and in newest-first order they are
            // the first two rows.
            assertEquals(i < 2 ? VISIBLE : INVISIBLE, row.findViewById(R.id.imHomeNewMessage).getVisibility());
            assertEquals(i == 1 ? VISIBLE : INVISIBLE, row.findViewById(R.id.imHomeAttach).getVisibility());
        }
    }

    @Test
    public void searchFiltersByStartOfNameOrNumber() throws Exception {
        ListView list = home().findViewById(R.id.lvFragmentHome);
        EditText search = searchBox(list);
        // "bO" still finds one name, so matching ignores case; "berg" finds nothing, so it matches
        // the start of the whole name, not of later words.
        search.setText("bO");
        assertEquals(List.of(BOB), names(list));
        search.setText("berg");
        assertEquals(List.of(), names(list));
        // "+1555019" is a prefix of the unknown number only, so numbers are matched from their
        // start too.
        search.setText("+1555019");
        assertEquals(List.of(UNKNOWN), names(list));
        // Empty text shows all four threads again.
        search.setText("");
        assertEquals(4, names(list).size());
    }

    @Test
    public void deleteMarkedThreadsOnlyAsDefaultAppAndSwipedOne() throws Exception {
        MainActivity activity = home();
        RealmController store = new RealmController();
        ListView list = activity.findViewById(R.id.lvFragmentHome);
        // Edit mode, then positions 1 and 3, which are threads 1 and 2 in newest-first order.
        markAnnaAndBob(activity, list);
        assertEquals(VISIBLE, activity.findViewById(R.id.tvHomeDel).getVisibility());
        click(activity, R.id.tvHomeDel);
        // Not yet the default SMS app: the dialog's delete asks to become the default instead of
        // deleting.
        Intent prompt = starts(activity, ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_delete));
        assertEquals(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT, prompt.getAction());
        idle();
        // Nothing was removed from the provider or the store.
        assertEquals(4, count("content://mms-sms/conversations?simple=true", null));
        assertEquals(4, store.getAllThreadMessageNotSync().size());
        // Cancel leaves no thread marked for deletion.
        dialogClick(R.id.tv_dialog_cancel);
        for (ItemThreadMessage thread : store.getAllThreadMessageNotSync()) {
            assertFalse(thread.realmGet$isDel());
        }

        // As the default SMS app the same steps really delete, in the background, so both counts
        // are awaited.
        ShadowTelephony.ShadowSms.setDefaultSmsPackage(context.getPackageName());
        markAnnaAndBob(activity, list);
        click(activity, R.id.tvHomeDel);
        dialogClick(R.id.tv_dialog_delete);
        waitFor(() -> count("content://mms-sms/conversations?simple=true", null) == 2
                && store.getAllThreadMessageNotSync().size() == 2);
        assertEquals(List.of(CAROL, UNKNOWN), names(list));

        // Swipe the unknown number's row to the left and press the revealed Delete.
        View row = row(list, 2);
        // The gesture runs at the row's vertical middle: down at x 1000, moves to 800 then 300, up
        // at 300, 20 ms apart, a leftward swipe.
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        float[] xs = {1000, 800, 300, 300};
        for (int i = 0; i < 4; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, actions[i], xs[i], y, 0));
        }
        // The row scrolled left, exposing a menu whose first child reads Delete.
        assertTrue(row.getScrollX() > 0);
        TextView menu = (TextView) ((ViewGroup) ((ViewGroup) row).getChildAt(1)).getChildAt(0);
        assertEquals("Delete", menu.getText().toString());
        menu.performClick();
        dialogClick(R.id.tv_dialog_delete);
        // Thread 3 is gone from the provider and from the store.
        waitFor(() -> count("content://mms-sms/conversations?simple=true", null) == 1
                && store.itemThreadMessage(3) == null);
        assertEquals(List.of(CAROL), names(list));
    }

    @Test
    public void openThreadShowsMessagesMarksReadAndDragsTimes() throws Exception {
        samplePhone();
        // SMS 2 becomes type 5, which the conversation shows as a failed sent message.
        phone("UPDATE sms SET type = 5 WHERE _id = 2");
        syncPhone();
        MainActivity activity = startMain();
        RealmController store = new RealmController();
        // A notification for thread 1 is posted so opening that thread can be seen to cancel it.
        AOtherUntil.initNotification(context, store.getItemContentMessage(3, -1), store.itemThreadMessage(1));
        NotificationManager notifications = activity.getSystemService(NotificationManager.class);
        assertEquals(1, shadowOf(notifications).size());

        // A drag on the time strip before the first change has built the list is let go.
        View strip = activity.findViewById(R.id.viewTouchContent);
        ListView home = activity.findViewById(R.id.lvFragmentHome);
        home.performItemClick(row(home, 1), 1, 1);
        touch(strip, MotionEvent.ACTION_DOWN, 400);
        touch(strip, MotionEvent.ACTION_MOVE, 300);
        touch(strip, MotionEvent.ACTION_UP, 300);
        ListView content = activity.findViewById(R.id.lvContent);
        waitFor(() -> content.getAdapter() != null);
        assertEquals(VISIBLE, activity.findViewById(R.id.layoutContent).getVisibility());
        String[] bodies = {"Hi! Are we still on for lunch?", "Yes, 12:30 at the usual place.", "Running 10 minutes late, sorry!"};
        // Messages 1 and 3 start a new day and get a date header; message 2 shares message 1's
        // day, so its header is gone.
        int[] headers = {VISIBLE, GONE, VISIBLE};
        assertEquals(3, content.getAdapter().getCount());
        for (int i = 0; i < 3; i++) {
            View row = row(content, i);
            assertEquals(bodies[i], text(row, R.id.tv_item_message_sms));
            assertEquals(headers[i], row.findViewById(R.id.tv_item_message_date).getVisibility());
            // Only the sent layout has the failed mark; the failed message shows it.
            View failed = row.findViewById(R.id.im_send_false);
            // The failed mark only exists in the sent layout, so only row 1 uses it.
            assertEquals(i == 1, failed != null);
        }
        assertEquals(VISIBLE, row(content, 1).findViewById(R.id.im_send_false).getVisibility());
        // Each message shows its own time as HH:mm.
        assertEquals(format("HH:mm", 1717221600000L), text(row(content, 0), R.id.tv_item_message_time));
        // Opening the thread marked it read in the provider and the store, and cancelled its
        // notification.
        assertEquals(0, count("content://sms", "thread_id = 1 AND read = 0"));
        assertEquals(1, store.itemThreadMessage(1).realmGet$read());
        assertEquals(0, shadowOf(notifications).size());

        // Dragging 100 px left, 400 to 300, moves the time view's right margin by 50, half the
        // drag; releasing puts it back.
        int base = timeMargin(content);
        touch(strip, MotionEvent.ACTION_DOWN, 400);
        touch(strip, MotionEvent.ACTION_MOVE, 300);
        assertEquals(base + 50, timeMargin(content));
        touch(strip, MotionEvent.ACTION_UP, 300);
        assertEquals(base, timeMargin(content));
    }

    @Test
    public void longPressCopiesAndDeletesMessageLastOneClosesThread() throws Exception {
        samplePhone();
        // The unknown number's SMS shares its id with Carol's MMS, as the phone numbers them apart.
        phone("UPDATE sms SET _id = 20 WHERE _id = 7");
        syncPhone();
        MainActivity activity = startMain();
        ShadowTelephony.ShadowSms.setDefaultSmsPackage(context.getPackageName());
        RealmController store = new RealmController();
        // Position 3 is thread 3, the unknown number's thread.
        ListView content = open(activity, 3);
        // A long press shows the copy/delete bar; copy puts that row's body on the clipboard.
        row(content, 0).performLongClick();
        assertEquals(VISIBLE, activity.findViewById(R.id.llCopyDelContent).getVisibility());
        click(activity, R.id.tvCopyContent);
        ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
        assertEquals("Did you get the tickets?", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // A sent message follows the deleted one; then the newest goes, and the home row shows the one left.
        for (int n = 2; n > 0; n--) {
            row(content, 1).performLongClick();
            idle();
            click(activity, R.id.tvDelContent);
            // left is a fresh copy of n each turn, since the lambda needs an effectively final
            // value.
            int left = n;
            waitFor(() -> content.getAdapter().getCount() == left);
        }
        // SMS 5 is gone from the provider and the store, and the thread stays open while messages
        // remain.
        assertEquals(0, count("content://sms", "_id = 5"));
        assertNull(store.getItemContentMessage(5, -1));
        assertEquals(VISIBLE, activity.findViewById(R.id.layoutContent).getVisibility());

        activity.onBackPressed();
        // The home row now shows the remaining message as its snippet, so deleting updates the
        // thread's snippet.
        assertEquals("Did you get the tickets?", text(row(activity.findViewById(R.id.lvFragmentHome), 3), R.id.tvHomeContent));
        // Position 2 is thread 4; deleting its MMS 20 removes the pdu row and the store row with
        // typeMMS 3, while SMS 20, in thread 3, stays in both.
        open(activity, 2);
        row(content, 1).performLongClick();
        click(activity, R.id.tvDelContent);
        waitFor(() -> content.getAdapter().getCount() == 1);
        assertEquals(0, count("content://mms", "_id = 20"));
        assertNull(store.getItemContentMessage(20, 3));
        assertEquals(1, count("content://sms", "_id = 20"));
        assertNotNull(store.getItemContentMessage(20, 0));

        activity.onBackPressed();
        // Thread 3 is now fourth; deleting its last message closes the conversation, drops the
        // thread from the store and from the home list.
        open(activity, 4);
        row(content, 0).performLongClick();
        click(activity, R.id.tvDelContent);
        waitFor(() -> activity.findViewById(R.id.layoutHome).getVisibility() == VISIBLE);
        assertEquals(0, count("content://sms", "_id = 20"));
        assertNull(store.itemThreadMessage(3));
        assertEquals(List.of(ANNA, CAROL, BOB), names(activity.findViewById(R.id.lvFragmentHome)));
    }

    @Test
    public void linkedImageShowsOnlyInTheRowStillBoundToIt() throws Exception {
        samplePhone();
        // SMS 9 is dated after MMS 20 in thread 4, so it follows the MMS in the conversation.
        phone("INSERT INTO sms (_id, thread_id, address, date, read, type, body) VALUES (9, 4, '+15550103', 1717391000000, 1, 1, 'Lovely');");
        ContentValues part = new ContentValues();
        part.put("ct", "image/png");
        // A 40×30 PNG gives the MMS part a real image to decode.
        Uri partUri = context.getContentResolver().insert(Uri.parse("content://mms/20/part"), part);
        try (OutputStream out = context.getContentResolver().openOutputStream(partUri)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        syncPhone();
        ListView content = open(startMain(), 2);
        // The MMS row starts loading its picture, then is reused for the SMS after it.
        View row = content.getAdapter().getView(1, null, content);
        content.getAdapter().getView(2, row, content);
        RealmController store = new RealmController();
        // Once the load has finished and stored the bytes, the reused row must still show SMS 9
        // with the image hidden.
        waitFor(() -> store.getItemContentMessage(20, 3).realmGet$dataMMS() != null);
        assertEquals("Lovely", text(row, R.id.tv_item_message_sms));
        assertEquals(GONE, row.findViewById(R.id.im_item_message_mms).getVisibility());
    }

    @Test
    public void unsentTextComesBackAsDraft() throws Exception {
        MainActivity activity = home();
        open(activity, 1);
        EditText box = activity.findViewById(R.id.edtTabText);
        box.setText("See you at one");
        activity.onBackPressed();
        idle();
        // Leaving the thread clears the text box.
        assertEquals("", box.getText().toString());
        ListView content = open(activity, 1);
        // Reopening the same thread brings the unsent text back, while the message list still
        // holds the three real messages.
        assertEquals("See you at one", box.getText().toString());
        assertEquals(3, content.getAdapter().getCount());
    }

    @Test
    public void contactScreenCallsOpensContactAndSilences() throws Exception {
        MainActivity activity = home();
        open(activity, 1);
        // The info button opens the contact screen with the thread's name and number.
        click(activity, R.id.imTabContentInfo);
        assertEquals(VISIBLE, activity.findViewById(R.id.layoutContact).getVisibility());
        assertEquals(ANNA, text(activity.getWindow().getDecorView(), R.id.tvFragmentContactName));
        assertEquals("+15550101", text(activity.getWindow().getDecorView(), R.id.tvFragmentContactNumber));
        // Setup grants only READ_SMS and READ_CONTACTS, so without CALL_PHONE the call button
        // starts nothing.
        assertNull(starts(activity, activity.findViewById(R.id.imFragmentContentCall)));
        shadowOf((Application) context).grantPermissions(Manifest.permission.CALL_PHONE);
        assertEquals(Intent.ACTION_CALL, starts(activity, activity.findViewById(R.id.imFragmentContentCall)).getAction());
        // For a saved contact, info opens the contact editor.
        assertEquals(Intent.ACTION_EDIT, starts(activity, activity.findViewById(R.id.imFragmentContentInfo)).getAction());
        // The silence button adds the number to the block list and a second press removes it.
        click(activity, R.id.im_silent);
        assertEquals(List.of("+15550101"), ShareController.init(context).getArrSmsBlock());
        click(activity, R.id.im_silent);
        assertTrue(ShareController.init(context).getArrSmsBlock().isEmpty());

        // The first back leaves the contact screen, the second the thread.
        activity.onBackPressed();
        activity.onBackPressed();
        open(activity, 4);
        click(activity, R.id.imTabContentInfo);
        // Thread 4 is the unknown number's thread here, so info offers to show or create the
        // contact.
        assertEquals(ContactsContract.Intents.SHOW_OR_CREATE_CONTACT,
                starts(activity, activity.findViewById(R.id.imFragmentContentInfo)).getAction());
    }

    @Test
    public void newMessageSuggestsContactsAndShowsRecipientsThread() throws Exception {
        MainActivity activity = home();
        click(activity, R.id.imTabNewSms);
        assertEquals(VISIBLE, activity.findViewById(R.id.layoutNewSms).getVisibility());
        ListView contacts = contactList(activity);
        EditText to = activity.findViewById(R.id.edtTabNewContact);
        // Recipients are comma-separated; suggestions come from the text after the last comma,
        // here "da".
        to.setText("Bob Lind,da");
        assertEquals(List.of("Dan Eide"), texts(contacts, R.id.tvItemContact));
        contacts.performItemClick(row(contacts, 0), 0, 0);
        // Picking a suggestion replaces that partial entry and adds a comma.
        assertEquals("Bob Lind,Dan Eide,", to.getText().toString());
        to.setText("Bo");
        contacts.performItemClick(row(contacts, 0), 0, 0);
        // "Bo" is the only entry, so it is replaced by the picked name.
        assertEquals("Bob Lind,", to.getText().toString());

        ((EditText) activity.findViewById(R.id.edtTabText)).setText("Hi");
        ListView messages = activity.findViewById(R.id.listViewMessage);
        // With one recipient chosen, the thread with that number shows under the compose box,
        // loaded in the background.
        assertEquals(VISIBLE, messages.getVisibility());
        waitFor(() -> messages.getAdapter() != null && messages.getAdapter().getCount() == 3);
        assertEquals(List.of("Did you get the tickets?", "Got them, two seats in row F.", "Great, see you there"),
                texts(messages, R.id.tv_item_message_sms));
    }

    @Test
    public void listStaysNewestFirstWhenAThreadChanges() throws Exception {
        MainActivity activity = home();
        ListView list = activity.findViewById(R.id.lvFragmentHome);
        // Thread 3 gets body "Ping" and a date newer than any other thread.
        new RealmController().updateThreadMessage(3, "Ping", 1717500000000L, 0);
        idle();
        // The list reorders to put thread 3 first without reopening the screen.
        assertEquals(List.of(UNKNOWN, ANNA, CAROL, BOB), names(list));
        assertEquals("Ping", text(row(list, 1), R.id.tvHomeContent));
        // Opening and leaving a thread keeps that order.
        open(activity, 4);
        activity.onBackPressed();
        assertEquals(List.of(UNKNOWN, ANNA, CAROL, BOB), names(list));
    }

    @Test
    public void recipientsAreNumbersOrExactContactNames() throws Exception {
        MainActivity activity = home();
        // Before the contacts have loaded, a name gives no number.
        activity.findViewById(R.id.imTabNewSms).performClick();
        EditText to = activity.findViewById(R.id.edtTabNewContact);
        EditText box = activity.findViewById(R.id.edtTabText);
        to.setText("Anna Berg,");
        box.setText("Hello there");
        click(activity, R.id.im_sent);
        // An entry that is neither a number nor an exact contact name is rejected with this toast.
        assertEquals("Enter number. Please.", ShadowToast.getTextOfLatestToast());
        contactList(activity);
        to.setText("Nobody,");
        box.setText("Hello there");
        click(activity, R.id.im_sent);
        // Once contacts have loaded, an unknown name is still rejected.
        assertEquals("Enter number. Please.", ShadowToast.getTextOfLatestToast());

        // One recipient's thread, another's, then both; an empty entry adds no one.
        for (String recipients : new String[]{"Anna Berg,", "Bob Lind,", "+123,,Anna Berg,"}) {
            to.setText(recipients);
            box.setText("Hello there");
        }
        // Only the last recipient text, "+123,,Anna Berg,", counts at the click.
        click(activity, R.id.im_sent);
        // The second recipient is sent to 5 s after the first; new recipients typed meanwhile get nothing.
        to.setText("Bob Lind,+456,");
        box.setText("Next");
        // The two sends land in the sms provider in the background, so the test waits for both.
        waitFor(() -> sentTo("Hello there").size() == 2);
        List<String> numbers = sentTo("Hello there");
        // Sorted because the order of the two sends is not checked.
        Collections.sort(numbers);
        assertEquals(List.of("+123", "+15550101"), numbers);
    }

    @Test
    public void dateHeaderOnFirstMessageOfEachDay() throws Exception {
        samplePhone();
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        // Dates are built from local midnight of the current day: day is 86400000 ms and noon
        // 43200000 ms.
        long today = midnight.getTimeInMillis(), day = 86400000L, noon = day / 2;
        // Eight days back at noon, three days back at noon, one minute before midnight, midnight,
        // one minute after.
        long[] dates = {today - 8 * day + noon, today - 3 * day + noon, today - 60000, today, today + 60000};
        for (int i = 0; i < 5; i++) {
            ContentValues sms = new ContentValues();
            // The rows get only address and date; this new number's thread is newer than the
            // sample threads, so it opens at position 1.
            sms.put("address", "+15550104");
            sms.put("date", dates[i]);
            context.getContentResolver().insert(Uri.parse("content://sms"), sms);
        }
        syncPhone();
        ListView content = open(startMain(), 1);
        // Eight days back shows the full date, three days back the weekday, the minute before
        // midnight "Yesterday", midnight its time "00:00", and the next message on the same day no
        // header.
        String[] headers = {format("dd/MM/yyyy", dates[0]), format("EEEE", dates[1]), "Yesterday", "00:00", null};
        for (int i = 0; i < 5; i++) {
            TextView header = row(content, i).findViewById(R.id.tv_item_message_date);
            assertEquals(headers[i] == null ? GONE : VISIBLE, header.getVisibility());
            if (headers[i] != null) {
                assertEquals(headers[i], header.getText().toString());
            }
        }
    }

    private MainActivity home() throws Exception {
        samplePhone();
        syncPhone();
        return startMain();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String format(String pattern, long ms) {
        return new SimpleDateFormat(pattern).format(ms);
    }

    /**
     * A ListView only makes children after layout, so it is measured and laid out at a fixed size
     * first; the adapter position is turned into a child index with the first visible position.
     */
    private static View row(ListView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * The text of the view with this id in every laid-out row that has one.
     */
    private static List<String> texts(ListView list, int id) {
        // Called only to force a layout so the children exist.
        row(list, 0);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView tv = list.getChildAt(i).findViewById(id);
            if (tv != null) {
                out.add(tv.getText().toString());
            }
        }
        return out;
    }

    private static List<String> names(ListView home) {
        return texts(home, R.id.tvHomeName);
    }

    private static EditText searchBox(ListView home) {
        // Position 0 of the home adapter is the search header, whose text box filters the list.
        return home.getAdapter().getView(0, null, home).findViewById(R.id.edtFragmentHomeSearch);
    }

    private static ListView open(MainActivity activity, int position) {
        ListView home = activity.findViewById(R.id.lvFragmentHome);
        ListView content = activity.findViewById(R.id.lvContent);
        // Opening a thread sets a new adapter, so the old one is kept to know when the load has
        // replaced it.
        Object old = content.getAdapter();
        home.performItemClick(row(home, position), position, position);
        waitFor(() -> content.getAdapter() != old);
        return content;
    }

    private static void markAnnaAndBob(MainActivity activity, ListView home) {
        click(activity, R.id.tvTabEdit);
        // Positions 1 and 3 are threads 1 and 2 in newest-first order.
        for (int position : new int[]{1, 3}) {
            home.performItemClick(row(home, position), position, position);
            idle();
        }
    }

    private static void dialogClick(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        idle();
    }

    /**
     * The activity started by clicking the view, or null.
     */
    private static Intent starts(Activity activity, View view) {
        ShadowActivity shadow = shadowOf(activity);
        // Drains activity starts already recorded, so the start read after the click is the one it
        // caused.
        while (shadow.getNextStartedActivity() != null) {
            // drop what started before
        }
        view.performClick();
        return shadow.getNextStartedActivity();
    }

    private static void touch(View view, int action, float x) {
        long t = SystemClock.uptimeMillis();
        // Down and up at the same instant and height, so only x varies between calls.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, 100, 0));
    }

    private static int timeMargin(ListView content) {
        View time = row(content, 0).findViewById(R.id.tv_item_message_time);
        // The right margin of the first row's time view is what the strip drag moves.
        return ((ViewGroup.MarginLayoutParams) time.getLayoutParams()).rightMargin;
    }

    private static ListView contactList(Activity activity) {
        ListView contacts = activity.findViewById(R.id.listViewContact);
        waitFor(() -> contacts.getAdapter() != null);
        return contacts;
    }

    private int count(String uri, String where) {
        // Only _id is asked for; the row count is all that is used.
        try (Cursor cursor = context.getContentResolver().query(Uri.parse(uri), new String[]{"_id"}, where, null, null)) {
            return cursor.getCount();
        }
    }

    /**
     * One address per SMS row with this body, so each recipient sent to shows once per send.
     */
    private List<String> sentTo(String body) {
        List<String> out = new ArrayList<>();
        try (Cursor cursor = context.getContentResolver().query(Uri.parse("content://sms"), new String[]{"address"},
                "body = ?", new String[]{body}, null)) {
            while (cursor.moveToNext()) {
                out.add(cursor.getString(0));
            }
        }
        return out;
    }
}
