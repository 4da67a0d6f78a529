/*
 * Tests how MainActivity starts: the first start asks for permissions and, when they are granted,
 * opens the sync screen; after a sync the home list shows the phone's threads. It also checks
 * smsto intents, which open the number's thread or a new message, and that back steps out through
 * settings, a thread and its contact screen. Each test fills the phone with samplePhone and syncs
 * with syncPhone before startMain; smsto() builds the ACTION_SENDTO intent aimed at MainActivity.
 */
package com.selvevik.mcqueen.redcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.selvevik.mcqueen.redcar.aesss.ShareController;
import com.selvevik.mcqueen.redcar.sjrtdf.AActivitySyncMessage;

import org.junit.Test;

public class StartTest extends AppTestBase {

    @Test
    public void firstStartAsksPermissionsSyncsThenHomeListShowsThreads() throws Exception {
        samplePhone();
        // Refused, the app reads nothing and closes; granted, the sync starts.
        for (boolean grant : new boolean[]{false, true}) {
            // firstStart answers the permission request with grant; either way the first activity
            // finishes.
            MainActivity first = firstStart(grant);
            assertTrue(first.isFinishing());
            // Robolectric hands back the last started activity first.
            if (grant) {
                assertEquals(AActivitySyncMessage.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
            }
            // On both passes the permission request was started.
            assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(first).getNextStartedActivity().getAction());
            // Nothing else was started: a refusal opens no sync screen.
            assertNull(shadowOf(first).getNextStartedActivity());
        }

        syncPhone();
        // The sync clears this flag, which is why the next start goes straight to home.
        assertFalse(ShareController.init(context).getFlagSyncMessage());
        MainActivity home = startMain();
        // The second start shows home itself: no sync screen, and nothing asked again.
        assertFalse(home.isFinishing());
        assertNull(shadowOf(home).getNextStartedActivity());
        ListView list = home.findViewById(R.id.lvFragmentHome);
        // Four threads plus one row that is not a thread.
        assertEquals(4 + 1, list.getAdapter().getCount());
        // Raw ints act as UNSPECIFIED measure specs; the layout call is what creates the row
        // views.
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        TextView name = list.getChildAt(1).findViewById(R.id.tvHomeName);
        assertEquals("Anna Berg", name.getText().toString());
    }

    @Test
    public void smstoOpensTheNumbersThread() throws Exception {
        synced();
        // The number's conversation exists, so the thread opens with the contact's name in the
        // title.
        assertThread(startMain(smsto("+15550102")), "Bob Lind");
    }

    @Test
    public void smstoWithoutAConversationOpensANewMessage() throws Exception {
        samplePhone();
        // Deleting the conversation keeps its canonical address.
        context.getContentResolver().delete(Uri.parse("content://mms-sms/conversations/3"), null, null);
        syncPhone();
        // Neither number has a conversation, so each opens the new-message screen with the number
        // and a trailing comma already in the recipient field.
        for (String number : new String[]{"+15550177", "+15550199"}) {
            MainActivity main = startMain(smsto(number));
            assertEquals(View.VISIBLE, main.findViewById(R.id.layoutNewSms).getVisibility());
            assertEquals(number + ",", ((TextView) main.findViewById(R.id.edtTabNewContact)).getText().toString());
        }
        // Anna's number written another way finds no conversation on the phone, but shows her thread.
        ListView messages = startMain(smsto("+1 555-0101")).findViewById(R.id.listViewMessage);
        // Polls because the messages load later; three items means the thread's messages were
        // found.
        waitFor(() -> messages.getAdapter() != null && messages.getAdapter().getCount() == 3);
    }

    @Test
    public void backWalksBackThroughTheScreens() throws Exception {
        synced();
        MainActivity main = startMain();
        click(main, R.id.imTabSetting);
        click(main, R.id.rlTextSize);
        assertShown(main, R.id.layoutTextSize);
        // Back leaves the text-size panel for settings, then settings for home.
        back(main, R.id.layoutSetting);
        back(main, R.id.layoutHome);

        ListView list = main.findViewById(R.id.lvFragmentHome);
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        // Passing the adapter's own item id keeps the click like a real tap.
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        assertShown(main, R.id.layoutContent);
        click(main, R.id.imTabContentInfo);
        assertShown(main, R.id.layoutContact);
        back(main, R.id.layoutContent);
        back(main, R.id.layoutHome);
        // From home, back finishes the activity.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    private void synced() throws Exception {
        samplePhone();
        syncPhone();
    }

    private Intent smsto(String number) {
        // Uri.fromParts encodes the number as the scheme-specific part, so numbers with spaces or
        // dashes arrive unchanged.
        return new Intent(Intent.ACTION_SENDTO, Uri.fromParts("smsto", number, null)).setClass(context, MainActivity.class);
    }

    private static void assertThread(MainActivity main, String name) {
        assertShown(main, R.id.layoutContent);
        assertEquals(name, ((TextView) main.findViewById(R.id.tvTabContent)).getText().toString());
    }

    private static void assertShown(Activity main, int id) {
        assertEquals(View.VISIBLE, main.findViewById(id).getVisibility());
    }

    private static void back(MainActivity main, int shown) {
        main.onBackPressed();
        assertShown(main, shown);
    }
}
